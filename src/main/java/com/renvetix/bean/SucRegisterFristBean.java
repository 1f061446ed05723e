/*
 * Holds a server response of a result code, a message and a data string. When a verification code
 * is requested, data carries that code. All four BaseBean overrides return null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucRegisterFristBean extends BaseBean<SucRegisterFristBean> {

	private static final long serialVersionUID = 5971462096888859737L;

	public int result;//结果信息
	
	public String message;//响应信息
	public String data;//获取验证码时候，data为返回的验证码
	
	@Override
	public SucRegisterFristBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucRegisterFristBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
}
