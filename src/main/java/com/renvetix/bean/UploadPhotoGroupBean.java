/*
 * Holds one photo group's identity, owner, shooting time range, coordinates and address parts as
 * public string fields. cursorToBean fills them from the current row of a database cursor, copying
 * each column by its exact name, and returns the same instance. beanToValues returns an empty
 * ContentValues, so nothing is written back from this bean.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 照片组
 * */
public class UploadPhotoGroupBean extends BaseBean<UploadPhotoGroupBean> implements Comparable<UploadPhotoGroupBean> {
	private static final long serialVersionUID = 8792681602620684940L;

	public String photoGroupId;//照片组ID
	public String photoGroupDate;//照片组创建日期
	public String createType;//用于标识照片组是自动还是手动创建
	public String babyId;//宝宝ID, 用于标识其属于哪个宝宝
	public String userId;//用户ID
	public String photoGroupDesc;
	public String photoTakeTimeStart;//照片组有效起始拍照时间
	public String photoTakeTimeEnd;//照片组有效结束拍照时间
	public String photoGroupLongtitude;//经度
	public String photoGroupLatitude;//纬度
	public String photoGroupSite;//地点名称
	public String photoGroupSiteCountry;//国
	public String photoGroupSiteProvince;//省
	public String photoGroupSiteCity;//城市
	public String photoGroupSiteCounty;//区县
	public String photoGroupSiteStreet;//街道
	public String photoGroupSiteDetail;//详细地址
	
	public String filmId;//电影的guid
	/**
	 * Read from the "localUpdateId" column as a string, like every other field here.
	 */
	public String localUpdateId;

	@Override
	public UploadPhotoGroupBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Reads only the row the cursor is positioned on, so the caller must move the cursor (for
	 * example with moveToNext) before each call.
	 */
	@Override
	public UploadPhotoGroupBean cursorToBean(Cursor cursor) {
		// Every named column must be in the cursor's projection; getColumnIndex returns -1 for a
		// missing column rather than finding a substitute.
		photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
		photoGroupDate = cursor.getString(cursor.getColumnIndex("photoGroupDate"));
		createType = cursor.getString(cursor.getColumnIndex("createType"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		photoGroupDesc = cursor.getString(cursor.getColumnIndex("photoGroupDesc"));
		photoTakeTimeStart = cursor.getString(cursor.getColumnIndex("photoTakeTimeStart"));
		photoTakeTimeEnd = cursor.getString(cursor.getColumnIndex("photoTakeTimeEnd"));
		// Column names are matched by exact string, so renaming a field here needs the matching
		// column name changed in the same way.
		photoGroupLongtitude = cursor.getString(cursor.getColumnIndex("photoGroupLongtitude"));
		photoGroupLatitude = cursor.getString(cursor.getColumnIndex("photoGroupLatitude"));
		photoGroupSite = cursor.getString(cursor.getColumnIndex("photoGroupSite"));
		photoGroupSiteCountry = cursor.getString(cursor.getColumnIndex("photoGroupSiteCountry"));
		photoGroupSiteProvince = cursor.getString(cursor.getColumnIndex("photoGroupSiteProvince"));
		photoGroupSiteCity = cursor.getString(cursor.getColumnIndex("photoGroupSiteCity"));
		photoGroupSiteCounty = cursor.getString(cursor.getColumnIndex("photoGroupSiteCounty"));
		photoGroupSiteStreet = cursor.getString(cursor.getColumnIndex("photoGroupSiteStreet"));
		photoGroupSiteDetail = cursor.getString(cursor.getColumnIndex("photoGroupSiteDetail"));
		filmId = cursor.getString(cursor.getColumnIndex("filmId"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		// The bean is filled in place, so reusing one instance for several rows overwrites the
		// values read from the previous row.
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues contentValues = new ContentValues();
		return contentValues;
	} 
	@Override
	public int compareTo(UploadPhotoGroupBean another) {
		return 0;
	}
}
