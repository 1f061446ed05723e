/*
 * Lets the user pick photos from the list passed in the "listPhotos" extra, shown in a grid by
 * AddImagesAdapter. The adapter shares listSelectedPhotos and reports the tapped photo through
 * handler message 0. When the detail screen answers request 10001, onActivityResult adds that
 * photo to the selection or removes it. The confirm button hands the selection to
 * PhotoAddProgressDialog, and onDestroy clears the isSelect flag on every passed photo.
 */
package com.renvetix.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.AddImagesAdapter;
import com.renvetix.bean.PhotoBean;
import com.renvetix.dialog.PhotoAddProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 导入照片
 */
public class PhotoAddFromCameraActivity extends TitleActivity implements
		View.OnClickListener {

	private GridView  mGridView;

	private AddImagesAdapter adapter;

	// 图片列表
	private ArrayList<PhotoBean> listAllPhotos;

	public ArrayList<PhotoBean> listSelectedPhotos;

	private View view;

	@Override
	protected void findViewId() {
		view = getLayoutInflater().inflate(R.layout.activity_photo_add_camera,
				null);
		addView(view);
		mGridView = (GridView) findViewById(R.id.grid);
	}

	@Override
	protected void initData() {
		// An unchecked cast, so the extra must be an ArrayList of PhotoBean; a missing extra gives
		// null, which onDestroy checks for.
		listAllPhotos = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("listPhotos");
	}

	@Override
	protected void initView() {
		AppLication.addActivity(this);
		listSelectedPhotos = new ArrayList<PhotoBean>();
		setTitle(getString(R.string.camera));
		hideButton(rvRight);
		// The adapter gets the same list object, so changes made in onActivityResult show after
		// notifyDataSetChanged.
		adapter = new AddImagesAdapter(this, listSelectedPhotos);
		mGridView.setAdapter(adapter);
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, null));
		adapter.setData(listAllPhotos, handler);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
        findViewById(R.id.tv_confirm_import).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;

		case R.id.tv_confirm_import:
			// An empty selection does nothing.
			if (listSelectedPhotos.size() != 0){
				PhotoAddProgressDialog dialog = new PhotoAddProgressDialog(this, "");
				dialog.show();
				dialog.showProgressDialog(listSelectedPhotos);
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Resets the selection flags on the passed objects so they do not keep this screen's
		// choices.
		if (listAllPhotos != null) {
			for (int i = 0; i < listAllPhotos.size(); i++) {
				listAllPhotos.get(i).isSelect = false;
			}
		}
        AppLication.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				if (data != null) {
					// A missing extra keeps the current state, and the contains check stops the
					// same photo from being added twice.
					photoBean.isSelect = data.getBooleanExtra("isSelect", photoBean.isSelect);
					if (!photoBean.isSelect) {
						listSelectedPhotos.remove(photoBean);
					} else if (!listSelectedPhotos.contains(photoBean)) {
						listSelectedPhotos.add(photoBean);
					}
					adapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * The last tapped photo, set by handler message 0 and updated by the detail result.
	 */
	public PhotoBean photoBean = new PhotoBean();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:

				photoBean = (PhotoBean) msg.obj;

				break;

			default:
				break;
			}


		}
	};

}
