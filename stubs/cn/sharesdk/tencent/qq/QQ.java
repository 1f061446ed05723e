// Stand-in for ShareSDK's QQ platform, which no registry serves: only its name (the key for
// ShareSDK.getPlatform) and its ShareParams type.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
