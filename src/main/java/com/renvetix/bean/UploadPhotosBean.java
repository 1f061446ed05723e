/*
 * Wraps a list of UploadPhotoBean in the public field photo. getPhoto and setPhoto read and
 * replace that same field.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadPhotosBean extends BaseBean<UploadPhotosBean> implements Comparable<UploadPhotosBean>{
	private static final long serialVersionUID = 1L;
	public ArrayList<UploadPhotoBean> photo;
	
	public ArrayList<UploadPhotoBean> getPhoto() {
		return photo;
	}
	/**
	 * Keeps the list reference passed in, so the caller and this bean share one list, and adding
	 * or removing photos through either is seen by both.
	 */
	public void setPhoto(ArrayList<UploadPhotoBean> photo) {
		this.photo = photo;
	}

	@Override
	public UploadPhotosBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public int compareTo(UploadPhotosBean another) {
		return 0;
	}

	@Override
	public UploadPhotosBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
