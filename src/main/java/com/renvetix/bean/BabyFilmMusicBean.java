/*
 * Carries one background music track for baby films, mapping its catalogue fields to and from a
 * database row. originalMusicAddress, serverUpdateId, isSelected and isPlaying are held only in
 * memory, because neither conversion method reads or writes them.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 填充宝宝电影背景音乐
 * 
 */
public class BabyFilmMusicBean extends BaseBean<BabyFilmMusicBean> {

	private static final long serialVersionUID = 1L;
	public String babyFilmMusicId;
	public String babyFilmMusicName;
	public String babyFilmMusicType;
	public String babyFilmMusicLength;
	public String babyFilmMusicNamePinYin;
	public String userId;
	public String isDeleted = "0";
	public String addTime;
	public int serverUpdateId;
	public int localUpdateId;

	public String originalMusicAddress;// 不用存数据库，只是用于判断

	/**
	 * Not persisted, so a newly created bean filled by cursorToBean starts unselected and not
	 * playing.
	 */
	public boolean  isSelected = false;
	public boolean isPlaying = false;
	
	@Override
	public BabyFilmMusicBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BabyFilmMusicBean cursorToBean(Cursor cursor) {
		// Reads nine columns from the current row. Each name must be in the projection, since
		// getColumnIndex returns -1 for a missing one.
		babyFilmMusicId = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicId"));
		babyFilmMusicName = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicName"));
		babyFilmMusicType = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicType"));
		babyFilmMusicLength = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicLength"));
		babyFilmMusicNamePinYin = cursor.getString(cursor
				.getColumnIndex("babyFilmMusicNamePinYin"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes the same nine columns that cursorToBean reads, so every persisted field survives
		// a store-and-reload round trip.
		ContentValues values = new ContentValues();
		values.put("babyFilmMusicId", babyFilmMusicId);
		values.put("babyFilmMusicName", babyFilmMusicName);
		values.put("babyFilmMusicType", babyFilmMusicType);
		values.put("babyFilmMusicLength", babyFilmMusicLength);
		values.put("babyFilmMusicNamePinYin", babyFilmMusicNamePinYin);
		values.put("userId", userId);
		values.put("isDeleted", isDeleted);
		values.put("addTime", addTime);
		values.put("localUpdateId", localUpdateId);
		return values;
	}

}
