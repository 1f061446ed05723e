/*
 * Draws a microphone with a red level bar: setData resizes the bar to a height given in dp, and
 * hideRed swaps between the cancel icon without the bar and the circles icon with it.
 */
package com.renvetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvetix.R;
import com.renvetix.utils.UIUtils;

/**
 * 录音麦克风控件
 * 
 * @ClassName: RecordView
 * 
 */
public class RecordView extends RelativeLayout {

	private RelativeLayout rv_microphone;
	private ImageView ivRed;

	public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_microphone, this);
		findViewId();
		initView();
	}

	private void findViewId() {
		ivRed = (ImageView) findViewById(R.id.iv_red);
		rv_microphone = (RelativeLayout) findViewById(R.id.rv_microphone);
	}

	private void initView() {

	}

	/**
	 * Builds fresh params each call: 22 dp wide, the given height, centred horizontally and
	 * aligned to the bottom with a 62 dp bottom margin, so the bar grows upward from a fixed base;
	 * e.g. 30 gives a 30 dp bar whose bottom sits 62 dp above the view's bottom.
	 */
	public void setData(int height) {
		RelativeLayout.LayoutParams ivRedParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 22F),
				UIUtils.dip2px(getContext(), height));
		ivRedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivRedParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivRedParams.setMargins(0, 0, 0, UIUtils.dip2px(getContext(), 62F));

		ivRed.setLayoutParams(ivRedParams);
		postInvalidate();
	}

	/**
	 * When hiding, the bar goes away so only the cancel icon is left.
	 */
	public void hideRed(boolean hide) {
		if (hide) {
			ivRed.setVisibility(View.GONE);
			rv_microphone.setBackgroundResource(R.drawable.icon_record_cancel);
		} else {
			rv_microphone.setBackgroundResource(R.drawable.icon_record_circles);
			ivRed.setVisibility(View.VISIBLE);
		}
	}

}
