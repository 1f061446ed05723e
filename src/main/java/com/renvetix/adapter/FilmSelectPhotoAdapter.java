/*
 * Feeds a list of photo groups to a list view with two row layouts: rows whose bean has isFirst
 * set show a date above the photo widget, and the other rows show only the widget. setData must
 * run before the list asks for rows, because getItemViewType and getView read mList without a null
 * check. Each row passes its bean, this adapter, the whole list and the two stored callbacks to
 * BabyFilmImageSelected, which draws the photos. setChangeBean clears the selection flag of a
 * photo found by id and then redraws.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.widget.BabyFilmImageSelected;

import java.util.ArrayList;

public class FilmSelectPhotoAdapter extends BaseAdapter {
	/**
	 * These are the values getItemViewType returns, and ListView needs them to lie between 0 and
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_ZERO = 0;// 指定type类型一
	private static final int TYPE_ONE = 1;// 指定type类型二
	// 一般固定两个type flag
	private static final int TYPE_MAX_COUNT = TYPE_ONE + 1;
	private Context mContext;
	private ArrayList<PhotoAddBean> mList;

	public FilmSelectPhotoAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<PhotoAddBean> list) {
		this.mList = list;
		notifyDataSetInvalidated();
	}

	/**
	 * Clears isSelect on the first photo with this id in each group. The break only leaves the
	 * inner loop, so a matching id in a later group is cleared too. A null id skips the search but
	 * still refreshes the list.
	 */
	public void setChangeBean(String photoId) {
		if (photoId != null) {
			for (int i = 0; i < mList.size(); i++) {
				for (int j = 0; j < mList.get(i).listPhoto.size(); j++) {
					if (photoId.equals(mList.get(i).listPhoto.get(j).photoId)) {
						mList.get(i).listPhoto.get(j).isSelect = false;
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every row, so row data has to be read through mList and not
		// through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).isFirst ? TYPE_ZERO : TYPE_ONE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		// ListView hands back a recycled view only from the same type slot, so the stored holder
		// fits this row's layout; tv_time is filled only for type 0.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = inflater.inflate(
						R.layout.item_photo_film_add1, null);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				// 只有日期是TextView
				break;
			case 1:
				convertView = inflater.inflate(
						R.layout.item_photo_film_add2, null);
				break;
			}
			holder.imageView = (BabyFilmImageSelected) convertView
					.findViewById(R.id.iv_baby_film_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are attached again on every bind, so recycled rows also get callbacks that
		// were set after those rows were created.
		holder.imageView.setSelectClickListener(listener);
		holder.imageView.setDelClickListener(delPhotoListener);
		holder.imageView.showImage(mList.get(position), this, mList);
		// 只有每组的第一项显示日期
		if (mList.get(position).isFirst) {
			// Only type 0 rows, which are the rows with isFirst true, have tv_time looked up, so
			// this branch runs only for rows with an inflated date view.
			try {
				holder.tv_time.setText(mList.get(position).photoTakeTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	OnSelectionedListener listener;
	OnDelPhotoListener delPhotoListener;

	// 设置选择照片的回调
	public void setOnSelctionedListener(OnSelectionedListener listener) {
		this.listener = listener;
	}

	// 选择照片的回调接口
	public interface OnSelectionedListener {
		void setOnSelectioned(Bitmap bitmap, int x, int y, PhotoBean bean);
	}

	// 设置删除照片的回调
	public void setOnDelPhotoListener(OnDelPhotoListener listener) {
		this.delPhotoListener = listener;
	}

	public interface OnDelPhotoListener {
		void setOnDelPhoto(PhotoBean photo);
	}

	private static class ViewHolder {
		BabyFilmImageSelected imageView;
		// 日期
		TextView tv_time;
	}
}
