/*
 * Holds the head, foot and music data of one video as strings, together with a chapter list. Each
 * MovieSubBean chapter holds its own list of MovieImageBean entries, so the three classes form a
 * movie, chapter and image tree.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class MovieBean extends BaseBean<MovieBean> {

	private static final long serialVersionUID = 5882303675501154051L;
	public String b_a_head_movie;
	public String b_b_head_title;
	/**
	 * 视频头部影片角色和昵称数据
	 */
	public String b_c_head_player;
	/**
	 * 视频头部影片日期数据
	 */
	public String b_d_head_date;

	public String i_a_foot_studio;
	/**
	 * 宝宝家工作室
	 */
	public String i_b_foot_baobaojia;
	/**
	 * 联合制作方
	 */
	public String i_c_foot_Co_produced;
	/**
	 * 音乐数据
	 */
	public String a_music;

	/**
	 * Null until assigned; no constructor code creates it.
	 */
	public ArrayList<MovieSubBean> chapters;

	public MovieBean() {
		super();
	}

	@Override
	public MovieBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public MovieBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

}
