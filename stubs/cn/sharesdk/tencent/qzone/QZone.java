// Stand-in for ShareSDK's QZone platform, which no registry serves: only its name (the key for
// ShareSDK.getPlatform) and its ShareParams type.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}
