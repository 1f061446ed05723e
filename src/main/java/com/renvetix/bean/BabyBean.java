/*
 * Maps one baby record between a database row and public fields: cursorToBean fills the fields
 * from the current row, and beanToValues turns them back into column values. Identity rests on
 * babyId alone, because equals and hashCode both use only that field. Beans loaded by separate
 * queries therefore match in sets and maps whenever their ids match. copySelf builds a detached
 * bean that holds only the core descriptive fields.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class BabyBean extends BaseBean<BabyBean> {

	private static final long serialVersionUID = 4073644713328515386L;
	public String userId;
	public String babyId;
	public String babyName = "";
	public String birthday;
	public String sex;
	public String homeId;
	public int localUpdateId;
	public int serverUpdateId;
	public String isDeleted = "0";
	/**
	 * cursorToBean and beanToValues leave these four fields alone, so they live only in memory and
	 * are set through the accessors below.
	 */
	private int noReadMessageNum;
	private String photoNum;
	private String filmNum;
	private ArrayList<PhotoBean> photoList;
	@Override
	public BabyBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public BabyBean cursorToBean(Cursor cursor) {
		// The cursor must already sit on a row, and each named column must be in its projection.
		// getColumnIndex returns -1 for an absent name, and the getter then fails.
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		babyName = cursor.getString(cursor.getColumnIndex("babyName"));
		birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		sex = cursor.getString(cursor.getColumnIndex("sex"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		// A NULL homeId leaves the field as it was, so refilling a reused bean can keep the homeId
		// from an earlier row.
		if(!cursor.isNull(cursor.getColumnIndex("homeId"))){
			homeId = cursor
					.getString(cursor.getColumnIndex("homeId"));
		}
		localUpdateId = cursor.getInt(cursor
				.getColumnIndex("localUpdateId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		return this;
	}
	
	public int getNoReadMessageNum() {
		return noReadMessageNum;
	}

	public void setNoReadMessageNum(int noReadMessageNum) {
		this.noReadMessageNum = noReadMessageNum;
	}
	
	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public String getFilmNum() {
		return filmNum;
	}

	public void setFilmNum(String filmNum) {
		this.filmNum = filmNum;
	}

	public ArrayList<PhotoBean> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(ArrayList<PhotoBean> photoList) {
		this.photoList = photoList;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes seven columns. homeId, serverUpdateId and the in-memory counters are not part of
		// the row, and a null field is put as SQL NULL.
		ContentValues values = new ContentValues();
		values.put("babyId", babyId);
		values.put("babyName", babyName);
		values.put("birthday", birthday);
		values.put("sex", sex);
		values.put("localUpdateId", localUpdateId);
		values.put("userId", userId);
		values.put("isDeleted", isDeleted);
		return values;
	}


	/**
	 * Copies only babyId, babyName, birthday and sex. Every other field keeps its default, for
	 * example isDeleted "0", localUpdateId 0 and userId null.
	 */
	public BabyBean copySelf(){
		BabyBean bean = new BabyBean();
		bean.babyId = this.babyId;
		bean.babyName = this.babyName;
		bean.birthday = this.birthday;
		bean.sex = this.sex;
		return bean;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BabyBean other = (BabyBean) obj;

		// Only babyId decides equality. Beans with babyId "7" and names "A" and "B" are equal, and
		// two beans whose ids are both null are equal too.
		if (babyId == null) {
			if (other.babyId != null) {
				return false;
			}
		} else if (!babyId.equals(other.babyId)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Kept in step with equals: a null babyId hashes to 0, otherwise the string's hash is
		// used, so equal beans always share a hash.
		return babyId == null ? 0 : babyId.hashCode();
	}

}
