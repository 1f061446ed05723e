/*
 * Records screen sizes for both orientations at launch and initializes the image loader. Keeps a
 * static list of registered activities so that finishAll or the exit dialog can close them
 * together. It also holds the single static sync listener; registering a new one replaces the old
 * one.
 */
package com.renvetix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvetix.service.SyncService;
import com.renvetix.utils.NetUtils;

/**
 * 应用：界面管理、屏幕尺寸、同步消息的监听
 */
public class AppLication extends Application {
	public static AppLication app;
	public static int verticalScreenWidth, verticalScreenHeight;
	public static int horizontalScreenWidth, horizontalScreenHeight;
	public static float screenDencity;
	/** 同步进度和状态的接收者 */
	public static OnSysnHandlerListener listener;
	/** 停止正在进行的同步 */
	public static OnSysnHandlerStopListener listener1;
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Portrait width equals landscape height and is the shorter side, so the values do not
		// depend on how the device is held at launch. A 1080x1920 screen gives portrait 1080x1920
		// and landscape 1920x1080.
		verticalScreenWidth = horizontalScreenHeight = Math.min(dm.widthPixels, dm.heightPixels);
		verticalScreenHeight = horizontalScreenWidth = Math.max(dm.widthPixels, dm.heightPixels);
		screenDencity = dm.density;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/** 向管理中注册 */
	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** The register screens register twice, so every entry goes. */
	public static void removeActivity(Activity activity) {
		activities.removeAll(Collections.singleton(activity));
	}

	/** 登录、注册页面入栈 */
	public static void addActivitys(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有已注册的页面 */
	public static void finishAll() {
		// Iterates over a copy so the list is not modified while it is being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// After the list is cleared, later removeActivity calls from onDestroy find nothing to
		// remove.
		activities.clear();
	}

	/** 确认后关闭所有已注册的页面 */
	public static void showExitDialog(Activity context) {
		new AlertDialog.Builder(context).setTitle(R.string.prompt).setMessage(R.string.exit_sure)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishAll();
					}
				}).setNegativeButton(R.string.china_cancel, null).show();
	}

	public static boolean isNetWork(Context context) {
		return NetUtils.isNetworkConnected(context);
	}

	public static void setOnSysnHandlerListener(OnSysnHandlerListener l) {
		// Only one listener is held; MainFragment checks it still owns the slot before clearing
		// it.
		listener = l;
	}

	public interface OnSysnHandlerListener extends SyncService.OnSysnHandlerListener {
	}

	public interface OnSysnHandlerStopListener {
		void setOnSysnHandlerStopListener();
	}
}
