/*
 * Holds one photo's metadata, moving it between a Cursor row and ContentValues under the same
 * fifteen column names while keeping display and selection state that is never stored. Photos
 * order themselves by weight and then by take time through compareTo, which sortByAddTime applies
 * to a whole list.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renvetix.db.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PhotoBean extends BaseBean<PhotoBean> implements Comparable<PhotoBean> {

	private static final long serialVersionUID = 2697811326586788547L;

	public String photoId;// 照片ID
	public String babyId;// 宝宝ID
	public String photoGroupId;// 照片组id
	public String photoLongtitude = "";// 经度
	public String photoLatitude = "";// 纬度
	public String photoTitle = "";// 照片描述
	/**
	 * Kept as a decimal string because compareTo parses it with Long.parseLong; the "0" default
	 * sorts as time zero.
	 */
	public String photoTakeTime = "0";// 摄制时间
	public String userId;//用户
	public String hasSound="0";//0无声音，1有声音
	public String soundLength="0";//语音长度
	public String originalPhotoAddress="";// 原图的地址
	public String thumbnailfile;// 缩略图的地址
	public String isBackuped = "1";// 是否已经备份 1备份 0未备份
	public String photoDownloadStatus = "0";// 下载状态
	public String isDeleted = "0";// 是否被删除
	/**
	 * Its parity picks which maximum setBigLocalUpdateId fetches; the default 0 counts as even.
	 */
	public int localUpdateId = 0;// 本地更新编号
	public int serverUpdateId = 0;// 服务器更新编号
	public int photoGroupSize = 0;// 本地组包含的图片数量
	public int photoGroupIndex = 0;// 本地组包含的图片顺序
	/**
	 * Used only by compareTo for ordering and never read from or written to the database.
	 */
	public int weight=0;//权重
	public CommentBean commentBean;
	public String photoTime;//创造时间
	
	public ArrayList<CommentBean> commentBeans;
	
	public boolean isT=true;
	public boolean isLoadPhoto=true;
	public boolean isSelect=false;//是否选中
	public String Tname="";
	public boolean isGalleryImageSelect=false;
	public boolean isDbHas=false;
	
	public boolean isNewTheme;
	
	public String currentThemeTime=new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
	
	public PhotoBean() {
		super();
	}

	@Override
	public PhotoBean cursorToBean(Cursor cursor) {
		// Reads the fifteen stored columns from the current row; thumbnailfile, serverUpdateId,
		// weight, the group counters and the selection flags keep their defaults.
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
		photoLongtitude = cursor.getString(cursor.getColumnIndex("photoLongtitude"));
		photoLatitude = cursor.getString(cursor.getColumnIndex("photoLatitude"));
		photoTitle = cursor.getString(cursor.getColumnIndex("photoTitle"));
		photoTakeTime = cursor.getString(cursor.getColumnIndex("photoTakeTime"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		hasSound = cursor.getString(cursor.getColumnIndex("hasSound"));
		soundLength = cursor.getString(cursor.getColumnIndex("soundLength"));
		originalPhotoAddress = cursor.getString(cursor.getColumnIndex("originalPhotoAddress"));
		isBackuped = cursor.getString(cursor.getColumnIndex("isBackuped"));
		photoDownloadStatus = cursor.getString(cursor.getColumnIndex("photoDownloadStatus"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	// 按当前编号奇偶取对应的最大本地更新编号
	public void setBigLocalUpdateId(Context mContext) {
		// A current value of 4 or 0 takes the even-number maximum from DBUtil and 7 takes the odd
		// one; Java's % gives -1 for negative odd numbers, so those also go to the odd branch.
		if (this.localUpdateId % 2 == 0) {
			this.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(mContext);
		} else {
			this.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(mContext);
		}
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		// Writes the same fifteen keys that cursorToBean reads, so fields outside that set are
		// lost on a database round trip.
		cv.put("photoId", photoId);
		cv.put("babyId", babyId);
		cv.put("photoGroupId", photoGroupId);
		cv.put("photoLongtitude", photoLongtitude);
		cv.put("photoLatitude", photoLatitude);
		cv.put("photoTitle", photoTitle);
		cv.put("photoTakeTime", photoTakeTime);
		cv.put("userId", userId);
		cv.put("hasSound", hasSound);
		cv.put("soundLength", soundLength);
		cv.put("originalPhotoAddress", originalPhotoAddress);
		cv.put("isBackuped", isBackuped);
		cv.put("photoDownloadStatus", photoDownloadStatus);
		cv.put("isDeleted", isDeleted);
		cv.put("localUpdateId", localUpdateId);
		return cv;
	}

	@Override
	public PhotoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	public void setChangeBean(PhotoBean picBean2) {
		// Copies only the id, title, original address, Tname and three selection flags; babyId,
		// times, weight and update ids of this bean stay as they were.
		this.photoId = picBean2.photoId;
		this.isGalleryImageSelect = picBean2.isGalleryImageSelect;
		this.isSelect = picBean2.isSelect;
		this.isT = picBean2.isT;
		this.photoTitle = picBean2.photoTitle;
		this.Tname = picBean2.Tname;
		this.originalPhotoAddress = picBean2.originalPhotoAddress;
	}

	// 权重大的在前；权重相同时按摄制时间升序
	@Override
	public int compareTo(PhotoBean another) {
		// Higher weight sorts first: weights 5 against 2 give -1. With equal weights the smaller
		// take time sorts first: this 100 against another 200 gives -1, and a null time counts as
		// 0.
		int flag = -1;
		try {
			if (this.weight > another.weight) {
				flag = -1;
			} else if (this.weight < another.weight) {
				flag = 1;
			}
			 else {
				long aPhotoTakeTime = 0;
				long photoTakeTime = 0;

				if (another.photoTakeTime != null) {
					aPhotoTakeTime = Long.parseLong(another.photoTakeTime);
				}
				if (this.photoTakeTime != null) {
					photoTakeTime = Long.parseLong(this.photoTakeTime);
				}
				if (aPhotoTakeTime > photoTakeTime) {
					flag = -1;
				} else if (aPhotoTakeTime < photoTakeTime) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
		} catch (Exception e) {
			// A take time that is not a valid long makes parseLong throw, and this bean is then
			// placed after the other.
			flag = 1;
		}
		return flag;
	}

	public static ArrayList<PhotoBean> sortByAddTime(List<PhotoBean> peoplelist) {
		PhotoBean[] persons = new PhotoBean[peoplelist.size()];

		int i = 0;
		for (PhotoBean p : peoplelist) {
			persons[i] = p;
			i++;
		}
		// Arrays.sort on objects uses compareTo and is stable, so photos that compare equal keep
		// their input order.
		Arrays.sort(persons);
		// The caller's list is emptied here and the sorted photos come back only in the new
		// ArrayList built below; a fixed-size or unmodifiable input list makes clear throw.
		peoplelist.clear();

		List<PhotoBean> objlist = java.util.Arrays.asList(persons);

		ArrayList<PhotoBean> aPersonList = new ArrayList<PhotoBean>();
		for (int j = 0; j < objlist.size(); j++) {
			PhotoBean p = objlist.get(j);
			aPersonList.add(p);
		}
		return aPersonList;
	}

}
