/*
 * Shows the baby list: it builds one flat list with a header row for the user's own babies and one
 * for followed babies, fills each baby's photo, film and unread counts from the local database,
 * and hands the list to the adapter. onCreate registers a content observer on the photo-refresh
 * URI, whose changes go through the handler to refreshBaby, and a receiver that passes upload
 * broadcasts to the static progress view; onDestroy unregisters both. onResume starts the sync
 * service when no sync is running and enough time has passed since the last one, then rebuilds the
 * list. A background version check can show a download dialog, and the title's right button opens
 * a popup for creating a baby or applying to follow one.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.BabyAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.SucVersionBean;
import com.renvetix.db.DBUtil;
import com.renvetix.service.SyncService;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.UIUtils;
import com.renvetix.widget.UploadProgressView;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

public class BabyActivity extends TitleActivity implements View.OnClickListener {
	private ListView lv_baby;
	private LinearLayout ll_add, ll_apply_for;
	/**
	 * listBaby is the combined list given to the adapter; the other two hold the current user's
	 * own and followed babies as read from the database on each refresh.
	 */
	private ArrayList<BabyBean> listBaby, listMyBaby, listFocusOnBaby;
	private BabyAdapter adpater;

	private RelativeLayout rl_prompt;

	private View viewAddBaby;
	private PopupWindow popupWindowAddPhoto;

	/**
	 * Static so that the static UploadReceiver can reach it; each onCreate and findViewId pass
	 * points it at that instance's view.
	 */
	private static UploadProgressView progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 同步服务intent
		if (AppConstant.intentHomeActSyncService == null) {
			AppConstant.intentHomeActSyncService = new Intent(this,
					SyncService.class);
		}

		// 注册上传 receiver
		uploadReceiver = new UploadReceiver();
		// handler is a field initializer, so it already exists here although it is declared
		// further down; it was created on the main thread, so the observer's messages run
		// refreshBaby there.
		refreshObserver = new RefreshObserver(this, handler);
		// true means changes to URIs below the refresh URI also trigger the observer.
		getContentResolver().registerContentObserver(DBUtil.REFRESH_PHOTO_URI,
				true, refreshObserver);
		IntentFilter ift = new IntentFilter();
		ift.addAction("com.renvetix.intent.UPLOAD_PHOTO");
		registerReceiver(uploadReceiver, ift);

		// 检测新版本
		new CheckNewVersionTask(this).execute("");
	}

	@Override
	protected void initView() {
		hideButton(rvLeft);
		setTitle(getString(R.string.baby));
		setImageRight(R.drawable.btn_title_right);
		adpater = new BabyAdapter(this);
		lv_baby.setAdapter(adpater);
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_baby, null));
		viewAddBaby = getLayoutInflater().inflate(R.layout.view_add_baby, null,
				false);

		lv_baby = (ListView) findViewById(R.id.lv_baby);
		ll_add = (LinearLayout) viewAddBaby.findViewById(R.id.ll_add);
		ll_apply_for = (LinearLayout) viewAddBaby
				.findViewById(R.id.ll_apply_for);
		progress = (UploadProgressView) findViewById(R.id.progress);
		rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
	}

	@Override
	protected void initData() {
		listBaby = new ArrayList<BabyBean>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		OtherUtils.getInstance(BabyActivity.this).hasReceiveAttention(this);

		if (!AppConstant.isServiceSyncing) {
			// Example: with syncGapTime 60000 and the last sync ended 90000 ms ago, the gap
			// exceeds it and the service starts; at 30000 ms it does not.
			long gap = System.currentTimeMillis() - AppConstant.syncEndTime;
			if (gap > AppConstant.syncGapTime) {

				startService(AppConstant.intentHomeActSyncService);
			}

		}

		// Rebuilt on every resume so counts changed on other screens show up on return.
		refreshBaby();
	}

	/**
	 * Puts a header before each section only when that section has rows, so an empty section gets
	 * no header; two own babies and no followed ones give three rows. Headers are marked by sex
	 * "-1" for own babies and "-2" for followed babies.
	 */
	private void refreshBaby() {
		if (listBaby != null) {
			// Cleared in place because the same list object is handed to the adapter again below.
			listBaby.clear();
		}
		listMyBaby = DBUtil.getMyBabyID(this, AppConstant.currentUserId);
		listFocusOnBaby = DBUtil.getFocusOnBaby(this,
				AppConstant.currentUserId);

		BabyBean myBabyBean = new BabyBean();
		myBabyBean.babyName = getString(R.string.my_baby);
		myBabyBean.sex = "-1";
		if (listMyBaby != null && listMyBaby.size() != 0) {
			listBaby.add(myBabyBean);
			listBaby.addAll(listMyBaby);
		}

		BabyBean myFocusOnBabyBean = new BabyBean();
		myFocusOnBabyBean.babyName = getString(R.string.my_concern);
		myFocusOnBabyBean.sex = "-2";
		if (listFocusOnBaby != null && listFocusOnBaby.size() != 0) {
			listBaby.add(myFocusOnBabyBean);
			listBaby.addAll(listFocusOnBaby);
		}

		for (int i = 0; i < listBaby.size(); i++) {
			// Only rows with a babyId get counts; each one costs several database queries.
			if (listBaby.get(i).babyId != null) {
				listBaby.get(i).setPhotoList(
						DBUtil.getPhotoTop4(this, listBaby.get(i).babyId));
				listBaby.get(i)
						.setPhotoNum(
								Integer.toString(DBUtil
										.getPhotoByAlbumIdWith0Size(this,
												listBaby.get(i).babyId)));
				listBaby.get(i)
				.setFilmNum(
						Integer.toString(DBUtil
								.getBabyFilmCount(this,
										listBaby.get(i).babyId)));
				int photoCount=DBUtil.getMessageNoReadPhotoNum(this, AppConstant.currentUserId, listBaby.get(i).babyId);
				int MVCount=DBUtil.getMessageNoReadCount(this, AppConstant.currentUserId, listBaby.get(i).babyId,"02");
				// The unread badge adds unread photo messages to messages of type "02"; for
				// example, 3 and 2 give 5.
				listBaby.get(i).setNoReadMessageNum(photoCount+MVCount);
			}
		}
		adpater.setData(listBaby);
		adpater.notifyDataSetChanged();

		// With both sections empty the list is hidden and the prompt layout shown instead.
		if (listBaby == null || listBaby.size() == 0) {
			lv_baby.setVisibility(View.GONE);
			rl_prompt.setVisibility(View.VISIBLE);
		} else {
			lv_baby.setVisibility(View.VISIBLE);			
			rl_prompt.setVisibility(View.GONE);
		}
	}

	protected void setListener() {
		ll_add.setOnClickListener(this);
		ll_apply_for.setOnClickListener(this);

		rvRight.setOnClickListener(this);
	}

	/**
	 * Builds the popup once, as a square half the screen width wide, focusable and closed by
	 * touches outside it, which needs the background drawable set. If it is already showing it is
	 * dismissed so the caller can show it again.
	 */
	private void initPoP() {
		if (popupWindowAddPhoto == null) {
			popupWindowAddPhoto = new PopupWindow(viewAddBaby,
					AppLication.verticalScreenWidth / 2,
					AppLication.verticalScreenWidth / 2, true);
			popupWindowAddPhoto.setBackgroundDrawable(new BitmapDrawable());
			popupWindowAddPhoto.setFocusable(true);
			popupWindowAddPhoto.setOutsideTouchable(true);
		}
		if (popupWindowAddPhoto.isShowing())
			popupWindowAddPhoto.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_right:
			initPoP();
			// Anchored to the top right, 6 px in from the edge and 67 dp down, converted to
			// pixels.
			popupWindowAddPhoto.showAtLocation(ivRight, Gravity.TOP
					| Gravity.RIGHT, 6, UIUtils.dip2px(this, 67.0F));
			break;
		// ll_add lives inside the popup view, so it can only be clicked after initPoP has created
		// the popup.
		case R.id.ll_add:
			Intent intent = new Intent(this, BabyCreateActivity.class);
			startActivity(intent);
			if (popupWindowAddPhoto.isShowing()) {
				popupWindowAddPhoto.dismiss();
			}
			break;
		case R.id.ll_apply_for:
			// 当前登录用户是否为没有绑定手机号的未注册用户
			String userId = SharedPreferencesUtil.getInstance(this)
					.getNoRegisterUserId();
			if (userId != null && AppConstant.currentUserId.equals(userId)) {
				showDialog();
				if (popupWindowAddPhoto.isShowing()) {
					popupWindowAddPhoto.dismiss();
				}
			} else {
				Intent intent2 = new Intent(this, BabyAttentionActivity.class);
				startActivity(intent2);
				if (popupWindowAddPhoto.isShowing()) {
					popupWindowAddPhoto.dismiss();
				}
			}
			break;

		}
	}

	// 监听退出键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters what onCreate registered; the null checks cover an onCreate that did not get
		// that far.
		if (refreshObserver != null)
			getContentResolver().unregisterContentObserver(refreshObserver);
		if (uploadReceiver != null)
			unregisterReceiver(uploadReceiver);
	}

	/**
	 * Turns every change into message 0, the only message the handler acts on.
	 */
	public class RefreshObserver extends ContentObserver {
		private Handler mHandler;

		public RefreshObserver(Context context, Handler handler) {
			super(handler);
			mHandler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			mHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Hands each non-null broadcast intent to the shared progress view, which reads the upload
	 * state from it.
	 */
	public static class UploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				progress.setDate(intent);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshBaby();
				break;
			}
		}
	};

	private UploadReceiver uploadReceiver;
	private RefreshObserver refreshObserver;

	// 检查新版本
	private class CheckNewVersionTask extends
			IssAsyncTask<String, String, SucVersionBean> {

		public CheckNewVersionTask(Activity activity) {
			super(activity, null, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucVersionBean doInBackground(String... params) {
			// Any exception leaves this null, which onPostExecute treats as no new version.
			SucVersionBean sucNewVersion = null;
			try {
				sucNewVersion = IssNetLib.getInstance(BabyActivity.this)
						.GetVersion(PhoneInfo.getAppVersion(BabyActivity.this), "0");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sucNewVersion;
		}

		@Override
		protected void onPostExecute(SucVersionBean result) {
			// Result 1 stores the response globally, shows the download dialog and sets the
			// version flags; any other non-null result leaves the flags as they were.
			if (result != null) {
				if (result.result == 1) {
					AppConstant.isRenew = result;
					showExitDialogg(BabyActivity.this);
					AppConstant.newVersion = "1";
					AppConstant.Renew = "2";
				}
			} else {
				AppConstant.newVersion = "0";
			}
		}

	}

	/**
	 * 显示注册提示框
	 */
	private void showDialog() {
		DialogUtils.showDialog(
				this,
				getResources().getString(R.string.prompt),
				getResources().getString(R.string.bind_phone)
						+ getResources().getString(R.string.apply_for_prompt),
				getResources().getString(R.string.bind_now),
				getResources().getString(R.string.later),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(BabyActivity.this,
								RegisterFristActivity.class);
						intent.putExtra("isBind", true);
						startActivity(intent);
					}
				}, true);
	}

	// 提示下载最新版本Dialog
	private void showExitDialogg(Activity context) {
		// Reads URL and version from AppConstant.isRenew, so it must run after onPostExecute has
		// stored the response there. The dialog cannot be cancelled, so the user must choose a
		// button.
		AppConstant.visitUrl = AppConstant.isRenew.newVersion.url;
		AppConstant.version = AppConstant.isRenew.newVersion.version;
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setCancelable(false);
		tDialog.setMessage(getString(R.string.find_new_edition)
				+ AppConstant.version);
		tDialog.setNegativeButton(getString(R.string.not_download),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		tDialog.setPositiveButton(getString(R.string.now_dowmload),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent webIntent = new Intent();
						webIntent.setAction(Intent.ACTION_VIEW);
						webIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The download link is the fixed host followed by the path the server
						// returned, which must begin with a single slash.
						String path = AppConstant.visitUrl;
						// For example, "/app/new.apk" is accepted, while "app/new.apk" and
						// "//host/new.apk" are rejected, closing the dialog without opening
						// anything.
						if (path == null || !path.startsWith("/")
								|| path.startsWith("//")) {
							dialog.dismiss();
							return;
						}
						webIntent.setData(Uri.parse("http://www.photo-service.example"
								+ path));
						startActivity(webIntent);
						dialog.dismiss();
					}
				});
		tDialog.show();
	}
}
