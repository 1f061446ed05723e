// Stand-in for ShareSDK's Sina Weibo platform, which no registry serves: only its name (the key for
// ShareSDK.getPlatform) and its ShareParams type.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
