/*
 * Builds one baby's record from a database row and attaches the baby's face image, read from a
 * file under the app's storage root and encoded as Base64 text. cursorToBean reads the columns
 * first, then calls fileToBase64 with the babyId it just read; that call both sets and returns
 * babyFace. beanToValues writes six of the columns back.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.renvetix.AppConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 上传宝宝
 */
public class UploadBabyBean extends BaseBean<UploadBabyBean> implements Comparable<UploadBabyBean> {
	private static final long serialVersionUID = 1L;
	public String babyId;
	public String babyName;
	public String birthday;
	public String sex;
	public String userId;
	public String isDeleted;
	public String localUpdateId = "0";
	public String serverUpdateId;
	public String babyFace;// base64字符,图片
	
	@Override
	public UploadBabyBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}
	
	@Override
	public UploadBabyBean cursorToBean(Cursor cursor) {
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		babyName = cursor.getString(cursor.getColumnIndex("babyName"));
		birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		sex = cursor.getString(cursor.getColumnIndex("sex"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		// Must come after the babyId read above, because the face file path is built from it.
		babyFace = fileToBase64(babyId);
	    return this;
	}
	
	public String fileToBase64(String babyId){
		try{
			// The path is root + babyId + "/babyFace/" + babyId + ".jpgz", so babyId "b7" gives
			// b7/babyFace/b7.jpgz under the root.
			File file=new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"+ "babyFace"+ "/" + 
					babyId + ".jpgz");
			if(!file.exists()){
				return null;
			}
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			try {
				int off = 0;
				int n;
				// read may return fewer bytes than asked for, so the loop keeps reading at the
				// advancing offset until the buffer is full or the stream ends.
				while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) != -1) {
					off += n;
				}
				// A file that shrank after its length was taken leaves the buffer short. The
				// IOException raised here is caught below, so babyFace keeps its earlier value.
				if (off < buffer.length) {
					throw new IOException("unexpected end of file");
				}
			} finally {
				in.close();
			}
			babyFace = Base64.encodeToString(buffer, Base64.DEFAULT);
		 }catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return babyFace;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		cv.put("babyId", babyId);
		cv.put("babyName", babyName);
		cv.put("birthday", birthday);
		cv.put("sex", sex);
		cv.put("userId", userId);
		cv.put("isDeleted", isDeleted);
		return cv;
	}

	@Override
	public int compareTo(UploadBabyBean another) {
		return 0;
	}

}
