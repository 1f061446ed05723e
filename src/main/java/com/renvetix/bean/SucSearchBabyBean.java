/*
 * Holds a baby search response: a result code, a message and one FamilyBean describing the
 * matching user. Every BaseBean override in both classes returns null, so no method shown fills
 * these fields.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class SucSearchBabyBean extends BaseBean<SucSearchBabyBean> {

	private static final long serialVersionUID = 5971462096888859737L;

	public int result;//结果信息
	
	public FamilyBean family;
	public String message;//响应信息
	
	@Override
	public SucSearchBabyBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucSearchBabyBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing SucSearchBabyBean. It holds the
	 * matched user's ID, nickname, identity ID, attention flag and a list of babies; its overrides
	 * return the outer type.
	 */
	public class FamilyBean extends BaseBean<SucSearchBabyBean>{

		private static final long serialVersionUID = 1L;
		public String userId;//familyId
		public String niCheng;//昵称
		public String identityId;//身份关系ID
		public String isAttention;//是否关注
		public ArrayList<BabyBean> babies;//新增的baby

		@Override
		public SucSearchBabyBean cursorToBean(Cursor cursor) {
			return null;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public SucSearchBabyBean parseJSON(JSONObject jsonObj) {
			return null;
		}

		@Override
		public JSONObject toJSON() {
			return null;
		}
	}
	
}
