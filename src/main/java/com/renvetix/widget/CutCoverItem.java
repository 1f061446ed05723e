/*
 * Keeps a bitmap and a Matrix that places it on a view, along with a rectangle that follows the
 * bitmap's on-screen bounds while the user drags and pinches. setPhotoBitmap loads the image and
 * must come first. setViewSize then fits it to the view's width and centres it vertically,
 * creating the matrix and rectangle. During a gesture, setPoint and setPoint1 record each
 * pointer's latest and previous positions for Move, while Down captures the finger spacing and
 * midpoint that Scale works from. The caller draws with getMatrix.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.renvetix.utils.BitmapUitls;

/**
 * 封面裁剪操作类
 * 图片的放大和缩小
 */
public class CutCoverItem {

	public Bitmap mBitmap;
	private Context mContext;
	/**
	 * matrix and photoRectF stay null until setViewSize creates them. photoRectF is translated and
	 * scaled in step with matrix, so it always describes where the bitmap currently sits in view
	 * coordinates.
	 */
	public Matrix matrix;
	public RectF photoRectF;

	private float history_X = 0.0f;
	private float history_Y = 0.0f;
	private float history_X_1 = 0.0f;
	private float history_Y_1 = 0.0f;


	/**
	 * The current size is the on-screen size after the fit and any pinch scaling. The original
	 * size is the bitmap's pixel size and does not change after setPhotoBitmap.
	 */
	public float photoCurrentHeight = 0.0f;
	public float photoCurrentWidth = 0.0f;
	public float photoOriginalHeight = 0.0f;
	public float photoOriginalWidth = 0.0f;

	private float viewWidth = 0.0f;
	private float viewHeight = 0.0f;

	private boolean isFirstPointer = true;
	private PointF mPointF;
	private PointF mPointF_1;
	private PointF mHistoryF;
	private PointF mHistoryF_1;

	public CutCoverItem(Context context) {
		mContext = context;
		mPointF    = new PointF();
		mPointF_1  = new PointF();
		mHistoryF  = new PointF();
		mHistoryF_1 = new PointF();
	}

	/**
	 * If the loader returns null, the four sizes keep their previous values.
	 */
	public void setPhotoBitmap(String path) {
		mBitmap = BitmapUitls.processOrginalPhoto(path);
		if(mBitmap != null) {
			photoCurrentHeight = mBitmap.getHeight();
			photoCurrentWidth = mBitmap.getWidth();
			photoOriginalHeight = mBitmap.getHeight();
			photoOriginalWidth = mBitmap.getWidth();
		}
	}
	
	/**
	 * For example, a 2000x1000 bitmap in a 1000x800 view gives dscale 0.5 and a displayed size of
	 * 1000x500. It is shifted down by (800-500)/2 = 150, so the rectangle is (0,150,1000,650). The
	 * current sizes are scaled in place, so a second call starts from the already fitted size.
	 */
	public void setViewSize(float width, float height) {
		viewHeight = height;
		viewWidth = width;
		
		matrix = new Matrix();
		dscale = width / photoCurrentWidth;
		matrix.postScale(dscale,dscale);
		photoCurrentHeight = dscale*photoCurrentHeight;
		photoCurrentWidth = dscale*photoCurrentWidth;
		matrix.postTranslate(0, (height - photoCurrentHeight) / 2);
		photoRectF = new RectF(0, (height - photoCurrentHeight) / 2, width, (photoCurrentHeight + height) / 2);
		
	}
	
	/**
	 * A stored point of (0,0) counts as unset. The first call then seeds the history with the same
	 * position, which gives the next Move a zero delta instead of a jump from the origin.
	 */
	public void setPoint(float x, float y) {
		isFirstPointer = true;
		if((mPointF.x == 0 && mPointF.y == 0)) {
			mPointF.set(x, y);
			mHistoryF.set(x, y);
		} else {
			mHistoryF.set(mPointF);
			mPointF.set(x, y);
		}
	}
	
	/**
	 * Works the same way for the second pointer, and also makes Move use this pair.
	 */
	public void setPoint1(float x, float y) {
		isFirstPointer = false;
		if((mPointF_1.x == 0 && mPointF_1.y == 0)) {
			mPointF_1.set(x, y);
			mHistoryF_1.set(x, y);
		} else {
			mHistoryF_1.set(mPointF_1);
			mPointF_1.set(x, y);
		}
	}
	/**
	 * moveDist is the finger spacing from the last Down or Scale. dscale is the total scale from
	 * bitmap pixels to the screen, starting at the fit-to-width factor.
	 */
	float moveDist = 1.0f;
	float dscale = 1.0f;
	/**
	 * Must run when the second finger lands, so that the first Scale measures its ratio against
	 * this spacing and scales around this midpoint.
	 */
	public void Down(MotionEvent event) {
		moveDist = spacing(event);
		midPoint(mid, event);
	}

	/**
	 * For example, a point of (120,300) with a history of (100,280) moves both the matrix and the
	 * rectangle by (20,20).
	 */
	public void Move() {
		float x = 0;
		float y = 0;
		if(isFirstPointer) {
			x = mPointF.x - mHistoryF.x;
			y = mPointF.y - mHistoryF.y;
		} else {
			x = mPointF_1.x - mHistoryF_1.x;
			y = mPointF_1.y - mHistoryF_1.y;
		}

		matrix.postTranslate(x, y);
		photoRectF.set(photoRectF.left+x, photoRectF.top+y, photoRectF.right+x, photoRectF.bottom+y);
	}

	private PointF mid = new PointF();
	/**
	 * Scaling is incremental: with moveDist 200 and a spacing of 300, the scale is 1.5, dscale is
	 * multiplied by 1.5, and moveDist becomes 300, so the next call scales only by further change.
	 */
	public void Scale(MotionEvent event) {
		float scale = spacing(event);
		scale = scale/moveDist;
		dscale = dscale * (spacing(event)/moveDist);
		moveDist = spacing(event);
		matrix.postScale(scale, scale, mid.x, mid.y);
		photoCurrentHeight *= scale;
		photoCurrentWidth *= scale;
		// Each edge keeps its side of the midpoint, and its distance from the midpoint is
		// multiplied by the scale. With mid.x 500, left 0 and scale 1.5, the new left is 500 - 750
		// = -250.
		float tempL = (mid.x-photoRectF.left)*scale;
		float tempR = (photoRectF.right-mid.x)*scale;
		float tempT = (mid.y-photoRectF.top)*scale; 
		float tempB = (photoRectF.bottom-mid.y)*scale;
		photoRectF.set(mid.x-tempL, mid.y-tempT, mid.x+tempR, mid.y+tempB);
	}

	/**
	 * Returns the distance between pointers 0 and 1, or 0 when only one pointer is down.
	 */
	private float spacing(MotionEvent event) {
		float x=0;
		float y=0;
		if(event.getPointerCount()>1) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return (float) Math.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		// with a single pointer the previous midpoint is kept
		if(event.getPointerCount()>1) {
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x/2, y/2);
		}
	}

	/**
	 * Returns the live instance, so later Move and Scale calls also change the matrix the caller
	 * already holds.
	 */
	public Matrix getMatrix() {
		return matrix;
	}
}
