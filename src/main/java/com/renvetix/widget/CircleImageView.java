package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Avatar view that draws its image cropped to a circle, with an optional red unread dot at the top
 * right.
 */
public class CircleImageView extends ImageView {
	private boolean isRed = false;
	private Paint redPaint;
	/** The last drawn drawable and its circle, so a redraw does not crop again. */
	private Drawable cacheDrawable;
	private Bitmap cacheRound;

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 显示或隐藏未读小红点
	 */
	public void setRed(boolean isRed) {
		if (this.isRed != isRed) {
			this.isRed = isRed;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		int size = Math.min(w, h);
		if (drawable != cacheDrawable || cacheRound == null || cacheRound.getWidth() != size) {
			cacheDrawable = drawable;
			cacheRound = HomeAvatarView.getCroppedBitmap(toSquare(drawable, size), size);
		}
		canvas.drawBitmap(cacheRound, (w - size) / 2, (h - size) / 2, null);
		if (isRed) {
			// The dot sits inside the circle's bounding square at the top right; its diameter is a sixth of the circle's.
			float r = size / 12f;
			canvas.drawCircle((w + size) / 2 - r * 1.5f, (h - size) / 2 + r * 1.5f, r, redPaint);
		}
	}

	/**
	 * Takes the centred square of the drawable's bitmap, scaled to size x size.
	 */
	private static Bitmap toSquare(Drawable drawable, int size) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		if (bitmap == null || bitmap.isRecycled()) {
			// Colours and other drawables are first rendered into a bitmap of the view's size.
			bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Rect bounds = drawable.copyBounds();
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(bitmap));
			drawable.setBounds(bounds);
			return bitmap;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, size, size, true);
	}
}
