/*
 * Lists families with one row per group of babies, where each row shows an avatar view, a family
 * name joined from the babies' names, and a member count. On every bind the members are read from
 * DBUtil by the first baby's id, and the count adds those members to the number of babies. The
 * first row is marked as the user's own family only when hasBaby is true. Tapping a row opens
 * HomeMemberListActivity with the babies, the members and that flag.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.activity.HomeMemberListActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.widget.HomeAvatarView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<List<BabyBean>> listBabyBean;
	// 是否有宝贝
	private Boolean hasBaby;

	public HomeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<List<BabyBean>> listBabyBean, Boolean hasBaby) {
		this.listBabyBean = listBabyBean;
		this.hasBaby = hasBaby;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listBabyBean != null ? listBabyBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = mInflater.inflate(R.layout.item_home, null);
			holder.rl_root = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			holder.home_avatar = (HomeAvatarView) convertView
					.findViewById(R.id.home_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvFamilyMembersNum = (TextView) convertView
					.findViewById(R.id.tv_family_members_num);
			holder.tv_my_family = (TextView) convertView
					.findViewById(R.id.tv_my_family);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast needs each group to be an ArrayList, and each group must be non-empty because
		// get(0) supplies the id for the database lookup.
		final ArrayList<BabyBean> tempBabyIds = (ArrayList<BabyBean>) listBabyBean
				.get(position);
		final ArrayList<BabyUserBean> renveTixBeanList = DBUtil
				.getRenveTixByBabyId(mContext, tempBabyIds.get(0).babyId);
		holder.home_avatar.setDate(tempBabyIds, renveTixBeanList);
		// 家庭名称：宝贝名之间用顿号分隔，末尾加“家”
		StringBuffer homeName = new StringBuffer();
		// For the names A, B and C the loop gives "A、B、C家", and for the single name A it gives
		// "A家".
		for (int i = 0; i < tempBabyIds.size(); i++) {
			homeName.append(tempBabyIds.get(i).babyName);
			if (i != tempBabyIds.size() - 1) {
				homeName.append(
						"\u3001");
			} else {
				homeName.append("\u5bb6");
			}
		}

		if (hasBaby && position == 0) {
			holder.tv_my_family.setVisibility(View.VISIBLE);
		} else {
			holder.tv_my_family.setVisibility(View.GONE);
		}
		holder.tvName.setText(homeName);
		// For example, 3 stored members and 2 babies show the member label followed by ": 5".
		holder.tvFamilyMembersNum.setText(mContext
				.getString(R.string.member)
				+ ": "
				+ (renveTixBeanList.size() + tempBabyIds.size()));
		holder.rl_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, HomeMemberListActivity.class);
				intent.putExtra("babyIds", tempBabyIds);
				intent.putExtra("isMyFamily", hasBaby && position == 0);
				intent.putExtra("renveTixBeanList", renveTixBeanList);
				// The homeName extra holds only the first baby's name, not the joined family name
				// built above.
				intent.putExtra("homeName", tempBabyIds.get(0).babyName);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		RelativeLayout rl_root;
		HomeAvatarView home_avatar;
		TextView tvName;
		TextView tvFamilyMembersNum;
		// 我的家庭
		TextView tv_my_family;
	}
}
