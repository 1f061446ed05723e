/*
 * Draws a gray, filled, round-cornered bar whose length follows a percentage. setProgress stores
 * the value and asks for a redraw, and onDraw scales the bar to the size saved at the last layout.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvetix.AppLication;

public class ProgressView extends View {

	private Paint paint;
	/**
	 * Expected in 0 .. 100, since onDraw divides it by 100.
	 */
	private float percent = 0;

	private Context mContext;
	private int width;
	private int height;
	private final int padding = 5;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(121, 121, 121));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(dip2px(mContext, 2));
	}

	public static int dip2px(Context context, float dpValue) {
		// Uses the stored screen density rather than the context; adding 0.5 rounds to the nearest
		// pixel, so 2 dp at density 1.5 gives 3.
		final float scale = AppLication.screenDencity;
		return (int) (dpValue * scale + 0.5f);
	}

	public void setProgress(float percent) {
		this.percent = percent;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: width 400 and percent 50 give a bar from x 5 to 195. Width and height stay 0
		// until the first layout.
		RectF rf = new RectF(padding, padding, (width * percent / 100 - padding),
				height - padding);
		canvas.drawRoundRect(rf, 10, 10, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		width = getWidth();
		height = getHeight();
	}
}
