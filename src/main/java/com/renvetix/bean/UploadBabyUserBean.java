/*
 * Holds one user's link to a baby for upload and copies it between a Cursor row and ContentValues
 * keyed by the same column names.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 上传用户
 *上传宝宝的用户
 */
public class UploadBabyUserBean extends BaseBean<UploadBabyUserBean> implements Comparable<UploadBabyUserBean> {
	private static final long serialVersionUID = 1L;
	public String babyId;
	public String userId;
	public String identityId;
	public String nickName;
	public String isDeleted;
	/**
	 * Defaults to "0" for a bean built in code; cursorToBean replaces it with the row's text
	 * value.
	 */
	public String localUpdateId = "0";
	
	@Override
	public UploadBabyUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}
	
	@Override
	public JSONObject toJSON() {
		return null;
	}
	
	@Override
	public UploadBabyUserBean cursorToBean(Cursor cursor) {
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		identityId = cursor.getString(cursor.getColumnIndex("identityId"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes the five columns cursorToBean reads other than localUpdateId, which stays out of
		// the values.
		ContentValues cv = new ContentValues();
		cv.put("babyId", babyId);
		cv.put("userId", userId);
		cv.put("nickName", nickName);
		cv.put("isDeleted", isDeleted);
		cv.put("identityId", identityId);
		return cv;
	}

	@Override
	public int compareTo(UploadBabyUserBean another) {
		return 0;
	}

}
