/*
 * Adapts a list of photo groups for an import grid, where entries with isFirst set are date
 * headers with a select-all checkbox and the rest are plain image rows. Each bound
 * ImageViewSelected gets this adapter as its ImageSelectedObserver, along with the list and
 * handler. updateStatus recomputes the import button state on that callback. Selection changes go
 * to the handler as messages, so setData must supply both list and handler before any view is
 * bound.
 */
package com.renvetix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.observer.ImageSelectedObserver;
import com.renvetix.widget.ImageViewSelected;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 从SD卡中加载图片的适配器
 * 图片导入显示并进行随意选择
 */
public class PhotoAddAdapter extends BaseAdapter implements
		ImageSelectedObserver {

	private Activity mContext;
	private Handler handler;
	private ArrayList<PhotoAddBean> mList;
	
	private static final int TYPE_ZERO = 0;
	private static final int TYPE_ONE = 1;
	/**
	 * Must equal the number of values getItemViewType can return, so a recycled view always has
	 * the same layout and the holder cast in getView stays valid.
	 */
	private static final int TYPE_MAX_COUNT = 2;   //最大页面类型

	/**
	 * 创建图片导入的适配器
	 * 
	 * @param context
	 */
	public PhotoAddAdapter(Activity context) {
		super();
		this.mContext = context;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 * @param handler
	 */
	public void setData(ArrayList<PhotoAddBean> list, Handler handler) {
		this.mList = list;
		this.handler = handler;
		notifyDataSetInvalidated();
	}

	/**
	 * 获取每个GridView的行数
	 */
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	/** 
	 * 获取Item的类型
	 */
	@Override
	public int getItemViewType(int position) {
		if (mList.get(position).isFirst)
			return TYPE_ZERO;
		else
			return TYPE_ONE;
	}
	
	/**
	 * 获取类型总数
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; rows are bound straight from mList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ZERO:
				// Only the header layout has the time text and checkbox. Both layouts must contain
				// iv_image0, which is looked up for every type.
				convertView = inflater.inflate(R.layout.item_photo_add1, null);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.checkImage = (ImageView) convertView
						.findViewById(R.id.checkImage);
				break;
			case TYPE_ONE:
				convertView = inflater.inflate(R.layout.item_photo_add2, null);
				break;
			}
			holder.imageView = (ImageViewSelected) convertView
					.findViewById(R.id.iv_image0);
			holder.imageView.setImageSelectedObserver(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView.showImage(mContext, mList.get(position), this, mList, handler);

		//判断是否为时间,时间项不加入选择范围
		if (mList.get(position).isFirst) {
			holder.tv_time.setText(mList.get(position).photoTakeTime);
			
			// 显示选中与未选中的区别
			if (mList.get(position).isAllSelected) {
				holder.checkImage
						.setBackgroundResource(R.drawable.photo_selected_pressed);
			} else {
				holder.checkImage
						.setBackgroundResource(R.drawable.photo_selected_normal);
			}
			holder.checkImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//找出同一时间的相册
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).photoTakeTime
								.equals(mList.get(position).photoTakeTime)) {
							//相册中的年月日
							for (int j = 0; j < mList.get(i).listPhoto.size(); j++) {
								//取消全选
								if (mList.get(position).isAllSelected) {
									if (mList.get(i).listPhoto.get(j).isSelect) {
										Message msg = new Message();
										msg.obj = mList.get(i).listPhoto.get(j);
										msg.what = 0;
										handler.sendMessage(msg);
										mList.get(i).listPhoto.get(j).isSelect = false;
									} 
								} 
								//选中全部
								else {
									if (!mList.get(i).listPhoto.get(j).isSelect) {
										Message msg = new Message();
										msg.obj = mList.get(i).listPhoto.get(j);
										msg.what = 1;
										handler.sendMessage(msg);
										mList.get(i).listPhoto.get(j).isSelect = true;
									} 
								}
							}
						} 
					}
					mList.get(position).isAllSelected = !mList.get(position).isAllSelected;
					notifyDataSetChanged();
				}
			});
		}
		// After each bind the handler gets 101 if anything is selected and 100 if nothing is.
		updateImportButtonStatus(eachImageStatus());
		return convertView;
	}

	private void updateImportButtonStatus(boolean isChecked) {
		if (isChecked) {
			handler.sendEmptyMessage(101);
		} else {
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Returns true at the first group marked all-selected or the first selected photo, so a single
	 * selection anywhere is enough for 101.
	 */
	private boolean eachImageStatus() {
		for (int i = 0;  i < mList.size(); i++) {
			PhotoAddBean photoAdd = mList.get(i);
			List<PhotoBean> listPhoto = photoAdd.listPhoto;
			if (photoAdd.isAllSelected) {
				return true;
			}
			Iterator<PhotoBean> iterator = listPhoto.iterator();
			while (iterator.hasNext()) {
				PhotoBean photo = iterator.next();
				if (photo.isSelect) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void updateStatus() {
		updateImportButtonStatus(eachImageStatus());
	}

	/**
	 * 缓存ViewHolder对象 优化listView效果，节约内存
	 */
	private static class ViewHolder {
		TextView tv_time;
		ImageView checkImage;
		ImageViewSelected imageView;
	}
}
