/*
 * Shows a grid of babies, each cell with a round avatar and a name, and tapping a cell opens
 * HomeBabyInfoActivity for that baby. The avatar comes from a local .jpgz file in the baby's
 * folder when that file exists, and otherwise from the image server using the same baby id.
 * setData stores the list and an optional user id, and update only redraws.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.HomeBabyInfoActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class GridBabyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BabyBean> mList;
	private String userId;
	
	public GridBabyAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888; for example, a 100x100
	 * image takes 20,000 bytes instead of 40,000.
	 */
	public BitmapFactory.Options getOptions(){ 
	       BitmapFactory.Options opt=new BitmapFactory.Options(); 
	       opt.inPreferredConfig=Bitmap.Config.RGB_565; 
	       opt.inPurgeable=true; 
	       opt.inInputShareable=true; 
	       return opt; 
	}
	
	/**
	 * userId may be null, and in that case each click falls back to the baby's own userId.
	 */
	public void setData(final ArrayList<BabyBean> list, String userId) {
		this.mList = list ;
		this.userId = userId;
		notifyDataSetChanged();
	}
	
	public void update() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the bean itself, unlike getItemId, and needs setData to have been called
		// first.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_baby_gridview, null);
			holder.change_avatar = (LinearLayout) convertView
					.findViewById(R.id.change_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 本地有头像则显示本地文件，否则从服务器加载
		String path = AppConstant.BBJ_FILE_PATH_SDCARD + mList.get(position).babyId
				+ "/" + "babyFace" + "/"+ mList.get(position).babyId
				+ ".jpgz";
		File file = new File(path);
		// The existence check touches storage on every bind and picks the source anew each time a
		// cell is drawn.
		if(file.exists()){
			ImageLoader.getInstance().displayImage("file://" + path,
				holder.avatar, OtherUtils.getInstance(mContext).getBabyOptions());
		}else{
			ImageLoader.getInstance().displayImage(
				"http://images.example/uploadfiles/" + mList.get(position).babyId
						+ "/babyFace/" + mList.get(position).babyId
						+ ".jpg", holder.avatar,
				OtherUtils.getInstance(mContext).getBabyOptions());
		}
				
		holder.tv_name.setText(mList.get(position).babyName);

		holder.change_avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeBabyInfoActivity.class);
				intent.putExtra("babyBean", (Serializable)mList.get(position));
				// A non-null userId given to setData takes priority over the owner id stored in
				// each baby.
				if (userId != null) {
					intent.putExtra("userId", userId);
				} else {
					intent.putExtra("userId", mList.get(position).userId);
				}
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout change_avatar;
		TextView tv_name;
		CircleImageView avatar;
	}


}
