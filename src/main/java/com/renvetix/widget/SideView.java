/*
 * Vertical index strip split into `numbers` equal bands. Each touch maps its Y to a 1-based band
 * and reports it to the listener with state 1 for down, 2 for move and 3 for up. A 5 px highlight
 * is redrawn at the right edge. onDraw snaps the highlight to the band while down and follows the
 * finger while moving. After release it greys the highlight and clears it through ruan 500 ms
 * later.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母颜色控制
 * 
 * @ClassName: SideView
 */
public class SideView extends View {

    private Paint paint = new Paint();

    private RectF mRectF = new RectF();

    /**
     * choose is the last band reported, -1 when none; c is the band under the finger.
     */
    private int choose = -1;
    private int numbers = 0;
    private int c = 0;

    private boolean isDown = false;
    private boolean isMove = false;
    private float temp_y = 0;

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private Handler handler = new Handler();
    Runnable ruan = new Runnable() {
        public void run() {
            mRectF.set(0, 0, 0, 0);
            invalidate();
        }
    };

    public SideView(Context context) {
        super(context);
    }

    public SideView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNumbs(int numbs) {
        numbers = numbs;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#017aff"));

        if (numbers != 0) {
            if (!isMove) {
                if (isDown) {
                    handler.removeCallbacks(ruan);
                    // Band height uses integer division: with height 540 and 27 bands each band is
                    // 20 px, so band 6 spans 100 to 120.
                    mRectF.set(getWidth() - 5, (c - 1) * (getHeight() / numbers), getWidth(), c
                            * (getHeight() / numbers));
                } else {
                    paint.setColor(Color.parseColor("#a6a6a6"));
                    handler.postDelayed(ruan, 500);
                }
            } else {
                // Centred on the finger with half a band above and below, so 20 px tall in the
                // example above.
                mRectF.top = temp_y - getHeight() / (numbers * 2);
                mRectF.bottom = temp_y + getHeight() / (numbers * 2);
            }
            canvas.drawRect(mRectF, paint);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        OnTouchingLetterChangedListener changedListener = onTouchingLetterChangedListener;
        temp_y = y;
        // Example: height 540, 27 bands and y 100 give 100/540*27 = 5, so c is 6.
        c = ((int) (y / getHeight() * numbers) + 1);
        invalidate();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (oldChoose != c) {
                    // Down and move report only bands 1 to numbers-1 that differ from choose; up
                    // reports c whenever a listener is set.
                    if ((changedListener != null) && (c > 0) && (c < numbers)) {
                        changedListener.onTouchingLetterChanged(c, 1);
                        choose = c;
                    }
                }
                isDown = true;
                break;
            case MotionEvent.ACTION_MOVE:

                if (oldChoose != c) {
                    if ((changedListener != null) && (c > 0) && (c < numbers)) {
                        changedListener.onTouchingLetterChanged(c, 2);
                        choose = c;
                    }
                }
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:

                if (changedListener != null) {
                    changedListener.onTouchingLetterChanged(c, 3);
                }
                choose = -1;
                isMove = false;
                isDown = false;
                break;
        }
        invalidate();
        // Returning true keeps every event of the gesture coming to this view.
        return true;
    }

    public void setOnTouchingChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int position, int state);
    }
}
