// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// web page link content of a message.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
