/*
 * Assembles one baby film for upload from a database row. It takes the plain columns, the film's
 * element list when buildMp4Status is "0", and the film script file as Base64 text. cursorToBean
 * drives the whole path, calling DBUtil for the elements and fileToBase64 for the script.
 * beanToValues writes a subset of the columns back.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.renvetix.AppConstant;
import com.renvetix.db.DBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 同步宝宝电影
 */
public class UploadBabyFilmBean extends BaseBean<UploadBabyFilmBean> {
	public String filmId;
	public String babyId;
	public String photoId;
	public String filmName;
	public String filmLength;
	public String filmMakeTime;
	public String hasSongWord;//是 或者 否
	public String userId;
	public String identityId;
	public String nickName;
	public String babyFilmTemplateId; //babyfilmtemplate的eggTemplateId
	public String babyFilmMusicId; // babyfilmmusic 的musicId
	public String babyFilmFile;//base64字符串
	public String localUpdateId = "0";
	public String isDeleted;
	public String buildMp4Status = "0";// 默认情况下是“0”，代表未生成
	public int playCountApp = 0;// 播放量
	/**
	 * Stays null unless cursorToBean finds buildMp4Status equal to "0".
	 */
	public ArrayList<UploadBabyFilmElementBean> babyFilmElement;
	public int playSpeed = 2;// 播放速度，默认2倍
	public int serverUpdateId;
	/* 演员、导演 */
	public String filmActor;
	public String filmDirector;

	@Override
	public UploadBabyFilmBean cursorToBean(Cursor cursor) {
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
		babyFilmTemplateId = cursor.getString(cursor.getColumnIndex("babyFilmTemplateId"));
		babyFilmMusicId = cursor.getString(cursor.getColumnIndex("babyFilmMusicId"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		playCountApp = cursor.getInt(cursor.getColumnIndex("playCountApp"));// 播放数
		buildMp4Status = cursor.getString(cursor.getColumnIndex("buildMp4Status"));
		//设置上传babyFilmElements
		if(buildMp4Status.equals("0")){
			babyFilmElement = DBUtil.getUploadBabyFilmElementById(null, filmId);
		}
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		// Runs after babyId and filmId are read, because both go into the script file path.
		babyFilmFile = fileToBase64(babyId, filmId);//在本类中详见
		playSpeed = cursor.getInt(cursor.getColumnIndex("playSpeed"));
		filmActor = cursor.getString(cursor.getColumnIndex("filmActor"));
		filmDirector = cursor.getString(cursor.getColumnIndex("filmDirector"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes fourteen columns. filmLength, hasSongWord, babyFilmTemplateId, babyFilmMusicId
		// and playCountApp are read by cursorToBean but not written here.
		ContentValues cv = new ContentValues();
		cv.put("filmId", filmId);
		cv.put("babyId", babyId);
		cv.put("userId", userId);
		cv.put("filmMakeTime", filmMakeTime);
		cv.put("nickName", nickName);
		cv.put("filmName", filmName);
		cv.put("photoId", photoId);
		cv.put("identityId", identityId);
		cv.put("isDeleted", isDeleted);
		cv.put("buildMp4Status", buildMp4Status);
		cv.put("playSpeed", playSpeed);
		cv.put("filmActor", filmActor);
		cv.put("filmDirector", filmDirector);
		cv.put("localUpdateId", localUpdateId);
		return cv;
	}

	@Override
	public UploadBabyFilmBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	public String fileToBase64(String babyId, String filmId) {
		try {
			// The path is root + babyId + "/filmScript/" + filmId + ".txtz", so babyId "b7" and
			// filmId "f3" give b7/filmScript/f3.txtz under the root.
			File file = new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId
					+ "/" + "filmScript" + "/" + filmId + ".txtz");
			// A missing file, like either caught exception, yields an empty string, so
			// babyFilmFile is never null after cursorToBean.
			if (!file.exists()) {
				return "";
			}
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			try {
				in.read(buffer, 0, buffer.length);
			} finally {
				in.close();
			}
			// Base64.DEFAULT wraps the output into lines separated by newline characters.
			babyFilmFile = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return babyFilmFile;
	}
}
