// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// a request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
