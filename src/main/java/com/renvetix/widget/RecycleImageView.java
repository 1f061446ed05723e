/*
 * ImageView that remembers the last non-null bitmap passed to setImageBitmap and a default image
 * resource id set through setDefault.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 便于图像内存管理的 ImageView 控件
 */
public class RecycleImageView extends ImageView {
    private Context mContext;
    // 默认加载图像的 resId
    private int defaultImageRes = 0;
    // 当前加载图像的 Bitmap
    private Bitmap bitmap;

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleImageView(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
    }

    /**
     * 设置默认的图片
     */
    public void setDefault(int res) {
        defaultImageRes = res;
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap still clears the displayed image through super, but the stored one is
        // kept, so getBitmap can return a bitmap no longer shown.
        if (bm != null) {
            bitmap = bm;
        }
        super.setImageBitmap(bm);
    }
    
    /**
     * 获取最近一次设置的非空 Bitmap
     */
    public Bitmap getBitmap() {
    	return bitmap;
    }

    public void recycle(boolean showDefault) {

    }
}
