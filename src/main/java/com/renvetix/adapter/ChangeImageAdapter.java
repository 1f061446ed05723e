/*
 * Shows photo groups as rows, each with a formatted date, a padded description and a nested
 * GridView of that group's photos. A group's photos are loaded from DBUtil the first time its row
 * is drawn and are cached on the group bean. Their isSelect flags are recomputed against the list
 * given to setChangeBean. Tapping a photo opens PhotoCutActivity for its small image file.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.ChangeImageActivity;
import com.renvetix.activity.PhotoCutActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.TimeUtils;

import java.util.List;

public class ChangeImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoGroupBean> mList;
	private String babyId;
	
	OnSelectionedListener listener;
	OnDelGallaryDataListener delGallaryListener;
	private List<PhotoBean> changeBeanList = null;
	/**
	 * setData points this at the same list as mList, so photos cached through it stay on the
	 * caller's beans.
	 */
	private List<PhotoGroupBean> changeThemeBeanList = null;
	
	
	public ChangeImageAdapter(Context context){
		this.mContext = context;
	}

	public void setData(List<PhotoGroupBean> mList,String babyId){
		this.mList = mList;
		this.babyId = babyId;
		this.changeThemeBeanList = mList;
		this.notifyDataSetChanged();
	}
	/**
	 * 设置已选中的照片
	 * @param changeBeanList
	 */
	public void setChangeBean(List<PhotoBean> changeBeanList){
		this.changeBeanList = changeBeanList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listview_item_makealbum, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvDateOhter = (TextView) convertView.findViewById(R.id.tv_date_other);
			holder.tvAlbumName = (TextView) convertView.findViewById(R.id.tv_albumName);
			holder.gvHome = (GridView) convertView.findViewById(R.id.gv_home);
			 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// tvDate is cleared and hidden, and tvDateOhter shows the date, or stays empty if
		// TimeUtils throws.
		holder.tvDateOhter.setText("");
		holder.tvDate.setText("");
		String dateString = "";
		try {
			dateString = TimeUtils.getDateYYYY_MM_DD1(mList.get(position).photoGroupDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tvDateOhter.setText(dateString);
		holder.tvDate.setVisibility(View.GONE);
		// The left padding is a twentieth of the portrait width divided by four and truncated: for
		// 1080, 54 / 4 = 13.5, so 13 px.
		holder.tvAlbumName.setPadding((int) ((AppLication.verticalScreenWidth * 0.05f) / 4), 0, 0, 0);
		holder.tvAlbumName.setText(mList.get(position).photoGroupDesc);
		// The database is queried only once per group, and later calls reuse the list stored on
		// the bean.
		if(changeThemeBeanList.get(position).photos == null){
			changeThemeBeanList.get(position).photos = DBUtil.getPhotoByPhotoGroupId(mContext, babyId, mList.get(position).photoGroupId);
		}
		if(changeBeanList != null){
			// Each photo is cleared first, then set if any selected bean has the same non-null
			// photoId; the inner loop stops at the first match.
			for(int j =0;j<changeThemeBeanList.get(position).photos.size();j++){
				changeThemeBeanList.get(position).photos.get(j).isSelect = false;
				for(int i = 0;i<changeBeanList.size();i++){
					if(changeBeanList.get(i).photoId != null && 
							changeBeanList.get(i).photoId.equals(changeThemeBeanList.get(position).photos.get(j).photoId)){
						changeThemeBeanList.get(position).photos.get(j).isSelect = true;
						break;
					}
				}
			}
		}
		// A fresh grid adapter and listener are attached on every call, because a recycled row may
		// have shown another group.
		GridViewPicAdapter adapter = new GridViewPicAdapter(mContext);
		adapter.setData(changeThemeBeanList.get(position).photos);
		holder.gvHome.setAdapter(adapter);
		holder.gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int i, long arg3) {
				 PhotoBean photoBean = changeThemeBeanList.get(position).photos.get(i);
		         //跳转到裁剪界面
		         Intent intent = new Intent();
		         // mContext must be a ChangeImageActivity for the cast below, and it receives the
		         // result under request code 1004.
		         intent.setClass(mContext, PhotoCutActivity.class);
		         intent.putExtra("imageUrl", AppConstant.BBJ_FILE_PATH_SDCARD + photoBean.babyId + "/" + "photoSmall" + "/" + photoBean.photoId + ".jpgz");
		         ((ChangeImageActivity)mContext).startActivityForResult(intent, 1004);
			}
		});

		return convertView;
	}
	
	private static class ViewHolder {
		TextView tvDate,tvDateOhter;
		TextView tvAlbumName;
		GridView gvHome;
	}
	
	/**
	 * 设置选择照片的监听
	 * @param listener
	 */
	public void setOnSelctionedListener(OnSelectionedListener listener) {
		this.listener = listener;
	}
	
	public void setOnDelGallaryDataListener(OnDelGallaryDataListener delGallaryListener){
		this.delGallaryListener = delGallaryListener;
	}
	
	public interface OnSelectionedListener {
		public void setOnSelectioned(Bitmap mBitmap,int width,int height);
	}
	public interface OnDelGallaryDataListener {
		public void setOnDelGallaryData(PhotoBean photo);
	}

}
