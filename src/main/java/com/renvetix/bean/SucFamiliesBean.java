/*
 * Holds a server response for a family invitation: a result code, the invite type, a returned
 * password, an app metadata URL and a message. All four BaseBean overrides return null, so none of
 * them fills or reads these fields.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucFamiliesBean extends BaseBean<SucFamiliesBean> {

	private static final long serialVersionUID = 1605695465603938917L;

	public int result;//结果
	public int inviteType;//返回的inviteType====1为家人:2为亲人
	public String password;//返回的口令
	public String appUrl;//app元数据url
	
	public String message;//响应信息
	
	@Override
	public SucFamiliesBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucFamiliesBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
}
