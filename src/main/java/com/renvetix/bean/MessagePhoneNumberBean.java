/*
 * Holds a phone number, a user name and a user id read from or written to a database row, plus a
 * selection flag that lives only in memory.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class MessagePhoneNumberBean extends BaseBean<MessagePhoneNumberBean> {

	private static final long serialVersionUID = 1L;
	public String cellPhoneNumber;// 电话号码
	public String userName;// 用户名
	public String userId; // 唯一id
	/**
	 * cursorToBean does not touch this flag, so it is false on every bean loaded from a cursor.
	 */
	private boolean isSelect = false;

	@Override
	public MessagePhoneNumberBean cursorToBean(Cursor cursor) {
		cellPhoneNumber = cursor.getString(cursor.getColumnIndex("cellPhoneNumber"));
		userName = cursor.getString(cursor.getColumnIndex("userName"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		return this;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		// Only these three columns are written; the selection state never reaches the database.
		cv.put("cellPhoneNumber", cellPhoneNumber);
		cv.put("userName", userName);
		cv.put("userId", userId);
		return cv;
	}

	@Override
	public MessagePhoneNumberBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
