/*
 * Draws # and A–Z in equal-height cells and reports the letter under the finger. Down and move
 * events pick a cell from the touch's Y, store it in choose and notify the listener; other actions
 * clear it. onDraw highlights the chosen cell and the letters listed in
 * AppConstant.currentLetterStr.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvetix.AppConstant;

/**
 * Vertical index bar of # and A-Z for the contact list. Letters listed in
 * AppConstant.currentLetterStr (the ones on screen) are drawn highlighted.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private static final int COLOR_NORMAL = Color.parseColor("#8c8c8c");
	private static final int COLOR_CURRENT = Color.parseColor("#ff6c8c");
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int choose = -1;

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float cell = (float) getHeight() / LETTERS.length;
		// Letters take 80% of a cell's height, capped at 14 dp.
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().density));
		paint.setTextAlign(Paint.Align.CENTER);
		// A trailing comma lets the last entry match ","+letter+","; the first entry matches only
		// if the string starts with a comma, so ",A,C" highlights A and C.
		String current = AppConstant.currentLetterStr + ",";
		for (int i = 0; i < LETTERS.length; i++) {
			boolean highlight = i == choose || current.contains("," + LETTERS[i] + ",");
			paint.setColor(highlight ? COLOR_CURRENT : COLOR_NORMAL);
			paint.setFakeBoldText(highlight);
			canvas.drawText(LETTERS[i], width / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: a 540-pixel bar has 27 cells of 20 px, so y=45 gives 2.25, which truncates to
		// index 2, "B"; touches below the bar give 27 or more and are ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of letter is reported, so sliding within one letter calls back once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index], index);
				}
				invalidate();
			}
			break;
		// Up, cancel and every other action clear the chosen letter, leaving only the
		// currentLetterStr highlights.
		default:
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String letter, int index);
	}
}
