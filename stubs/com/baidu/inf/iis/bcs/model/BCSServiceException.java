// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: the store refused a
// request (unchecked); the error code is the HTTP status.
package com.baidu.inf.iis.bcs.model;

public class BCSServiceException extends RuntimeException {

	private final int bcsErrorCode;

	public BCSServiceException(String message, int bcsErrorCode) {
		super(message);
		this.bcsErrorCode = bcsErrorCode;
	}

	public int getBcsErrorCode() {
		return bcsErrorCode;
	}
}
