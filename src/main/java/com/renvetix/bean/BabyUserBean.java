/*
 * Links one user to a baby together with that user's nickName and identityId. The four fields
 * travel as a row through cursorToBean and beanToValues.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class BabyUserBean extends BaseBean<BabyUserBean> implements Comparable<BabyUserBean> {

	private static final long serialVersionUID = 1L;

	public String babyId;
	public String userId;
	public String nickName;
	public String identityId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	@Override
	public BabyUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BabyUserBean cursorToBean(Cursor cursor) {
		// The cursor must be positioned on a row whose projection includes babyId, userId,
		// nickName and identityId.
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		identityId = cursor.getString(cursor.getColumnIndex("identityId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("babyId", babyId);
		values.put("userId", userId);
		values.put("nickName", nickName);
		values.put("identityId", identityId);
		return values;
	}

	/**
	 * Every pair compares as 0. Sorting a list of these beans with a stable object sort therefore
	 * keeps the input order.
	 */
	@Override
	public int compareTo(BabyUserBean another) {
		return 0;
	}

}
