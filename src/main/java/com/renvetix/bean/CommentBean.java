/*
 * Holds one comment attached to a photo, with its category, content, author and time, and maps it
 * to and from a database row.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class CommentBean extends BaseBean<CommentBean> {

	private static final long serialVersionUID = 4677461580176261186L;
	public String commentId;
	public String photoId;
	public String commentCategory;
	public String content = "";
	public String type;
	/**
	 * Kept as a string; "0" remains until a row or a caller supplies a length.
	 */
	public String soundLength = "0";
	public String userId;
	public String nickName;
	public String commentTime;
	/** 服务器随评论下发的宝宝id */
	public String babyId;
	public int localUpdateId = 0;
	public int serverUpdateId = 0;
	
	@Override
	public CommentBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	@Override
	public CommentBean cursorToBean(Cursor cursor) {
		// Reads nine columns. babyId, localUpdateId and serverUpdateId keep their current values,
		// so a fresh bean has null, 0 and 0.
		commentId = cursor.getString(cursor.getColumnIndex("commentId"));
		photoId = cursor.getString(cursor.getColumnIndex("photoId"));
		commentCategory = cursor.getString(cursor.getColumnIndex("commentCategory"));
		content = cursor.getString(cursor.getColumnIndex("content"));
		type = cursor.getString(cursor.getColumnIndex("type"));
		soundLength = cursor.getString(cursor.getColumnIndex("soundLength"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		commentTime = cursor.getString(cursor.getColumnIndex("commentTime"));
		return this;
	}

	@Override
	public ContentValues beanToValues() {
		// Writes ten columns: the nine read back plus localUpdateId. babyId and serverUpdateId are
		// not part of the row.
		ContentValues values = new ContentValues();
		values.put("commentId",commentId);
		values.put("photoId",photoId);
		values.put("commentCategory", commentCategory);
		values.put("content",content);
		values.put("type",type);
		values.put("soundLength", soundLength);
		values.put("userId",userId);
		values.put("nickName", nickName);
		values.put("commentTime", commentTime);
		values.put("localUpdateId", localUpdateId);
		return values;
	}

}
