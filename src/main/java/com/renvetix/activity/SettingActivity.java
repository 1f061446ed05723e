/*
 * Settings screen that shows the avatar, a new-version notice, the Wi-Fi original-photo backup
 * state and the size of the local film cache, and sends each row tap to a sub-screen, a dialog, a
 * cache wipe or logout. Measuring and cleaning the cache run on worker threads that touch no
 * views; they post message codes to mHandler, which updates tv_cached_size and shows toasts on the
 * UI thread. onResume looks up the identity id and refreshes every label each time the screen
 * returns, so changes made in sub-screens show up here.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.RecommendFriendDialog;
import com.renvetix.service.PushUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

public class SettingActivity extends TitleActivity implements View.OnClickListener {
	/**
	 * Bytes per megabyte; a byte count divided by it gives the megabytes shown in the cache label.
	 */
	private static final float CACHE_UNIT_M = 1024 * 1024f;
	private static final String TOAST_CACHE_CLEANUP_OK = "清除缓存成功.";
	private static final String TOAST_CACHE_READ_ERROR = "缓存路径读取异常.";
	private static final String TOAST_CACHE_CLEANUP_ERROR = "清除缓存失败.";

	/**
	 * Message codes that the two worker runnables send to mHandler; handleMessage switches on
	 * them.
	 */
	private static final int CACHE_ZERO = 0;
	private static final int CACHE_READ_OK = 1;
	private static final int CACHE_READ_ERROR = 2;
	private static final int CACHE_CLEANUP_OK = 3;
	private static final int CACHE_CLEANUP_ERROR = 4;

	/**
	 * Identity id of the first baby found in onResume; it picks the avatar display options and is
	 * passed to the account screen. It stays null until a baby is found.
	 */
	private String myIdentityId = null;

	private TextView tv_version;
	private TextView tv_backup_source_img_state;

	private CircleImageView user_avatar;

	/**
	 * Kept so that onPause and onResume can dismiss the recommend dialog; null until that dialog
	 * is first opened.
	 */
	private RecommendFriendDialog dialog;
	private TextView tv_cached_size ; // 清理图片缓存显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void initView() {
		hideButton(rvLeft);
		setTitle(getString(R.string.setting));
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_setting, null));
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_backup_source_img_state = (TextView) findViewById(R.id.tv_backup_source_img_state);

		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		tv_cached_size = (TextView) findViewById(R.id.tv_cached_size);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		// Measures the cache off the UI thread on every resume, so the label reflects a cleanup or
		// new files; the result comes back through mHandler.
		new Thread(new GetCachedSizeThead()).start(); 
		
		super.onResume();
		if (dialog != null) {
			dialog.dismiss();
		}

		// The user's own babies are checked first, and followed babies only when there are none;
		// the first entry's babyId decides the identity. When both lists are empty, myIdentityId
		// keeps its earlier value.
		ArrayList<BabyBean> listBaby = DBUtil.getMyBabyID(this,
				AppConstant.currentUserId);
		if (listBaby != null && listBaby.size() > 0) {
			myIdentityId = DBUtil.getMyIdentity(this, listBaby.get(0).babyId);
		} else {
			listBaby = DBUtil.getFocusOnBaby(this, AppConstant.currentUserId);
			if (listBaby != null && listBaby.size() > 0) {
				myIdentityId = DBUtil.getMyIdentity(this,
						listBaby.get(0).babyId);
			}
		}

		OtherUtils.getInstance(this).hasReceiveAttention(this);

		// The new-version text is written only when newVersion is exactly "1"; otherwise the label
		// keeps its layout text.
		if (AppConstant.newVersion != null
				&& AppConstant.newVersion.equals("1")) {
			tv_version.setText(new StringBuilder()
					.append(getString(R.string.find_new_edition))
					.append(AppConstant.version).toString());
		}
		// Shows the flag that SettingBackupSourceImgActivity toggles, so coming back from that
		// screen shows the current state.
		if (AppConstant.isWifiBackupOriginalPhoto) {
			tv_backup_source_img_state.setText(getString(R.string.on));
		} else {
			tv_backup_source_img_state.setText(getString(R.string.off));
		}

		// Loads the avatar from a local file under userFace/ named by the current user id, with
		// display options chosen by myIdentityId.
		ImageLoader
				.getInstance()
				.displayImage(
						"file://" + AppConstant.BBJ_FILE_PATH_SDCARD
								+ "userFace/" + AppConstant.currentUserId
								+ ".jpgz", user_avatar,
						OtherUtils.getInstance(SettingActivity.this)
								.getUserOptions(myIdentityId));
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		findViewById(R.id.rl_my_account).setOnClickListener(this);
		findViewById(R.id.rl_backup_source_img).setOnClickListener(this);
		findViewById(R.id.rl_recommend_to_friend).setOnClickListener(this);
		findViewById(R.id.rl_share_setting).setOnClickListener(this);
		findViewById(R.id.rl_about).setOnClickListener(this);
		findViewById(R.id.rl_cache_cleanup).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left: // 左
			this.finish();
			break;
		case R.id.rl_my_account: // 我的帐户
			Intent intent = new Intent(SettingActivity.this, SettingChangeMyInfoActivity.class);
			intent.putExtra("myIdentityId", myIdentityId);
			startActivity(intent);
			break;
		case R.id.rl_backup_source_img: // 备份原始图片
			intent = new Intent(SettingActivity.this, SettingBackupSourceImgActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_recommend_to_friend: // 推荐给朋友
			dialog = new RecommendFriendDialog(this, this);
			dialog.show();
			break;
		case R.id.rl_share_setting:  // 分享设置
			intent = new Intent(SettingActivity.this, SettingShareSetupActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_about: // 关于
			intent = new Intent(SettingActivity.this, SettingAboutActivity.class);
			startActivity(intent);
			break ;
		case R.id.rl_cache_cleanup:
			// Deletion runs on a worker thread; the user learns the outcome only from the toast
			// posted to mHandler.
			new Thread(new CleanUpCacheThread()).start();
			break ;
		case R.id.rl_logout: // 退出当前账号
			showExitDialog(this);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void showExitDialog(Activity context) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(getString(R.string.prompt));
		tDialog.setMessage(getString(R.string.login_sure_exit));
		tDialog.setCancelable(false);
		// The negative button carries the confirm label and runs the logout steps; the positive
		// button only cancels.
		tDialog.setNegativeButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(getApplicationContext(),
								LoginActivity.class));
						if (AppConstant.isServiceSyncing
								&& AppLication.listener1 != null) {
							AppLication.listener1.setOnSysnHandlerStopListener();
						}
						// Nulling the intent after stopService means a second logout passes this
						// check and does not stop the service again.
						if (AppConstant.intentHomeActSyncService != null) {
							stopService(AppConstant.intentHomeActSyncService);
							AppConstant.intentHomeActSyncService = null;
						}
						clearCache();
						PushUtil push = new PushUtil();
						// Replaces the push alias with a random UUID whose hyphens become
						// underscores, e.g. 1b4e28ba_2fa1_11d2_883f_0016d3cca427.
						push.setAlias(SettingActivity.this, UUID.randomUUID()
								.toString().replaceAll("-", "_"));
						finish();
					}
				});
		tDialog.setPositiveButton(getString(R.string.china_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		tDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}

	/**
	 * 清理缓存
	 */
	private class CleanUpCacheThread implements Runnable {

		@Override
		public void run() {
			// Only the folder's contents are removed, not the folder itself. Success is judged by
			// measuring again: 0 bytes, which also covers a missing folder because listFiles then
			// gives null, posts CACHE_CLEANUP_OK, and any bytes left post CACHE_CLEANUP_ERROR.
			String cachedFolder = AppConstant.LOCAL_FILM_DIR;
			File folder = new File(cachedFolder);
			if (folder.exists()) {
				delAllFile(cachedFolder);
			}
			if (getFileSize(folder) == 0) {
				mHandler.sendEmptyMessage(CACHE_CLEANUP_OK);
			} else {
				mHandler.sendEmptyMessage(CACHE_CLEANUP_ERROR);
			}
		}

		/**
		 * Empties the directory at path depth-first: files are deleted directly, and
		 * subdirectories are emptied and then removed through delFolder. It returns true only if
		 * at least one subdirectory was handled, and false for a missing path or one that holds
		 * only files; run ignores the result.
		 */
		public boolean delAllFile(String path) {
			boolean flag = false;
			File file = new File(path);
			if (!file.exists()) {
				return flag;
			}
			if (file.isDirectory()) {
				String[] tempList = file.list();
				File temp = null;
				for (int i = 0; i < tempList.length; i++) {
					// Avoids a doubled separator when path already ends with one.
					if (path.endsWith(File.separator)) {
						temp = new File(path + tempList[i]);
					} else {
						temp = new File(path + File.separator + tempList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						// 先删除文件夹里面的文件
						delAllFile(path + "/" + tempList[i]);
						// 再删除空文件夹
						delFolder(path + "/" + tempList[i]);
						flag = true;
					}
				}
			}
			return flag;
		}

		/**
		 * Empties folderPath through delAllFile and then deletes the directory; File.delete fails
		 * on a directory that is not empty, so the emptying has to come first.
		 */
		public void delFolder(String folderPath) {
			try {
				delAllFile(folderPath); // 删除完里面所有内容
				String filePath = folderPath;
				filePath = filePath.toString();
				File myFilePath = new File(filePath);
				myFilePath.delete(); // 删除空文件夹
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created with the no-arg constructor while the activity is built on the UI thread, so
	 * messages from both worker runnables are handled on that thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CACHE_READ_OK:
				String cacheText = (String) msg.obj;
				tv_cached_size.setText(cacheText);
				break;
			case CACHE_CLEANUP_OK:
				tv_cached_size.setText("0.0M");
				Toast.makeText(SettingActivity.this, TOAST_CACHE_CLEANUP_OK,
						Toast.LENGTH_SHORT).show();
				break;
			case CACHE_READ_ERROR:
				Toast.makeText(SettingActivity.this, TOAST_CACHE_READ_ERROR,
						Toast.LENGTH_SHORT).show();
				break;
			case CACHE_CLEANUP_ERROR:
				Toast.makeText(SettingActivity.this, TOAST_CACHE_CLEANUP_ERROR,
						Toast.LENGTH_SHORT).show();
				break;
			// Sent when the folder is missing or holds 0 bytes, and also right after
			// CACHE_READ_ERROR, so the label falls back to 0.0M.
			case CACHE_ZERO:
				tv_cached_size.setText("0.0M");
				break;
			}
		};
	};

	private class GetCachedSizeThead implements Runnable {
		@Override
		public void run() {
			// Example: 1,572,864 bytes / 1,048,576 = 1.5, formatted "1.5M" and sent as
			// CACHE_READ_OK. 50,000 bytes gives about 0.048, which is still above zero, so "0.0M"
			// is sent as CACHE_READ_OK. Exactly 0 bytes falls through to CACHE_ZERO.
			String cachedFolder = AppConstant.LOCAL_FILM_DIR;
			File folder = new File(cachedFolder);
			double cachedSize = 0.0;
			if (folder.exists()) {
				try {
					long folderSize = getFileSize(folder);
					cachedSize = folderSize / CACHE_UNIT_M;
					Log.e("cache", cachedSize + "");
					DecimalFormat df2 = new DecimalFormat("0.0M");
					if (cachedSize > 0.0) {
						Message msg = mHandler.obtainMessage();
						msg.what = CACHE_READ_OK;
						msg.obj = df2.format(cachedSize);
						mHandler.sendMessage(msg);
						Log.e("cache", df2.format(cachedSize));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(CACHE_READ_ERROR);
				}
			}
			mHandler.sendEmptyMessage(CACHE_ZERO);
		}
	}

	/**
	 * Adds up file lengths, recursing into subdirectories. It returns 0 when f is missing, is not
	 * a directory or cannot be listed, since listFiles then returns null.
	 */
	private long getFileSize(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null)
			return size;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

}
