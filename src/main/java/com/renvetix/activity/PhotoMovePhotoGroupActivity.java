/*
 * Lets the user choose where a set of already selected photos should go: an existing photo group
 * with the same group date, or a new group. Opening the screen and each onResume load the
 * candidate groups from DBUtil and hand them to PhotoMoveGroupAdapter. The adapter's select
 * callback and the new-group toggle share photoGroupId and isNewPhotoGroup, and each clears the
 * other so only one target is active. On completion, isMove decides between rewriting the photos'
 * group in the database (movePhotoGroup) and handing them to PhotoAddProgressDialog. A new target
 * is first created by NewPhotoGroupTask, whose result feeds the same two paths.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.PhotoMoveGroupAdapter;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.PhotoListBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.PhotoAddProgressDialog;
import com.iss.net.IssAsyncTask;

import java.util.ArrayList;
import java.util.UUID;

public class PhotoMovePhotoGroupActivity extends TitleActivity implements
	View.OnClickListener
{

	private ListView listView;
	private PhotoMoveGroupAdapter adapter;
	private Button btn_complete;
	private ImageView iv_style_check;
	private ArrayList<PhotoGroupBean> list;

	/**
	 * Empty string means no existing group is chosen; onClick compares against "" to decide
	 * whether a target exists.
	 */
	private String photoGroupId = "";
	private String photoGroupDate;
	/**
	 * Set from the intent's PhotoListBean; stays null when the extra is absent.
	 */
	public ArrayList<PhotoBean> listSelectedPhotos;
	/**
	 * isMove chooses between reassigning the photos' group (true) and adding them through
	 * PhotoAddProgressDialog (false).
	 */
	boolean isNewPhotoGroup, isMove;

	@Override
	protected void findViewId()
	{
		AppLication.addActivity(this);
		View view = this.getLayoutInflater().inflate(R.layout.activity_photo_move_photo_group, null);
		this.addView(view);
		listView = (ListView) findViewById(R.id.list_view);
		iv_style_check = (ImageView) findViewById(R.id.iv_style_check);
		btn_complete = (Button) findViewById(R.id.btn_complete);
		adapter = new PhotoMoveGroupAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData()
	{
		Intent in = getIntent();
		// Without extras, photoGroupDate and listSelectedPhotos stay null and isMove stays false.
		if(in.getExtras() != null) {
			photoGroupDate = in.getExtras().getString("photoGroupDate");
			PhotoListBean photoListBean = (PhotoListBean) in.getExtras().getSerializable(
				"photoListBean");
			if(photoListBean != null) {
				listSelectedPhotos = photoListBean.getPhotoBeans();
			}
			isMove = in.getExtras().getBoolean("isMove", false);
		}
	}

	@Override
	protected void initView()
	{
		this.setTitle(this.getString(R.string.move_photo));
		hideButton(rvRight);
	}

	@Override
	protected void setListener()
	{
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		iv_style_check.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		// Picking a group switches the new-group toggle off, keeping the two kinds of target
		// exclusive.
		adapter.setSelectListener(new PhotoMoveGroupAdapter.OnSelectListener()
		{

			@Override
			public void selectListener(String groupId)
			{
				if(isNewPhotoGroup) {
					isNewPhotoGroup = false;
					iv_style_check.setBackgroundResource(R.drawable.icon_mv_style_check_off);
				}
				photoGroupId = groupId;
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloaded in onResume rather than once, so the list reflects database changes made while
		// another screen was in front.
		list = DBUtil.getPhotoGroupByPhotoGroupDate(PhotoMovePhotoGroupActivity.this,
			AppConstant.babyId, photoGroupDate);		
		if(list != null) {
			// Removing shifts later entries left, so i is stepped back to re-examine the same
			// index; with [A, B, C] and A removed at i = 0, i becomes -1, then 0, and B is checked
			// next.
			for(int i = 0; i < list.size(); i ++) {
				ArrayList<PhotoBean> pics = new ArrayList<PhotoBean>();
				pics = DBUtil.getPhotoByPhotoGroupId(this, AppConstant.babyId,
					list.get(i).photoGroupId);
				// Drops groups with no photos and the group the first selected photo already
				// belongs to; if listSelectedPhotos is null, every group is dropped, and the null
				// test runs before get(0).
				if(pics == null || pics.size() == 0 || listSelectedPhotos == null
					|| list.get(i).photoGroupId.equals(listSelectedPhotos.get(0).photoGroupId)) {
					list.remove(i);
					i = i -1;
				} else {
					list.get(i).photos = pics;
				}
			}
		}
		adapter.setData(list);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_complete:
			// A target exists only when the toggle is on or a group id was picked; otherwise a
			// toast is shown.
			if(isNewPhotoGroup || !photoGroupId.equals("")) {
				// Four paths: move to a new group (task, then movePhotoGroup), move to an existing
				// group, add to a new group (task, then dialog), add to an existing group.
				if(isMove) {
					if(isNewPhotoGroup) {
						new NewPhotoGroupTask(
							PhotoMovePhotoGroupActivity.this).execute("");
					} else {
						movePhotoGroup();
					}
				} else {
					if(isNewPhotoGroup) {
						new NewPhotoGroupTask(
							PhotoMovePhotoGroupActivity.this).execute("");
					} else {
						PhotoAddProgressDialog dialog = new PhotoAddProgressDialog(
							PhotoMovePhotoGroupActivity.this, photoGroupId);
						dialog.show();
						dialog.showProgressDialog(listSelectedPhotos);
					}
				}
			} else {
				showToast("\u8bf7\u9009\u62e9\u4e00\u4e2a\u7167\u7247\u7ec4\u6216\u9009\u62e9\u65b0\u5efa\u4e00\u4e2a\u5206\u7ec4");
			}
			break;
		case R.id.iv_style_check:
			isNewPhotoGroup = isNewPhotoGroup ? false : true;
			if(isNewPhotoGroup) {
				// Clearing the adapter's selection and photoGroupId keeps a stale group choice
				// from being used alongside the new-group toggle.
				adapter.cleanSelect();
				iv_style_check.setBackgroundResource(R.drawable.icon_mv_style_check_on);
				photoGroupId = "";
			} else {
				iv_style_check.setBackgroundResource(R.drawable.icon_mv_style_check_off);
			}
			break;
		default:
			break;
		}
	}

	private class NewPhotoGroupTask extends IssAsyncTask<String, String, String>
	{

		public NewPhotoGroupTask(Activity activit)
		{
			super(activit, null, false, false);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			try {
				// Looper.prepare throws if the worker thread already has a looper, so that
				// exception is swallowed.
				Looper.prepare();
			} catch (Exception e) {
			}

			// In add mode the first photo gets a fresh id of "bbj" plus a random UUID before the
			// group is built from it; in move mode its id is kept.
			if(!isMove) {
				listSelectedPhotos.get(0).photoId = "bbj" + UUID.randomUUID();
			}

			// The new group's id is written to photoGroupId, which movePhotoGroup reads after the
			// task completes.
			photoGroupId = new PhotoGroupBean().addPhotoGroup(
				PhotoMovePhotoGroupActivity.this, listSelectedPhotos.get(0),
				photoGroupDate, "2");

			return photoGroupId;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread after the group exists and continues the same path onClick
			// would have taken for an existing group.
			if(isMove) {
				movePhotoGroup();
			} else {
				PhotoAddProgressDialog dialog = new PhotoAddProgressDialog(
					PhotoMovePhotoGroupActivity.this, result);
				dialog.show();
				dialog.showProgressDialog(listSelectedPhotos);
			}
		}
	}

	/**
	 * Points every selected photo at photoGroupId, stores each through DBUtil.addPhoto, triggers a
	 * sync, flags the home page for refresh and closes with RESULT_OK.
	 */
	private void movePhotoGroup()
	{
		for(int i = 0; i < listSelectedPhotos.size(); i++) {
			listSelectedPhotos.get(i).photoGroupId = photoGroupId;
			listSelectedPhotos.get(i).setBigLocalUpdateId(this);
			DBUtil.addPhoto(PhotoMovePhotoGroupActivity.this,
				listSelectedPhotos.get(i));
		}
		// Starts the sync service only when none is running; otherwise needRestartSync asks the
		// running sync to go again.
		if(!AppConstant.isServiceSyncing) {
			this.startService(AppConstant.intentHomeActSyncService);
		} else {
			AppConstant.needRestartSync = true;
		}
		AppConstant.needRefreshHomePage = true;
		AppConstant.refreshMessage = 10;
		setResult(RESULT_OK);
		finish();
	}
}
