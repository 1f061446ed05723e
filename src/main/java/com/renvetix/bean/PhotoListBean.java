/*
 * Carries a list of PhotoBean objects through a getter and setter; the package-private field stays
 * null until setPhotoBeans is called. The cursor, ContentValues and JSON overrides all return
 * null, and compareTo treats any two instances as equal.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoListBean extends BaseBean<PhotoListBean> implements Comparable<PhotoListBean> {

	private static final long serialVersionUID = -2241773574794987606L;
	
	ArrayList<PhotoBean> photoBeans;

	public ArrayList<PhotoBean> getPhotoBeans() {
		return photoBeans;
	}

	public void setPhotoBeans(ArrayList<PhotoBean> photoBeans) {
		this.photoBeans = photoBeans;
	}

	@Override
	public PhotoListBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public int compareTo(PhotoListBean another) {
		return 0;
	}

	@Override
	public PhotoListBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
	
}
