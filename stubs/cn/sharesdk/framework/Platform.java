// Stand-in for a ShareSDK platform (Sina Weibo, QQ, QZone), which no registry serves. Nothing
// is sent anywhere: authorize() makes the account valid and reports action 1, share() keeps
// the params in lastShared and reports action 9, both through onComplete on the calling thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private boolean valid;
	private PlatformActionListener listener;
	/** The params handed to the last share() call, null before any. */
	public ShareParams lastShared;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return valid;
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		valid = true;
		complete(ACTION_AUTHORIZING);
	}

	public void removeAccount() {
		valid = false;
	}

	public void removeAccount(boolean removeCookie) {
		valid = false;
	}

	public void share(ShareParams params) {
		lastShared = params;
		complete(ACTION_SHARE);
	}

	private void complete(int action) {
		if (listener != null)
			listener.onComplete(this, action, new HashMap<String, Object>());
	}

	/** What a share carries; each platform's ShareParams extends this. */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String imageUrl;
		public String comment;
		public String site;
		public String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
