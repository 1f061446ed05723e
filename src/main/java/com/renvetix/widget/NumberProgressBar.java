/*
 * Draws a thin horizontal bar that shows progress out of max, with the whole-number percentage
 * written in the gap where the reached part meets the unreached part. The constructor reads
 * colours, heights, text size, offset and visibility from styled attributes, with dp and sp
 * defaults. It then sets max and then progress. The setters clamp their values and redraw.
 * onMeasure sets the height from the taller of the text and the bars, and onDraw lays out the
 * reached bar, the text and the unreached bar from left to right.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvetix.R;

/**
 * Horizontal progress bar with the percentage drawn between the reached and the unreached part.
 */
public class NumberProgressBar extends View {
	/**
	 * Stays at least 1, because setMax ignores values below 1, so onDraw can always divide by it.
	 */
	private int max = 100;
	private int progress = 0;
	private float reachedHeight, unreachedHeight, textOffset;
	private boolean textVisible;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float dp = getResources().getDisplayMetrics().density;
		float sp = getResources().getDisplayMetrics().scaledDensity;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		int reachedColor = a.getColor(R.styleable.NumberProgressBar_progress_reached_color, Color.rgb(255, 108, 140));
		reachedPaint.setColor(reachedColor);
		unreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color, Color.rgb(204, 204, 204)));
		// With no text colour set, the text takes the reached colour.
		textPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedColor));
		textPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10 * sp));
		reachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * dp);
		unreachedHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1f * dp);
		textOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3 * dp);
		// Enum: 0 visible, 1 invisible.
		textVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		// Max is applied first so that the styled progress is clamped against it: with max 200 and
		// progress 150, the reverse order would clamp 150 to the default 100.
		setMax(a.getInt(R.styleable.NumberProgressBar_max, 100));
		setProgress(a.getInt(R.styleable.NumberProgressBar_progress, 0));
		a.recycle();
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			this.progress = Math.min(progress, max);
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// Clamps into 0..max, so -5 becomes 0, and 130 with max 100 becomes 100.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The text height counts here even when the text is hidden.
		int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedHeight, unreachedHeight))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Integer division rounds down: 1 of 3 shows 33%.
		String text = progress * 100 / max + "%";
		float textWidth = textVisible ? textPaint.measureText(text) : 0;
		// With the text hidden, its width and the gap are both 0, so the two bars meet at
		// reachedEnd.
		float gap = textVisible ? textOffset : 0;
		float reachedEnd = left + (right - left) * progress / max;
		// The text follows the reached end but never runs past the right edge.
		float textStart = Math.min(reachedEnd + gap, right - textWidth);
		// Example: width 200 with no padding, progress 50 of 100, text 20 wide and gap 3 give
		// reachedEnd 100 and textStart 103, so the reached bar spans 0..100, the text 103..123 and
		// the unreached bar 126..200. At 100 of 100 the text is pinned at 180, the reached bar
		// ends at 177 and no unreached bar is drawn.
		if (textStart - gap > left) {
			canvas.drawRect(left, centerY - reachedHeight / 2, textStart - gap, centerY + reachedHeight / 2, reachedPaint);
		}
		if (textVisible) {
			// Subtracting half of descent plus ascent centres the glyph box on centerY.
			canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		float unreachedStart = textStart + textWidth + gap;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - unreachedHeight / 2, right, centerY + unreachedHeight / 2, unreachedPaint);
		}
	}
}
