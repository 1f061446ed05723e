/*
 * Starts WebService through the given context only while its static STATE flag is false, so calls
 * made while STATE is true do nothing.
 */
package com.renvetix.service;

import android.content.Context;
import android.content.Intent;

import com.renvetix.server.WebService;

/**
 * 服务工具
 */
public class ServiceUtil {

	/** 本地影片代理没有运行时启动它 */
	public static void checkService(Context context) {
		if (!WebService.STATE) {
			context.startService(new Intent(context, WebService.class));
		}
	}
}
