/*
 * Imports a batch of selected photos for the current baby on a background thread, showing count
 * and percentage as it goes. For each photo, addmSelectHasDateList writes a big and a small scaled
 * copy under the baby's folder and places the photo in a group by taking time. It records the
 * photo in the database only when both files exist and are non-empty. After the batch it refreshes
 * the blurred background from the newest photo, sets the home page refresh flags, and starts sync
 * or flags a restart. It may also post an invite prompt, then finishes the host Activity with
 * RESULT_OK. showProgressDialog is the entry point, and the context must be an Activity.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.ProgressView;
import com.renvetix.widget.photoView.FeatherBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class PhotoAddProgressDialog extends Dialog {

	private Context mContext;
	/**
	 * Thirty minutes in milliseconds, 1,800,000. A photo joins a group whose start or end lies
	 * less than this far from its taking time.
	 */
	private int INTERVAL = 30 * 60 * 1000;
	private ProgressView progressView;
	private TextView num;
	/**
	 * Static, so it is shared by every instance. It is set in showProgressDialog before the worker
	 * starts, and the progress math reads it.
	 */
	private static int TotalSize;
	private String photoGroupId;

	public PhotoAddProgressDialog(Context context, String photoGroupId) {
		super(context, R.style.dialog);
		mContext = context;
		this.photoGroupId = photoGroupId;
		init();
	}

	private void init() {
		setContentView(R.layout.add_progress_dialog);
		progressView = (ProgressView) findViewById(R.id.progress);
		num = (TextView) findViewById(R.id.num);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setProperty();
	}

	@SuppressWarnings("deprecation")
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Leaves 40 pixels below full height when verticalScreenHeight is under 1000, and 56
		// pixels otherwise.
		if (AppLication.verticalScreenHeight < 1000) {
			p.height = d.getHeight() * 1 - 40;
		} else {
			p.height = d.getHeight() * 1 - 56;
		}
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
	}

	public void showProgressDialog(
			final ArrayList<PhotoBean> listSelectedPhotos) {
		// Read before any photo of this batch is added, so the later invite check sees whether
		// there were none before.
		int babyPhotoCount = DBUtil.getMyBabyPhotoCount(mContext);
		long maxPhotoTakeTime = -1;
		// Finds the latest taking time. For times 1000, 5000 and 3000 it ends at 5000, and for an
		// empty list it stays -1. Each photoTakeTime must parse as a long.
		for (int i = 0; i < listSelectedPhotos.size(); i++) {
			if (Long.parseLong(listSelectedPhotos.get(i).photoTakeTime) > maxPhotoTakeTime) {
				maxPhotoTakeTime = Long
						.parseLong(listSelectedPhotos.get(i).photoTakeTime);
			}
		}
		// 更新图片最后修改时间
		AppConstant.loadedPhotoTakeTime = maxPhotoTakeTime;

		TotalSize = listSelectedPhotos.size();
		num.setText("0/" + TotalSize);
		new Thread() {
			public void run() {
				Looper.prepare();
				// One Message is reused for every step, with arg1 overwritten each loop.
				Message msg = new Message();
				msg.what = 0;
				for (int i = 0; i < listSelectedPhotos.size(); i++) {
					addmSelectHasDateList(listSelectedPhotos.get(i));
					msg.arg1 = i;
					// handleMessage is called directly instead of sending the message, so each
					// progress step runs in this loop before the next photo.
					handler.handleMessage(msg);
				}
				// 更新最后照片的羽化背景
				String maxPhotoId = DBUtil.getMaxPhoto(mContext);
				if (maxPhotoId != null) {
					// The blur is redone only when the newest photo id differs from the stored
					// featherPhotoId, or none was stored.
					if (AppConstant.featherPhotoId == null
							|| !maxPhotoId.equals(AppConstant.featherPhotoId)) {
						AppConstant.featherPhotoId = maxPhotoId;
						Bitmap bitmap = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD
								+ AppConstant.babyId
								+ "/"
								+ "photoSmall"
								+ "/" + maxPhotoId + ".jpgz");
						if (bitmap != null) {
							// The blurred small copy is written to the same feahterPhoto.jpgz path
							// each time, replacing the previous background, at quality 50.0.
							bitmap = FeatherBitmap.boxBlurFilterToBitmap(bitmap);
							BitmapUitls.wrightBitmapToFile(bitmap,
									AppConstant.BBJ_FILE_PATH_SDCARD
											+ AppConstant.babyId + "/"
											+ "feahterPhoto" + ".jpgz", 50.0);
						}
					}
				}
				// Case 1 starts sync or marks it for restart.
				msg.what = 1;
				handler.handleMessage(msg);
				AppConstant.needRefreshHomePage = true;
				AppConstant.refreshMessage = 10;

				// 首次添加照片时提示邀请家长
				if (babyPhotoCount == 0 && NetUtils.isNetworkConnected(mContext)
						&& DBUtil.getMyIdentity(mContext, AppConstant.babyId).compareTo("02") <= 0 ) {
					String parentId = DBUtil.getIdentityIdByUserId(mContext);
					// Only prompts when getIdentityIdByUserId finds no entry.
					if (parentId == null) {
						Message msg2 = new Message();
						msg2.what = 21;
						handlerInvite.sendMessage(msg2);
					}
				}
				dismiss();
				// Empties the caller's list after import.
				listSelectedPhotos.clear();
				((Activity) mContext).setResult(Activity.RESULT_OK);
				((Activity) mContext).finish();
			}
		}.start();
	}

	/**
	 * Static, so it is shared by all instances. It only forwards the message to
	 * AppLication.listener when one is set, and drops it otherwise.
	 */
	static private Handler handlerInvite = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (AppLication.listener != null) {
				AppLication.listener.setOnSysnHandlerListener(msg);
			}
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final int i = msg.arg1;
				// Progress percent after photo i. For example, i = 2 with TotalSize = 4 gives 3 /
				// 4 * 100 = 75.
				progressView
						.setProgress((((float) i + 1) / (float) TotalSize) * 100);
				// The counter text is posted to this handler's queue, while the bar is set
				// immediately.
				handler.post(new Runnable() {
					public void run() {
						num.setText((i + 1) + "/" + TotalSize);
					}
				});
				break;
			case 1:
				progressView = null;
				// 进行同步
				if (AppConstant.isServiceSyncing == false) {
					mContext.startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
				break;
			}
		}
	};

	void addmSelectHasDateList(PhotoBean photoBean) {
		try {
			// 照片ID
			UUID uuid = UUID.randomUUID();
			// Keeps an existing photoId and generates "bbj" plus a random UUID only when empty.
			// The file names below depend on this id.
			if (TextUtils.isEmpty(photoBean.photoId)) {
				photoBean.photoId = "bbj" + uuid;
			}

			String newPath100 = AppConstant.BBJ_FILE_PATH_SDCARD
					+ AppConstant.babyId + "/" + "photoBig" + "/"
					+ photoBean.photoId + ".jpgz";
			String newPath20 = AppConstant.BBJ_FILE_PATH_SDCARD
					+ AppConstant.babyId + "/" + "photoSmall" + "/"
					+ photoBean.photoId + ".jpgz";

			// 创建路径目录
			File fileDirBig = new File(AppConstant.BBJ_FILE_PATH_SDCARD
					+ AppConstant.babyId + "/" + "photoBig" + "/");
			if (!fileDirBig.exists()) {
				fileDirBig.mkdirs();
			}
			File fileDirSmall = new File(AppConstant.BBJ_FILE_PATH_SDCARD
					+ AppConstant.babyId + "/" + "photoSmall" + "/");
			if (!fileDirSmall.exists()) {
				fileDirSmall.mkdirs();
			}

			// 存入数据库
			photoBean.babyId = AppConstant.babyId;
			photoBean.userId = AppConstant.currentUserId;
			photoBean.hasSound = "0";
			photoBean.isDeleted = "0";
			String MyyyyddMMStr = TimeUtils
					.getDateYYYYMMDD(photoBean.photoTakeTime);
			// With no fixed group, candidate groups are those dated on the photo's day. The first
			// group the photo fits, or is within INTERVAL of, wins.
			if (TextUtils.isEmpty(photoGroupId)) {
				// 写入数据库
				ArrayList<PhotoGroupBean> listPhotoGroup = DBUtil
						.getPhotoGroupByPhotoGroupDate(mContext,
								AppConstant.babyId, MyyyyddMMStr); // 查找符合条件的组
				if (listPhotoGroup != null) {
					for (int i = 0; i < listPhotoGroup.size(); i++) {
						Long pTakeTime = Long.parseLong(photoBean.photoTakeTime);
						Long gTakeTimeStart = Long
								.parseLong(listPhotoGroup.get(i).photoTakeTimeStart);
						Long gTakeTimeEnd = Long
								.parseLong(listPhotoGroup.get(i).photoTakeTimeEnd);

						// Example: a group from 10:00 to 10:20 and a photo at 09:45. 10:00 minus
						// 09:45 is 15 minutes, under 30, so the photo joins and the start moves to
						// 09:45. A photo at 09:00 is 60 minutes away and does not join.
						if (pTakeTime < gTakeTimeStart
								&& gTakeTimeStart - pTakeTime < INTERVAL) {
							photoBean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
							gTakeTimeStart = pTakeTime;
						} else if (pTakeTime > gTakeTimeEnd
								&& pTakeTime - gTakeTimeEnd < INTERVAL) {
							photoBean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
							gTakeTimeEnd = pTakeTime;
						} else if (pTakeTime >= gTakeTimeStart
								&& pTakeTime <= gTakeTimeEnd) {
							photoBean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
						}
						// Writes the possibly widened range back with an even local update id,
						// then stops searching.
						if (photoBean.photoGroupId != null) {
							// 更新组时间
							DBUtil.updatePhotoGroup(mContext,
									listPhotoGroup.get(i).photoGroupId,
									gTakeTimeStart, gTakeTimeEnd,
									DBUtil.getMaxEvenNumLocalUpdateId(mContext));
							break;
						}
					}
				}
				// No group matched, so a new group is created for this photo and date.
				if (photoBean.photoGroupId == null) {
					new PhotoGroupBean().addPhotoGroup(mContext, photoBean,
							MyyyyddMMStr, "1");
				}
			} else {
				photoBean.photoGroupId = photoGroupId;
				PhotoGroupBean groupBean = DBUtil.getPhotoGroupById(
						mContext, photoGroupId);
				Long pTakeTime = Long.parseLong(photoBean.photoTakeTime);
				Long gTakeTimeStart = Long
						.parseLong(groupBean.photoTakeTimeStart);
				Long gTakeTimeEnd = Long
						.parseLong(groupBean.photoTakeTimeEnd);
				// With a fixed group, the range only widens to include the photo. The update runs
				// when the photo sits on an edge. For example, a photo strictly inside the range
				// changes nothing and writes nothing.
				if (pTakeTime < gTakeTimeStart) {
					gTakeTimeStart = pTakeTime;
				} else if (pTakeTime > gTakeTimeEnd) {
					gTakeTimeEnd = pTakeTime;
				}
				if (pTakeTime == gTakeTimeStart || pTakeTime == gTakeTimeEnd) {
					// 更新组时间
					DBUtil.updatePhotoGroup(mContext, groupBean.photoGroupId,
							gTakeTimeStart, gTakeTimeEnd,
							DBUtil.getMaxEvenNumLocalUpdateId(mContext));
				}
			}

			// 写入文件
			BitmapUitls.processPhotoBig(photoBean.originalPhotoAddress,
					newPath100, 500.0);
			BitmapUitls.processPhotoSmall(photoBean.originalPhotoAddress,
					newPath20, 25.0);

			// Photos take the odd-numbered local update id, while group updates above use the even
			// one.
			photoBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(mContext);
			photoBean.isBackuped = "0";

			// 确认两个图片同时存在才存放数据库
			File file100 = new File(newPath100);
			File file20 = new File(newPath20);
			// A missing or empty scaled file skips the database insert, so no row points to a
			// broken image.
			if (file100.exists() && file100.length() > 0 && file20.exists()
					&& file20.length() > 0) {
				DBUtil.addPhoto(mContext, photoBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
