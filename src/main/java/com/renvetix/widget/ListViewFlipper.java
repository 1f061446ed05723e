/*
 * Slides between photos using two image views that take turns: start loads the new path into
 * whichever view is hidden, picks one of four slide directions at random and flips to it. count,
 * raised by one on each flip, tells by its parity which view is on screen, and the animation
 * listener frees the view that just slid out. setData fills both views with the same picture, and
 * recycle frees both.
 */
package com.renvetix.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.renvetix.R;
import com.renvetix.memory.ImageResizer;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class ListViewFlipper extends ViewFlipper{
	
	private RecycleImageView imageView1;
	private RecycleImageView imageView2;
	private ImageResizer mImageResizer;
	/**
	 * Flips done so far; even means imageView1 is on screen, odd means imageView2.
	 */
	private int count = 0;
	
	private String path;
	
	//进入方式
 	private int from;
 	
 	/**
 	 * Slide directions; start picks one with nextInt(4), so from is always one of these four.
 	 */
 	private static final int LEFT = 0;
 	private static final int RIGHT = 1;
 	private static final int TOP = 2;
 	private static final int BOTTOM = 3;
 	
 	//ViewFlipper
 	private ListViewFlipper mFlipper;
		
	private Animation slideLeftIn;
 	private Animation slideLeftOut;
 	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slideTopIn;
	private Animation slideTopOut;
	private Animation slideBottomIn;
	private Animation slideBottomOut;

	/**
	 * Created without a Looper, so it runs on the thread that built the view; since
	 * dispatchMessage is overridden, any message, whatever its what, loads path into the hidden
	 * view and flips. Trace: with count 0 imageView1 is showing, so imageView2 gets the picture,
	 * showNext brings it in and count becomes 1.
	 */
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (count % 2 == 1) {
				imageView1.recycle(true);
				ImageLoader.getInstance().displayImage("file://"+path, imageView1,OtherUtils.getInstance(getContext()).getImageOptions());
			} else {
				imageView2.recycle(true);
				ImageLoader.getInstance().displayImage("file://"+path, imageView2,OtherUtils.getInstance(getContext()).getImageOptions());
			}
			//改变进入方式
			switch (from) {
			case LEFT:
				// One animation of each pair carries the listener, so the hidden view is recycled
				// once per flip.
				slideLeftOut.setAnimationListener(mAnimationListener);
				mFlipper.setInAnimation(slideLeftIn);
				mFlipper.setOutAnimation(slideLeftOut);
				break;

			case RIGHT:
				slideRightOut.setAnimationListener(mAnimationListener);
				mFlipper.setInAnimation(slideRightIn);
				mFlipper.setOutAnimation(slideRightOut);
				break;
			case TOP:
				slideTopIn.setAnimationListener(mAnimationListener);
				mFlipper.setInAnimation(slideTopIn);
				mFlipper.setOutAnimation(slideTopOut);
				break;
			case BOTTOM:
				slideBottomIn.setAnimationListener(mAnimationListener);
				mFlipper.setInAnimation(slideBottomIn);
				mFlipper.setOutAnimation(slideBottomOut);
				break;


			default:
				break;
			}
			mFlipper.showNext();
			++count;
		}
	};
	
	//动画结束后回收不显示的图片
    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener(){

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs after count was raised: with count 1 imageView2 is showing, so imageView1,
			// which just slid out, is recycled.
			if (count % 2 == 1) {
				imageView1.recycle(true);
			} else {
				imageView2.recycle(true);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {}
    };
	
	/**
	 * initView creates both views before they are added; imageView1 is added first and is the one
	 * shown at the start.
	 */
	public ListViewFlipper(Context context) {
		super(context);
		initView();
		addView(imageView1);
		addView(imageView2);
	}
	
	public ListViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		addView(imageView1);
		addView(imageView2);
	}

	/**
	 * 开始运行
	 */
	public void start(String path) {
		// 随机生成VF的进入方式
		Random rd = new Random();
		from = rd.nextInt(4);
		this.path = path;
		// Drops a flip still queued from an earlier call, so two quick calls flip once to the
		// latest path instead of twice.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(0x003);
	}

	/**
	 * 初始化填充显示图片
	 */
	public void setData(String path) {
		// Both views get the same picture, so the screen looks the same whichever view is showing.
		ImageLoader.getInstance().displayImage("file://"+path, imageView1,OtherUtils.getInstance(getContext()).getImageOptions());
		ImageLoader.getInstance().displayImage("file://"+path, imageView2,OtherUtils.getInstance(getContext()).getImageOptions());
	}
	
	/**
     * 设置图片缓存对象
     */
    public void setImageResizer(ImageResizer resizer){
        mImageResizer = resizer;
    }

	/**
	 * 释放ViewFlipper里面的图片
	 */
	public void recycle(){
		imageView1.recycle(true);
		imageView2.recycle(true);
	}
	
	@SuppressWarnings("deprecation")
	private void initView() {
		// Frees an existing view's bitmap and reuses it; in a constructor both are still null, so
		// new ones are made.
		if (imageView1 != null) {
			imageView1.recycle(true);
		}else {
			imageView1 = new RecycleImageView(getContext());
		}
		if (imageView2 != null) {
			imageView2.recycle(true);
		}else {
			imageView2 = new RecycleImageView(getContext());
		}
		imageView1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// In the layout editor no animations are loaded and mFlipper stays null.
		if (!isInEditMode()) {
			slideLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
			slideLeftOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_left_out);
			slideRightIn = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_right_in);
			slideRightOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_right_out);
			slideTopIn = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_top_in);
			slideTopOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_top_out);
			slideBottomIn = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_bottom_in);
			slideBottomOut = AnimationUtils.loadAnimation(getContext(),
					R.anim.slide_bottom_out);
			mFlipper = this;
		}
	}


	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_image0:
					preActivity(0);
					break;
				case R.id.iv_image1:
					preActivity(1);
					break;
				default:
					break;
			}
		}
	};


	private void preActivity(int which) {

	}
}
