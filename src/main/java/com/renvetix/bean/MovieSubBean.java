/*
 * Represents one chapter of a MovieBean, holding two string fields for the chapter and the list of
 * MovieImageBean entries shown in it; that list stays null until assigned.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieSubBean extends BaseBean<MovieSubBean>
{
	private static final long serialVersionUID = -1607891470097352207L;

	public String chapter_type;
	public String chapter_str;

	/**
	 * 视频图片数据
	 */
	public ArrayList<MovieImageBean> d_images;

	public MovieSubBean()
	{
		super();
	}

	@Override
	public MovieSubBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MovieSubBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
