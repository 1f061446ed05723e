/*
 * Edits a photo's title. The PhotoBean from the intent fills the EditText. Save writes the trimmed
 * text back into the bean, calls setBigLocalUpdateId, stores the bean with DBUtil.addPhoto, starts
 * or schedules a sync, and returns the new title. Back only hides the keyboard and closes, with no
 * result.
 */
package com.renvetix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.db.DBUtil;
import com.iss.imageloader.utils.ADSoftInputUtils;

public class PhotoEditorActivity extends TitleActivity implements View.OnClickListener {

	private EditText et_decs;
	private String decs;
	private PhotoBean bean;

	@Override
	protected void initView() {
		setTitle(getString(R.string.editor_photo));
		setTextRight(getString(R.string.save));
	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_photo_editor, null));
		et_decs = (EditText) findViewById(R.id.et_decs);
	}

	@Override
	protected void initData() {
		bean = (PhotoBean) getIntent().getSerializableExtra("photoBean");
		et_decs.setText(bean.photoTitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
			// Trimming means text made only of spaces is saved as an empty title.
			decs = et_decs.getText().toString().trim();
			bean.photoTitle = decs;
			bean.photoTitle = decs;
			bean.setBigLocalUpdateId(this);
			DBUtil.addPhoto(this, bean);
			ADSoftInputUtils.hide(this);
			// 启动同步线程
			if (!AppConstant.isServiceSyncing) {
				startService(AppConstant.intentHomeActSyncService);
			} else {
				// 设置需要在下次同步时重启服务
				AppConstant.needRestartSync = true;
			}
			Intent intent = new Intent();
			// The new title goes back to the caller so it can update its display without reloading
			// the photo.
			intent.putExtra("photoTitle", decs);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

}
