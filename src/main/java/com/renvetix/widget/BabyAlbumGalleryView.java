/*
 * A Gallery that lets a held item be dragged sideways. After a touch-down, a caller starts the
 * drag with startDrag, which hides the item and floats a translucent copy of it in a window above
 * the screen. During the drag, onTouchEvent moves that copy along the x axis only. Each time the
 * pointer maps to a new adapter position, onSwapItem reports the change through OnChanageListener.
 * On release or cancel, the item at the final position is shown again, OnStopDragListener gets
 * that position and the copy is removed; the scroll offset kept in left is added to touch x values
 * before positions are looked up.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;

public class BabyAlbumGalleryView extends Gallery {

	private static final int speed = 1;
	private OnChanageListener onChanageListener;// 位置交换监听
	private OnStopDragListener onStopDragListener;// 拖拽结束监听
	private Vibrator mVibrator;// 振动
	private WindowManager mWindowManager;// windows窗口控制类
	private WindowManager.LayoutParams mWindowLayoutParams;// 用于控制拖拽项的显示的参数
	private Bitmap mDragBitmap;// 被拖拽项的位图
	private int mDownX;// 按下的点的X坐标
	private int mDownY;// 按下的点的Y坐标
	private int left; // 横向滚动的距离
	/**
	 * Last pointer position during a drag, read by mScrollRunnable, which has no touch event of
	 * its own.
	 */
	private int moveX;
	private int moveY;
	private int mPoint2ItemTop;// 按下的点到所在item的上边界的距离
	private int mPoint2ItemLeft;// 按下的点到所在item的左边界的距离
	private int mLeftScrollBorder ;// 右侧边界
	private int mDownScrollBorder; // 左侧边界
	private ImageView mDragImageView;// 被拖拽的项，其实就是一个ImageView
	private int mDragPosition;// 正在拖拽的position
	private boolean isVerticalScroll = false;// 纵向滑动
	private boolean isDrag = false;
    private View mStartDragItemView = null; 
	/**
	 * X of the previous ACTION_MOVE seen by dispatchTouchEvent, used to spot moves with no
	 * horizontal change.
	 */
	private int x = 0;
	 public BabyAlbumGalleryView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext,paramAttributeSet);
		init(paramContext);
	 }
	 
	 public BabyAlbumGalleryView(Context paramContext,
			AttributeSet paramAttributeSet,int defStyle) {
		super(paramContext,paramAttributeSet,defStyle);
		init(paramContext);
	 }
	 
	 public void setOnChangeListener(OnChanageListener onChanageListener) {
			this.onChanageListener = onChanageListener;
	}

	public void setOnStopDragListener(OnStopDragListener onStopDragListener) {
			this.onStopDragListener = onStopDragListener;
	}
	
	 /**
	  * Each constructor calls this because startDrag vibrates and the drag copy is added through
	  * mWindowManager.
	  */
	 private void init(Context paramContext){
		 mVibrator = (Vibrator) paramContext
					.getSystemService(Context.VIBRATOR_SERVICE);// 获取系统振动服务
		 mWindowManager = (WindowManager) paramContext
					.getSystemService(Context.WINDOW_SERVICE);// 获取系统的WindowManager服务
	 }
	 
	 /**
	  * The copy starts at the item's left edge under the finger: a touch-down at x 300 with
	  * mPoint2ItemLeft 50 puts it at x 250. Its y is fixed at the gallery's vertical middle, so it
	  * only slides sideways. NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the overlay
	  * to this gallery.
	  */
	 private void createDragImage(Bitmap bitmap, int downX, int downY) {
		 mWindowLayoutParams = new WindowManager.LayoutParams();
			mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
			mWindowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mWindowLayoutParams.x =downX-mPoint2ItemLeft;
			mWindowLayoutParams.y =getBottom()-getHeight()/2;
			mWindowLayoutParams.alpha = 0.55f; // 透明度
			mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowLayoutParams.flags =WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
											|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			mDragImageView = new ImageView(getContext());
			mDragImageView.setImageBitmap(bitmap);
			mWindowManager.addView(mDragImageView, mWindowLayoutParams);
	 }
	 
	 /**
	  * The null check makes a second call harmless, and clearing the reference lets onTouchEvent
	  * fall back to normal gallery handling.
	  */
	 private void removeDragImage() {
			if (mDragImageView != null) {
				mWindowManager.removeView(mDragImageView);
				mDragImageView = null;
			}
	 }
	 
	 /**
	  * Requires createDragImage to have run first. The swap check uses the gallery's middle y
	  * rather than the finger's, so vertical drift does not pick another item.
	  */
	 private void onDragItem(int moveX, int moveY) {
			mWindowLayoutParams.x=moveX-mPoint2ItemLeft;
			mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
			onSwapItem(moveX, getBottom()-getHeight()/2);
			mHandler.post(mScrollRunnable);
	}
	 

	 /**
	  * Reports only real changes: dragging from position 2 over 3 calls onChange(2, 3) and then
	  * stores 3, so later moves over 3 do nothing. Points that hit no item are ignored.
	  */
	 private void onSwapItem(int moveX, int moveY) {
			final int tempPosition = pointToPosition(left + moveX, moveY);
			if (tempPosition != mDragPosition && tempPosition != INVALID_POSITION) {
				if (onChanageListener != null)
					onChanageListener.onChange(mDragPosition, tempPosition);
				mDragPosition = tempPosition;
			}
	 }
	 
	 @Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		 	Rect outRect = new Rect();
			getDrawingRect(outRect);
			left = l;
		  super.onScrollChanged(l, t, oldl, oldt);
	 }


	 /**
	  * Needs mDownX and mDownY from the latest ACTION_DOWN. mPoint2ItemLeft is the finger's offset
	  * inside the item: with the item's left at 250, scroll 0 and a touch-down at 300 it is 50.
	  * With a width of 800 the borders are 200 and 600.
	  */
	 public void startDrag(View view,int position) {
	     mDragPosition=position; 
	     mStartDragItemView=view;
	     mPoint2ItemTop=mDownY-mStartDragItemView.getTop();
	     mPoint2ItemLeft=mDownX-(mStartDragItemView.getLeft()-left);
	     mDownScrollBorder = getWidth() / 4;
	     mLeftScrollBorder = getWidth() * 3 / 4;
		mStartDragItemView.setDrawingCacheEnabled(true);// 将view生成为bitmap
		// The cache is copied before it is destroyed so the bitmap survives.
		mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache()); // 创建一个新的，不可变的位图
		mStartDragItemView.destroyDrawingCache();
		isDrag=true;
		mVibrator.vibrate(50);
		// Hides the real item so that only the floating copy is seen.
		mStartDragItemView.setVisibility(View.INVISIBLE);
		createDragImage(mDragBitmap, mDownX, mDownY);
	}
	
	/**
	 * Records the down point for startDrag and tracks the last move x. While dragging, a move with
	 * no horizontal change is also fed to onTouchEvent and flagged, so the later up event reaches
	 * onTouchEvent too. Every event still goes to the Gallery afterwards.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) { 
	               case MotionEvent.ACTION_DOWN: 
	                        mDownX = (int) ev.getX(); 
	                        mDownY = (int) ev.getY(); 
	                        mDragPosition=pointToPosition(mDownX+left, mDownY);
	                        if(mDragPosition==INVALID_POSITION){
	                        	return super.dispatchTouchEvent(ev);
	                        }
	                        break;
	               case MotionEvent.ACTION_UP: 
	            	   // Stops the recheck loop even when the up event never reaches onTouchEvent.
	            	   mHandler.removeCallbacks(mScrollRunnable);
		                     if (isVerticalScroll) { // 纵向滑动时把up事件交给onTouchEvent
		                         onTouchEvent(ev); 
		                         isVerticalScroll = false;
		                     }
		                    break;
	               case MotionEvent.ACTION_MOVE: 
	            	   	   int moveX = (int) ev.getX();
		                   int moveY = (int) ev.getY(); 
		                         if (moveX==x && isDrag && mStartDragItemView!=null ) { 
		                             onTouchEvent(ev); 
		                             isVerticalScroll = true;
		                         }
		                         x=moveX;
		         		        break; 
		     		   default:     
	        }  
	   return super.dispatchTouchEvent(ev); 
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isActionEvent ;
		// While a drag copy exists, every event is consumed here, so the Gallery itself does not
		// fling or select.
		if (isDrag && mDragImageView != null) {// 判断是否是拖拽并且执行事件
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP: 
				case MotionEvent.ACTION_CANCEL:
					mHandler.removeCallbacks(mScrollRunnable);
					onStopDrag();
					isDrag = false;
					isActionEvent= true;
				    break;
				case MotionEvent.ACTION_MOVE:
					mHandler.sendEmptyMessage(0);
					moveX= (int) ev.getX();
					moveY= (int) ev.getY();
					onDragItem(moveX, moveY);
					isActionEvent= true;
					break;
					default:
					isActionEvent= true;
	    	}
		}else{
			isActionEvent= super.onTouchEvent(ev);
		}
		return isActionEvent;
	}

	 private void onStopDrag() {
		 	// Converts the adapter position to a child index, for example position 7 with first
		 	// visible 5 gives child 2. The result is null when that item has scrolled out of view.
		 	View view = getChildAt(mDragPosition - getFirstVisiblePosition());
			if (view!=null)
				view.setVisibility(View.VISIBLE);
			// 通知拖拽结束时的位置
			if (onStopDragListener != null)
				onStopDragListener.stopDrag(mDragPosition);
			removeDragImage();
	}
	 
	private void adjustItem(){
		
	}
	 
	// 拖动item，在里面实现了项的交换
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// While the pointer is left of the first quarter or right of the third, the runnable
			// re-posts itself every 25 ms, so swaps are rechecked as the gallery moves under a
			// still finger. In the middle band it stops after one check.
			if (moveX> mLeftScrollBorder) {
				mHandler.postDelayed(mScrollRunnable, 25);
			}else if (moveX< mDownScrollBorder) {
				mHandler.postDelayed(mScrollRunnable, 25);
			}else{
				mHandler.removeCallbacks(mScrollRunnable);
			}
			onSwapItem(moveX,moveY);
		}
	};
	
	/**
	 * Created with the thread that builds the view, so the posted runnable runs on the same thread
	 * as the touch handlers.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};
	
	/**
	 * Receives the final adapter position when a drag ends.
	 */
	public static interface OnStopDragListener {
		public void stopDrag(int mDragPosition);
	}
	
	/**
	 * Called with the old and new position each time the dragged item passes over another item.
	 */
	public static interface OnChanageListener {
		public void onChange(int from, int to);
	}
}
