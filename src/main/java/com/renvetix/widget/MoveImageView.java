/*
 * Animates one bitmap by panning or zooming it between two rectangles chosen from its aspect
 * ratio. setBitmap computes a start rectangle (old*) and an end rectangle (new*) and sets the dis*
 * offsets to full size, so the first frame shows the start position. start then posts to the
 * handler, which runs a background thread that shrinks the offsets to zero over time ms. onDraw
 * and the thread share the offsets under frameLock, and animThread marks the one thread allowed to
 * keep changing them. Forward, the drawn rectangle goes from old to new; in reverse it goes from
 * new to old.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.renvetix.AppLication;

public class MoveImageView extends View {

	Bitmap bitmap;// 图片资源
	OnCompleteListener listener;// 完成监听
	int screenWidth = 0;
	int screenHeight = 0;
	float bitmapWidth = 0;
	float bitmapHeight = 0;
	/**
	 * Animation length in ms; sleepTime is the pause between steps in ms.
	 */
	int time = 2000;
	int sleepTime = 30;
	private final Object frameLock = new Object();
	/**
	 * The thread allowed to animate; replacing it or setting it to null makes an older thread stop
	 * at its next check.
	 */
	private volatile Thread animThread;

	int oldLeft = 0;
	int oldRight = 0;
	int oldTop = 0;
	int oldBottom = 0;

	float newLeft = 0;// 缩放或平移 后的 状态
	float newRight = 0;// 缩放或平移 后的 状态
	float newTop = 0;// 缩放或平移 后的 状态
	float newBottom = 0;// 缩放或平移 后的 状态

	// 变化过程中的 上下左右的增量
	float disLeft = 0;
	float disRight = 0;
	float disTop = 0;
	float disBottom = 0;

	private final static int TYPE_MOVE_LEFT_OR_RIGHT = 0;// 宽高比例大于等于3, 图片左右
															// 两侧移动
	private final static int TYPE_MOVE_TOP_OR_BOTTOM = 4;// 宽高比例 short 1, 图片 上下
															// 两则移动
	private final static int TYPE_SCALE_MORE_THAN_16_9 = 1;// 宽高比例 short 3 大于
															// 16:9,等比缩放
	private final static int TYPE_SCALE_EQUAL_16_9 = 2;// 宽高比例 short 3 等于16:9, 等
														// 比缩放
	private final static int TYPE_SCALE_LESS_THAN_16_9 = 3;// 宽高比例 short 3 小于 16:9,
															// 等比缩放
	private int change_type = TYPE_MOVE_LEFT_OR_RIGHT;
	public boolean isStartDirection = true;

	public MoveImageView(Context context) {
		super(context);
	}

	public MoveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置参数
	 * 
	 * @param bitmap
	 *            待处理的bitmap
	 * @param time
	 *            动画播放时间
	 * @param direction
	 *            从准备开始是否播放 true 为 先放大 缩小 向右动画。false 反试
	 */
	public void setBitmap(Bitmap bitmap, int time, boolean direction) {
		// Clearing animThread first stops a running animation before the rectangles change, and
		// that stopped run never calls complete().
		animThread = null;
		synchronized (frameLock) {
			this.isStartDirection = direction;
			this.bitmap = bitmap;
			this.time = time;
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			// Rectangles are computed against the stored landscape screen size, not this view's
			// own size.
			screenWidth = AppLication.horizontalScreenWidth;
			screenHeight = AppLication.horizontalScreenHeight;
			computeChangeType();
			computeChangeRect();
			if (isStartDirection) {

				// Full offsets make the first frame show the start of the chosen direction.
				disLeft = newLeft - oldLeft;
				disRight = newRight - oldRight;
				disTop = newTop - oldTop;
				disBottom = newBottom - oldBottom;
			} else {

				disLeft = -(newLeft - oldLeft);
				disRight = -(newRight - oldRight);
				disTop = -(newTop - oldTop);
				disBottom = -(newBottom - oldBottom);
			}
		}

		postInvalidate();
	}

	/***
	 * 开始动画
	 */
	public void start() {
		handler.sendMessage(handler.obtainMessage());
	}

	private void computeChangeType() {

		// A width/height ratio of 3 or more pans sideways, a ratio strictly between 1 and 3 zooms,
		// and 1 or less pans vertically. For example, 1600 x 1000 gives 1.6, which is under 16/9
		// and picks TYPE_SCALE_LESS_THAN_16_9.
		if ((bitmapWidth / bitmapHeight) >= 3) {
			change_type = TYPE_MOVE_LEFT_OR_RIGHT;
		} else if ((bitmapWidth / bitmapHeight) < 3
				&& (bitmapWidth / bitmapHeight) > 1) {
			if ((bitmapWidth / bitmapHeight) > (16.0 / 9)) {
				change_type = TYPE_SCALE_MORE_THAN_16_9;
			} else if ((bitmapWidth / bitmapHeight) == (16.0 / 9)) {
				change_type = TYPE_SCALE_EQUAL_16_9;
			} else {
				change_type = TYPE_SCALE_LESS_THAN_16_9;
			}

		} else {
			change_type = TYPE_MOVE_TOP_OR_BOTTOM;
		}

	}

	/**
	 * 准备过程中的所有参数变量
	 */
	private void computeChangeRect() {

		switch (change_type) {
		case TYPE_MOVE_LEFT_OR_RIGHT:

			// The start fits the screen height at the bitmap's ratio, shifted left by 5% of the
			// bitmap height. The end is 2% of that height larger at top and bottom, with its right
			// edge 5% past the screen. Screen 1280 x 720 and bitmap 3000 x 1000 give old (-50, 0,
			// 2110, 720) and new (-950, -20, 1330, 740), both with ratio 3.
			oldTop = 0;
			oldLeft = (int) (-bitmapHeight * 0.05f);
			oldBottom = screenHeight;
			oldRight = (int) ((bitmapWidth * screenHeight / bitmapHeight) - bitmapHeight * 0.05f);

			newTop = -bitmapHeight * 0.02f;
			newLeft = -(screenHeight + (bitmapHeight * 0.02f) * 2)
					* bitmapWidth / bitmapHeight + bitmapHeight * 0.05f
					+ screenWidth;
			newBottom = screenHeight + bitmapHeight * 0.02f;
			newRight = screenWidth + bitmapHeight * 0.05f;

			break;

		case TYPE_MOVE_TOP_OR_BOTTOM:
			// The same pan turned on its side: the start fits the screen width, and the end is
			// placed so its bottom is 5% of the bitmap height below the screen.
			oldTop = (int) (-bitmapHeight * 0.05f);
			oldLeft = 0;
			oldBottom = (int) ((screenWidth) * bitmapHeight / bitmapWidth - bitmapHeight * 0.05f);
			oldRight = screenWidth;

			newTop = -(screenWidth + (bitmapHeight * 0.02f * 2))
					* bitmapHeight / bitmapWidth + bitmapHeight * 0.05f
					+ screenHeight;
			newLeft = -bitmapHeight * 0.02f;
			newBottom = bitmapHeight * 0.05f + screenHeight;
			newRight = bitmapHeight * 0.02f + screenWidth;
			break;

		case TYPE_SCALE_MORE_THAN_16_9:

			// The start fills the screen height, centred horizontally. The end grows by a quarter
			// of the bitmap height above and below and stays centred at the same ratio.
			oldTop = 0;
			oldLeft = (int) (-(bitmapWidth * screenHeight / bitmapHeight - screenWidth) / 2);
			oldBottom = screenHeight;
			oldRight = (int) ((bitmapWidth * screenHeight / bitmapHeight - screenWidth) / 2 + screenWidth);

			newTop = -bitmapHeight * 0.25f;
			newLeft = (-(screenHeight + (bitmapHeight * 0.25f * 2))
					* bitmapWidth / bitmapHeight + screenWidth) / 2;
			newBottom = screenHeight + bitmapHeight * 0.25f;
			newRight = ((screenHeight + bitmapHeight * 0.25f * 2)
					* bitmapWidth / bitmapHeight - screenWidth) / 2
					+ screenWidth;

			break;
		case TYPE_SCALE_EQUAL_16_9:
			// The start is exactly the screen; the end is the same enlarged, centred rectangle as
			// above.
			oldTop = 0;
			oldLeft = 0;
			oldBottom = screenHeight;
			oldRight = screenWidth;

			newTop = -bitmapHeight * 0.25f;
			newLeft = (-(screenHeight + (bitmapHeight * 0.25f * 2))
					* bitmapWidth / bitmapHeight + screenWidth) / 2;
			newBottom = screenHeight + bitmapHeight * 0.25f;
			newRight = ((screenHeight + bitmapHeight * 0.25f * 2)
					* bitmapWidth / bitmapHeight - screenWidth) / 2
					+ screenWidth;

			break;
		case TYPE_SCALE_LESS_THAN_16_9:

			// The start fits the screen width, centred vertically. The end grows by a quarter of
			// the bitmap height left and right and stays centred vertically.
			oldTop = (int) (-(screenWidth * bitmapHeight / bitmapWidth - screenHeight) / 2);
			oldLeft = 0;
			oldBottom = (int) ((screenWidth * bitmapHeight / bitmapWidth - screenHeight) / 2 + screenHeight);
			oldRight = screenWidth;

			newTop = (-(screenWidth + (bitmapHeight * 0.25f * 2))
					* bitmapHeight / bitmapWidth + screenHeight) / 2;
			newLeft = -bitmapHeight * 0.25f;
			newBottom = ((screenWidth + (bitmapHeight * 0.25f * 2))
					* bitmapHeight / bitmapWidth - screenHeight) / 2
					+ screenHeight;
			newRight = bitmapHeight * 0.25f + screenWidth;

			break;

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offsets are read under the lock the thread writes them under, so one frame never
		// mixes two steps.
		synchronized (frameLock) {
			if (bitmap != null) {
				drawImage(canvas, bitmap, disLeft, disTop, disRight, disBottom);
			}
		}

	}

	public void drawImage(Canvas canvas, Bitmap blt, float disLeft,
			float disTop, float disRight, float disBottom) {
		Rect src = new Rect();
		RectF dst = new RectF();
		// src is the same pair of rectangles moved the other way: it runs from new to old while
		// dst runs from old to new. Both serve as destinations for the whole bitmap, since the
		// source argument is null.
		src.left = oldLeft - (int) disLeft;
		src.right = oldRight - (int) disRight;
		src.top = oldTop - (int) disTop;
		src.bottom = oldBottom - (int) disBottom;

		dst.left = newLeft - disLeft;
		dst.right = newRight - disRight;
		dst.top = newTop - disTop;
		dst.bottom = newBottom - disBottom;

		if (isStartDirection) {
			canvas.drawBitmap(blt, null, dst, null);
		} else {
			canvas.drawBitmap(blt, null, src, null);
		}

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The start time is taken here, before the thread runs, so remain counts from when the
			// message was handled.
			final long mtime = System.currentTimeMillis();
			Thread thread = new Thread() {
				@Override
				public void run() {
					synchronized (frameLock) {
						if (animThread != this) {
							return;
						}
						// Restoring the full offsets makes a restart with the same bitmap begin
						// again from the start rectangle.
						if (isStartDirection) {
							disLeft = newLeft - oldLeft;
							disRight = newRight - oldRight;
							disTop = newTop - oldTop;
							disBottom = newBottom - oldBottom;
						} else {
							disLeft = -(newLeft - oldLeft);
							disRight = -(newRight - oldRight);
							disTop = -(newTop - oldTop);
							disBottom = -(newBottom - oldBottom);
						}
					}

					// Each step sets disX from the share of time still remaining, so disX reaches
					// exactly 0 once time ms have passed, whatever the real step length.
					float remain = 1f;
					while (remain > 0f && animThread == this) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Example: time 2000 with 500 ms gone gives remain 0.75, so going forward
						// dst is old plus a quarter of (new - old).
						remain = Math.max(0f, 1f - (System.currentTimeMillis() - mtime) / (float) time);
						synchronized (frameLock) {
							if (animThread != this) {
								break;
							}
							if (isStartDirection) {
								disLeft = (newLeft - oldLeft) * remain;
								disRight = (newRight - oldRight) * remain;
								disTop = (newTop - oldTop) * remain;
								disBottom = (newBottom - oldBottom) * remain;
							} else {
								disLeft = -(newLeft - oldLeft) * remain;
								disRight = -(newRight - oldRight) * remain;
								disTop = -(newTop - oldTop) * remain;
								disBottom = -(newBottom - oldBottom) * remain;
							}
						}
						postInvalidate();
					}
					// complete() runs on this background thread, and only if no newer thread or
					// setBitmap has taken over.
					if (animThread == this && listener != null) {
						listener.complete();
					}
				}

			};
			animThread = thread;
			thread.start();
		}
	};

	public interface OnCompleteListener {
		public void complete();
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

}
