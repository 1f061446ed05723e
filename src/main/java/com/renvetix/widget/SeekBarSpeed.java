/*
 * Draws a SeekBar with a dot at each position that has an entry in the label list, and writes any
 * non-empty label under its dot, one line per text line when multiline is set. setAdapter stores
 * the labels and grows the bottom padding to fit the tallest label. onDraw reads that padding back
 * to place the text.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.renvetix.R;

import java.util.ArrayList;

/**
 * Film speed bar: a dot at each position with an optional label under it, and the
 * SeekBarThumbDrawable thumb. Positions 0..max stand for speeds 1..max+1.
 */
public class SeekBarSpeed extends SeekBar {
	private ArrayList<String> labels = new ArrayList<String>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean multiline;
	private int color = Color.WHITE;
	private int labelPadding = 0;

	public SeekBarSpeed(Context context) {
		this(context, null);
	}

	public SeekBarSpeed(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public SeekBarSpeed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The default label size is 12sp; an attribute can override it only when attrs is given.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarSpeed);
			multiline = a.getBoolean(R.styleable.SeekBarSpeed_multiline, false);
			color = a.getColor(R.styleable.SeekBarSpeed_color, color);
			textSize = a.getDimension(R.styleable.SeekBarSpeed_textSize, textSize);
			a.recycle();
		}
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		setThumb(new SeekBarThumbDrawable(context, color, this));
	}

	/**
	 * One label per position; empty labels show only the dot. Non-empty labels get room below the bar.
	 */
	public void setAdapter(ArrayList<String> list) {
		labels = list != null ? list : new ArrayList<String>();
		int lines = 0;
		for (String s : labels) {
			if (s != null && s.length() > 0) {
				lines = Math.max(lines, multiline ? s.split("\n").length : 1);
			}
		}
		// The room is one font spacing per line of the tallest label; for example, 2 lines at 20
		// px spacing give 40.
		int pad = (int) (lines * paint.getFontSpacing());
		// The previous label room is taken off first, so repeated calls do not add up: a bottom
		// padding of 50 with old room 40 and new room 20 becomes 30.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - labelPadding + pad);
		labelPadding = pad;
		requestLayout();
		invalidate();
	}

	/**
	 * The stored film speed, one above the bar position.
	 */
	public int getSpeedProgress() {
		return getProgress() + 1;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		if (labels.isEmpty() || max <= 0) {
			return;
		}
		float left = getPaddingLeft();
		// Position 0 sits at the left padding and max at the right one; with 300 px of track and
		// max 5, the step is 60.
		float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) max;
		float barY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float dot = getResources().getDisplayMetrics().density * 3;
		// Labels beyond max are ignored, and positions beyond the end of the list get no dot.
		for (int i = 0; i <= max && i < labels.size(); i++) {
			float x = left + step * i;
			// The current position gets no dot.
			if (i != getProgress()) {
				canvas.drawCircle(x, barY, dot, paint);
			}
			String label = labels.get(i);
			if (label == null || label.length() == 0) {
				continue;
			}
			String[] lines = multiline ? label.split("\n") : new String[] { label };
			// Starts one spacing per line above the lower edge of the label band, so the last
			// line's baseline ends a descent above that edge.
			float y = getHeight() - getPaddingBottom() + labelPadding - paint.getFontSpacing() * lines.length;
			for (String line : lines) {
				y += paint.getFontSpacing();
				canvas.drawText(line, x, y - paint.descent(), paint);
			}
		}
	}
}
