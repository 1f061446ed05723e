/*
 * Represents one ordered element of a baby film, stored as a row carrying elementId, filmId, type,
 * order and photo data. compareTo orders elements by elementOrder alone, and sortByElementOrder
 * uses it to return a list sorted in ascending order. setChangeBean swaps a chosen photo into an
 * existing element without moving it.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BabyFilmElementBean extends BaseBean<BabyFilmElementBean> implements Comparable<BabyFilmElementBean> {
	
	private static final long serialVersionUID = 1L;
	public String elementId;
	public String filmId;
	public String elementType;
	public int elementOrder;
	public String photoId = "";
	public String photoDesc = "";
	/**
	 * Neither flag is stored in the row. isDrag is also transient, so serialization skips it and a
	 * deserialized bean has false.
	 */
	public boolean isGalleryImageSelect = false;
	public transient boolean isDrag = false; 
	@Override
	public BabyFilmElementBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BabyFilmElementBean cursorToBean(Cursor cursor) {
		elementId = cursor.getString(cursor
				.getColumnIndex("elementId"));
		filmId = cursor.getString(cursor
				.getColumnIndex("filmId"));
		elementType = cursor.getString(cursor
				.getColumnIndex("elementType"));
		elementOrder = cursor.getInt(cursor
				.getColumnIndex("elementOrder"));
		photoId = cursor.getString(cursor
				.getColumnIndex("photoId"));
		photoDesc = cursor.getString(cursor
				.getColumnIndex("photoDesc"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("elementId", elementId);
		values.put("filmId", filmId);
		values.put("elementType", elementType);
		values.put("elementOrder", elementOrder);
		values.put("photoId", photoId);
		values.put("photoDesc", photoDesc);
		return values;
	}
	
	/**
	 * Takes the photo's id, selection flag and Tname, and sets elementType to "1". elementId,
	 * filmId and elementOrder are untouched, so the element keeps its place in the film.
	 */
	public void setChangeBean(PhotoBean picBean){
		photoId = picBean.photoId; 
		isGalleryImageSelect = picBean.isGalleryImageSelect;
		photoDesc = picBean.Tname;
		elementType = "1";
	}

	/**
	 * Compares only elementOrder: 2 against 5 gives -1, 5 against 2 gives 1, and equal orders give
	 * 0. A null argument throws inside the try, and ret stays 1.
	 */
	@Override
	public int compareTo(BabyFilmElementBean tmp) {
		int ret = 1; 
		try{
			if (this.elementOrder > tmp.elementOrder) { 
				ret = 1; 
			} else if (this.elementOrder < tmp.elementOrder) { 
				ret = -1; 
			} else { 
				ret = 0; 
			} 
		}catch(Exception e){

		}
		
		return ret; 
	}
	
	public static ArrayList<BabyFilmElementBean> sortByElementOrder(List<BabyFilmElementBean> list){
		// Sorts through an array with compareTo, then clears the caller's list and returns the
		// sorted items in a new ArrayList, so the argument comes back empty. Arrays.sort on
		// objects is stable, so equal orders keep their input sequence.
		BabyFilmElementBean[] strArr = new BabyFilmElementBean[list.size()];
		int i=0;
		for(BabyFilmElementBean bfe:list){
			strArr[i]=bfe;
			i++;
		}
		Arrays.sort(strArr);
		list.clear();
		List<BabyFilmElementBean> newGalleryInfos = Arrays.asList(strArr);
		ArrayList<BabyFilmElementBean> babyFilmElementBeans = new ArrayList<BabyFilmElementBean>();
		babyFilmElementBeans.addAll(newGalleryInfos);
		return babyFilmElementBeans;
	}

}
