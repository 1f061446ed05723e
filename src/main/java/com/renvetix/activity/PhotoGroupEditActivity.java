/*
 * Lets the user change a photo group's location and description and save them locally. initData
 * fills the two fields from the PhotoGroupBean passed as the extra "photoGroup". The right title
 * button writes the trimmed text back and stores it with DBUtil. It then raises the shared
 * AppConstant refresh flags read by PhotoGroupActivity and the home page, and starts the sync
 * service or, if a sync is running, marks that another is needed.
 */
package com.renvetix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.LoadingDialog;
import com.iss.imageloader.utils.ADSoftInputUtils;

public class PhotoGroupEditActivity extends TitleActivity implements View.OnClickListener {
	private PhotoGroupBean currentPhotoGroupBean;
	private EditText et_location, et_decs;
	private String decs, location;
	
	LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.editor_photo_group));
		setTextRight(getString(R.string.save));
	}

	@Override
	protected void initData() {
		// Uses the EditTexts found in findViewId; if the extra is missing, the fields stay empty.
		currentPhotoGroupBean = (PhotoGroupBean) getIntent().getSerializableExtra("photoGroup");
		if (currentPhotoGroupBean != null) {
			et_location.setText(currentPhotoGroupBean.photoGroupSite);
			et_decs.setText(currentPhotoGroupBean.photoGroupDesc);
		}
	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_photo_group_editor, null));
		et_location = (EditText) findViewById(R.id.et_location);
		et_decs = (EditText) findViewById(R.id.et_decs);
		
		
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			ADSoftInputUtils.hide(this);
			finish();
			break;
			
		case R.id.rv_title_right:
			// Both fields are trimmed, so input of only spaces is saved as an empty string.
			decs = et_decs.getText().toString().trim();
			location = et_location.getText().toString().trim();
			currentPhotoGroupBean.photoGroupDesc = decs;
			currentPhotoGroupBean.photoGroupSite = location;
			// A group with no local update id gets one from DBUtil.getMaxEvenNumLocalUpdateId
			// before the update; an existing id is reused.
			if (currentPhotoGroupBean.localUpdateId == 0) {
				currentPhotoGroupBean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(this);
			}
			DBUtil.updatePhotoGroupDesc(this, currentPhotoGroupBean.photoGroupId, currentPhotoGroupBean.photoGroupDesc, currentPhotoGroupBean.photoGroupSite, currentPhotoGroupBean.localUpdateId);
			// isRefreshTheme makes PhotoGroupActivity rebuild its rows on resume, and its onResume
			// rereads the group from the database for the header.
			AppConstant.isRefreshTheme = true;
			AppConstant.refreshMessage = 11;
			AppConstant.needRefreshHomePage = true;
			// While a sync is running, the service is not started again; needRestartSync records
			// that another sync is needed.
			if (!AppConstant.isServiceSyncing) {
				startService(AppConstant.intentHomeActSyncService);
			} else {
				AppConstant.needRestartSync = true; // 正在同步，标记需要重新同步
			}
			
			ADSoftInputUtils.hide(this);
			finish();
			break;
			
			

		default:
			break;
		}
		
	}
}
