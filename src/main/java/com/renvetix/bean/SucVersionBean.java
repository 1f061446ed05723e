/*
 * Holds a version-check response: a result code, an SQL upgrade statement, the new version's
 * details and a message. All four BaseBean overrides return null, so none of them fills these
 * fields.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucVersionBean extends BaseBean<SucVersionBean> {

	private static final long serialVersionUID = 3500095488698525040L;
	
	public int result;//结果信息
	
	public String sqlCommand;//SQL升级语句
	
	public VersionBean newVersion;
	
	public String message;//响应信息
	
	@Override
	public SucVersionBean cursorToBean(Cursor cursor) {
		
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public SucVersionBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
