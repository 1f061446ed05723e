/*
 * A viewing record made of a user, the viewed content ID and the view time. cursorToBean and
 * beanToValues map the same three columns between a Cursor and ContentValues, and the JSON methods
 * return null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 观看纪录实体
 */
public class ReviewRecordBean extends BaseBean<ReviewRecordBean> {

	private static final long serialVersionUID = 1L;
	public String userId;
	public String contentId;//照片或者宝宝电影
	public String reviewTime;//观看时间
	
	@Override
	public ReviewRecordBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public ReviewRecordBean cursorToBean(Cursor cursor) {
		// The cursor must be on a row that has all three columns; a missing column gives index -1,
		// which getString rejects.
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		contentId = cursor.getString(cursor.getColumnIndex("contentId"));
		reviewTime = cursor.getString(cursor.getColumnIndex("reviewTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("contentId", contentId);
		values.put("reviewTime", reviewTime);
		return values;
	}
}
