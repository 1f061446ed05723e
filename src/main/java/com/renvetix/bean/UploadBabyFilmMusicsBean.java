/*
 * Wraps a list of BabyFilmMusicBean objects behind a getter and setter. The field is null until
 * setBabyFilmMusic assigns a list, and the setter keeps the caller's list itself rather than a
 * copy, so later changes by the caller show through the bean.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 宝宝电影音乐上传类
 */
public class UploadBabyFilmMusicsBean extends BaseBean<UploadBabyFilmMusicsBean> implements Comparable<UploadBabyFilmMusicsBean> {
	private static final long serialVersionUID = 1L;
	public ArrayList<BabyFilmMusicBean> babyFilmMusic;

	public ArrayList<BabyFilmMusicBean> getBabyFilmMusic() {
		return babyFilmMusic;
	}

	public void setBabyFilmMusic(ArrayList<BabyFilmMusicBean> babyFilmMusic) {
		this.babyFilmMusic = babyFilmMusic;
	}

	@Override
	public UploadBabyFilmMusicsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public UploadBabyFilmMusicsBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public int compareTo(UploadBabyFilmMusicsBean another) {
		return 0;
	}

}
