/*
 * Holds a general server response of a result code and a message. The BaseBean overrides all
 * return null. toString prints just these two fields, as in "SucGeneralBean [result=1,
 * message=ok]".
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucGeneralBean extends BaseBean<SucGeneralBean> {

	private static final long serialVersionUID = 6199892304202291278L;

	public int result;//结果信息
	public String message;//响应信息
	
	@Override
	public SucGeneralBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucGeneralBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public String toString() {
		return "SucGeneralBean [result=" + result + ", message=" + message + "]";
	}
	
}
