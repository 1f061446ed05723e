// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// text content of a message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
