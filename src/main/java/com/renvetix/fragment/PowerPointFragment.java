/*
 * Shows one photo from local storage in a zoomable view, with an optional title and date, loading
 * the file through Universal Image Loader. newInstance puts the bean into the arguments and
 * onCreate reads it back. onCreateView builds the view holder, and the load started in
 * onActivityCreated fills it. New-theme photos are blurred on a background thread and posted to
 * the handler, which sets the bitmap and the title and time labels; other photos are set directly.
 * Tapping the photo toggles the shared back bar through an IControlView.
 */
package com.renvetix.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.PhotoFullScreenActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.RecycleImageView;
import com.renvetix.widget.photoView.FeatherBitmap;
import com.renvetix.widget.photoView.IControlView;
import com.renvetix.widget.photoView.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class PowerPointFragment extends Fragment {

	private PhotoBean mPicBean;
	/** 单击照片时显示或隐藏工具栏 */
	private IControlView controlView;
	private PhotoViewAttacher attacher;
	/**
	 * Handler bound to the looper of the thread that constructs the fragment; message what 0
	 * carries the blurred bitmap, and only this path touches the title and time labels.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bitmap bitmap = (Bitmap) msg.obj;
				holder.ivPhoto.setImageBitmap(bitmap);
				// The title label is shown only when photoTitle is non-empty, otherwise removed
				// from layout with GONE.
				if (!TextUtils.isEmpty(mPicBean.photoTitle)) {
					holder.tv_themename.setVisibility(View.VISIBLE);
					holder.tv_themename.setText(mPicBean.photoTitle + "");
				} else {
					holder.tv_themename.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(mPicBean.currentThemeTime)) {
					holder.tv_themetime.setVisibility(View.VISIBLE);
					try {
						// currentThemeTime is parsed with the pattern yyyyMMdd and then formatted
						// by TimeUtils.getDate; on a parse failure the error is only printed and
						// the label stays visible with its layout text.
						holder.tv_themetime.setText(TimeUtils.getDate(TimeUtils.getTime(mPicBean.currentThemeTime, "yyyyMMdd")) + "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.tv_themetime.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	public static PowerPointFragment newInstance(PhotoBean bean, IControlView controlView) {
		PowerPointFragment f = new PowerPointFragment();
		// controlView is held on the instance, not in the arguments bundle, so a fragment
		// recreated by the system has it null until onViewTap falls back to the activity.
		f.controlView = controlView;
		Bundle args = new Bundle();
		args.putSerializable("bean", bean);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mPicBean is null when no arguments were set; onActivityCreated reads its fields
		// directly.
		mPicBean = (PhotoBean) (getArguments() != null ? getArguments().getSerializable("bean") : null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_powe, container, false);
		holder = new ViewHolder();
		holder.ivPhoto = (RecycleImageView) view.findViewById(R.id.iv_photo);
		holder.tv_themename = (TextView) view.findViewById(R.id.tv_themename);
		holder.tv_themetime = (TextView) view.findViewById(R.id.tv_themetime);
		// The attacher adds zoom and tap handling to the image view and must be released in
		// onDestroyView.
		attacher = new PhotoViewAttacher(holder.ivPhoto);
		attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View v, float x, float y) {
				// Lazy fallback: the hosting activity is used as the control view when none was
				// passed in and it implements IControlView.
				if (controlView == null && getActivity() instanceof IControlView) {
					controlView = (IControlView) getActivity();
				}
				// rl_back is a static view of PhotoFullScreenActivity; the tap does nothing until
				// both it and a control view exist.
				if (controlView == null || PhotoFullScreenActivity.rl_back == null) {
					return;
				}
				if (PhotoFullScreenActivity.rl_back.getVisibility() == View.VISIBLE) {
					controlView.hide(PhotoFullScreenActivity.rl_back);
				} else {
					controlView.show(PhotoFullScreenActivity.rl_back);
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Target size passed to the loader so the decoded bitmap is scaled toward 480x480 instead
		// of full resolution.
		ImageSize imageSize = new ImageSize(480, 480);
		String url = null;
		// New-theme photos load from photoSmall, others from photoBig; for babyId 7 and photoId 42
		// the path ends in 7/photoSmall/42.jpgz.
		if (mPicBean.isNewTheme) {
			url = AppConstant.BBJ_FILE_PATH_SDCARD + mPicBean.babyId + "/" + "photoSmall" + "/" + mPicBean.photoId + ".jpgz";
		} else {
			url = AppConstant.BBJ_FILE_PATH_SDCARD + mPicBean.babyId + "/" + "photoBig" + "/" + mPicBean.photoId + ".jpgz";
		}
		ImageLoader.getInstance().loadImage("file://" + url, imageSize, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				if (mPicBean.isNewTheme) {
					// Blur off the UI thread, then hand the result to the handler
					new Thread(new Runnable() {

						@Override
						public void run() {
							// boxBlurFilter returns a BitmapDrawable; its bitmap is what the
							// handler receives.
							BitmapDrawable bitmapDrawable = FeatherBitmap.boxBlurFilter(loadedImage);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bitmapDrawable.getBitmap();
							// sendMessage moves the result back to the handler's looper thread,
							// where the views are updated.
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					// Non-new-theme photos are shown as loaded, and the title and time labels keep
					// their layout state.
					holder.ivPhoto.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the attacher tied to the view that is being destroyed.
		attacher.cleanup();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the three views looked up in onCreateView; the holder field stays null until then.
	 */
	class ViewHolder {
		RecycleImageView ivPhoto = null;
		TextView tv_themename = null;
		TextView tv_themetime = null;

	}

	ViewHolder holder = null;

}
