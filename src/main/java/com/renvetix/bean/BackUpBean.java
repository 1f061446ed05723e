/*
 * Describes a photo's backup state, with its id, original file address, baby and a backup flag.
 * Three of the fields are filled from a database row.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class BackUpBean  extends BaseBean<BackUpBean> {

	private static final long serialVersionUID = 1L;

	public String photoId = "";
	public String originalPhotoAddress;
	public String babyId;
	/**
	 * Starts as "0", and cursorToBean does not read it, so a loaded bean keeps "0" unless a caller
	 * assigns it.
	 */
	public String isBackUp = "0";
	
	@Override
	public BackUpBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}


	@Override
	public BackUpBean cursorToBean(Cursor cursor) {
		// The projection must include photoId, originalPhotoAddress and babyId.
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		originalPhotoAddress = cursor.getString(cursor.getColumnIndex("originalPhotoAddress"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		return values;
	}
	

}
