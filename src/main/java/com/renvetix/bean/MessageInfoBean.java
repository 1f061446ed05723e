/*
 * Carries one message record, such as a request or a notice tied to a baby and an account, between
 * a Cursor row and ContentValues under eleven matching column names. The isProcess and isClear
 * flags are kept as strings that default to "0".
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class MessageInfoBean extends BaseBean<MessageInfoBean> {
	private static final long serialVersionUID = 1L;
	public int messageInfoId;// 消息ID
	public String isProcess = "0";// 是否处理 ,默认为未处理：0 /处理后：1
	public String messageType;// 消息分类 ->例如：请求消息,通知消息
	public String messageContent;
	public String babyId;// 宝宝ID
	public String userId;// 账号ID
	public String otherId;
	public String otherInfo;
	public String otherInfo2;
	/**
	 * A new bean starts at "0"; cursorToBean replaces it with whatever the row holds.
	 */
	public String isClear="0";
	public String addTime;// 添加时间

	@Override
	public MessageInfoBean cursorToBean(Cursor cursor) {
		// Every field, including the "0" defaults, is overwritten from the current row, so the
		// cursor must already sit on a row that has all eleven columns.
		messageInfoId = cursor.getInt(cursor.getColumnIndex("messageInfoId"));
		isProcess = cursor.getString(cursor.getColumnIndex("isProcess"));
		messageType = cursor.getString(cursor.getColumnIndex("messageType"));
		messageContent = cursor.getString(cursor.getColumnIndex("messageContent"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		otherId = cursor.getString(cursor.getColumnIndex("otherId"));
		otherInfo = cursor.getString(cursor.getColumnIndex("otherInfo"));
		otherInfo2 = cursor.getString(cursor.getColumnIndex("otherInfo2"));
		isClear = cursor.getString(cursor.getColumnIndex("isClear"));
		addTime = cursor.getString(cursor.getColumnIndex("addTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		ContentValues cv = new ContentValues();
		// messageInfoId is always written, so a fresh bean whose id was never set writes 0 into
		// that column.
		cv.put("messageInfoId", messageInfoId);
		cv.put("isProcess", isProcess);
		cv.put("messageType", messageType);
		cv.put("messageContent", messageContent);
		cv.put("babyId", babyId);
		cv.put("userId", userId);
		cv.put("otherId", otherId);
		cv.put("otherInfo", otherInfo);
		cv.put("otherInfo2", otherInfo2);
		cv.put("isClear", isClear);
		cv.put("addTime", addTime);
		return cv;
	}

	@Override
	public MessageInfoBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
