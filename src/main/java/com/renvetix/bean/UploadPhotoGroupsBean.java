/*
 * Wraps a list of UploadPhotoGroupBean in the field photoGroup. getList and setList read and
 * replace that same field.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadPhotoGroupsBean extends BaseBean<UploadPhotoGroupsBean>{
	private static final long serialVersionUID = 1L;
	public ArrayList<UploadPhotoGroupBean> photoGroup;
	
	public ArrayList<UploadPhotoGroupBean> getList() {
		return photoGroup;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes made through either reference
	 * show through getList.
	 */
	public void setList(ArrayList<UploadPhotoGroupBean> photoGroup) {
		this.photoGroup = photoGroup;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public UploadPhotoGroupsBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public UploadPhotoGroupsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
