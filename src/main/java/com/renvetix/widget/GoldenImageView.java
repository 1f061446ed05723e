/*
 * An ImageView with a fixed golden-ratio size that remembers its last non-null bitmap so it can
 * free it later; recycle cancels any pending ImageLoader task, optionally resets the image, and
 * then recycles that bitmap.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvetix.AppLication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoldenImageView extends ImageView {

    private Bitmap bitmap;
    /**
     * With the value 0, recycle(true) clears the image instead of showing a resource.
     */
    private int defaultImageRes = 0;

    public GoldenImageView(Context context) {
        super(context);
    }

    public GoldenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is not stored, so recycle(true), which calls setImageBitmap(null), still
        // recycles the previous bitmap after detaching it.
        if(bm != null)
            bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored: a 1080 px screen width gives 1026 x 634.
        int viewWidth = (int)(AppLication.verticalScreenWidth*0.95f);
        int viewHeight = (int)(0.618f*viewWidth);
        setMeasuredDimension(viewWidth, viewHeight);

    }

    public void recycle(boolean showDefault){
        // Cancelling first keeps a pending load from setting an image after the reset.
        ImageLoader.getInstance().cancelDisplayTask(this);
        if(showDefault){
            if(defaultImageRes == 0){
                this.setImageBitmap(null);
            }else{
                this.setImageResource(defaultImageRes);
            }
        }
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }
}
