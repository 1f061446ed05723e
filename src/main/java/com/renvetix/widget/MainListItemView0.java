/*
 * Shows a single photo tile for a photo group and opens the group's screen when it is tapped. init
 * inflates the layout, looks up the child views and builds the size parameters, so the views exist
 * before any showImage call. showImage stores the group, and the click handler later publishes it
 * through AppConstant before starting PhotoGroupActivity. The sizes come from the screen width
 * recorded in AppLication, not from this view's own measured size.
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
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainListItemView0 extends LinearLayout {
	public RecycleImageView image0;
	private LinearLayout llPicSetHome;
	private LinearLayout.LayoutParams params = null, paramsImageView = null;

	private PhotoGroupBean bean;

	public MainListItemView0(Context context) {
		super(context);
		init(context);
	}

	public MainListItemView0(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public MainListItemView0(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_pic_set_home0, this);
		findViewId();
		initView();
	}

	/**
	 * Builds decode options that use 16-bit RGB_565 pixels (2 bytes each instead of 4 for
	 * ARGB_8888) and set the purgeable and input-shareable flags.
	 */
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
	}

	private void initView() {
		// Both sizes are fractions of the portrait screen width: with 1080 px the image is 540×540
		// and the container 1026×540, so the row is exactly as tall as the square image.
		int width = (int) (AppLication.verticalScreenWidth * 0.5);
		int fill = (int) (AppLication.verticalScreenWidth * 0.95f);
		params = new LinearLayout.LayoutParams(fill, width);
		paramsImageView = new LinearLayout.LayoutParams(width, width);
		image0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				preActivity();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The parameters are reapplied before every draw, so the sizes computed in initView
		// replace whatever the inflated layout declared.
		image0.setLayoutParams(paramsImageView);
		llPicSetHome.setLayoutParams(params);
		super.onDraw(canvas);
	}

	/**
	 * The group reaches the next screen through the static AppConstant field, so it must be set
	 * before startActivity; the refresh flag and the load time of -1 are reset at the same moment.
	 */
	private void preActivity() {
		Intent intent = new Intent(getContext(), PhotoGroupActivity.class);
		AppConstant.tempPhotoGroupBean = bean;
		AppConstant.isRefreshTheme = true;
		AppConstant.loadedPhotoTakeTime = -1;
		getContext().startActivity(intent);
	}

	public void showImage(PhotoGroupBean bean) {
		this.bean = bean;
		ArrayList<PhotoBean> list = bean.photos;
		
		// A null or empty photo list leaves the tile as it was; only the first photo is shown,
		// from its small cached copy under that photo's babyId folder.
		if (null != list && list.size() != 0) {
			try {
				String file = "file://" + AppConstant.BBJ_FILE_PATH_SDCARD
						+ list.get(0).babyId + "/photoSmall/"
						+ list.get(0).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage(file, image0,
						OtherUtils.getInstance(null).getImageOptions());
			} catch (Exception e) {
				// Any exception from building the path or starting the load is printed and
				// dropped, leaving the tile unchanged.
				e.printStackTrace();
			}
		}
	}
}
