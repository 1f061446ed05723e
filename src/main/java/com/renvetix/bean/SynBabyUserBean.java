/*
 * Holds one baby-to-user link row and copies it between a database Cursor and ContentValues, both
 * keyed by the same column names. babyId, userId, identityId, nickName, isDeleted and
 * localUpdateId travel both ways, while serverUpdateId lives only in the object.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 同步用户
 */
public class SynBabyUserBean extends BaseBean<SynBabyUserBean> implements Comparable<SynBabyUserBean> {
	private static final long serialVersionUID = 1L;
	public String babyId;
	public String userId;
	public String identityId;
	public String nickName;
	public String isDeleted;
	/**
	 * Starts at 0 for a bean built in code; a row read through cursorToBean replaces it with the
	 * row's int value.
	 */
	public int localUpdateId = 0;
	public int serverUpdateId;
	
	@Override
	public SynBabyUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * cursorToBean fills babyId, userId, identityId, nickName, isDeleted and localUpdateId.
	 * serverUpdateId keeps whatever this instance already held.
	 */
	@Override
	public SynBabyUserBean cursorToBean(Cursor cursor) {
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		identityId = cursor.getString(cursor.getColumnIndex("identityId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Mirrors the six columns cursorToBean reads, so reading a row and writing it back leaves
		// those values unchanged.
		ContentValues cv = new ContentValues();
		cv.put("babyId", babyId);
		cv.put("userId", userId);
		cv.put("identityId", identityId);
		cv.put("nickName", nickName);
		cv.put("isDeleted", isDeleted);
		cv.put("localUpdateId", localUpdateId);
		return cv;
	}

	@Override
	public int compareTo(SynBabyUserBean another) {
		return 0;
	}

}
