// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// the message shared, with its content in mediaObject and thumbData a PNG thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The content of a message: WXTextObject, WXVideoObject or WXWebpageObject. */
	public interface IMediaObject {
	}
}
