/*
 * Pairs a baby and a table name with a serverUpdateId, and copies those three values between a
 * Cursor row and ContentValues under the same column names.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SyncIdBean extends BaseBean<SyncIdBean>{
	private static final long serialVersionUID = 1L;
	public String babyId;
	public String tableName;
	public int serverUpdateId;
	
	@Override
	public SyncIdBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SyncIdBean cursorToBean(Cursor cursor) {
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		tableName = cursor.getString(cursor.getColumnIndex("tableName"));
		serverUpdateId = cursor.getInt(cursor.getColumnIndex("serverUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes exactly the three columns cursorToBean reads, so a row that is read and then
		// written back is unchanged.
		ContentValues cv = new ContentValues();
		cv.put("babyId", babyId);
		cv.put("tableName", tableName);
		cv.put("serverUpdateId", serverUpdateId);
		return cv;
	}
}
