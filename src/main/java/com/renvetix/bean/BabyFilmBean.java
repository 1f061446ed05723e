/*
 * Holds one baby film row, with its ids, template and music links, build state and play
 * statistics. cursorToBean and beanToValues convert it to and from the database. getImagePath
 * derives a thumbnail path on external storage from photoId, babyId and babyFilmTemplateId.
 * babyFilmElementBeans is filled by callers, and neither conversion method touches it.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.renvetix.AppConstant;

import java.util.ArrayList;

import org.json.JSONObject;

public class BabyFilmBean extends BaseBean<BabyFilmBean> {

	private static final long serialVersionUID = 5084941697015307379L;

	public String filmId;
	public String babyId;
	public String photoId;
	public String filmName;
	public String filmMakeTime;
	public String filmLength = "0";
	public String hasSongWord = "0";
	public String userId;
	public String identityId;
	public String nickName;
	public String babyFilmTemplateId;
	public String babyFilmMusicId;
	public int buildMp4Status = 0;
	public String isDownload = "0";
	public String isDeleted;
	public int localUpdateId = 0;
	public int serverUpdateId = 0;

	public int playCountApp = 0;
	public int playCount = 0;
	public String isShared = "0";
	public int playSpeed = 2;
	public String filmActor = "";
	public String filmDirector = "";

	/**
	 * Stored as an integer column, unlike the string flags isDownload, isDeleted and isShared.
	 */
	public int isFinished;

	/**
	 * Not part of the row, so it stays null after cursorToBean until a caller assigns a list.
	 */
	public ArrayList<BabyFilmElementBean> babyFilmElementBeans;

	@Override
	public BabyFilmBean cursorToBean(Cursor cursor) {
		// Reads 23 columns from the current row. Any name missing from the projection makes
		// getColumnIndex return -1 and that read fail, so queries feeding this method must select
		// every one of them.
		filmId = cursor.getString(cursor.getColumnIndex("filmId"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		filmName = cursor.getString(cursor.getColumnIndex("filmName"));
		filmMakeTime = cursor.getString(cursor.getColumnIndex("filmMakeTime"));
		filmLength = cursor.getString(cursor.getColumnIndex("filmLength"));
		hasSongWord = cursor.getString(cursor.getColumnIndex("hasSongWord"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		identityId = cursor.getString(cursor.getColumnIndex("identityId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		babyFilmTemplateId = cursor.getString(cursor
				.getColumnIndex("babyFilmTemplateId"));
		babyFilmMusicId = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicId"));
		// Integer columns go through getInt, string-typed ones such as filmLength through
		// getString; changing a column's type here means changing it in beanToValues as well.
		buildMp4Status = cursor.getInt(cursor.getColumnIndex("buildMp4Status"));
		isDownload = cursor.getString(cursor.getColumnIndex("isDownload"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));

		// The row's playCountApp is read here, along with playCount and isShared written by
		// beanToValues.
		playCountApp = cursor.getInt(cursor.getColumnIndex("playCountApp"));
		playCount = cursor.getInt(cursor.getColumnIndex("playCount"));
		isShared = cursor.getString(cursor.getColumnIndex("isShared"));

		playSpeed = cursor.getInt(cursor.getColumnIndex("playSpeed"));
		filmActor = cursor.getString(cursor.getColumnIndex("filmActor"));
		filmDirector = cursor.getString(cursor.getColumnIndex("filmDirector"));
		isFinished = cursor.getInt(cursor.getColumnIndex("isFinished"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes 22 columns. serverUpdateId and babyFilmElementBeans are not part of the row, and
		// null string fields are put as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("filmId", filmId);
		values.put("babyId", babyId);
		values.put("photoId", photoId);
		values.put("filmName", filmName);
		values.put("filmMakeTime", filmMakeTime);
		values.put("filmLength", filmLength);
		values.put("hasSongWord", hasSongWord);
		values.put("userId", userId);
		values.put("identityId", identityId);
		values.put("nickName", nickName);
		values.put("babyFilmTemplateId", babyFilmTemplateId);
		values.put("babyFilmMusicId", babyFilmMusicId);
		values.put("buildMp4Status", buildMp4Status);
		values.put("isDownload", isDownload);
		values.put("isDeleted", isDeleted);
		values.put("localUpdateId", localUpdateId);

		values.put("playCount", playCount);
		values.put("isShared", isShared);

		values.put("playSpeed", playSpeed);

		values.put("filmActor", filmActor);
		values.put("filmDirector", filmDirector);
		values.put("isFinished", isFinished);
		return values;
	}

	@Override
	public BabyFilmBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	// 找到要显示的图片位置
	public String getImagePath() {
		String picPath = "";
		// TextUtils.isEmpty treats null and "" alike. With no photoId the path points at the
		// template's sample image; otherwise it points at the small copy of that photo in the
		// baby's folder.
		if (TextUtils.isEmpty(photoId)) {
			// For templateId "3" this gives BBJ_FILE_PATH_SDCARD + BABYFILM_SAMPLE_FILM_ID +
			// "/babyFilmTemplate/3.jpgz".
			picPath = AppConstant.BBJ_FILE_PATH_SDCARD
					+ AppConstant.BABYFILM_SAMPLE_FILM_ID
					+ "/"
					+ "babyFilmTemplate"
					+ "/"
					+ babyFilmTemplateId
					+ ".jpgz";
		} else {
			// For babyId "12" and photoId "40" this gives BBJ_FILE_PATH_SDCARD +
			// "12/photoSmall/40.jpgz".
			picPath = AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
					+ "photoSmall" + "/" + photoId + ".jpgz";
		}
		return picPath;
	}
}
