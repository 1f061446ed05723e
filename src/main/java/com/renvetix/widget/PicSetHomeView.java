/*
 * Inflates a fixed layout into this LinearLayout and gives its inner container a golden-ratio size
 * based on the portrait screen width.
 */
package com.renvetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvetix.AppLication;
import com.renvetix.R;

/**
 * 自定义view，用于图册的外观显示
 * 
 */
public class PicSetHomeView extends LinearLayout {

	private View view;
	private Context mContext;
	private LinearLayout lvPicSetHome;

	public PicSetHomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public PicSetHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public PicSetHomeView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.view_pic_set_home6, this);
		findViewId();
		initView();
	}

	private void findViewId() {
		this.lvPicSetHome = (LinearLayout) view
				.findViewById(R.id.ll_pic_set_home);
	}

	private void initView() {
		// Example: a portrait width of 1080 gives 1026 x 634, the height being the width times
		// 0.618 cut to an int.
		int width = (int) (AppLication.verticalScreenWidth * 0.95F);
		int height = (int) (width * 0.618F);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				width, height);
		// These parameters replace any size set for that container in the layout file.
		lvPicSetHome.setLayoutParams(params);
	}

}
