/*
 * Lists the phone's photo albums and opens a chosen one in PhotoAddActivity, closing itself with
 * RESULT_OK when that screen returns OK. A MediaStoreTask fetches the albums from
 * MediaStoreUtils.getSystemAlbum off the UI thread and stores them in listSystemAlbums. Each entry
 * is a String array: index 0 is a photo path inside the album, from which the folder is taken, and
 * index 1 is an optional cover path. BucketAdapter reads that list directly, so rows appear only
 * after onPostExecute fills it and calls notifyDataSetChanged. The static bucketDisplayPicsAct
 * holds the live instance; initView sets it and onDestroy clears it.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.utils.MediaStoreUtils;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;

import java.io.File;
import java.util.ArrayList;

public class PhotoAddSelectAlbumActivity extends TitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Static handle to the current instance; onDestroy sets it back to null.
	 */
	public static PhotoAddSelectAlbumActivity bucketDisplayPicsAct;
	private ListView listView;
	private BucketAdapter adapter;
	/**
	 * Stays null until the background task returns a list; getCount treats null as zero rows.
	 */
	private ArrayList<String[]> listSystemAlbums = null;// 手机照片子文件夹

	@Override
	protected void findViewId() {
		// Registration happens here, and onDestroy removes it again.
		AppLication.addActivity(this);
		addView(getLayoutInflater().inflate(R.layout.activity_photo_add_select_album, null));
		listView = (ListView) findViewById(R.id.list_view);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		bucketDisplayPicsAct = this;
		setTitle(getString(R.string.add_photo));
		adapter = new BucketAdapter();
		listView.setAdapter(adapter);
		// doInBackground ignores the string argument.
		new MediaStoreTask(this).execute("");
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.list_view:
			Intent intent = new Intent(this, PhotoAddActivity.class);
			// The folder is the path up to the last slash; for example "/sdcard/DCIM/Camera/a.jpg"
			// becomes "/sdcard/DCIM/Camera".
			String dirFileName = listSystemAlbums.get(position)[0];
			dirFileName = dirFileName.substring(0, dirFileName.lastIndexOf("/"));
			intent.putExtra("selectedAlbumDir", dirFileName);
			// The request code 10002 is matched again in onActivityResult.
			startActivityForResult(intent, 10002);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is passed on; a cancelled album screen leaves this list open.
		if (resultCode == RESULT_OK && requestCode == 10002) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bucketDisplayPicsAct = null;
		AppLication.removeActivity(this);
	}

	// ///////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////
	// //////////////////// 填充适配器 ////////////////////////
	// ///////////////////////////////////////////////////////////////
	// ///////////////////////////////////////////////////////////////
	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listSystemAlbums != null ? listSystemAlbums.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; the click handler reads listSystemAlbums by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given, and its ViewHolder is
			// kept in the tag for reuse.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_bucket_display_pics, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_image);
				viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			String sTemp = listSystemAlbums.get(position)[0];
			sTemp = sTemp.substring(0, sTemp.lastIndexOf("/"));
			// The trailing slash is added because the camera constant ends in one. A match shows
			// the label "相机"; otherwise the last folder name is shown, so
			// "/sdcard/Pictures/Screenshots" gives "Screenshots".
			if (AppConstant.FILE_PATH_PHONE_DICM.equals(sTemp + "/")) {
				sTemp = "相机";
			} else {
				sTemp = sTemp.substring(sTemp.lastIndexOf("/") + 1);
			}
			viewHolder.tvName.setText(sTemp);
			String sPath = listSystemAlbums.get(position)[1];
			// With no cover path, or a cover file that no longer exists, the album's own photo
			// path is shown instead.
			if (sPath == null || !new File(sPath).exists()) {
				sPath = listSystemAlbums.get(position)[0];
			}
			ImageLoader.getInstance().displayImage("file://" + sPath, viewHolder.imageView,
					OtherUtils.getInstance(PhotoAddSelectAlbumActivity.this).getImageOptions());
			return view;
		}

		private class ViewHolder {
			ImageView imageView;
			TextView tvName;
		}

	}

	private class MediaStoreTask extends IssAsyncTask<String, String, ArrayList<String[]>> {

		public MediaStoreTask(Activity activity) {
			super(activity, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<String[]> doInBackground(String... params) {
			ArrayList<String[]> lists = new MediaStoreUtils().getSystemAlbum(PhotoAddSelectAlbumActivity.this);
			return lists;
		}

		@Override
		protected void onPostExecute(ArrayList<String[]> result) {
			super.onPostExecute(result);
			// A null result leaves the list and the adapter unchanged.
			if (result != null) {
				PhotoAddSelectAlbumActivity.this.listSystemAlbums = result;
				adapter.notifyDataSetChanged();
			}
		}
	}

}
