/*
 * A bottom-sheet menu of actions on one photo: rotate left or right, save to the system gallery,
 * move to another photo group, edit details and delete. Access is settled once in init from the
 * user's identity id for the photo's baby and from who uploaded the photo; restricted users see
 * only the save option. Each click first rebuilds the local big and small file paths, then either
 * starts a background task or acts at once. Rotation and deletion save the photo through
 * DBUtil.addPhoto, set refresh flags on AppConstant, and start the sync service or ask a running
 * sync to restart. The caller hears back through handler messages, with 0 for edit and 1 after a
 * rotation, or through the activity result after a delete.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.PhotoMovePhotoGroupActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoListBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.FileUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoOperationDialog extends Dialog implements View.OnClickListener {

	/**
	 * Host activity used to inflate views, read strings and start activities; the move action
	 * delivers its result to this activity.
	 */
	private Activity mContext;
	private Button btnCancel;
	private String smallPhotoPath;
	private String bigPhotoPath;
	private PhotoBean photo;
	/**
	 * JFIF identifier bytes that isImage expects at offsets 6 to 9 of a local photo file.
	 */
	private byte[] photoHeadByte = { 'J', 'F', 'I', 'F' };
	/**
	 * Receives message 0 when the user chooses to edit the photo's details, and message 1 after a
	 * rotation has been saved.
	 */
	private Handler handler;
	/**
	 * Screen that is finished with RESULT_OK after a delete; it is kept separately from mContext.
	 */
	private Activity activity;
	private String myIdentityId;
	/**
	 * "0" means full rights and "1" means restricted. init recomputes it before any click can read
	 * it.
	 */
	private String currentUserType = "1";
	public final static String Scope = "all";
	/**
	 * Created in init and closed only by dismissLoadingDialog.
	 */
	LoadingDialog dialog;
	SharedPreferences pre;

	public PhotoOperationDialog(Activity context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		init();
	}

	/**
	 * photo, activity and handler must be assigned before init runs, because init reads
	 * photo.babyId and photo.userId.
	 */
	public PhotoOperationDialog(Activity context, PhotoBean photo,
			Activity activity, Handler handler) {
		super(context, R.style.dialog_menu);
		mContext = context;
		this.photo = photo;
		this.activity = activity;
		this.handler = handler;
		init();
	}

	private void init() {
		LinearLayout view = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_old_share, null);
		// The screen width is used as the minimum width, so the menu spans the whole display.
		int screenWidth = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		ShareSDK.initSDK(getContext());
		findViewById(R.id.iv_rotate_left).setOnClickListener(this);
		findViewById(R.id.iv_rotate_right).setOnClickListener(this);
		findViewById(R.id.iv_save_to_photo).setOnClickListener(this);
		findViewById(R.id.iv_change_data).setOnClickListener(this);
		findViewById(R.id.iv_delete_photo).setOnClickListener(this);
		findViewById(R.id.iv_move_photo_group).setOnClickListener(this);
		LinearLayout ll_change_data = (LinearLayout) findViewById(R.id.ll_change_data);
		LinearLayout ll_delete_photo = (LinearLayout) findViewById(R.id.ll_delete_photo);
		// Identity ids are compared as strings. "01" and "02" sort at or below "02" and get full
		// rights, while "03" or "10" sort above it and stay restricted.
		myIdentityId = DBUtil.getMyIdentity(mContext, photo.babyId);
		currentUserType = "1";
		if (myIdentityId.compareTo("02") <= 0) { // 身份ID不大于02时拥有全部权限
			currentUserType = "0";
		}
		// A restricted user who did not upload the photo loses edit, delete, move and rotate.
		// INVISIBLE keeps the empty slots in the row, while GONE collapses the rotate row and its
		// divider.
		if (!currentUserType.equals("0") && !photo.userId.equals(AppConstant.currentUserId))  {
			ll_change_data.setVisibility(View.INVISIBLE);
			ll_delete_photo.setVisibility(View.INVISIBLE);
			findViewById(R.id.ll_move_photo_group).setVisibility(View.INVISIBLE);
			//隐藏顺时针，逆时针
			findViewById(R.id.ll_rotate).setVisibility(View.GONE);
			findViewById(R.id.iv_line).setVisibility(View.GONE);
		}
		// btnCancel has to be looked up before FinishDialog attaches its listener to it.
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		setProperty();
		dialog = new LoadingDialog(mContext);
		pre = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		FinishDialog();
		
		ShareSDK.initSDK(mContext);
	}

	// 设置属性
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口显示位置
		lp.x = 0;
		// A y offset equal to the display height pushes the window as low as it can go, so the
		// menu sits at the bottom of the screen.
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		onWindowAttributesChanged(lp);
		// 设置点击外围是否取消(true点击外围消失)
		setCanceledOnTouchOutside(true);
	}

	public void FinishDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The paths are rebuilt on every click and read later by the tasks. For example, babyId
		// "7" and photoId "42" give the SD-card root plus "7/photoBig/42.jpgz".
		bigPhotoPath = AppConstant.BBJ_FILE_PATH_SDCARD + photo.babyId + "/"
				+ "photoBig" + "/" + photo.photoId
				+ ".jpgz";
		smallPhotoPath = AppConstant.BBJ_FILE_PATH_SDCARD + photo.babyId + "/"
				+ "photoSmall" + "/" + photo.photoId
				+ ".jpgz";
		switch (v.getId()) {
		case R.id.iv_rotate_left:
			 // The angle is passed as text, and RotateImageTask parses it with Integer.parseInt,
			 // so it must be a whole number.
			 new RotateImageTask(mContext).execute("-90");

			break;

		case R.id.iv_rotate_right:
			 new RotateImageTask(mContext).execute("90");
			break;

		case R.id.iv_save_to_photo:
			new SaveImageTask(mContext).execute("");
			break;

		case R.id.iv_move_photo_group:
			// Moving sends a one-photo list and the take date as a formatted day. If formatting
			// throws, the date extra is left out and the activity still opens. Request code 10001
			// comes back to the host's onActivityResult.
			Intent intent = new Intent(mContext,
					PhotoMovePhotoGroupActivity.class);
			try {
				intent.putExtra("photoGroupDate",
						TimeUtils.getDateYYYYMMDD(photo.photoTakeTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<PhotoBean> listSelectedPhotos = new ArrayList<PhotoBean>();
			listSelectedPhotos.add(photo);
			PhotoListBean photoListBean = new PhotoListBean();
			photoListBean.setPhotoBeans(listSelectedPhotos);
			intent.putExtra("photoListBean", photoListBean);
			intent.putExtra("isMove", true);
			mContext.startActivityForResult(intent, 10001);
			dismiss();
			break;

		case R.id.iv_change_data:
			// The rights check is repeated here so a restricted user gets a toast instead of the
			// edit message.
			if (!currentUserType.equals("0") && !photo.userId.equals(AppConstant.currentUserId))  {
				ToastAlone.showToast(mContext, R.string.changData, 3000);
			} else {
				handler.sendEmptyMessage(0);
				dismiss();
			}
			break;

		case R.id.iv_delete_photo:
			if (!currentUserType.equals("0") && !photo.userId.equals(AppConstant.currentUserId))  {
				ToastAlone.showToast(mContext, R.string.delPhotos, 3000);
			} else {
				// The photo is deleted only in the OK callback. The menu is dismissed as soon as
				// the confirmation is shown.
				DialogUtils.showDialog(mContext, mContext.getResources()
						.getString(R.string.dialog_title), mContext
						.getResources().getString(R.string.dialog_message),
						mContext.getResources().getString(R.string.dialog_ok),
						mContext.getResources()
								.getString(R.string.dialog_cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 将照片标记为已删除
								photo.setBigLocalUpdateId(mContext);
								// This is a soft delete: the record is saved again with isDeleted
								// set to "1" instead of being removed from the database.
								photo.isDeleted = "1";
								DBUtil.addPhoto(mContext, photo);

								// Removes the first cached group entry with the same photoId. The
								// break stops the loop right after remove, so later indices are
								// never read after they have shifted.
								for (int i = 0; i < AppConstant.tempPhotoGroupBean.photos
										.size(); i++) {
									if (AppConstant.tempPhotoGroupBean.photos
											.get(i).photoId
											.equals(photo.photoId)) {
										AppConstant.tempPhotoGroupBean.photos
												.remove(i);
										break;
									}
								}

								AppConstant.isRefreshTheme = true;
								Intent intent = new Intent();
								intent.putExtra("isDeletePhoto", true);
								// The host screen closes and reports isDeletePhoto so its caller
								// can refresh.
								activity.setResult(Activity.RESULT_OK, intent);
								activity.finish();

								ToastAlone.showToast(
										mContext,
										mContext.getString(R.string.del_photo_succeed),
										3000);
								// Here dialog is the confirmation's DialogInterface parameter,
								// which shadows the LoadingDialog field.
								dialog.dismiss();

								AppConstant.needRefreshHomePage = true;
								AppConstant.refreshMessage = 10;
								// If a sync is already running, the code sets needRestartSync
								// instead of starting the service a second time.
								if (!AppConstant.isServiceSyncing) {
									mContext.startService(AppConstant.intentHomeActSyncService);
								} else {
									AppConstant.needRestartSync = true;
								}
							}
						}, true);
				dismiss();
			}
			break;
		}
	}

	public void dismissLoadingDialog() {
		dialog.dismiss();
	}

	/**
	 * Copies the big photo into a DCIM subfolder named by the app's content string, then asks the
	 * media scanner to index the copy. If no valid local file exists, doInBackground downloads one
	 * first.
	 */
	private class SaveImageTask extends IssAsyncTask<String, Void, Void> {
		/**
		 * Starts as the current time in milliseconds. It becomes the full target path unless
		 * building the date part throws.
		 */
		String photoName = System.currentTimeMillis() + "";

		public SaveImageTask(Activity cx) {
			super(cx);
		}

		@Override
		protected Void doInBackground(String... params) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DCIM/" + mContext.getString(R.string.content)
					+ "/";
			File tempFile = new File(path);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}

			// 把文件copy到系统图库，并通知系统扫描
			try {
				// The name is "IMG_" plus the TimeUtils date and time strings joined by "_",
				// ending in ".jpg".
				photoName = path
						+ "IMG_"
						+ TimeUtils
								.getDateYYYYMMDD(System.currentTimeMillis()
										+ "") + "_"
						+ TimeUtils.getFormatTimeHHmmss() + ".jpg";
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// When the local file is missing, too short or lacks the JFIF marker, it is
			// downloaded. The remote address is built by swapping the local root for the server
			// base and ".jpgz" for ".jpg".
			if (!isImage(bigPhotoPath)) {
				BitmapUitls.downloadFile(bigPhotoPath.replace(
						AppConstant.BBJ_FILE_PATH_SDCARD,
						"http://bcs.duapp.com/renvetix/").replace(
						".jpgz", ".jpg"),
						bigPhotoPath);
			}

			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so it can show toasts and dialogs.
			super.onPostExecute(result);
			try {
				File bigPhoto = new File(bigPhotoPath);
				// If the big file still does not exist after the download attempt, only a failure
				// toast is shown.
				if (bigPhoto.exists()) {
					FileUtils fileUtils = new FileUtils();
					boolean flag = fileUtils.copyFileTo(bigPhoto, new File(photoName));
					mContext.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(photoName))));
					// The alert shows the saved path relative to the storage root. It cannot be
					// cancelled, so its button is what closes both the alert and the menu. If the
					// copy returns false, nothing is shown.
					if (flag) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setMessage(
								mContext.getResources().getString(
										R.string.export_completed)
										+ photoName.replace(Environment
												.getExternalStorageDirectory()
												.getAbsolutePath(), ""))
								.setNegativeButton(
										mContext.getResources().getString(
												R.string.know),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												PhotoOperationDialog.this.dismiss();
											}
										});
						AlertDialog dialog = builder.create();
						dialog.setCancelable(false);
						dialog.setTitle(mContext.getResources().getString(
								R.string.prompt));
						dialog.show();
					}
				}else{
					ToastAlone.showToast(mContext, mContext.getString(R.string.export_fail), 0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes sure both sizes exist locally, rotates both files in place, and clears the image
	 * caches. On the UI thread it then saves the photo, starts a sync and sends handler message 1.
	 */
	private class RotateImageTask extends IssAsyncTask<String, Void, Void> {

		public RotateImageTask(Activity cx) {
			super(cx);
		}

		@Override
		protected Void doInBackground(String... params) {
			File bigPhoto = new File(bigPhotoPath);
			File smallPhoto = new File(smallPhotoPath);

			if (!isImage(bigPhotoPath)) {
				BitmapUitls.downloadFile(bigPhotoPath.replace(
						AppConstant.BBJ_FILE_PATH_SDCARD,
						"http://bcs.duapp.com/renvetix/").replace(
						".jpgz", ".jpg"),
						bigPhotoPath);
			}

			if (!isImage(smallPhotoPath)) {
				BitmapUitls.downloadFile(smallPhotoPath.replace(
						AppConstant.BBJ_FILE_PATH_SDCARD,
						"http://bcs.duapp.com/renvetix/").replace(
						".jpgz", ".jpg"),
						smallPhotoPath);
			}

			// The code rotates only when both files exist, so the big and small versions stay in
			// the same orientation.
			if (bigPhoto.exists() && smallPhoto.exists()) {
				BitmapUitls.rotateImage(Integer.parseInt(params[0]),
						bigPhotoPath);
				BitmapUitls.rotateImage(Integer.parseInt(params[0]),
						smallPhotoPath);
			} else {
				ToastAlone.showToast(mContext,
						mContext.getString(R.string.rotate_fail), 0);
			}
			// Clearing the memory and disc caches forces views to reload the rotated files instead
			// of showing cached bitmaps.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			return super.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 更新更新ID，以便上传修改
			photo.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(mContext);
			DBUtil.addPhoto(mContext, photo);

			AppConstant.isRefreshTheme = true;
			AppConstant.needRefreshHomePage = true;
			// Rotation sets refreshMessage to 12, while deletion sets it to 10.
			AppConstant.refreshMessage = 12;
			if (!AppConstant.isServiceSyncing) {
				mContext.startService(AppConstant.intentHomeActSyncService);
			} else {
				AppConstant.needRestartSync = true;
			}
			handler.sendEmptyMessage(1);
			dismiss();
		}
	}

	/**
	 * Returns true only when exactly 10 bytes are read and bytes 6 to 9 equal the JFIF identifier.
	 * A missing file or any exception gives false.
	 */
	private boolean isImage(String fileNameBigPhoto) {
		boolean isPhotoFile = false;
		FileInputStream fis;
		try {
			fis = new FileInputStream(fileNameBigPhoto);
			byte[] buf = new byte[10];
			int readLen = fis.read(buf);
			fis.close();
			if (readLen == 10 && buf[6] == photoHeadByte[0]
					&& buf[7] == photoHeadByte[1] && buf[8] == photoHeadByte[2]
					&& buf[9] == photoHeadByte[3]) {
				isPhotoFile = true;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return isPhotoFile;
	}
}
