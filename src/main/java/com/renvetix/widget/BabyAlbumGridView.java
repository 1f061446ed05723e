/*
 * GridView that grows to show all its rows instead of scrolling.
 */
package com.renvetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Non-scrolling GridView that measures to its whole content height, for use inside list headers.
 */
public class BabyAlbumGridView extends GridView {

	public BabyAlbumGridView(Context context) {
		super(context);
	}

	public BabyAlbumGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BabyAlbumGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets GridView measure every row; the value is shifted right by
		// 2 because the top two bits of a MeasureSpec hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
