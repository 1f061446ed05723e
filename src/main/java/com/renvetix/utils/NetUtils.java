/*
 * Reports connectivity through ConnectivityManager and, when mobile data is connected, copies the
 * preferred APN's proxy host and port into static AppConstant fields. cheackNet treats either
 * Wi-Fi or mobile as available and is the only caller of setProxyInfo.
 */
package com.renvetix.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.renvetix.AppConstant;

public class NetUtils {
	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * 检查网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context yields false instead of throwing.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// Uses isAvailable, so an available network that is not yet connected still counts
				// as true.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static boolean cheackNet(Context context) {
		boolean isNetAvailable = false;
		boolean isWIFI = isWIFIConnected(context);
		boolean isAPN = isMobileConnected(context);
		if (!isAPN && !isWIFI) {
			isNetAvailable = false;
		} else {
			isNetAvailable = true;
			// On Wi-Fi alone, the proxy fields keep whatever values they held before.
			if (isAPN) {
				setProxyInfo(context);
			}
		}
		return isNetAvailable;
	}

	private static void setProxyInfo(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor query = contentResolver.query(PREFERRED_APN_URI, null, null,
				null, null);
		// Only the first row is read; a null or empty result leaves AppConstant unchanged.
		if (query != null && query.moveToNext()) {
			AppConstant.PROXY_IP = query.getString(query
					.getColumnIndex("proxy"));
			AppConstant.PROXY_PORT = query.getInt(query.getColumnIndex("port"));
		}
		if (query != null) {
			query.close();
		}
	}

	/** 判断WIFI网络是否可用 */
	public static boolean isWIFIConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			// Uses isConnected, whereas isNetworkConnected uses isAvailable on the active network.
			return networkInfo.isConnected();
		}
		return false;
	}

	/** 判断GPRS网络是否可用 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			return networkInfo.isConnected();
		}
		return false;
	}
}
