/*
 * Shows a full-width menu dialog with four buttons: take a photo, pick from the album, add a
 * video, or cancel. Each launch goes through the given MainFragment's startActivityForResult, so
 * that fragment receives the result. Both photo paths use request code 10002 and the video path
 * uses 10001. Only cancel closes the dialog; the launch buttons leave it showing. The context must
 * be an Activity, because init casts it to read the display width.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvetix.R;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.activity.FilmSelectTemplateActivity;
import com.renvetix.activity.PhotoAddSelectAlbumActivity;
import com.renvetix.camera.CameraActivity;
import com.renvetix.fragment.MainFragment;

public class PhotoAddDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private MainFragment mFragment;

	/**
	 * mFragment must be non-null before any launch button is tapped, since onClick calls it
	 * without a check.
	 */
	public PhotoAddDialog(Context context, MainFragment mFragment) {
		super(context, R.style.dialog_menu);
		mContext = context;
		this.mFragment = mFragment;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_photo_add, null);
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		// The minimum width equals the display width, so the content spans the screen.
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		setProperty();
		FinishDialog();
	}

	@SuppressWarnings("deprecation")
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		// Offsets the window vertically by the display height. Touching outside closes it.
		p.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
	}

	// 为对话框按钮设置点击监听
	public void FinishDialog() {
		// The four buttons share this dialog as their listener, and onClick tells them apart by
		// view id.
		findViewById(R.id.btn_shoot_iamge).setOnClickListener(this);
		findViewById(R.id.btn_change_iamge).setOnClickListener(this);
		findViewById(R.id.btn_add_mv).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_shoot_iamge:
			//拍照
			Intent intent = new Intent(mContext, CameraActivity.class);
			// The camera and album paths share code 10002, so the fragment handles either photo
			// source under the same code.
			mFragment.startActivityForResult(intent, 10002);
			break;
		case R.id.btn_change_iamge:
			//	相册
			Intent intent1 = new Intent(RenveTixActivity.act, PhotoAddSelectAlbumActivity.class);
			mFragment.startActivityForResult(intent1, 10002);
			break;
		case R.id.btn_add_mv:
			//视频
			Intent intent2 = new Intent(RenveTixActivity.act, FilmSelectTemplateActivity.class);
			mFragment.startActivityForResult(intent2, 10001);
			break;
		// Ids other than the four buttons are ignored.
		default:
			break;
		}
	}

}
