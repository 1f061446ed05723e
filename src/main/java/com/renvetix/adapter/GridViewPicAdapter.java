/*
 * Binds photo beans to grid cells. Each cell loads the photo's small cached image from the baby's
 * photoSmall folder and gets a colored background when the photo is selected. Views are reused
 * through a ViewHolder, and the list is held by reference, so changes to bean flags show after
 * notifyDataSetChanged or a new setData.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Thumbnail grid of one photo group; selected photos (isSelect) are framed.
 */
public class GridViewPicAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PhotoBean> mList;

	public GridViewPicAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(ArrayList<PhotoBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
			holder.ll_gridview_item = (LinearLayout) convertView.findViewById(R.id.ll_gridview_item);
			holder.iv_griditem = (ImageView) convertView.findViewById(R.id.iv_griditem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoBean bean = mList.get(position);
		// The padding of the item shows its background as a frame around a selected photo.
		holder.ll_gridview_item.setBackgroundColor(bean.isSelect ? Color.parseColor("#ff6c8c") : Color.TRANSPARENT);
		// The path is the storage root, the baby id, photoSmall, then the photo id with .jpgz;
		// baby b1 and photo p9 give .../b1/photoSmall/p9.jpgz.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + bean.babyId + "/photoSmall/" + bean.photoId + ".jpgz",
				holder.iv_griditem, OtherUtils.getInstance(mContext).getImageOptions());
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout ll_gridview_item;
		ImageView iv_griditem;
	}
}
