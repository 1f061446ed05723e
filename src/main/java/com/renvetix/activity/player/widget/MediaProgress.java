/*
 * Provides the player's SeekBar, which always shows progress but can be dragged by the user only
 * after setEnableSeek(true). The factory builds it with a fixed id, custom track and thumb
 * drawables, and seeking off. Layout rules are added to params supplied through setRLLayoutParams,
 * which must be called first, because addLayoutParams and right_of throw NullPointerException
 * while no params are stored.
 */
package com.renvetix.activity.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvetix.R;

/**
 * SeekBar Progress
 */
public class MediaProgress extends SeekBar {
	private RelativeLayout.LayoutParams layoutParams;// Progress布局参数
	/**
	 * This is false by default and set false again in the factory, so touches are ignored until a
	 * caller enables seeking.
	 */
	private boolean enableSeek = false;
	/**
	 * This flag is only stored and returned here; nothing in this class reads it.
	 */
	private boolean isSeekAlert = false;

	private MediaProgress(Context context) {
		super(context);
	}

	public static MediaProgress getProgress1(Context context) {
		MediaProgress progress = new MediaProgress(context);

		progress.setId(0x10000011);
		progress.setEnableSeek(false);
		progress.setPadding(25, 0, 0, 0);
		
		Drawable d = context.getResources().getDrawable(R.drawable.progress_holo_light);
		progress.setProgressDrawable(d);
		
		Drawable db = context.getResources().getDrawable(R.drawable.detail_icon_schedule_ball);
		progress.setThumb(db);

		return progress;
	}

	/**
	 * Progress添加CENTER_VERTICAL
	 */
	public void addLayoutParams() {
		throwLayoutParamsIsNull();
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}

	/**
	 * 添加布局参数 RIGHT_OF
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
	public RelativeLayout.LayoutParams getRLLayoutParams(){
		return layoutParams;
	}
	
	public void setRLLayoutParams(RelativeLayout.LayoutParams Params){
		this.layoutParams=Params;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("myseek", "onTouchEvent()");
		if(enableSeek){
			Log.e("myseek","enableSeek");
			return super.onTouchEvent(event);
		}
		// Returning false consumes nothing and skips SeekBar's own handling, so the thumb cannot
		// be dragged. setProgress from code still moves it.
		return false;
	}
	
	public boolean isEnableSeek() {
		return enableSeek;
	}

	public void setEnableSeek(boolean enableSeek) {
		this.enableSeek = enableSeek;
	}

	public boolean isSeekAlert() {
		return isSeekAlert;
	}

	public void setSeekAlert(boolean isSeekAlert) {
		this.isSeekAlert = isSeekAlert;
	}
	
}
