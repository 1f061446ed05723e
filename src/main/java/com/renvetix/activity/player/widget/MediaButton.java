/*
 * Builds the player's play/pause image button through a factory, and lets a caller attach
 * RelativeLayout parameters that pin it to the parent's left edge, vertically centred.
 * getRLLayoutParams reads the stored parameters back.
 */
package com.renvetix.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renvetix.R;

public class MediaButton extends ImageButton{
	private RelativeLayout.LayoutParams layoutParams;
	private MediaButton(Context context) {
		super(context);
	}

	public static MediaButton getPlayButton(Context activity){
		MediaButton mediaButton = new MediaButton(activity);
		// A fixed id gives other views, such as the labels and progress bar, a value to pass to
		// their right_of rules.
		mediaButton.setId(0x10000001);//0x10000001 自定义ID
		mediaButton.setEnabled(true);
		mediaButton.setBackgroundColor(Color.TRANSPARENT);
		mediaButton.setPadding(20, 0, 0, 0);	
		mediaButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.film_pause));
		
		return mediaButton;
		
	}
	public void layoutParams(RelativeLayout.LayoutParams layoutParams){
		if (layoutParams == null) {
			throw new NullPointerException("layoutParams is null");
		}
	
		this.layoutParams = layoutParams;
		// The rules are added to the caller's own params object, so they take effect wherever that
		// same object is used.
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
	}
	
	/**
	 * 获取ImageButton布局参数
	 */
	public RelativeLayout.LayoutParams getRLLayoutParams(){
		return layoutParams;
	}
	
	
}
