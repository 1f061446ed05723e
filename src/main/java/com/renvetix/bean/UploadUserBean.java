/*
 * Represents a user record for upload. cursorToBean reads userId, localUpdateId and niCheng from
 * the current row, then loads the avatar file named after userId and Base64-encodes it into
 * userFace. beanToValues puts only userId into the values it returns.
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
 * 用户同步上去的
 */
public class UploadUserBean extends BaseBean<UploadUserBean> implements Comparable<UploadUserBean> {
	private static final long serialVersionUID = 1L;
	public String userId;
	public String niCheng;
	public String userFace;// 用户头像
	/**
	 * Starts as "0" and keeps that value until cursorToBean overwrites it from a row.
	 */
	public String localUpdateId = "0";

	@Override
	public UploadUserBean cursorToBean(Cursor cursor) {
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		localUpdateId = cursor.getString(cursor.getColumnIndex("localUpdateId"));
		niCheng = cursor.getString(cursor.getColumnIndex("niCheng"));
		// Must run after userId is assigned, because the avatar file path is built from it.
		userFace = fileToBase64(userId);
		return this;
	}

	/**
	 * Also assigns userFace as a side effect. When the file is missing or cannot be read, the
	 * stack trace is printed and the previous userFace is returned, which is null for a fresh
	 * bean.
	 */
	public String fileToBase64(String userId) {
		try {
			// For userId "42" this opens BBJ_FILE_PATH_SDCARD followed by "userFace/42.jpgz".
			File file = new File(AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/" + userId + ".jpgz");
			FileInputStream fis = new FileInputStream(file);// 这是要读取的文件
			// Sizes the buffer to hold the whole file, taking the file length cast to int.
			byte[] input = new byte[(int) file.length()];
			try {
				fis.read(input, 0, input.length);
			} finally {
				// Closes the stream in finally, so it is released even when read throws.
				fis.close();
			}
			
			// Base64.DEFAULT wraps the output into lines, so the string contains line breaks.
			userFace = Base64.encodeToString(input, Base64.DEFAULT);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return userFace;

	}

	@Override
	public ContentValues beanToValues() {
		ContentValues value = new ContentValues();
		value.put("userId", userId);
		return value;
	}

	@Override
	public UploadUserBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public int compareTo(UploadUserBean another) {
		return 0;
	}
}
