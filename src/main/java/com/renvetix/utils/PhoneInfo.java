/*
 * Reads the installed package's version name and code and the device ID, catching failures and
 * returning a fallback value instead.
 */
package com.renvetix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 应用版本与手机信息
 */
public class PhoneInfo {

	/** 版本名称(versionName)，取不到时返回"" */
	public static String getAppVersion(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/** 版本号(versionCode)，取不到时返回0 */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 手机IMEI，没有权限或取不到时返回null或"" */
	public static String getPhoneIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can itself return null, which is where the null result comes from; a
			// SecurityException thrown without phone permission is caught below and gives "".
			return tm == null ? "" : tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
