/*
 * Wraps a list of UploadCommentBean objects under the name photoComment. The field is null until
 * setPhotoComment assigns a list, and the getter and setter hand the same list instance back and
 * forth with the caller.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 照片评论上传
 */
public class UploadCommentsBean extends BaseBean<UploadCommentsBean> {
	private static final long serialVersionUID = -2760039306439154804L;
	public ArrayList<UploadCommentBean> photoComment;

	public ArrayList<UploadCommentBean> getPhotoComment() {
		return photoComment;
	}

	public void setPhotoComment(ArrayList<UploadCommentBean> photoComment) {
		this.photoComment = photoComment;
	}

	@Override
	public UploadCommentsBean cursorToBean(Cursor cursor) {
		return null;
	}

	@Override
	public ContentValues beanToValues() {
		return null;
	}

	@Override
	public UploadCommentsBean parseJSON(JSONObject jsonObj) {
		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

}
