/*
 * Lists a family's members in one list with babies first and users after them: positions below
 * babyList.size() are babies, and the rest index babyUserList once that size is subtracted. Baby
 * rows show the local baby face, the name and a fixed baby label. User rows show the local user
 * face, the database nickname with a "me" suffix for the current user, the relationship nickname,
 * and the phone number when this is the user's own family. Tapping a row starts
 * HomeBabyInfoActivity or HomeMemberInfoActivity for a result with request code 10022, which
 * requires the context to be a FragmentActivity.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.HomeBabyInfoActivity;
import com.renvetix.activity.HomeMemberInfoActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeMemberAdapter extends BaseAdapter {

	/**
	 * This working field is rebuilt on every bind and carries nothing from one row to the next.
	 */
	private String path;
	private Context mContext;
	// 宝贝
	private ArrayList<BabyBean> babyList;
	// 用户
	private ArrayList<BabyUserBean> babyUserList;
	private boolean isMyFamily;

	public HomeMemberAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(ArrayList<BabyBean> babyList,
			ArrayList<BabyUserBean> babyUserList, boolean isMyFamily) {
		this.babyList = babyList;
		this.babyUserList = babyUserList;
		this.isMyFamily = isMyFamily;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is babies plus users, so 2 babies and 3 users give 5 rows; when babyList is
		// null the list is empty even if there are users.
		return babyList != null ? (babyUserList != null ? babyList.size()
				+ babyUserList.size() : babyList.size()) : 0;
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
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_member, null);
			holder.rl_root = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			holder.iv_avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_identity_id = (TextView) convertView
					.findViewById(R.id.tv_identity_id);
			holder.tvPhotoNum = (TextView) convertView
					.findViewById(R.id.tv_phone_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 前面是宝贝，后面是家庭成员
		if (position < babyList.size()) {
			// With baby id 12 the path is the root plus "12/babyFace/12.jpgz", and only the local
			// file is tried.
			path = AppConstant.BBJ_FILE_PATH_SDCARD + babyList.get(position).babyId
					+ "/" + "babyFace" + "/"+ babyList.get(position).babyId
					+ ".jpgz";
			ImageLoader.getInstance().displayImage("file://" + path,
					holder.iv_avatar,
					OtherUtils.getInstance(null).getBabyOptions());
			holder.tvName.setText(babyList.get(position).babyName);
			holder.tv_identity_id.setText(mContext.getString(R.string.baby));
			holder.tvPhotoNum.setText("");
		} else {
			// With 2 babies, position 3 maps to babyUserList index 1.
			final BabyUserBean tempbBabyUserBean = babyUserList.get(position
					- babyList.size());
			path = AppConstant.BBJ_FILE_PATH_SDCARD
					+ "userFace"
					+ "/"
					+ tempbBabyUserBean.userId
					+ ".jpgz";
			// The image options depend on the member's identityId, which is passed to
			// getUserOptions.
			ImageLoader.getInstance().displayImage("file://" + path,
					holder.iv_avatar,
					OtherUtils.getInstance(null).getUserOptions(
							tempbBabyUserBean.identityId));

			// The database is read on every bind, and a null result leaves the name as the "me"
			// label for the current user or blank for anyone else.
			UserBean userBean = DBUtil
					.getUserByUserId(mContext, tempbBabyUserBean.userId);
			if (userBean != null) {
				if (AppConstant.currentUserId != null && tempbBabyUserBean.userId
						.equals(AppConstant.currentUserId)) {
					holder.tvName.setText(userBean.niCheng
							+ mContext.getString(R.string.me_home));
				} else {
					holder.tvName.setText(userBean.niCheng);
				}
			} else {
				if (AppConstant.currentUserId != null && tempbBabyUserBean.userId
						.equals(AppConstant.currentUserId)) {
					holder.tvName.setText(mContext.getString(R.string.me_home));
				} else {
					holder.tvName.setText("");
				}
			}

			// The identity line shows the relationship nickname from BabyUserBean, while the name
			// line above uses niCheng from the stored user.
			holder.tv_identity_id.setText(tempbBabyUserBean.nickName);
			// The phone number is written only on rows in the user's own family.
			if (isMyFamily) {
				try {
					if (userBean != null) {
						holder.tvPhotoNum.setText(userBean.cellPhoneNumber);
					} else {
						holder.tvPhotoNum.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		holder.rl_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the same split as getView, so positions below babyList.size() open the baby
				// page and the rest open the member page.
				if (position < babyList.size()
						&& babyList.get(position) != null) {
					Intent intent = new Intent(mContext,
							HomeBabyInfoActivity.class);
					intent.putExtra("babyBean", (Serializable) babyList
							.get(position));
					((FragmentActivity) mContext).startActivityForResult(intent, 10022);
				} else {
					Intent intent = new Intent(mContext, HomeMemberInfoActivity.class);
					intent.putExtra("babyUserBean",
							(Serializable) babyUserList
									.get(position - babyList.size()));
					intent.putExtra("isMyFamily", isMyFamily);
					// babyName is the first baby's name, so babyList must be non-empty when a user
					// row is clicked.
					intent.putExtra("babyName",
							babyList.get(0).babyName);
					((FragmentActivity) mContext).startActivityForResult(intent, 10022);
				}
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		RelativeLayout rl_root;
		CircleImageView iv_avatar;
		TextView tvName;
		TextView tv_identity_id;
		TextView tvPhotoNum;
	}


}
