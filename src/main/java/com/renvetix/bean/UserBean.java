/*
 * Holds a user's phone number, token, password, id, nickname and update counters, and maps part of
 * them to a database row. cursorToBean reads userId, niCheng, localUpdateId and cellPhoneNumber,
 * and beanToValues writes the same four keys. token, passwrod and serverUpdateId are stored by
 * neither method.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.renvetix.db.IDB;

import org.json.JSONObject;

/**
 * 用户数据
 */
public class UserBean extends BaseBean<UserBean> implements IDB<UserBean> {
	private static final long serialVersionUID = -4074996493552344624L;
	public String cellPhoneNumber;
	public String token;
	public String passwrod;
	public String userId;
	public String niCheng;
	/**
	 * Starts as "0" until cursorToBean replaces it with the stored column value.
	 */
	public String localUpdateId = "0";
	public int serverUpdateId;

	@Override
	public UserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UserBean cursorToBean(Cursor cursor) {
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		niCheng = cursor.getString(cursor.getColumnIndex("niCheng"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		cellPhoneNumber = cursor.getString(cursor.getColumnIndex("cellPhoneNumber"));
		return this;
	}

	/**
	 * The keys match the column names that cursorToBean reads, so writing these values and then
	 * reading the row back restores the same four fields.
	 */
	@Override
	public ContentValues beanToValues() {
		ContentValues value = new ContentValues();
		value.put("userId", userId);
		value.put("niCheng", niCheng);
		value.put("cellPhoneNumber", cellPhoneNumber);
		value.put("localUpdateId", localUpdateId);
		return value;
	}

	@Override
	public String toString() {
		return "UserBean [id=" + userId + ", cellPhoneNumber=" + cellPhoneNumber + ", passwrod=" + passwrod + ", token=" + token + "]";
	}
}
