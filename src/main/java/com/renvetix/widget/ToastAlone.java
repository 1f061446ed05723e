/*
 * Shows every message through one shared Toast, changing its text and duration instead of queuing
 * new toasts. Calls made off the main thread are posted back to it.
 */
package com.renvetix.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局只保留一个Toast，新的提示直接替换旧的文字
 */
public class ToastAlone extends Toast {
	private static Toast toast;
	private static Handler handler;

	private ToastAlone(Context context) {
		super(context);
	}

	public static Toast showToast(Context context, int resId, int duration) {
		return showToast(context, context.getString(resId), duration);
	}

	/**
	 * 显示提示，可在子线程调用(转到主线程显示)。duration为LENGTH_LONG或不小于3000时长显示，否则短显示
	 */
	public static synchronized Toast showToast(final Context context, final String text, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text, duration);
				}
			});
			// Returns the shared toast as it is now, before the posted call runs; this is null if
			// no toast has been made yet.
			return toast;
		}
		// LENGTH_LONG, or any value of 3000 or more, gives the long duration, so 2000 is short.
		int d = (duration == LENGTH_LONG || duration >= 3000) ? LENGTH_LONG : LENGTH_SHORT;
		if (toast == null) {
			Context app = context.getApplicationContext();
			toast = Toast.makeText(app != null ? app : context, text, d);
		} else {
			toast.setText(text);
			toast.setDuration(d);
		}
		toast.show();
		return toast;
	}
}
