/*
 * Builds content URIs by appending a path to the contract's base URI.
 */
package com.renvetix.db;

import android.net.Uri;

/**
 * 数据库访问的基类
 */
public class BaseDBUtil {

	/** content://com.renvetix.db/<path> */
	public static Uri build(String path) {
		return Uri.withAppendedPath(ItotemContract.CONTENT_URI, path);
	}
}
