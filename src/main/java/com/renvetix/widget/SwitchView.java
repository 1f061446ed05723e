/*
 * Animates a change from a base bitmap to a result bitmap. Both are scaled to cover the view; the
 * base starts centred and the result just outside one random edge. MyHandler slides both together
 * in ten 30 ms steps until the result sits centred and the base has left by the far side.
 * initializeMatrix2 needs the view size, so setData runs it at once only when width is known;
 * otherwise onDraw runs it on the first draw through the initialize flag. setData and recycle
 * recycle the bitmaps the view holds, so callers must not reuse them afterwards.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class SwitchView extends View {
	/**
	 * These values serve both as slide directions and as the message codes MyHandler switches on.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int TOP = 2;
	private static final int BOTTOM = 3;
	private BitMapBean mBitMapBean_1; // 底图
	private BitMapBean mBitMapBean_2; // 结果图

	private MyHandler myHandler;
	private int from = 0; // 结果图从哪个方向进入
	private int delayedTime = 30; // 所有控件滑动间隔
	private int count = 10; // 所有控件滑动次数
	private Paint mPaint;
	private boolean initialize = true; // 从旧bitMap变到新bitMap时，动画初始化，效果明显

	private Context mContext;

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mPaint = new Paint();
		this.mBitMapBean_1 = new BitMapBean();
		this.mBitMapBean_2 = new BitMapBean();
		this.myHandler = new MyHandler();

	}

	public SwitchView(Context context) {
		this(context, null);
	}

	/**
	 * Replaces only the base and makes the next draw rebuild the matrices and restart the slide;
	 * the result bitmap is left as it was.
	 */
	public void setBackground(Bitmap mBitmap) {
		if (mBitmap != null) {
			this.mBitMapBean_1.mBitmap = mBitmap;
			initialize = true;
			invalidate();
		}
	}

	public void setData(Bitmap mBitmap_1, Bitmap mBitmap_2) {
		bitMapRecycle(mBitMapBean_1.mBitmap);
		bitMapRecycle(mBitMapBean_2.mBitmap);
		mBitMapBean_1.mBitmap = mBitmap_1;
		mBitMapBean_2.mBitmap = mBitmap_2;
		from = new Random().nextInt(4); // 随机产生0-3的数
		count = 10;
		// width stays 0 until initializeMatrix2 first runs from onDraw, which then does this setup
		// itself.
		if (width != 0) {
			initializeMatrix2();
		}
	}

	/**
	 * 初始化滑动动画 通过Matrix逐渐滚动位移实现动画效果
	 */
	private void initializeMatrix2() {
		this.width = getWidth();
		this.height = getHeight();
		mBitMapBean_1.matrix.reset();
		mBitMapBean_2.matrix.reset();
		mBitMapBean_1.calculateMatrix(1, -1);
		mBitMapBean_2.calculateMatrix(2, from);
		// Drops pending steps so an earlier slide stops before this one starts with a full count.
		myHandler.removeCallbacksAndMessages(null);
		count = 10;
		myHandler.sendEmptyMessage(from);// 启动动画
	}

	/**
	 * Copied from getWidth and getHeight in initializeMatrix2 and read by BitMapBean for scaling
	 * and placement.
	 */
	public int width = 0;
	public int height = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (initialize) {
			initializeMatrix2();
			initialize = false;
		}
		if (mBitMapBean_1.mBitmap != null) {
			canvas.drawBitmap(mBitMapBean_1.mBitmap, mBitMapBean_1.matrix,
					mPaint);
		}
		if (mBitMapBean_2.mBitmap != null) {
			canvas.drawBitmap(mBitMapBean_2.mBitmap, mBitMapBean_2.matrix,
					mPaint);
		}

	}

	private void bitMapRecycle(Bitmap mBitmap) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	public void recycle() {
		myHandler.removeCallbacksAndMessages(null);
		bitMapRecycle(mBitMapBean_1.mBitmap);
		bitMapRecycle(mBitMapBean_2.mBitmap);
	}

	class BitMapBean {
		public Bitmap mBitmap;
		private int type;
		private int direction;
		public float scale_width = 0; // 原始图胖原图缩放后的图片的宽度
		public float scale_height = 0;// 原始图胖原图缩放后的图片的高度
		public float centerTocenter = 0; // 图片长或宽的一半+屏幕对应的长度或宽度的一半
		public boolean hasMatrix = false;
		public Matrix matrix = new Matrix();
		// 矩阵
		public float scale_X = 0;
		public float scale_Y = 0;

		/**
		 * 计算移动轨迹 根据坐标系来，屏幕左上角为原点坐标
		 * 
		 * @param type需要做动画的图片类型
		 *            1底图 2结果图
		 * @param direction移动方向
		 *            0从左到右 1从右到左 2从上到下 3从下到上
		 */
		public void calculateMatrix(int type, int direction) {
			// With no bitmap the matrix stays at the identity left by the reset.
			if (mBitmap == null) {
				return;
			}
			this.type = type;
			this.direction = direction;
			getScale();
			getTranslate();
			this.hasMatrix = true;
		}

		/**
		 * 将原始图缩放至合适的大小(以铺满屏幕的原则)
		 */
		private void getScale() {
			// Fits the width first, then enlarges further if the height falls short, so both sides
			// cover the view with the aspect kept. Example: view 1080x1920, bitmap 540x600:
			// tempscale 2 gives height 1200 < 1920, so scale = 1.6 * 2 = 3.2 and the image becomes
			// 1728x1920.
			float scale = 1;
			float tempscale = (float) SwitchView.this.width
					/ (float) mBitmap.getWidth();
			this.scale_height = mBitmap.getHeight() * tempscale;
			if (scale_height < SwitchView.this.height)
				scale = (float) SwitchView.this.height / this.scale_height;
			scale *= tempscale;
			this.matrix.postScale(scale, scale);
			this.scale_width = mBitmap.getWidth() * scale;
			this.scale_height = mBitmap.getHeight() * scale; // 缩放后的图片的高度
		}

		/**
		 * 计算平移轨迹
		 */
		private void getTranslate() {
			// For a LEFT entry in that example, x starts at -1728 and centerTocenter is
			// (1080+1728)/2 = 1404; ten steps of 140.4 end at -324, the centred x used for the
			// base.
			float translate_x = 0;
			float translate_y = 0;
			if (this.type == 1) {
				translate_x = -(this.scale_width - SwitchView.this.width) / 2;
				translate_y = -(this.scale_height - SwitchView.this.height) / 2;
			} else if (this.type == 2) {
				switch (this.direction) {
				case LEFT:
					translate_x = -this.scale_width;
					translate_y = -(this.scale_height - SwitchView.this.height) / 2;
					this.centerTocenter = (SwitchView.this.width + this.scale_width) / 2;
					break;
				case RIGHT:
					translate_x = SwitchView.this.width;
					translate_y = -(this.scale_height - SwitchView.this.height) / 2;
					this.centerTocenter = (SwitchView.this.width + this.scale_width) / 2;// 最后应该在View里布局完毕后，才能移的位置
					break;
				case TOP:
					translate_x = -(this.scale_width - SwitchView.this.width) / 2;
					translate_y = -this.scale_height;
					this.centerTocenter = (SwitchView.this.height + this.scale_height) / 2;// 最后应该在View里布局完毕后，才能移的位置
					break;
				case BOTTOM:
					translate_x = -(this.scale_width - SwitchView.this.width) / 2;
					translate_y = SwitchView.this.height;
					this.centerTocenter = (SwitchView.this.height + this.scale_height) / 2;// 最后应该在View里布局完毕后，才能移的位置
					break;
				}
			}
			this.matrix.postTranslate(translate_x, translate_y);
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Either bitmap missing ends the slide at once without redrawing.
			if (mBitMapBean_1.mBitmap == null || mBitMapBean_2.mBitmap == null) { // 有可能空指针
				Log.e("", "mBitMapBean_1.mBitmap:" + mBitMapBean_1.mBitmap);
				Log.e("", "mBitMapBean_2.mBitmap:" + mBitMapBean_2.mBitmap);
				return;
			}
			switch (msg.what) {
			case LEFT:
				// Each step moves both matrices by a tenth of the result's centerTocenter and
				// queues the next after delayedTime until count hits 0; LEFT moves right, since
				// the result enters from the left.
				if (count != 0) {
					mBitMapBean_1.matrix.postTranslate(
							mBitMapBean_2.centerTocenter / 10, 0);
					mBitMapBean_2.matrix.postTranslate(
							mBitMapBean_2.centerTocenter / 10, 0);
					count--;
					sendEmptyMessageDelayed(msg.what, delayedTime);
				}
				break;
			case RIGHT:
				if (count != 0) {
					mBitMapBean_1.matrix.postTranslate(
							-mBitMapBean_2.centerTocenter / 10, 0);
					mBitMapBean_2.matrix.postTranslate(
							-mBitMapBean_2.centerTocenter / 10, 0);
					count--;
					sendEmptyMessageDelayed(msg.what, delayedTime);
				}
				break;
			case TOP:
				if (count != 0) {
					mBitMapBean_1.matrix.postTranslate(0,
							mBitMapBean_2.centerTocenter / 10);
					mBitMapBean_2.matrix.postTranslate(0,
							mBitMapBean_2.centerTocenter / 10);
					count--;
					sendEmptyMessageDelayed(msg.what, delayedTime);
				}
				break;
			case BOTTOM:
				if (count != 0) {
					mBitMapBean_1.matrix.postTranslate(0,
							-mBitMapBean_2.centerTocenter / 10);
					mBitMapBean_2.matrix.postTranslate(0,
							-mBitMapBean_2.centerTocenter / 10);
					count--;
					sendEmptyMessageDelayed(msg.what, delayedTime);
				}
				break;
			default:
				break;
			}

			// Redraws after each step; the message that finds count at 0 only redraws and queues
			// nothing more, ending the slide.
			invalidate();
		}
	}
}
