package com.renvetix.widget.photoView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Adds pinch zoom (1x to 3x), dragging while zoomed, double-tap zoom and a single-tap callback to an
 * ImageView of a full-screen photo page. The image is fitted and centred at 1x.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	/** Number of attachers currently attached (created and not yet cleaned up). */
	public static int num = 0;

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private ImageView mImageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener onViewTapListener;
	private Drawable lastDrawable;
	private int lastWidth, lastHeight;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		num++;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null && mImageView != null) {
					onViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}


			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
					return false;
				}
				RectF before = getDisplayRect();
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				// At a horizontal edge the parent (the ViewPager) may take over to change pages.
				RectF after = getDisplayRect();
				ViewParent parent = mImageView.getParent();
				if (parent != null && before != null && after != null && Math.abs(dx) > Math.abs(dy)
						&& before.left == after.left) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView == null || mImageView.getDrawable() == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// While zoomed, drags belong to the image until it reaches an edge.
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (mImageView != null && (mImageView.getDrawable() != lastDrawable || mImageView.getWidth() != lastWidth
				|| mImageView.getHeight() != lastHeight)) {
			update();
		}
	}

	/**
	 * Fits and centres the current drawable in the view at 1x. Call after changing the image.
	 */
	public void update() {
		if (mImageView == null) {
			return;
		}
		Drawable d = mImageView.getDrawable();
		lastDrawable = d;
		lastWidth = mImageView.getWidth();
		lastHeight = mImageView.getHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && lastWidth > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, lastWidth, lastHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * Detaches from the view; num counts one attacher fewer.
	 */
	public void cleanup() {
		if (mImageView != null) {
			mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			mImageView.setOnTouchListener(null);
			mImageView = null;
			num--;
		}
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView != null ? mImageView.getDrawable() : null;
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image centred on an axis where it is smaller than the view, and the view covered where
	 * it is larger, then shows the result.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
				: rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
		float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
				: rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		mImageView.setImageMatrix(drawMatrix);
	}
}
