// Stand-in for the Umeng analytics service (the real jar fails under Robolectric with a
// VerifyError): events and page visits are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
