/*
 * Holds one photo's metadata for upload: id, title, take time, group, coordinates, deletion flag
 * and localUpdateId. cursorToBean fills all eight fields from a Cursor row by column name.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 上传照片
 */
public class UploadPhotoBean extends BaseBean<UploadPhotoBean> implements Comparable<UploadPhotoBean> {

	private static final long serialVersionUID = 5389172660216642187L;
	/**
	 * The "0" here and the "" for photoTitle apply only to beans built in code; cursorToBean
	 * overwrites both with the row values.
	 */
	public String localUpdateId = "0";
	public String photoId;
	public String photoTitle = "";
	public String photoTakeTime;
	public String photoGroupId;
	public String photoLongtitude;
	public String photoLatitude;
	public String isDeleted;

	@Override
	public UploadPhotoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
	
	@Override
	public UploadPhotoBean cursorToBean(Cursor cursor) {
		// Column names match the field names exactly, including photoLongtitude, so the query must
		// select columns under those names.
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		photoTitle = cursor.getString(cursor.getColumnIndex("photoTitle"));
		photoTakeTime = cursor.getString(cursor.getColumnIndex("photoTakeTime"));
		photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
		photoLongtitude = cursor.getString(cursor.getColumnIndex("photoLongtitude"));
		photoLatitude = cursor.getString(cursor.getColumnIndex("photoLatitude"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		return cv;
	}

	@Override
	public int compareTo(UploadPhotoBean another) {
		return 0;
	}

}
