/*
 * Holds a server response: a result code, its message and a list of baby film elements. None of
 * the four BaseBean overrides fills or reads these fields; each returns null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class SucBabyFilmElement extends BaseBean<SucBabyFilmElement> {

	private static final long serialVersionUID = 111267342674688440L;
	
	public int result;//成功是>=1,失败是<=0
	
	public String message;//响应信息
	
	public ArrayList<BabyFilmElementBean> babyFilmElement;
	
	@Override
	public SucBabyFilmElement parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucBabyFilmElement cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
