/*
 * Holds storage paths and mutable static state shared across screens: login identity, sync flags,
 * version check results, home refresh flags and contact index data. The fields are plain statics
 * with no locking. They return to their defaults whenever the process restarts.
 */
package com.renvetix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Environment;

import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.SucVersionBean;

/**
 * 全局常量与运行状态
 */
public class AppConstant {
	/** 应用在SD卡上的根目录 */
	public static final String BBJ_FILE_PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvetix/";
	/** 手机相机目录 */
	public static final String FILE_PATH_PHONE_DICM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";
	/** 影片缓存目录 */
	public static final String LOCAL_FILM_DIR = BBJ_FILE_PATH_SDCARD + "filmCache/";
	/** 样片（模板、音乐）的所有者id */
	public static final String BABYFILM_SAMPLE_FILM_ID = "00000000-0000-0000-0000-000000000000";
	/** 两次同步的最小间隔(毫秒) */
	public static final long syncGapTime = 60 * 1000;

	/**
	 * Set on no-register start and cleared by TitleActivity.clearCache. DialogUtils compares it
	 * with the stored no-register id to detect an account that is not yet bound.
	 */
	public static String currentUserId;
	public static String babyId;
	public static String phoneNum;
	/**
	 * Created once by MainActivity and reused afterwards.
	 */
	public static Intent intentHomeActSyncService;

	public static boolean isServiceSyncing;
	public static boolean needRestartSync;
	public static long syncEndTime;
	public static boolean isHandBackupOriginalPhoto;
	public static boolean isWifiBackupOriginalPhoto;
	public static boolean isSyncWifi;
	public static boolean isSync;
	public static boolean needStopUploadPhoto;
	public static boolean restartServiceSyn;
	public static boolean isBackUpDialogDismiss;
	public static int currentUser_UserTable_ServerUpdateId;
	public static int currentUser_BabyTable_ServerUpdateId;
	public static int currentUser_BabyUserTable_ServerUpdateId;

	/** 版本检查结果 */
	public static SucVersionBean isRenew;
	public static String newVersion;
	public static String Renew;
	public static String version;
	public static String visitUrl;

	/** 传给回忆页的回忆 */
	public static PhotoGroupBean tempPhotoGroupBean;
	/** 当前宝宝的全部回忆 */
	public static ArrayList<PhotoGroupBean> photoGroupBeans;
	/**
	 * Set to request a reload: MainFragment checks it on resume and clears it at the start of
	 * load().
	 */
	public static boolean needRefreshHomePage;
	public static int refreshMessage;
	public static boolean isRefreshTheme;
	public static boolean isRefreshBabyFilm;
	public static long loadedPhotoTakeTime;
	public static String featherPhotoId;
	public static int shareTo;

	/** 联系人列表的字母索引 */
	public static Map<Integer, String> placeint = new HashMap<Integer, String>();
	public static Map<String, Integer> placestr = new HashMap<String, Integer>();
	public static int choposition1;
	public static int choposition2;
	public static int firstVisibleItem;
	public static int maxitemcount;
	public static String currentLetterStr = "";
	public static String preLetterStr = "";

	public static String PROXY_IP;
	public static int PROXY_PORT;
}
