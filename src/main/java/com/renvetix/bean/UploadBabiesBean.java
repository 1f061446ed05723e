/*
 * Wraps a list of UploadBabyBean objects behind a getter and setter. The field stays null until
 * setBabies assigns a list, and the setter keeps the caller's list itself, so the bean and the
 * caller share one list.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 上传baby列表
 *
 */
public class UploadBabiesBean extends BaseBean<UploadBabiesBean> {
	private static final long serialVersionUID = -2330390636628167333L;
	public ArrayList<UploadBabyBean> babies;

	public ArrayList<UploadBabyBean> getBabies() {
		return babies;
	}

	public void setBabies(ArrayList<UploadBabyBean> babies) {
		this.babies = babies;
	}

	@Override
	public UploadBabiesBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UploadBabiesBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
