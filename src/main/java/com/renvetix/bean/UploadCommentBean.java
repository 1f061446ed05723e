/*
 * Builds one photo comment for upload from a database row. For comments of type "2", it attaches
 * the file under the baby's soundPhotoComment folder as Base64 text. The babyId given to the
 * constructor picks that folder, so it must be set before cursorToBean runs. beanToValues writes
 * eight columns back.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import com.renvetix.AppConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传评论类
 */
public class UploadCommentBean extends BaseBean<UploadCommentBean> {
	private static final long serialVersionUID = 4677461580176261186L;
	public String commentId;
	public String photoId;
	public String userId;
	public String nickName;
	public String type;
	public String content = "";
	public String commentFile;
	public String soundLength = "0";// 有声图片时使用
	public String localUpdateId = "0";
	public String commentCategory;
	//声音评论文件路径使用
	public String babyId;
	
	public UploadCommentBean(String babyId){
		this.babyId = babyId;
	}
	@Override
	public UploadCommentBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public UploadCommentBean cursorToBean(Cursor cursor) {
		commentId = cursor.getString(cursor.getColumnIndex("commentId"));
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		commentCategory = cursor.getString(cursor.getColumnIndex("commentCategory"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		soundLength = cursor.getString(cursor.getColumnIndex("soundLength"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		// type must be non-null here. For any type other than "2", commentFile keeps its earlier
		// value.
		if(type.equals("2")){
			commentFile = fileToBase64(commentId);
		}
		return this;
	}
	
	public String fileToBase64(String commentId){
		try{
			// An empty or null babyId returns "" before any file is touched.
			if(TextUtils.isEmpty(babyId)){
				return "";
			}
			// The path is root + babyId + "/soundPhotoComment/" + commentId + ".mp3z", so babyId
			// "b7" and commentId "c9" give b7/soundPhotoComment/c9.mp3z under the root.
			File file=new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"+ "soundPhotoComment"+ "/" + 
					commentId + ".mp3z");
			// A missing file yields null, not the "" returned for an empty babyId.
			if(!file.exists()){
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			try {
				in.read(buffer, 0, buffer.length);
			} finally {
				in.close();
			}
			// On success the encoded text is also stored in commentFile. After a caught exception,
			// the method returns whatever commentFile held before.
			commentFile = Base64.encodeToString(buffer, Base64.DEFAULT);
		 }catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return commentFile;
	}
	
	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		cv.put("commentId", commentId);
		cv.put("photoId", photoId);
		cv.put("content", content);
		cv.put("type", type);
		cv.put("nickName", nickName);
		cv.put("soundLength", soundLength);
		cv.put("userId", userId);
		cv.put("localUpdateId", localUpdateId);
		return cv;
	}

}
