/*
 * Stateful drawable that paints the seek_bar_thumb bitmap offset from its bounds' centre, using
 * SeekBarSpeed's progress to pick a smaller left shift at the start of the bar.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.renvetix.R;

public class SeekBarThumbDrawable extends Drawable {
    private Paint circlePaint;
    private final SeekBarSpeed myBase;
    private Context mContext;

    public SeekBarThumbDrawable(Context context, int color, SeekBarSpeed base) {
        mContext = context;
        myBase = base;
        setColor(color);
    }

    public void setColor(int color) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; each colour change replaces the paint with a new one.
        circlePaint = new Paint(1);
        circlePaint.setColor(color);
        invalidateSelf();
    }

    protected final boolean onStateChange(int[] state) {
        invalidateSelf();
        return false;
    }

    public final boolean isStateful() {
        return true;
    }

    public final void draw(Canvas canvas) {
        int h = getBounds().centerY();
        int w = getBounds().centerX();
        BitmapDrawable draw = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.seek_bar_thumb);
        Bitmap mBitmap = draw.getBitmap();

        // At progress 0 with a centre under 5 px the bitmap is shifted left by only 5 dp instead
        // of 21 dp; the upward shift is 9 dp either way.
        if (myBase.getProgress() == 0 && w < 5) {
            canvas.drawBitmap(mBitmap, w - toPix(5), h - toPix(9), circlePaint);
        } else {
            canvas.drawBitmap(mBitmap, w - toPix(21), h - toPix(9), circlePaint);

        }

    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP, so at density 2.0, 21 dp gives 42 px.
     */
    private float toPix(int size) {
        return TypedValue.applyDimension(1, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * -3 is PixelFormat.TRANSLUCENT.
     */
    public final int getOpacity() {
        return -3;
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter cf) {
    }

}
