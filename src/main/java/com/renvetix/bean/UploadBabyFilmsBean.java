/*
 * Wraps a list of UploadBabyFilmBean objects. The field is null until setBabyFilm assigns a list,
 * and the getter and setter share that same list instance with the caller.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 同步宝宝电影
 */
public class UploadBabyFilmsBean extends BaseBean<UploadBabyFilmsBean> {
	public ArrayList<UploadBabyFilmBean> babyFilm;

	public ArrayList<UploadBabyFilmBean> getBabyFilm() {
		return babyFilm;
	}

	public void setBabyFilm(ArrayList<UploadBabyFilmBean> babyFilm) {
		this.babyFilm = babyFilm;
	}

	@Override
	public UploadBabyFilmsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public UploadBabyFilmsBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
