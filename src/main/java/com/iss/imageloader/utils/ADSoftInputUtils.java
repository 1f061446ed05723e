/*
 * Hides or shows the soft keyboard through the system InputMethodManager. hide takes the window
 * token from an Activity's decor view, hideForEditText takes it from the given view, and show
 * toggles the keyboard without any token.
 */
package com.iss.imageloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/***
 * 软件盘的显示和隐藏
 */
public class ADSoftInputUtils {

	/**
	 * 关闭输入法
	 */
	public static void hide(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException. peekDecorView
		// returns null before the window has a decor view, and then the chained getWindowToken
		// call throws.
		IBinder windowToken = ((Activity) context).getWindow().peekDecorView()
				.getWindowToken();
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(windowToken, 0);
	}
	/**
	 * 打开输入法
	 */
	public static void show(Context context) {
		InputMethodManager im = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
	}
	public static void hideForEditText(Context context, EditText view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);   
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	}
}
