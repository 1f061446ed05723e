/*
 * Crop screen for a head photo. The image path from the "imageUrl" extra goes into CutCoverView.
 * Done writes the crop to the fixed file headPhotoTemp.jpgz in the app's SD folder and returns
 * result code 1004, so the caller reads the image from that path. Cancel finishes without setting
 * a result.
 */
package com.renvetix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.widget.CutCoverView;
import com.renvetix.widget.ToastAlone;
import com.umeng.analytics.MobclickAgent;

public class PhotoCutActivity extends Activity {

	private CutCoverView mCoverView;
	private Bitmap mBitmap;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_cut);
		mCoverView = (CutCoverView) findViewById(R.id.cutCoverView1);
		url = getIntent().getStringExtra("imageUrl");
		mCoverView.setBitmap(url);
		AppLication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_done:
			// 裁剪区域足够大时才保存
			if (mCoverView.isPhotoBig()) {
				mBitmap = mCoverView.savePic();
				BitmapUitls.wrightBitmapToFile(mBitmap, AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz", 20.0);
				// The bitmap is cleared only after it has been written to the file.
				mCoverView.clearBitmap();
				Intent intent = new Intent();
				// 1004 is a custom code, not RESULT_OK, so the caller must test for 1004; the
				// intent carries no extras.
				setResult(1004, intent);
				finish();
			} else {
				ToastAlone.showToast(this, "请选择合适的裁剪区域", 3000).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session opened here is closed by the matching call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
