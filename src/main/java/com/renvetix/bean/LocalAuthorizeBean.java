/*
 * Maps one local record of setupId, id, localUpdateId and setupTime between a database Cursor row
 * and ContentValues, using the same four column names both ways so a written bean reads back
 * unchanged.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class LocalAuthorizeBean extends BaseBean<LocalAuthorizeBean> {
	private static final long serialVersionUID = 1L;

	public String setupId;
	public String id;
	public int localUpdateId;
	public long setupTime;

	@Override
	public LocalAuthorizeBean cursorToBean(Cursor cursor) {
		// The cursor must already sit on a row.
		setupId =cursor.getString(cursor.getColumnIndex("setupId"));
		id = cursor.getString(cursor.getColumnIndex("id"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		setupTime = cursor.getLong(cursor.getColumnIndex("setupTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// These keys mirror the columns read in cursorToBean, so renaming a column means changing
		// both methods together.
		ContentValues cv = new ContentValues();
		cv.put("setupId", setupId);
		cv.put("id", id);
		cv.put("localUpdateId", localUpdateId);
		cv.put("setupTime", setupTime);
		return cv;
	}

	@Override
	public LocalAuthorizeBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
