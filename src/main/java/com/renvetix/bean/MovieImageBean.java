/*
 * Describes one photo used in a video: its time and id, an old and a new left/top/right/bottom
 * box, and a width and a height.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class MovieImageBean extends BaseBean<MovieImageBean>
{

	private static final long serialVersionUID = 8599216524744478438L;

	/**
	 * 照片时间
	 */
	public String a_time;
	/**
	 * 照片id
	 */
	public String a_id;

	/**
	 * All coordinates and sizes are kept as strings, so any geometry on them must parse them to
	 * numbers first.
	 */
	public String b_a_old_left;
	public String b_b_old_top;
	public String b_c_old_right;
	public String b_d_old_bottom;

	public String c_a_new_left;
	public String c_b_new_top;
	public String c_c_new_right;
	public String c_d_new_bottom;

	public String d_a_width;
	public String d_b_height;

	public MovieImageBean()
	{
		super();
	}

	@Override
	public MovieImageBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MovieImageBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
