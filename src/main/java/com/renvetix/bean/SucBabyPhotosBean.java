/*
 * Holds a server response: a result code, its message and a list of PhotosBean entries that each
 * carry one photo ID. Every BaseBean override here and in the nested class returns null.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class SucBabyPhotosBean extends BaseBean<SucBabyPhotosBean> {

	private static final long serialVersionUID = 111267342674688440L;
	public int result;//成功是>=1,失败是<=0
	public String message;//响应信息
	public ArrayList<PhotosBean> photos;
	
	@Override
	public SucBabyPhotosBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public SucBabyPhotosBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}
	
	/**
	 * A non-static inner class, so each instance needs an enclosing SucBabyPhotosBean to be
	 * created. Its type parameter makes its overrides return the outer type.
	 */
	public class PhotosBean extends BaseBean<SucBabyPhotosBean>{
		
		private static final long serialVersionUID = 1L;
		
		public String photoId;

		@Override
		public SucBabyPhotosBean cursorToBean(Cursor cursor) {
			return null;
		}

		@Override
		public ContentValues beanToValues() {
			return null;
		}

		@Override
		public SucBabyPhotosBean parseJSON(JSONObject jsonObj) {
			return null;
		}

		@Override
		public JSONObject toJSON() {
			return null;
		}
	}
	 
}
