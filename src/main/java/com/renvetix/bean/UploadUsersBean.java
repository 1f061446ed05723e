/*
 * Wraps a list of UploadUserBean in the field users. getUsers and setUsers read and replace that
 * same field.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadUsersBean extends BaseBean<UploadUsersBean>{
	private static final long serialVersionUID = -2330390636628167333L;
	public ArrayList<UploadUserBean> users;

	public ArrayList<UploadUserBean> getUsers() {
		return users;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so changes made to that list later
	 * are visible through getUsers.
	 */
	public void setUsers(ArrayList<UploadUserBean> users) {
		this.users = users;
	}

	@Override
	public UploadUsersBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public UploadUsersBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
