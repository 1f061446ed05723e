/*
 * Shows local photos in a grid of square cells and lets the user mark them for adding. setData
 * supplies the photo list and a Handler and must run before any click, since the click listeners
 * use both. Selection is kept in two places: the isSelect flag on each PhotoBean and the shared
 * listSelectedPhotos list, and the tick toggle updates both together. Tapping a photo instead
 * notifies the Handler and opens a full-screen view of it for a result.
 */
package com.renvetix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.PhotoAddFullScreenActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.widget.RecycleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class AddImagesAdapter extends BaseAdapter {
	private ArrayList<PhotoBean> mList;
	private Activity mContext;
	/**
	 * This is the caller's own list object, so the caller sees each selection change as soon as it
	 * happens.
	 */
	public ArrayList<PhotoBean> listSelectedPhotos;
	private DisplayImageOptions options;
	private Handler handler;
	/**
	 * When true, every cell is drawn unselected whatever isSelect says, although the tick can
	 * still be toggled.
	 */
	private boolean isDialog = false;

	public AddImagesAdapter(Activity context,
			ArrayList<PhotoBean> listSelectedPhotos) {
		mContext = context;
		this.listSelectedPhotos = listSelectedPhotos;
		holderList = new ArrayList<AddImagesAdapter.ViewHolder>();
	}

	public void setData(ArrayList<PhotoBean> list, Handler handler) {
		this.mList = list;
		this.handler = handler;
		notifyDataSetInvalidated();
	}

	public void setIsDialog(boolean isDialog) {
		this.isDialog = isDialog;
	}

	private ArrayList<ViewHolder> holderList = null;

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_add_photos, null);
			holder = new ViewHolder();
			holder.imageView = (RecycleImageView) convertView
					.findViewById(R.id.image);
			holder.iv_select_border = (RecycleImageView) convertView
					.findViewById(R.id.iv_select_border);
			holder.ivRedDraw = (ImageView) convertView
					.findViewById(R.id.iv_red_draw);
			convertView.setTag(holder);

			if (!holderList.contains(holder)) {
				holderList.add(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind redraws the tick and border from the bean, so a recycled cell does not keep
		// the look of the row it showed before.
		if (mList.get(position).isSelect && !isDialog) {
			holder.ivRedDraw
					.setImageResource(R.drawable.photo_selected_pressed);
			holder.iv_select_border.setVisibility(View.VISIBLE);
		} else {
			holder.ivRedDraw.setImageResource(R.drawable.photo_selected_normal);
			holder.iv_select_border.setVisibility(View.INVISIBLE);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message what 0 carries the tapped bean to the Handler before the full-screen
				// activity is started with request code 10001. The bean must be Serializable for
				// the extra's cast to succeed.
				Message msg = new Message();
				msg.obj = mList.get(position);
				msg.what = 0;
				handler.sendMessage(msg);
				Intent it = new Intent(mContext,
						PhotoAddFullScreenActivity.class);
				it.putExtra("photoBean", (Serializable) mList.get(position));
				mContext.startActivityForResult(it, 10001);
			}
		});

		holder.ivRedDraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle flips the flag and adds to or removes from the selected list in the
				// same step. It then repaints only this cell directly, without notifying the
				// adapter.
				if (mList.get(position).isSelect) {
					mList.get(position).isSelect = false;
					listSelectedPhotos.remove(mList.get(position));
					holder.ivRedDraw
							.setImageResource(R.drawable.photo_selected_normal);
					holder.iv_select_border.setVisibility(View.INVISIBLE);
				} else {
					mList.get(position).isSelect = true;
					listSelectedPhotos.add(mList.get(position));
					holder.ivRedDraw
							.setImageResource(R.drawable.photo_selected_pressed);
					holder.iv_select_border.setVisibility(View.VISIBLE);
				}

			}
		});

		// Each cell is a quarter of the portrait screen width minus a margin: a width of 480 gives
		// 120 − 8 = 112 pixels, and 1080 gives 270 − 24 = 246.
		int mImageViewWidth = AppLication.verticalScreenWidth / 4;
		if (AppLication.verticalScreenWidth < 500) {
			mImageViewWidth -= 8;
		} else {
			mImageViewWidth -= 24;
		}

		RelativeLayout.LayoutParams paramsBorder = new RelativeLayout.LayoutParams(mImageViewWidth,
				mImageViewWidth);
		// The border and the photo get separate params objects of the same square size, both
		// centred, so the border sits exactly over the image.
		paramsBorder.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.iv_select_border.setLayoutParams(paramsBorder);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageViewWidth, mImageViewWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		holder.imageView.setLayoutParams(params);
		// 使用本地的原图地址
		holder.imageView.setImageResource(R.color.transparent);
		ImageLoader.getInstance().displayImage(
				"file://" + mList.get(position).originalPhotoAddress,
				holder.imageView, options);
		return convertView;
	}

	private static class ViewHolder {
		RecycleImageView imageView;
		RecycleImageView iv_select_border;
		ImageView ivRedDraw;
	}
}
