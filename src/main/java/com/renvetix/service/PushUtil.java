package com.renvetix.service;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push service: no push SDK is named anywhere in the app, so the alias is only
 * kept and logged.
 */
public class PushUtil {
	public static String alias;

	public void setAlias(Context context, String alias) {
		PushUtil.alias = alias;
		Log.i("PushUtil", "alias " + alias);
	}
}
