/*
 * Shows four photos of a group in tiles and, for groups of more than four photos, replaces one
 * tile at a time on a timer. showImage picks a rotating start index j, loads four consecutive
 * photos (wrapping around the list) and tags each tile with its photo index. startSwitch and
 * stopSwitch own the single MyHandler. Each message calls updateImageSrc, which advances i (the
 * tile) and j (the photo) and reschedules while that handler is still current. A tap stops the
 * timer and opens the group screen.
 */
package com.renvetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;

import java.util.ArrayList;

public class MainListItemView7 extends LinearLayout {
	public ListViewFlipper image0;
	public ListViewFlipper image1;
	public ListViewFlipper image2;
	public ListViewFlipper image3;
	private LinearLayout llPicSetHome;
	private LinearLayout.LayoutParams params;
	/**
	 * i is the next tile to replace (0 to 3), j the photo index of the first shown tile, total the
	 * list size, message the Handler what-code for the timer, and secendBitmap the photo index
	 * being swapped in.
	 */
	private int i = 0, j = 0, total = 0, message = 10103, secendBitmap;
	private MyHandler myHandler;
	private ArrayList<PhotoBean> list;

	View.OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_image0:
				// Each tile's tag holds the list index of the photo it currently shows; it is set
				// in showImage and updated in updateImageSrc.
				preActivity((Integer) image0.getTag());
				break;
			case R.id.iv_image1:
				preActivity((Integer) image1.getTag());
				break;
			case R.id.iv_image2:
				preActivity((Integer) image2.getTag());
				break;
			case R.id.iv_image3:
				preActivity((Integer) image3.getTag());
				break;
			default:
				break;
			}
		}
	};
	private PhotoGroupBean bean;

	public MainListItemView7(Context context) {
		super(context);
		init(context);
	}

	public MainListItemView7(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public MainListItemView7(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.view_pic_set_home_switch3, this);
		findViewId();
		initView();
	}

	private void findViewId() {
		llPicSetHome = (LinearLayout) findViewById(R.id.ll_pic_set_home);
		image0 = (ListViewFlipper) findViewById(R.id.iv_image0);
		image1 = (ListViewFlipper) findViewById(R.id.iv_image1);
		image2 = (ListViewFlipper) findViewById(R.id.iv_image2);
		image3 = (ListViewFlipper) findViewById(R.id.iv_image3);
		image0.setOnClickListener(mClickListener);
		image1.setOnClickListener(mClickListener);
		image2.setOnClickListener(mClickListener);
		image3.setOnClickListener(mClickListener);
	}

	private void initView() {
		// Half the portrait screen width, e.g. 1080 px gives a 540×540 container.
		int width = (int) (AppLication.verticalScreenWidth * 0.5);
		int height = width;
		params = new LinearLayout.LayoutParams(width, height);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		llPicSetHome.setLayoutParams(params);
		super.onDraw(canvas);
	}

	public void showImage(PhotoGroupBean bean) {
		this.bean = bean;
		list = bean.photos;
		if (null != list && list.size() != 0) {
			total = list.size();
			// j carries over between calls and is reduced modulo size-1: with 6 photos and j at 7,
			// the start becomes 7 % 5 = 2, so the tiles show photos 2, 3, 4 and 5.
			j = list.size() > 1 ? j % (list.size() - 1) : 0;
			image0.setData(AppConstant.BBJ_FILE_PATH_SDCARD
					+ list.get(j).babyId + "/" + "photoSmall" + "/"
					+ list.get(j).photoId + ".jpgz");
			// Indices wrap modulo total, so fewer than four photos repeat: with 2 photos and j =
			// 0, the tiles show 0, 1, 0, 1.
			image1.setData(AppConstant.BBJ_FILE_PATH_SDCARD
					+ list.get((j + 1) % total).babyId + "/" + "photoSmall"
					+ "/" + list.get((j + 1) % total).photoId + ".jpgz");
			image2.setData(AppConstant.BBJ_FILE_PATH_SDCARD
					+ list.get((j + 2) % total).babyId + "/" + "photoSmall"
					+ "/" + list.get((j + 2) % total).photoId + ".jpgz");
			image3.setData(AppConstant.BBJ_FILE_PATH_SDCARD
					+ list.get((j + 3) % total).babyId + "/" + "photoSmall"
					+ "/" + list.get((j + 3) % total).photoId + ".jpgz");

			image0.setTag(j);
			image1.setTag((j + 1) % total);
			image2.setTag((j + 2) % total);
			image3.setTag((j + 3) % total);
			// Any running timer is stopped first, so a rebind never leaves two schedules; it
			// restarts only when there are photos beyond the four shown.
			stopSwitch();
			if (total > 4) {
				startSwitch();
				i = 0;
			}
		} else {
			total = 0;
		}
	}

	public void startSwitch() {
		// Only one handler exists at a time; the first swap comes after 3000 ms, and later swaps
		// come every 2500 ms from handleMessage.
		if (null == myHandler) {
			myHandler = new MyHandler();
			myHandler.removeMessages(message);
			myHandler.sendEmptyMessageDelayed(message, 3000);
		}
	}

	public void stopSwitch() {
		if (null != myHandler) {
			myHandler.removeMessages(message);
			// Dropping the reference makes the old handler skip its reschedule if it is handling a
			// message, because handleMessage checks this == myHandler.
			myHandler = null;
		}
	}

	// Replaces the four tiles in turn with the next photo of the group.
	private void updateImageSrc() {
		// Example with 6 photos and j = 2: tile 0 gets photo (2 + 4) % 6 = 0, then i and j step to
		// 1 and 3, so the next call puts photo 1 in tile 1.
		i = i % 4;
		secendBitmap = j + 4;
		// The wrap is needed only once j + 4 passes the end, and the nonzero size check avoids a
		// modulo by zero.
		if (secendBitmap >= list.size() && list.size() != 0) {
			secendBitmap = secendBitmap % total;
		}
		try {
			String images = AppConstant.BBJ_FILE_PATH_SDCARD
					+ list.get(secendBitmap).babyId + "/" + "photoSmall" + "/"
					+ list.get(secendBitmap).photoId + ".jpgz";
			switch (i) {
			case 0:
				image0.start(images);
				image0.setTag(secendBitmap);
				break;
			case 1:
				image1.start(images);
				image1.setTag(secendBitmap);
				break;
			case 2:
				image2.start(images);
				image2.setTag(secendBitmap);
				break;
			case 3:
				image3.start(images);
				image3.setTag(secendBitmap);
				break;
			}
			i++;
			j++;
		} catch (Exception e) {
			// Any failure, such as an index past the list end, stops the timer instead of
			// retrying.
			stopSwitch();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Clearing pending messages first keeps at most one timer message queued.
			removeMessages(message);
			updateImageSrc();
			if (this == myHandler) {
				sendEmptyMessageDelayed(message, 2500);
			}
		}
	}

	private void preActivity(int which) {
		// The timer is stopped before the next screen opens, so the tiles stop changing behind it.
		stopSwitch();
		Intent intent = new Intent(getContext(), PhotoGroupActivity.class);
		AppConstant.tempPhotoGroupBean = bean;
		AppConstant.isRefreshTheme = true;
		AppConstant.loadedPhotoTakeTime = -1;
		getContext().startActivity(intent);
	}

}
