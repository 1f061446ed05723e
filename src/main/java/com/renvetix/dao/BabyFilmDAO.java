/*
 * Static helpers read and write the download state of one baby film row through DBUtil, keyed by
 * film id. A film counts as downloaded only when its stored isDownload value equals the COMPLETE
 * index. updateIsDownload writes that same index, so a successful update makes a later check
 * return true.
 */
package com.renvetix.dao;

import android.content.Context;
import android.util.Log;

import com.renvetix.bean.BabyFilmBean;
import com.renvetix.db.DBUtil;
import com.renvetix.enumeration.EnumIsDownload;

public class BabyFilmDAO {

	private static final String TAG = "BabyFilmDAO";

	/**
	 * A null or empty filmId returns false without touching the database, and a null isDownload
	 * also yields false.
	 */
	public static boolean checkIsDownload(Context context, String filmId) {
		Log.e("!" + TAG, filmId);
		boolean flag = false;
		String isDownload = "";
		if (filmId != null && !filmId.equals("")) {
			BabyFilmBean babyFilmBean = DBUtil.getbabyFilmByFilmId(context, filmId);
			isDownload = babyFilmBean.isDownload;
			Log.e(TAG, "isDownload:" + isDownload);
			Log.e(TAG, "filmId:" + babyFilmBean.filmId);
			Log.e(TAG, "babyId:" + babyFilmBean.babyId);
			if (isDownload != null && isDownload.equals(EnumIsDownload.COMPLETE.getIndex())) {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean updateIsDownload(Context context, String filmId) {
		boolean flag = false;
		if (filmId != null && !filmId.equals("")) {
			int r = DBUtil.updateBabyFilmDownloadStatus(context, filmId, EnumIsDownload.COMPLETE.getIndex());
			if (r > 0) {
				Log.e(TAG, "r:" + r);
				flag = true;
			}
		}
		return flag;

	}
}
