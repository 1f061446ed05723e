/*
 * Bundles seven public lists of beans: films, film music, film templates, photo comments, message
 * info, photos and photo groups. It also holds an int result and a String message. All of these
 * are plain fields with no accessors.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class WylDownloadDataBean extends BaseBean<WylDownloadDataBean>{
	private static final long serialVersionUID = -319482382273535594L;
	/**
	 * Each list stays null until it is assigned, so readers need to check for null before
	 * iterating.
	 */
	public ArrayList<BabyFilmBean> babyFilm;
	public ArrayList<BabyFilmMusicBean> babyFilmMusic;
	public ArrayList<BabyFilmTemplateBean> babyFilmTemplate;
	public ArrayList<CommentBean> photoComment;
	public ArrayList<MessageInfoBean> messageInfo;
	public ArrayList<PhotoBean> photo;
	public ArrayList<PhotoGroupBean> photoGroup;
	public int result;
	public String message;
	@Override
	public WylDownloadDataBean cursorToBean(Cursor cursor) {
		return null;
	}
	@Override
	public ContentValues beanToValues() {
		return null;
	}
	@Override
	public WylDownloadDataBean parseJSON(JSONObject jsonObj) {
		return null;
	}
	@Override
	public JSONObject toJSON() {
		return null;
	}
}
