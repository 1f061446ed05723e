/*
 * Holds a server response: a result code with its message, plus lists of babies, baby-user links
 * and users. No method shown fills or reads these fields, since all four BaseBean overrides return
 * null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class SucBabyBabyUserUserBean extends BaseBean<SucBabyBabyUserUserBean> {

	private static final long serialVersionUID = -319482382273535594L;
	public int result;//成功是>=1,失败是<=0
	public String message;//响应信息
	
	public ArrayList<BabyBean> baby;
	public ArrayList<SynBabyUserBean> babyUser;
	public ArrayList<UserBean> user;
	
	@Override
	public SucBabyBabyUserUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucBabyBabyUserUserBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
}
