/*
 * Shows the first three photos of a group as tiles and opens the group screen when any of them is
 * tapped. Construction inflates the three-image layout, attaches one shared listener to each tile
 * and builds a square container size, which onSizeChanged rebuilds from the measured width.
 * showImage records the group and starts loading each tile from the photo's small cached file. A
 * tap then publishes that group through AppConstant and starts PhotoGroupActivity.
 */
package com.renvetix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainListItemView2 extends LinearLayout {
	public RecycleImageView image0;
	public RecycleImageView image1;
	public RecycleImageView image2;
	private LinearLayout llPicSetHome;
	private LinearLayout.LayoutParams params = null;
	/**
	 * The tapped tile's view id selects the index passed on; any id not listed is ignored.
	 */
	View.OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_image0:
				preActivity(0);
				break;
			case R.id.iv_image1:
				preActivity(1);
				break;
			case R.id.iv_image2:
				preActivity(2);
				break;
			case R.id.iv_image3:
				preActivity(3);
				break;
			default:
				break;
			}
		}
	};
	private PhotoGroupBean bean;

	public MainListItemView2(Context context) {
		super(context);
		init(context);
	}

	public MainListItemView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public MainListItemView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This layout must contain ll_pic_set_home and iv_image0 to iv_image2 of the types cast in
		// findViewId, or construction fails there.
		LayoutInflater.from(context).inflate(R.layout.view_pic_set_home3, this);
		findViewId();
		initView();
	}

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	private void findViewId() {
		llPicSetHome = (LinearLayout) findViewById(R.id.ll_pic_set_home);
		image0 = (RecycleImageView) findViewById(R.id.iv_image0);
		image1 = (RecycleImageView) findViewById(R.id.iv_image1);
		image2 = (RecycleImageView) findViewById(R.id.iv_image2);
		image0.setOnClickListener(mClickListener);
		image1.setOnClickListener(mClickListener);
		image2.setOnClickListener(mClickListener);
	}

	private void initView() {
		// Runs first with a width of 0 during construction and again from onSizeChanged; the
		// container becomes a square whose side equals this view's width, e.g. 1080 gives
		// 1080×1080.
		int width = getWidth();
		int height = width;
		params = new LinearLayout.LayoutParams(width, height);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Reapplied before each draw so that the latest square size from onSizeChanged takes
		// effect.
		llPicSetHome.setLayoutParams(params);
		super.onDraw(canvas);
	}

	private void preActivity(int which) {
		Intent intent = new Intent(getContext(), PhotoGroupActivity.class);
		// Tapping any tile sends the same group; AppConstant must hold it before startActivity so
		// that the next screen can find it.
		AppConstant.tempPhotoGroupBean = bean;
		AppConstant.isRefreshTheme = true;
		AppConstant.loadedPhotoTakeTime = -1;
		getContext().startActivity(intent);
	}

	public void showImage(PhotoGroupBean bean) {
		this.bean = bean;
		// A null bean throws at bean.photos inside the try and is only printed, but this.bean has
		// already been replaced by null.
		try {
			ArrayList<PhotoBean> list = bean.photos;
			// Three photos are needed: loads start in index order, so with two photos image0 and
			// image1 begin loading, then list.get(2) throws, the catch prints it, and image2 keeps
			// its old picture.
			if (null != list && list.size() != 0) {
				String file = "file://" + AppConstant.BBJ_FILE_PATH_SDCARD
						+ list.get(0).babyId + "/photoSmall/"
						+ list.get(0).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage(file, image0,
						OtherUtils.getInstance(null).getImageOptions());
				file = "file://" + AppConstant.BBJ_FILE_PATH_SDCARD
						+ list.get(1).babyId + "/photoSmall/"
						+ list.get(1).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage(file, image1,
						OtherUtils.getInstance(null).getImageOptions());
				file = "file://" + AppConstant.BBJ_FILE_PATH_SDCARD
						+ list.get(2).babyId + "/photoSmall/"
						+ list.get(2).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage(file, image2,
						OtherUtils.getInstance(null).getImageOptions());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
