// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: the store could not
// be reached (unchecked).
package com.baidu.inf.iis.bcs.model;

public class BCSClientException extends RuntimeException {

	public BCSClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
