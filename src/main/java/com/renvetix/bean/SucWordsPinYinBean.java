/*
 * Holds a response to a pinyin lookup: a result code, a message and the pinyin string returned on
 * success. Each of the four BaseBean overrides returns null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class SucWordsPinYinBean extends BaseBean<SucWordsPinYinBean> {

	private static final long serialVersionUID = 111267342674688440L;
	
	public int result;//结果信息
	
	public String message;//响应信息

	public String wordsPinYin;//返回查询成功的拼音
	
	@Override
	public SucWordsPinYinBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucWordsPinYinBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
