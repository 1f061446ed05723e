/*
 * Shows one photo full-screen and lets the user flip its selected state, then hands that state
 * back to the caller. The intent supplies a PhotoBean, a take-time string and a baby-film flag.
 * initData loads the image and sets the select icon, and onClick toggles the bean's flag and
 * redraws the icon. The back row, the back key and a toggle in baby-film mode all leave through
 * finishThis, which returns RESULT_OK with the current flag and the unchanged take time.
 */
package com.renvetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoAddFullScreenActivity extends TitleActivity implements View.OnClickListener {

	// 屏幕显示的图片
	private ImageView iv_photo;
	// 右上角的选择按钮
	private ImageView iv_right_select;
	// 照片信息
	private PhotoBean photoBean;
	// 照片拍摄时间
	private String photoTakeTime;

	// 是否是选择宝贝胶卷事件
	private boolean isBabyFilmSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLication.addActivity(this);
		// 无标题必须放到第一行
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// super.onCreate runs only after the window feature and flags are set, because a feature
		// request fails once content has been added.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so the app-wide list drops this screen when it is
		// destroyed.
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_photo_add_full_screen, null));
		hideTitleBar();
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_right_select = (ImageView) findViewById(R.id.iv_right_select);
	}

	@Override
	protected void initData() {
		isBabyFilmSelect = getIntent().getBooleanExtra("isBabyFilmSelect", false);
		photoTakeTime = getIntent().getStringExtra("photoTakeTime");
		photoBean = (PhotoBean) getIntent().getSerializableExtra("photoBean");
		String filePath = photoBean.originalPhotoAddress;
		// With no original address, the path is built under the app's SD folder; for example
		// babyId 7 and photoId 42 give BBJ_FILE_PATH_SDCARD + "7/photoBig/42.jpgz".
		if (TextUtils.isEmpty(filePath)) {
			filePath = AppConstant.BBJ_FILE_PATH_SDCARD + photoBean.babyId + "/" +
					"photoBig" + "/" + photoBean.photoId + ".jpgz";
		}
		ImageLoader.getInstance().displayImage("file://" + filePath, iv_photo,
				OtherUtils.getInstance(this).getImageOptions());
		if (photoBean.isSelect) {
			iv_right_select.setImageResource(R.drawable.photo_selected_pressed);
		} else {
			iv_right_select.setImageResource(R.drawable.photo_selected_normal);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		iv_right_select.setOnClickListener(this);
		findViewById(R.id.rl_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finishThis();
			break;
		case R.id.iv_right_select:
			if (photoBean != null) {
				// The new flag reaches the caller only through the "isSelect" extra set in
				// finishThis.
				photoBean.isSelect = !photoBean.isSelect;
				if (photoBean.isSelect) {
					iv_right_select.setImageResource(R.drawable.photo_selected_pressed);
				} else {
					iv_right_select.setImageResource(R.drawable.photo_selected_normal);
				}
				// 如果是宝贝胶卷启动
				if (isBabyFilmSelect) {
					// In baby-film mode one tap both picks or unpicks the photo and closes the
					// screen.
					finishThis();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count makes a held back key finish only once; super is not called,
		// so finishThis does all the back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishThis();
		}
		return false;
	}

	/**
	 * 销毁并返回结果
	 */
	private void finishThis() {
		Intent intent = new Intent();
		// The take time is passed back untouched, so the caller can tell which photo the flag
		// belongs to.
		intent.putExtra("isSelect", photoBean.isSelect);
		intent.putExtra("photoTakeTime", photoTakeTime);
		setResult(RESULT_OK, intent);
		finish();
	}

}
