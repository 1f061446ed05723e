// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// WeChat's answer; errCode is one of ErrCode.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
