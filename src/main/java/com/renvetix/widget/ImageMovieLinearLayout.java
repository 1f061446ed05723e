/*
 * Animates a bitmap sliding from a rectangle centred on (oldX, oldY) to an equally sized rectangle
 * centred on (newX, newY). setMoveBitmap computes both rectangles and posts a message; the handler
 * starts a background thread that, every sleepTime ms until time ms have passed, shrinks the dis*
 * offsets by an equal share and calls postInvalidate. onDraw then draws the bitmap into the end
 * rectangle minus the remaining offset, so it starts at the old position and approaches the new
 * one. The dis* fields are written by that thread and read on the UI thread, and the listener runs
 * on the background thread.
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
import android.widget.LinearLayout;

public class	ImageMovieLinearLayout  extends LinearLayout{ 
	Bitmap bitmap;
	/**
	 * With 800 ms and 50 ms steps the offsets shrink by about one sixteenth per step.
	 */
	int time=800;//动画需要多长时间
	int sleepTime=50;//每次睡眠的时间
//	原开始时位置
	int oldLeft = 0;
	int oldRight = 0;
	int oldTop = 0;
	int oldBottom = 0;

	//	最后时位置
	float newLeft = 0;
	float newRight = 0;
	float newTop = 0;
	float newBottom = 0;


//	图面迁移量
	float disLeft = 0;
	float disRight = 0;
	float disTop = 0;
	float disBottom = 0;
	
	OnCompleteListener listener;
	public ImageMovieLinearLayout(Context context)
	{
		super(context);
	}
	public ImageMovieLinearLayout(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	public ImageMovieLinearLayout(
		Context context,
		AttributeSet attrs,
		int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
//	初始化图像并动画
	public void setMoveBitmap(Bitmap bitmap,int oldX,int oldY,int newX,int newY
			,int width,int height)
	{
		this.bitmap = bitmap;
		// A layout without a background is not drawn unless told to.
		setWillNotDraw(false);
	//	原开始时位置
		oldLeft = oldX-width/2;
		oldTop = oldY-height/2;
		oldRight = oldX+width/2;
		oldBottom = oldY+height/2;
	//	最后时位置
		newLeft = newX-width/2;
		newTop = newY-height/2;
		newRight = newX+width/2;
		newBottom = newY+height/2;
		handler.sendMessage(handler.obtainMessage());
	}
	
	Handler handler = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			final long mtime = System.currentTimeMillis();
			new Thread()
			{
				public void run()
				{
					// Offsets start at the full distance, so the first frame lands on the old
					// rectangle; e.g. oldY 100, newY 500 and height 200 give a bottom offset of
					// 400, dropping by 25 per step.
					disLeft = newLeft-oldLeft;
					disRight = newRight-oldRight;
					disTop = newTop-oldTop;
					disBottom = newBottom-oldBottom;
					while(System.currentTimeMillis()-mtime<=time)
					{
						try
						{
							Thread.sleep (sleepTime);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					//	界面迁移量
						disLeft -= (newLeft-oldLeft)*sleepTime/time;
						disRight -= (newRight-oldRight)*sleepTime/time;
						disTop -= (newTop-oldTop)*sleepTime/time;
						disBottom -= (newBottom-oldBottom)*sleepTime/time;
						postInvalidate();
					}
					// Only when a listener is set is the bitmap cleared here, which stops onDraw
					// from drawing it.
					if(listener!=null){
						listener.complete();
						bitmap = null;
					}
				}
			}.start();
		}
	};
	
	
	protected void onDraw(Canvas canvas)
	{
		// Drawing stops once the bottom offset is within 10 of zero, in either direction. Nothing
		// is drawn if the end bottom is within 10 of the start bottom.
		if(bitmap!=null && Math.abs(disBottom)>10)
		drawImage(canvas, bitmap,disLeft,disTop,disRight,disBottom);
	}
	
	
	public void drawImage(Canvas canvas,Bitmap blt,float disLeft, float disTop, float disRight
			, float disBottom)
	{
		Rect src=new Rect();//图片
		RectF dst=new RectF();//屏幕位置及大小
		//src表示Bitmap的哪一部分，绘制时传入null，绘制整张图片
		src.left=oldLeft - (int)disLeft;
		src.right=oldRight - (int)disRight;
		src.top=oldTop - (int)disTop;
		src.bottom=oldBottom - (int)disBottom;
		// dst is the end rectangle minus the remaining offset; the whole bitmap is scaled into it.
		dst.left=newLeft-disLeft;
		dst.right=newRight-disRight;
		dst.top=newTop-disTop;
		dst.bottom=newBottom-disBottom;
		canvas.drawBitmap(blt, null, dst, null);
	}
//	完成后的接口
	public void setOnCompleteListener(OnCompleteListener listener){
		this.listener = listener;
	}
	public	interface	OnCompleteListener
	{
	
		void complete();
	}
	
}
