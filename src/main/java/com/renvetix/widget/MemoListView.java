/*
 * Shows adapter rows as a vertical stack of real child views, all created at once, and scrolls
 * them by hand through the view's scroll offset. setAdapter or a data change calls resume, which
 * rebuilds the children as header, one view per adapter item, then footer. onMeasure sums their
 * heights into contentHeight, and onLayout records each child's top and bottom in the two maps.
 * Dragging scrolls the content, releasing clamps it, and a fling runs through the Scroller and
 * computeScroll. After each scroll step resetView uses the recorded positions to tell the
 * listeners which children left or entered a window around the screen.
 */
package com.renvetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.HashMap;

/***
 * 自定义ListView继承自-LinearLayout,手工回收View,避免OOM
 * */

public class MemoListView extends LinearLayout implements
		GestureDetector.OnGestureListener {

	private Context mContext;
	private Scroller mScroller;
	private float startY;
	/**
	 * Scroll offset kept next to getScrollY(); the clamping and fling code read this value, so
	 * every scroll step must update it too.
	 */
	private float scrolledY;
	/**
	 * Sum of all children's measured heights, set in onMeasure; the furthest valid offset is
	 * contentHeight minus the view's height.
	 */
	private int contentHeight;
	/**
	 * Extra pixels above and below the visible area that still count as visible in resetView.
	 */
	private static final int PELOAD = 400;
	private BaseAdapter mAdapter;
	private View headerView;
	private View footerView;
	/**
	 * Child to top edge and bottom edge in content coordinates, as of the last onLayout; both maps
	 * are cleared and refilled on every layout.
	 */
	private HashMap<View, Integer> viewTopMap = new HashMap<View, Integer>();
	private HashMap<View, Integer> viewBottomMap = new HashMap<View, Integer>();

	private int SLOP;
	/**
	 * Set to MOVING once a drag passes the touch slop; onInterceptTouchEvent returns true only in
	 * that state.
	 */
	private int STATE_MODE = -1;
	private int MOVING = 1;
	private int NONE = 0;

	private GestureDetector detector;
	AdapterDataSetObserver mDataSetObserver;

	@SuppressLint("NewApi")
	public MemoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MemoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MemoListView(Context context) {
		super(context);
		init(context);
	}

	private OnItemClickListener itemClick;

	private void init(Context context) {
		mContext = context;
		SLOP = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, this);
		setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		viewTopMap.clear();
		viewBottomMap.clear();
		int top = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			View view = getChildAt(i);
			int height = view.getMeasuredHeight();
			// Children are stacked from 0 downward at their measured width and never moved on
			// scroll; scrollBy shifts the whole content instead.
			view.layout(0, top, view.getMeasuredWidth(), top + height);
			viewTopMap.put(view, top);
			viewBottomMap.put(view, top + height);
			top += height;
			// When a footer is set it is the last child, so it gets no click listener. The index
			// counts every child, so with a header the first adapter row reports position 1.
			if ((footerView != null && i < count - 1) || footerView == null) {
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (itemClick != null) {
							itemClick.onClick(index, view);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int top = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
			top += view.getMeasuredHeight();
		}
		contentHeight = top;
		// The view always takes the full size it is given, whatever contentHeight is.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			// A press stops a running fling so the finger takes over at the current offset.
			if (!mScroller.isFinished()) {
				mScroller.forceFinished(true);
			}
			// startY is not updated while intercepting moves, so it is also the base of the first
			// move that onTouchEvent handles.
			startY = ev.getY();
			STATE_MODE = NONE;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = Math.abs((ev.getY() - startY));
			if (dy > SLOP)
				STATE_MODE = MOVING;
		}
			break;
		case MotionEvent.ACTION_UP:
			STATE_MODE = NONE;
			break;
		default:
			break;
		}
		return (STATE_MODE != MOVING) ? false : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			// On release the offset is pulled back into range. For example, contentHeight 1500,
			// height 800 and scrolledY 900 give l = 700, a scrollBy of -200 and scrolledY 700.
			// Content shorter than the view (l <= 0) always goes back to 0.
			if (scrolledY < 0) {
				scrollBy(0, (int) (-scrolledY));
				scrolledY = 0;
			} else if (scrolledY > contentHeight - getHeight()) {
				Log.e("MAP", "scrolledY:" + scrolledY + ";; contentHeight:"
						+ contentHeight + "; getHeight:" + getHeight());
				int l = contentHeight - getHeight();
				if (l > 0) {
					scrollBy(0, l - (int) scrolledY);
					scrolledY = l;
				} else if (l <= 0) {
					scrollBy(0, (int) (-scrolledY));
					scrolledY = 0;
				}
			}

			resetView();

		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// A finger moving down gives a negative step, scrolling toward offset 0; startY then
			// moves so each event scrolls only by its own delta.
			int lenY = -(int) (event.getY() - startY);
			scrolledY += lenY;
			scrollBy(0, lenY);
			startY = event.getY();

		}
			break;
		default:
			break;
		}
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling only starts from an in-range offset, and the Scroller is bounded to 0 ..
		// contentHeight - height.
		if (scrolledY >= 0 && scrolledY <= contentHeight - getHeight()) {
			// Velocity is reversed and cut to three quarters: a downward fling of 2000 px/s
			// becomes -1500, moving the offset toward 0.
			int slow = -((int) velocityY * 3) / 4;
			mScroller.fling(0, (int) scrolledY, 0, slow, 0, 0, 0,
					contentHeight - getHeight());
			postInvalidate();
			// scrolledY jumps to the fling's end at once; computeScroll then overwrites it with
			// the current value each frame until the Scroller finishes.
			scrolledY = mScroller.getFinalY();
			STATE_MODE = NONE;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void computeScroll() {
		// Runs on each redraw while the Scroller animates: it applies the offset, asks for the
		// next frame and reports recycled or reloaded children.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			scrolledY = mScroller.getCurrY();
			postInvalidate();
			resetView();
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter stops notifying this view before a new observer is registered on the
			// new one.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		resume();

	}

	class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			resume();
		}

		@Override
		public void onInvalidated() {

		}
	}

	public void resume() {
		// Every data change throws away all children and creates them again. With an empty or null
		// adapter and no footer nothing is added, even if a header is set.
		removeAllViews();
		if ((mAdapter != null && mAdapter.getCount() > 0)
				|| footerView != null) {
			setViews();
		}
	}

	private void setViews() {

		if (headerView != null) {
			addView(headerView, 0);
		}
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// getView gets no convert view, so each row is a new view kept for as long as the list
			// shows it.
			addView(mAdapter.getView(i, null, null), getChildCount());
		}
		if (footerView != null) {
			addView(footerView, getChildCount());
		}
		requestLayout();
	}

	private OnViewRecyleListener onViewRecyleListener;
	private OnViewReLoadListener onViewReLoadListener;

	public void resetView() {
		// Example: scrollY 1000 and height 800 give a window of 600 .. 2200, so a child at 0 ..
		// 500 goes to recyleView and one at 500 .. 900 goes to reLoadView.
		int currentHeightTop = getScrollY() - PELOAD;
		int currentHeightBottom = getScrollY() + getHeight() + PELOAD;
		int count = getChildCount();

		if (count > 0) {
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				int view_top = -1;
				if (viewTopMap.get(view) == null) {
					view_top = -1;
				} else {
					view_top = viewTopMap.get(view).intValue();
				}
				int viewBottom = -1;
				if (viewBottomMap.get(view) == null) {
					viewBottom = -1;
				} else {
					viewBottom = viewBottomMap.get(view).intValue();
				}
				// A child added since the last layout has no recorded edges, which ends the pass
				// at once and skips the remaining children and requestFocus.
				if (view_top == -1 || viewBottom == -1) {
					return;
				}
				if ((viewBottom < currentHeightTop)
						|| view_top > currentHeightBottom) {
					if (onViewRecyleListener != null) {
						onViewRecyleListener.recyleView(view);
					}
				}
				// A child taller than the window, with both edges outside it, matches neither test
				// and gets no call.
				if (((view_top >= currentHeightTop && view_top <= currentHeightBottom) || (viewBottom >= currentHeightTop && viewBottom <= currentHeightBottom))
						&& onViewReLoadListener != null) {
					onViewReLoadListener.reLoadView(view);
				}
			}
		}
		requestFocus();
	}

	public interface OnViewRecyleListener {
		public void recyleView(View columnView);
	}

	public interface OnViewReLoadListener {
		public void reLoadView(View columnView);
	}

	public void setOnViewRecyle(OnViewRecyleListener listener) {
		this.onViewRecyleListener = listener;
	}

	public void setOnViewReLoad(OnViewReLoadListener listener) {
		this.onViewReLoadListener = listener;
	}

	public void addFooterView(View footer) {
		// The footer is only stored and appears at the next resume or setAdapter; addHeaderView
		// works the same way.
		footerView = footer;
	}

	public void addHeaderView(View header) {
		headerView = header;
	}

	/****
	 * 回收所有GoldenImageView子View的图片
	 */
	public void onpause() {

		// Only direct children are checked.
		for (int i = 0; i < this.getChildCount(); i++) {

			View view = this.getChildAt(i);
			if (view instanceof GoldenImageView) {
				((GoldenImageView) view).recycle(true);
			}
		}
	}

	public void onResume() {
		resetView();
	}

	@Override
	public void removeViewAt(int index) {
		// Positions come from the last layout and are read before removal; btm is the bottom of
		// the current last child.
		View view = getChildAt(index);
		int top = viewTopMap.get(view);
		int bottom = viewBottomMap.get(view);

		float topDec = getScrollY() - top;
		int btm = viewBottomMap.get(getChildAt(getChildCount() - 1));

		super.removeViewAt(index);

		if (getChildCount() != 0) {
			// When the content below the removed child is shorter than the distance scrolled past
			// its top, the offset moves back. Example: scrollY 1000, a removed child at 200 .. 400
			// and a last bottom of 900 give topDec 800, and since 500 < 800 the scroll is -300
			// minus the last child's height.
			if (btm - bottom < topDec) {
				scrollBy(
						0,
						(int) ((btm - bottom - topDec))
								- getChildAt(getChildCount() - 1)
										.getMeasuredHeight());
				scrolledY = 0;
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClick) {
		this.itemClick = itemClick;
	}
	
	

	public interface OnItemClickListener {
		void onClick(int position, View v);
	}
}
