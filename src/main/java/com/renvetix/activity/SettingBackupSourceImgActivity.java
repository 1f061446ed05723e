/*
 * Screen for backing up original photos: it shows how many photos still need a backup, switches
 * automatic backup on Wi-Fi on or off, and runs a manual upload. A tap on the start button checks
 * the connection and asks for confirmation when not on Wi-Fi. doBackUp then filters the database
 * rows down to existing unbacked files and uploads them one at a time on a worker thread while a
 * progress dialog is shown. The worker reports back through handler, which counts the unbacked
 * photos again and recolors the button. AppConstant.isHandBackupOriginalPhoto stays true from the
 * first manual backup until onDestroy.
 */
package com.renvetix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BackUpBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.BackupDialog;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.SynBCSUtils;
import com.renvetix.widget.ToastAlone;

import java.io.File;
import java.util.ArrayList;

public class SettingBackupSourceImgActivity extends TitleActivity implements View.OnClickListener {

	private TextView tvNotBackup; // 剩余图片数量
	private CheckBox checkBoxWifi; // 是否开启wifi下的自动备份 true:开 ; false:关
	private Button btnStart; // 备份按钮
	private RelativeLayout rl_auto_backup; // 自动备份按钮
	private ArrayList<BackUpBean> needList; // 需要备份的对象

	private SynBCSUtils bcsUtils ;

	private BackupDialog backupDialog;
	/**
	 * Upload progress, written by the worker thread only after a successful upload; both fields
	 * are public static and are not reset in this class.
	 */
	public static int totalNum = 0;
	public static int hasUpNum = 0;
	private int numOfNoBackUp;

	/**
	 * Code 1 counts the unbacked photos again from the database and grays the button when none
	 * remain; code 2 just shows zero. Both run on the UI thread, where the handler is created.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				numOfNoBackUp = DBUtil.getBackupPhoto(SettingBackupSourceImgActivity.this).size();
				tvNotBackup.setText(new StringBuilder().append(numOfNoBackUp).append(getString(R.string.text_zhang)).toString());
				if(numOfNoBackUp == 0) {
					btnStart.setBackgroundResource(R.drawable.btn_gray);
				} else {
					btnStart.setBackgroundResource(R.drawable.btn_navy);
				}
				break;
			case 2 :
				tvNotBackup.setText(new StringBuilder().append(0).append(getString(R.string.text_zhang)).toString());
				break ;
			}
		};};
		/**
		 * Set by the dialog's stop listener and read by the upload loop on the worker thread;
		 * volatile makes the change visible to that loop, which then stops before its next upload.
		 */
		volatile boolean isStop=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}
	@Override
	protected void initView() {
		setTitle(getString(R.string.backup_source_img));
		// checkBoxWifi must already be bound by findViewId when this runs.
		checkBoxWifi.setChecked(AppConstant.isWifiBackupOriginalPhoto);
	}
	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_setting_backup_source_img, null));
		tvNotBackup = (TextView) findViewById(R.id.tv_not_backup_num);
		checkBoxWifi = (CheckBox) findViewById(R.id.check_box);
		btnStart = (Button) findViewById(R.id.btn_start);
		rl_auto_backup = (RelativeLayout) findViewById(R.id.rl_auto_backup);
	}

	@Override
	protected void initData() {
		needList = new ArrayList<BackUpBean>();

		bcsUtils = SynBCSUtils.getInstance(this) ;

		// 获取未备份的源图
		numOfNoBackUp = DBUtil.getBackupPhoto(this).size();
		if (numOfNoBackUp == 0) {
			btnStart.setBackgroundResource(R.drawable.btn_gray);
		} else {
			btnStart.setBackgroundResource(R.drawable.btn_navy);
		}
		tvNotBackup.setText(new StringBuilder().append(numOfNoBackUp).append(getString(R.string.text_zhang)).toString());
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		rl_auto_backup.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left: // 左侧的按钮
			finish();
			break;
		case R.id.rl_auto_backup:
			// Flips the in-memory flag, saves it and updates the box; SettingActivity shows this
			// same flag as on or off when it resumes.
			if (checkBoxWifi.isChecked()) { // 如果是选中的，则点击后是取消选中
				AppConstant.isWifiBackupOriginalPhoto = false;
				SharedPreferencesUtil.getInstance(this).putIsOriginalWifi(false);
				checkBoxWifi.setChecked(false);
			} else {
				AppConstant.isWifiBackupOriginalPhoto = true;
				SharedPreferencesUtil.getInstance(this).putIsOriginalWifi(true);
				checkBoxWifi.setChecked(true);
			}
			break;
		case R.id.btn_start: // 立即备份
			// With no network a toast is shown; on mobile data showTipsDialog asks first; on Wi-Fi
			// isBackUpDialogDismiss is cleared and the backup starts at once. The confirm in
			// showTipsDialog calls doBackUp without that reset.
			if (NetUtils.isNetworkConnected(SettingBackupSourceImgActivity.this)) {
				if (!NetUtils.isWIFIConnected(SettingBackupSourceImgActivity.this)) { // 非wifi环境下询问
					showTipsDialog(SettingBackupSourceImgActivity.this);
				} else {
					AppConstant.isBackUpDialogDismiss = false;
					doBackUp();
				}
			} else {
				ToastAlone.showToast(SettingBackupSourceImgActivity.this, R.string.e_net_error, 2000);
			}
			break;
		}
	}

	/**
	 * 返回需要的需备份的图片
	 */
	private ArrayList<BackUpBean> getNeedList(ArrayList<BackUpBean> backUpBeans) {
		// Returns null rather than an empty list for null or empty input, and doBackUp treats both
		// the same way. It keeps only rows marked "0" that have a non-empty address and an
		// existing file.
		if (backUpBeans == null || backUpBeans.size() == 0) {
			return null;
		}
		ArrayList<BackUpBean> needList = new ArrayList<BackUpBean>();
		for (int i = 0; i < backUpBeans.size(); i++) {
			BackUpBean picBean = backUpBeans.get(i);
			if (picBean.isBackUp.equals("0")) { // 如果没有备份
				if (!TextUtils.isEmpty(picBean.originalPhotoAddress)) {
					File file = new File(picBean.originalPhotoAddress);
					if (file.exists()) {
						needList.add(picBean);
					}
				}
			}
		}
		return needList;
	}

	/**
	 * 备份
	 */
	private void doBackUp() {
		try {
			AppConstant.isHandBackupOriginalPhoto = true;
			ArrayList<BackUpBean> backUpBeans = DBUtil.getBackupPhoto(this);
			// needList is a field, so the worker thread reads this filtered list.
			needList = getNeedList(backUpBeans);
			if (needList != null && needList.size() > 0) {
				if (backupDialog == null) {
					backupDialog = new BackupDialog(this, 1);
				}
				backupDialog.disDialog();
				backupDialog.show();



				new Thread() {


					@Override
					public void run() {
						isStop=false;
						// If the dialog was flagged as dismissed before the thread started, no
						// upload runs and only the count is refreshed.
						if (!AppConstant.isBackUpDialogDismiss) {
							int size = needList.size();
							backupDialog.setBackupStopListener(new BackupDialog.BackupStopListener() {

								@Override
								public void stopBackup() {

									isStop=true;
								}
							});


							for (int i = 0; i < size; i++) {
								if(isStop)
									break;
								try {

									// Each photo is uploaded as photoId.jpg under its babyId. Only
									// a success marks it in the database and moves the bar to i+1
									// of size: with 5 photos where the second fails, a success on
									// the third sets 3 of 5.
									boolean result = bcsUtils.BCSUploadFile(needList.get(i).photoId+".jpg", needList.get(i).babyId, "photoOrignal", new File(needList.get(i).originalPhotoAddress));

									if(result){
										DBUtil.sucUploadOriginalPhoto(SettingBackupSourceImgActivity.this, needList.get(i).photoId);
										totalNum = size;
										hasUpNum = i + 1;
										backupDialog.setBar(size, i + 1);
									}


								} catch (IndexOutOfBoundsException e) {
									e.printStackTrace();
								}
							}
							// A stop sends code 1 here and again after the dismiss, so the count
							// is refreshed twice; a run that is not stopped refreshes it once.
							if(isStop){
								handler.sendEmptyMessage(1);
							}
							backupDialog.dismiss();
						}
						handler.sendEmptyMessage(1);
					}
				}.start();
			} else {
				// Nothing can be backed up: the label is set to zero and a toast is shown.
				handler.sendEmptyMessage(2) ;
				showToast(getString(R.string.no_need_backup_image));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 非wifi下询问是否备份
	 */
	private void showTipsDialog(Activity context) {
		// The negative button carries the confirm label and starts the backup over mobile data.
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setMessage(R.string.sure_2g_3g_backup);
		tDialog.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doBackUp();
			}
		});
		tDialog.setPositiveButton(getString(R.string.china_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		tDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the manual-backup flag that doBackUp sets, once this screen is destroyed.
		AppConstant.isHandBackupOriginalPhoto = false;
		AppLication.removeActivity(this);
	}




}
