// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// video link content of a message.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;
}
