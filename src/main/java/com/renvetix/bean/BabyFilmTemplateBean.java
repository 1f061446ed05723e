/*
 * Maps one baby film template row, linking a template id to a music id, to and from the database.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class BabyFilmTemplateBean extends  BaseBean<BabyFilmTemplateBean>{
	
	private static final long serialVersionUID = 1L;
	
	public String babyFilmTemplateId;
	/**
	 * The name and music id start as empty strings and isDeleted as "0". A new bean therefore
	 * writes these values instead of NULL unless they are reassigned.
	 */
	public String babyFilmTemplateName = "";
	public String babyFilmMusicId = "";
	public String isDeleted = "0";
	public String addTime;
	public int serverUpdateId;
	/**
	 * Not part of the row; it is held only in memory.
	 */
	public Boolean isSelected = false;
	
	
	@Override
	public BabyFilmTemplateBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BabyFilmTemplateBean cursorToBean(Cursor cursor) {
		// serverUpdateId is mapped in neither direction.
		babyFilmTemplateId = cursor.getString(cursor.getColumnIndex("babyFilmTemplateId"));
		babyFilmTemplateName= cursor.getString(cursor.getColumnIndex("babyFilmTemplateName"));
		babyFilmMusicId = cursor.getString(cursor.getColumnIndex("babyFilmMusicId"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes exactly the five columns that cursorToBean reads.
		ContentValues values = new ContentValues();
		values.put("babyFilmTemplateId",babyFilmTemplateId);
		values.put("babyFilmTemplateName", babyFilmTemplateName);
		values.put("babyFilmMusicId", babyFilmMusicId);
		values.put("isDeleted",isDeleted);
		values.put("addTime", addTime);		
		return values;
	}

}
