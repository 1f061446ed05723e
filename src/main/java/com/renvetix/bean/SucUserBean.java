/*
 * Holds a login or user response: a result code, the server's current time, the user's details,
 * whether the user has babies, and a message. All four BaseBean overrides return null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucUserBean extends BaseBean<SucUserBean> {

	private static final long serialVersionUID = 5971462096888859737L;

	public int result;//结果信息
	
	public String serverDateTime;//服务器当前时间
	
	public UserBean userBean;//用户信息
	
	public int hasBabys;//是否有宝宝===0:没有宝宝====1有宝宝
	
	public String message;//响应信息
	
	@Override
	public SucUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucUserBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
}
