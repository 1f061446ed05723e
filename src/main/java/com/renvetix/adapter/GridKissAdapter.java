/*
 * Binds comment beans to grid cells showing an avatar and a nickname, reusing cell views through a
 * ViewHolder. Each cell looks up the user's identity in the current baby's family so the image
 * loader can choose a placeholder while the avatar file loads.
 */
package com.renvetix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.CommentBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the users who kissed or liked a photo or film: avatar and nickname, one per user.
 */
public class GridKissAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<CommentBean> mList;

	public GridKissAdapter(Activity mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(ArrayList<CommentBean> list) {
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
			// Inflated with a null parent, so layout parameters on the item's root are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kiss_gridview, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean bean = mList.get(position);
		holder.tv_name.setText(bean.nickName);
		// The avatar is the local file userFace/<userId>.jpgz; the placeholder depends on the
		// user's identity in this baby's family.
		String identityId = DBUtil.getIdentityId(mContext, bean.userId, AppConstant.babyId);
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + "userFace/" + bean.userId + ".jpgz",
				holder.avatar, OtherUtils.getInstance(mContext).getUserOptions(identityId));
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView avatar;
		TextView tv_name;
	}
}
