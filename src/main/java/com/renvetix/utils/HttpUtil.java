/*
 * Asks a server for a file's size with a plain GET and returns the Content-Length value; non-200
 * responses and any exception give 0, and a missing header gives -1.
 */
package com.renvetix.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络文件信息
 */
public class HttpUtil {

	/** GET请求取得的Content-Length，失败或未知时返回0或-1 */
	public static long getCloudFilmSizeByGET(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			return conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
