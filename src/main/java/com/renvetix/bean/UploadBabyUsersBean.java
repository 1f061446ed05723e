/*
 * Wraps a list of UploadBabyUserBean objects behind a getter and setter. The field is null until
 * setBabyUsers assigns a list, and the setter keeps the caller's list itself, so the bean and the
 * caller share one list.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 上传用户列表
 */
public class UploadBabyUsersBean extends BaseBean<UploadBabyUsersBean> {
	private static final long serialVersionUID = -2330390636628167333L;
	public ArrayList<UploadBabyUserBean> babyUsers;

	public ArrayList<UploadBabyUserBean> getBabyUsers() {
		return babyUsers;
	}

	public void setBabyUsers(ArrayList<UploadBabyUserBean> babyUsers) {
		this.babyUsers = babyUsers;
	}

	@Override
	public UploadBabyUsersBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UploadBabyUsersBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
