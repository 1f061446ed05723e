/*
 * Holds a home member's id, name, familyMemberCall, cellPhoneNumber and type in memory.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class HomeMemberBean extends BaseBean<HomeMemberBean> {

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	/**
	 * familyMemberCall and cellPhoneNumber start as empty strings and type as "0", so they are not
	 * null unless a caller assigns null.
	 */
	public String familyMemberCall = "";
	public String cellPhoneNumber = "";
	public String type = "0";

	@Override
	public HomeMemberBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public HomeMemberBean cursorToBean(Cursor cursor) {

		return this;

	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
