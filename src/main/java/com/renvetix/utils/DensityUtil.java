/*
 * Converts between dp and px with the screen density kept in AppLication.screenDencity, rounding
 * the result to an int.
 */
package com.renvetix.utils;

import android.content.Context;

import com.renvetix.AppLication;

public class DensityUtil {
	
	/**
	 * 根据手机的dpi(密度)缩放值的大小
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = AppLication.screenDencity;
		// Adding 0.5 before the cast rounds positive values to nearest: density 2.0 and 10.3 dp
		// give 20.6 + 0.5 = 21.1, cast to 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的dpi(密度)缩放值的大小
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = AppLication.screenDencity;
		return (int) (pxValue / scale + 0.5f);
	}
}
