/*
 * Carries a version string and a download url, set either directly through the public fields or
 * through the two-argument constructor.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 更新版本
 * */
public class VersionBean extends BaseBean<VersionBean> {
	public String version;
	public String url;

	public VersionBean() {
		super();
	}

	/**
	 * Takes url first and version second, the reverse of the order in which the fields are
	 * declared, so callers must pass the arguments in this order.
	 */
	public VersionBean(String url, String version) {
		super();
		this.url = url;
		this.version = version;
	}

	@Override
	public VersionBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public VersionBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
}
