/*
 * Holds one element of a baby film, with its film id, type, order and optional photo. It copies
 * those six values between a Cursor row and ContentValues under matching column names.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 同步电影元素
 */
public class UploadBabyFilmElementBean extends BaseBean<UploadBabyFilmElementBean> {
	private static final long serialVersionUID = 1L;
	public String elementId;
	public String filmId;
	public String elementType;
	/**
	 * The "" default applies only to beans built in code; cursorToBean replaces it with whatever
	 * the row holds.
	 */
	public String photoId = "";// 默认空
	public String photoDesc;// 图片描述
	public int elementOrder;
	
	@Override
	public UploadBabyFilmElementBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UploadBabyFilmElementBean cursorToBean(Cursor cursor) {
		elementId = cursor.getString(cursor.getColumnIndex("elementId"));
		filmId = cursor.getString(cursor.getColumnIndex("filmId"));
		elementType = cursor.getString(cursor.getColumnIndex("elementType"));
		elementOrder = cursor.getInt(cursor.getColumnIndex("elementOrder"));
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		photoDesc = cursor.getString(cursor.getColumnIndex("photoDesc"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes the same six columns cursorToBean reads, so a read-then-write round trip leaves
		// the row unchanged.
		ContentValues cv = new ContentValues();
		cv.put("elementId", elementId);
		cv.put("filmId", filmId);
		cv.put("elementType", elementType);
		cv.put("elementOrder", elementOrder);
		cv.put("photoId", photoId);
		cv.put("photoDesc", photoDesc);
		return cv;
	}
	
}
