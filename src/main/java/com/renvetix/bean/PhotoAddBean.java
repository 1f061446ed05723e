/*
 * Groups photos under one date string: listPhoto holds the PhotoBean entries of the group, while
 * isFirst and isAllSelected are flags for that group kept only in memory.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoAddBean extends BaseBean<PhotoAddBean> implements Comparable<PhotoAddBean> {

	private static final long serialVersionUID = 1L;
	public Boolean isFirst = false;
	public Boolean isAllSelected = false;
	// 日期
	public String photoGroupDate;
	/**
	 * Null until setListPhoto or a direct assignment gives it a list.
	 */
	public ArrayList<PhotoBean> listPhoto;
	public String photoTakeTime;

	public Boolean getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this group.
	 */
	public ArrayList<PhotoBean> getListPhoto() {
		return listPhoto;
	}

	public void setListPhoto(ArrayList<PhotoBean> listPhoto) {
		this.listPhoto = listPhoto;
	}

	@Override
	public PhotoAddBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public int compareTo(PhotoAddBean another) {
		return 0;
	}

	@Override
	public PhotoAddBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
