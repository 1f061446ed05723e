/*
 * Shows the not-yet-imported photos of one device album folder, grouped by day into rows, and lets
 * the user pick photos to import. initData starts GetPhotosTask, which builds the rows with
 * getAlbumPhotos and hands them to PhotoAddAdapter along with the handler. The handler keeps
 * listSelectedPhotos, the title count and the two import buttons in step. The photo recorded by
 * message 2 is the one whose detail result later arrives in onActivityResult under request 10001.
 * Importing either runs PhotoAddProgressDialog directly or, for a single-day selection, opens
 * PhotoMovePhotoGroupActivity and finishes when that succeeds.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.PhotoAddAdapter;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoListBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.PhotoAddProgressDialog;
import com.renvetix.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.iss.net.IssAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 导入照片
 */
public class PhotoAddActivity extends TitleActivity implements
		View.OnClickListener{

	private ListView listView;

	private PhotoAddAdapter adapter;

	// 图片列表
	private ArrayList<PhotoAddBean> listAllPhotos;

	public ArrayList<PhotoBean> listSelectedPhotos;

	public static final String TAG = "PhotoAddActivity";

	private TextView tv_import_automatic_group, tv_import_custom;

	/**
	 * Message codes, handled by the handler, that disable or enable both import buttons together.
	 */
	public static final int BUTTON_IMPORT_DISABLE = 100, BUTTON_IMPORT_ENABLE = 101;

	/**
	 * Kept as a field so onDestroy can dismiss it.
	 */
	public PhotoAddProgressDialog dialog;

	private View view;

	@Override
	protected void findViewId() {
		view = getLayoutInflater().inflate(R.layout.activity_photo_add, null);
		addView(view);
		listView = (ListView) findViewById(R.id.listView);
		tv_import_automatic_group = (TextView) findViewById(R.id.tv_import_automatic_group);
		// Both import buttons start unclickable; only a BUTTON_IMPORT_ENABLE message makes them
		// clickable.
		tv_import_automatic_group.setClickable(false);
		tv_import_custom = (TextView) findViewById(R.id.tv_import_custom);
		tv_import_custom.setClickable(false);
	}

	@Override
	protected void initData() {
		String selectedAlbumDir = getIntent().getStringExtra("selectedAlbumDir");
		// Loading is asynchronous, so listAllPhotos may still be null when the adapter first gets
		// it; onPostExecute passes the finished rows to the adapter again.
		new GetPhotosTask(this, true).execute(selectedAlbumDir);
		// Resets the shared marker to -1 each time this screen loads.
		AppConstant.loadedPhotoTakeTime = -1;
	}

	@Override
	protected void initView() {
		AppLication.addActivity(this);
		listSelectedPhotos = new ArrayList<PhotoBean>();
		// The title is the picker label followed by the selected count, "(0)" here; the handler
		// rewrites it after every message.
		setTitle(getString(R.string.import_select_photo) + "(" + listSelectedPhotos.size() + ")");
		hideButton(rvRight);
		adapter = new PhotoAddAdapter(this);
		listView.setAdapter(adapter);
		// A ListView holds a single scroll listener, so this call and the one in setListener
		// replace each other, and whichever runs last decides whether image loading pauses on a
		// normal scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		adapter.setData(listAllPhotos, handler);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		tv_import_automatic_group.setOnClickListener(this);
		tv_import_custom.setOnClickListener(this);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, null));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;

			case R.id.tv_import_automatic_group:
				// An empty selection does nothing, even if the button is clickable.
				if (listSelectedPhotos.size() != 0){
					dialog = new PhotoAddProgressDialog(this, "");
					dialog.show();
					dialog.showProgressDialog(listSelectedPhotos);
				}

				break;

			case R.id.tv_import_custom:
				if (listSelectedPhotos.size() != 0){
					String photoGroupDate;
					try {
						// Custom grouping is allowed only when every selected photo falls on the
						// same yyyyMMdd day as the first; for example, two photos on different
						// days show the tip toast and stop.
						photoGroupDate = TimeUtils.getDateYYYYMMDD(listSelectedPhotos.get(0).photoTakeTime);
						for (int i = 0; i < listSelectedPhotos.size(); i++) {
							if (photoGroupDate.equals(TimeUtils.getDateYYYYMMDD(listSelectedPhotos.get(i).photoTakeTime))) {
								continue;
							} else {
								showToast(getString(R.string.new_photo_group_tip));
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					Intent intent = new Intent(this, PhotoMovePhotoGroupActivity.class);
					PhotoListBean photoListBean = new PhotoListBean();
					photoListBean.setPhotoBeans(listSelectedPhotos);
					intent.putExtra("photoListBean", photoListBean);
					intent.putExtra("photoGroupDate", photoGroupDate);
					// onActivityResult matches request 10002; success there also closes this
					// screen with RESULT_OK.
					startActivityForResult(intent, 10002);
				}
				break;

		default:
			break;
		}

	}

	/**
	 * 获取相册图片列表
	 *
	 * @param systemAlbumDir
	 *            图片目录
	 * @return
	 */
	private ArrayList<PhotoAddBean> getAlbumPhotos(String systemAlbumDir) {

		ArrayList<PhotoBean> listPicBean = new ArrayList<PhotoBean>();
		ArrayList<PhotoAddBean> listAddPhoto = new ArrayList<PhotoAddBean>();
		// 标识图片目录的第一张图片
		Boolean isFirst = false;
		Cursor cursor = null;

		// 已出现的照片日期
		HashSet<String> photoDate = new HashSet<String>();

		String dirFileName = systemAlbumDir;
		// Paths already imported for AppConstant.babyId under this folder; the string is spliced
		// after "not in", so it must be a valid SQL list expression.
		String sOriginalInfos = DBUtil.getPhotoOriginalInfoByBabyId(this, AppConstant.babyId, dirFileName);
		// The LONGITUDE entry also carries a subquery, so each row gets an extra "thumbnailfile"
		// column holding that image's thumbnail path, or null when it has none.
		String[] projection = { MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.DATE_TAKEN,MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.ImageColumns.LATITUDE,
				MediaStore.Images.ImageColumns.LONGITUDE + ", (SELECT _data FROM thumbnails WHERE image_id = images._id) as thumbnailfile "};
		// Selects images under systemAlbumDir (path LIKE dir + "/%") that have a non-zero size and
		// are not yet imported, newest DATE_TAKEN first.
		cursor = getApplicationContext().getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
						MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.SIZE + " > 0" + " and " + MediaStore.Images.Media.DATA + " not in " + sOriginalInfos,
						new String[] { dirFileName + "/%" }, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
		try {
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					do {
						PhotoBean photoBean = new PhotoBean();

						String thumbnailfile = cursor.getString(cursor.getColumnIndex("thumbnailfile"));
						photoBean.originalPhotoAddress = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)).toString();
						if (thumbnailfile != null) {
							photoBean.thumbnailfile = thumbnailfile;
						}

						// 获取时间
                        photoBean.photoTakeTime = getExifTime(photoBean.originalPhotoAddress);
						// The EXIF time read just above is tried first, then DATE_TAKEN; a value
						// shorter than four characters falls back to DATE_MODIFIED, which is in
						// seconds, so "000" is appended to make it read as milliseconds.
						if (photoBean.photoTakeTime == null) {
							photoBean.photoTakeTime = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
						}
						if (photoBean.photoTakeTime == null || photoBean.photoTakeTime.length() < 4){
							photoBean.photoTakeTime = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)) + "000";
						}
						// Replaces the last three digits with "000" so every time is in whole
						// seconds, e.g. "1451617867123" becomes "1451617867000"; a value of three
						// characters or fewer becomes "0000".
						photoBean.photoTakeTime = photoBean.photoTakeTime != null
								&& photoBean.photoTakeTime.length() > 3? photoBean.photoTakeTime.substring(0,photoBean.photoTakeTime.length()-3) + "000" :"0000" ;
										photoBean.photoLatitude = cursor.getString(cursor
												.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
										photoBean.photoLongtitude = cursor.getString(cursor
												.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
										// Missing coordinates become empty strings, so the bean
										// never holds null coordinates.
										if (photoBean.photoLatitude == null)
											photoBean.photoLatitude = "";
										if (photoBean.photoLongtitude == null)
											photoBean.photoLongtitude = "";

										// photoTime is the day key used for grouping below; if
										// parsing fails it stays unset and the photo is still
										// added.
										try {
											photoBean.photoTime = TimeUtils
													.getDateYYYY_MM_DD(photoBean.photoTakeTime);
										} catch (Exception e) {
											e.printStackTrace();
										}

										listPicBean.add(photoBean);

							} while (cursor.moveToNext());
						}

						// Walks the sorted list from its last index down to 0; the photoDate set
						// tells whether each photo is the first of its day.
						ArrayList<PhotoBean> sortListPicBean = PhotoBean.sortByAddTime(listPicBean);
						for (int i = sortListPicBean.size() - 1; i >= 0; i--) {
							PhotoBean photoBean = sortListPicBean.get(i);
							// A photo from a day already seen joins the open row while the row
							// holds fewer than five. Reaching four photos, or index 0, closes the
							// row with the current isFirst flag, and further rows of that day are
							// unflagged.
							if (photoDate.add(photoBean.photoTime) == false) {
								if (listPicBean.size() < 5) {
									listPicBean.add(photoBean);
									if (listPicBean.size() == 4 || i == 0) {
										PhotoAddBean photoAddBean = new PhotoAddBean();
										photoAddBean.listPhoto = listPicBean;
										photoAddBean.isFirst = isFirst;
										// The row's photoTakeTime holds the day string photoTime,
										// which onActivityResult compares with the "photoTakeTime"
										// extra.
										photoAddBean.photoTakeTime = listPicBean.get(0).photoTime;
										listAddPhoto.add(photoAddBean);
										isFirst = false;
										listPicBean = new ArrayList<PhotoBean>();
									}
								}
								continue;
							}

							// A new day closes a non-empty open row, then starts a new row flagged
							// isFirst. Example: a1..a5 of one day followed by b1 at index 0 give
							// [a1..a4] flagged, [a5] unflagged and [b1] flagged.
							if (cursor.isFirst() || listPicBean.size() <= 0) {
								isFirst = true;
							} else {
								PhotoAddBean photoAddBean = new PhotoAddBean();
								photoAddBean.listPhoto = listPicBean;
								photoAddBean.isFirst = isFirst;
								photoAddBean.photoTakeTime = listPicBean.get(0).photoTime;
								listAddPhoto.add(photoAddBean);
								isFirst = true;
								listPicBean = new ArrayList<PhotoBean>();
							}


							listPicBean.add(photoBean);

							// At index 0 the row just started is emitted, so it is not lost.
							if (i == 0) {
								PhotoAddBean photoAddBean = new PhotoAddBean();
								photoAddBean.listPhoto = listPicBean;
								photoAddBean.isFirst = isFirst;
								photoAddBean.photoTakeTime = listPicBean.get(0).photoTime;
								listAddPhoto.add(photoAddBean);
							}
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns null, and onPostExecute then leaves the adapter unchanged.
			listAddPhoto = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return listAddPhoto;

	}

	/**
	 * Returns the EXIF DateTime converted by TimeUtils.getTime with the EXIF pattern, or null when
	 * the file cannot be opened or has no such tag.
	 */
	public String getExifTime(String filepath) {
			ExifInterface exif = null;
			String exifTime = null;
			try {
				exif = new ExifInterface(filepath);
			} catch (IOException e) {
				// 当读取一个文件无法找到时就会抛出该异常
			}
			if (exif != null) {
				exifTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			}
			//exifTime 类似于 2016:01:01 11:11:07
			if (exifTime != null){
				exifTime = TimeUtils.getTime(exifTime,"yyyy:MM:dd HH:mm:ss" );
			}
			return exifTime;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is torn down so the dialog is not left attached to a
		// destroyed window.
		if (dialog != null) {
			dialog.dismiss();
			}
		super.onDestroy();

        AppLication.removeActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Request 10002 comes from the custom grouping screen; success passes RESULT_OK on to
			// this screen's caller.
			if (requestCode == 10002) {
				setResult(RESULT_OK);
				finish();
			}
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {
				if (data != null) {

					// photoBean is the photo recorded by handler message 2; nothing happens unless
					// the detail screen returned a different selection state.
					if (photoBean.isSelect != data.getBooleanExtra("isSelect", false)) {
						photoBean.isSelect = data.getBooleanExtra("isSelect", false);
						// 更新PhotoBean列表
						Message msg = new Message();
						msg.obj = photoBean;
						if (photoBean.isSelect) {
							msg.what = 1;
						} else {
							msg.what = 0;
						}
						// The selection list changes only when the handler processes this message,
						// after this method returns, and the title count is refreshed at that
						// point.
						handler.sendMessage(msg);
						// 通知更新
						String photoTakeTime = data.getStringExtra("photoTakeTime");
						// On deselect, clears isAllSelected on the day's header row (isFirst)
						// whose photoTakeTime equals the returned day.
						if (!photoBean.isSelect) {
							for (int i = 0; i < listAllPhotos.size(); i++) {
								if (listAllPhotos.get(i).photoTakeTime.equals(photoTakeTime)
										&& listAllPhotos.get(i).isFirst
										&& listAllPhotos.get(i).isAllSelected) {
									listAllPhotos.get(i).isAllSelected = false;
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							// On select, marks the matching header row all-selected, then clears
							// the flag again if any photo in a matching row is still unselected.
							PhotoAddBean photoAddBeanIsAllSelected = null;
							for (int i = 0; i < listAllPhotos.size(); i++) {
								if (photoTakeTime != null) {
									if (listAllPhotos.get(i).photoTakeTime
											.equals(photoTakeTime)) {

										if (listAllPhotos.get(i).isFirst){
											listAllPhotos.get(i).isAllSelected = true;
											photoAddBeanIsAllSelected = listAllPhotos.get(i);
										}

										for (int j = 0; j < listAllPhotos.get(i).listPhoto.size(); j++) {
											if (!listAllPhotos.get(i).listPhoto.get(j).isSelect){
												photoAddBeanIsAllSelected.isAllSelected = false;
												break;
											}
										}


									}
								}else {
					                 	if (listAllPhotos.get(i).photoGroupDate.equals(photoTakeTime)) {

                                            if (listAllPhotos.get(i).isFirst){
                                                listAllPhotos.get(i).isAllSelected = true;
                                                photoAddBeanIsAllSelected = listAllPhotos.get(i);
                                            }

                                            for (int j = 0; j < listAllPhotos.get(i).listPhoto.size(); j++) {
                                                if (!listAllPhotos.get(i).listPhoto.get(j).isSelect){
                                                    photoAddBeanIsAllSelected.isAllSelected = false;
                                                    break;
                                                }
                                            }

					                }
								}


								if (null != photoAddBeanIsAllSelected && photoAddBeanIsAllSelected.isAllSelected){
									adapter.notifyDataSetChanged();

								}
							}
						}

						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * The photo last reported through message 2; onActivityResult applies the detail screen's
	 * answer to this object.
	 */
	public PhotoBean photoBean = new PhotoBean();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 0 and 1 remove or add msg.obj in listSelectedPhotos, 2 records the photo about to be
			// opened, and 100/101 switch both buttons; every message, known or not, ends by
			// refreshing the title count.
			switch (msg.what) {

			case 0:
				listSelectedPhotos.remove((PhotoBean) msg.obj);
				break;

			case 1:
				listSelectedPhotos.add((PhotoBean) msg.obj);
				break;

			case 2:
				photoBean = (PhotoBean) msg.obj;

				break;

			case BUTTON_IMPORT_DISABLE:
				tv_import_automatic_group.setClickable(false);
				tv_import_automatic_group.setBackgroundResource(R.drawable.btn_disable_import_style);
				tv_import_custom.setClickable(false);
				tv_import_custom.setBackgroundResource(R.drawable.btn_disable_import_style);
				break;

			case BUTTON_IMPORT_ENABLE:
				tv_import_automatic_group.setClickable(true);
				tv_import_automatic_group.setBackgroundResource(R.drawable.btn_enable_import_style);
				tv_import_custom.setClickable(true);
				tv_import_custom.setBackgroundResource(R.drawable.btn_enable_import_style);
				break;
			default:
				break;
			}
			setTitle(getString(R.string.import_select_photo) + "("
					+ listSelectedPhotos.size() + ")");

		}
	};

	/**
	 * 获取全部图片列表
	 */
	private class GetPhotosTask extends
			IssAsyncTask<String, String, ArrayList<PhotoAddBean>> {

		public GetPhotosTask(Activity activity, boolean isShow) {
			super(activity, null, true, isShow);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<PhotoAddBean> doInBackground(String... params) {
			// Also assigns listAllPhotos, so onActivityResult works on the same row objects the
			// adapter shows.
			listAllPhotos = getAlbumPhotos(params[0]);
			return listAllPhotos;
		}

		@Override
		protected void onPostExecute(ArrayList<PhotoAddBean> result) {
			super.onPostExecute(result);

			// A null result, from an exception in getAlbumPhotos, leaves the adapter as it was; an
			// empty one means every photo in the folder is already imported, and a toast says so.
			if (result != null) {
				adapter.setData(result,handler);
				if (result.size() == 0){
					showToast("照片都已经导入到宝宝家相册了");
				}

			}
		}
	}
}
