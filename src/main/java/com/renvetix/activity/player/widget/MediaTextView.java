/*
 * Creates the player's two time labels, elapsed and total, each starting at 00:00:00 with a fixed
 * id and a transparent background, and arranges them in a RelativeLayout. The caller must hand in
 * params with setRLLayoutParams before calling addLayoutParams or right_of, which otherwise throw
 * NullPointerException. Both methods add their rule to that same stored object.
 */
package com.renvetix.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * TextView
 * 
 * 
 */
public class MediaTextView extends TextView {
	
	private RelativeLayout.LayoutParams layoutParams;// 文本布局参数

	private MediaTextView(Context context) {
		super(context);
	}

	/**
	 * timePlayId(已播放的时间)
	 * 
	 * @param activity
	 */
	public static MediaTextView getTimePlayed(Context activity) {
		MediaTextView timePlayed = new MediaTextView(activity);
		timePlayed.setId(0x10000111);// 0x10000111自定义ID
		timePlayed.setText("00:00:00");
		timePlayed.setBackgroundColor(Color.TRANSPARENT);
		timePlayed.setPadding(20, 0, 0, 0);
		
		return timePlayed;
	}

	/**
	 * timeTotalId(总时长)
	 * 
	 * @param activity
	 */
	public static MediaTextView getTimeTotal(Context activity) {
		// This builds the total-time label, which differs from the elapsed label only in its id
		// and a smaller left padding of 15.
		MediaTextView timePlayed = new MediaTextView(activity);
		timePlayed.setId(0x10000112);// 0x10000112自定义ID
		timePlayed.setText("00:00:00");
		timePlayed.setBackgroundColor(Color.TRANSPARENT);
		timePlayed.setPadding(15, 0, 0, 0);

		return timePlayed;
	}

	/**
	 * 添加 CENTER_VERTICAL Layout
	 */
	public void addLayoutParams() {
		// 垂直居正中
		throwLayoutParamsIsNull();
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	/**
	 * 添加布局参数 right_of
	 * 
	 * @param id
	 */
	public void right_of(int id) {
		throwLayoutParamsIsNull();
		layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
	}

	public void throwLayoutParamsIsNull() {
		if (layoutParams == null) {
			throw new NullPointerException("layoutParams is null");
		}
	}

	/**
	 * 设置播放器布局参数
	 * 
	 * @param params
	 */
	public void setRLLayoutParams(RelativeLayout.LayoutParams params) {
		layoutParams = params;
	}

	/**
	 * 获取播放器布局参数
	 */
	public RelativeLayout.LayoutParams getRLLayoutParams() {
		return layoutParams;
	}
}
