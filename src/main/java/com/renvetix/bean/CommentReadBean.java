/*
 * Pairs a photoId with a userId as a two-column row, read through cursorToBean and written through
 * beanToValues.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class CommentReadBean extends BaseBean<CommentReadBean> {

	/**
	 * Same value as CommentBean's. Java serialization also checks the class name, so the two
	 * classes still stay distinct.
	 */
	private static final long serialVersionUID = 4677461580176261186L;
	public String photoId;
	public String userId;

	@Override
	public CommentReadBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CommentReadBean cursorToBean(Cursor cursor) {
		// Both columns must be in the projection, and a NULL column comes back as a null string.
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("photoId",photoId);
		values.put("userId",userId);
		return values;
	}

}
