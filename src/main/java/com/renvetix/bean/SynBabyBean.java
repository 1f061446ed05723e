/*
 * A baby record for syncing. cursorToBean reads five columns and then loads the baby's face image
 * from a file on external storage as a Base64 string. beanToValues writes only those five columns,
 * so babyFace, localUpdateId and serverUpdateId are never stored through it. fileToBase64 both
 * sets the babyFace field and returns it, and cursorToBean calls it only after babyId has been
 * read.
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
 * 宝宝实体
 * 
 */
public class SynBabyBean extends BaseBean<SynBabyBean> implements
		Comparable<SynBabyBean> {
	private static final long serialVersionUID = 1L;
	public String babyId;// 宝宝ID
	public String babyName;// 宝宝姓名（昵称）
	public String babyFace;// 宝宝头像
	public String birthday;// 宝宝生日
	public String sex;// 宝宝性别
	public String isDeleted;// 是否删除 0 未删除 1已删除
	public String localUpdateId = "0";// 本地更改的id,新建，奇数递增，修改，偶数递增
	public String serverUpdateId;// 服务器更改的ID

	@Override
	public SynBabyBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * The cursor must be on a row that has all five columns. The file read happens on every call,
	 * so loading many rows also reads one image file per row.
	 */
	@Override
	public SynBabyBean cursorToBean(Cursor cursor) {
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		babyName = cursor.getString(cursor.getColumnIndex("babyName"));
		birthday = cursor.getString(cursor.getColumnIndex("birthday"));
		sex = cursor.getString(cursor.getColumnIndex("sex"));
		isDeleted = cursor.getString(cursor.getColumnIndex("isDeleted"));
		// 宝宝头像文件转成Base64
		babyFace = fileToBase64(babyId);
		return this;
	}

	/**
	 * 宝宝头像文件转Base64
	 * 
	 */
	public String fileToBase64(String babyId) {
		// For babyId b1 the file is BBJ_FILE_PATH_SDCARD + "b1/babyFace/b1.jpgz". The buffer is
		// sized from file.length(), cast to int.
		try {
			File file = new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId
					+ "/" + "babyFace" + "/" + babyId + ".jpgz");

			// 将FileInputStream转化为byte数组
			byte[] input = new byte[(int) file.length()];

			FileInputStream fis = new FileInputStream(file);
			try {
				int off = 0;
				// read may return fewer bytes than asked, so the loop keeps going until the buffer
				// is full or EOF. A 10-byte file read as 6 and then 4 bytes moves off to 6, then
				// 10, and the loop ends. On early EOF the unread tail stays zero and is still
				// encoded.
				while (off < input.length) {
					int n = fis.read(input, off, input.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				fis.close();
			}
			// Base64.DEFAULT wraps the output with line breaks.
			babyFace = Base64.encodeToString(input, Base64.DEFAULT);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file is missing or cannot be read, the exception is printed and babyFace keeps
		// the value it had before the call, which may be null.
		return babyFace;
	}

	/**
	 * Writes the same five columns that cursorToBean reads; the image is not written.
	 */
	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("babyId", babyId);
		values.put("babyName", babyName);
		values.put("birthday", birthday);
		values.put("sex", sex);
		values.put("isDeleted", isDeleted);
		return values;
	}

	@Override
	public int compareTo(SynBabyBean another) {
		return 0;
	}

}
