/*
 * Fills the baby list with two kinds of rows. Header rows, marked by a sex value of "-1" or "-2",
 * only show a title. Baby rows show a face picture, age, photo and film counts, an unread-message
 * badge and up to four photo thumbnails. getItemViewType picks the row kind, and getView inflates
 * and binds the matching layout; both read the list given to setData. Images load from files under
 * AppConstant.BBJ_FILE_PATH_SDCARD, and tapping a baby row stores that baby's id in
 * AppConstant.babyId before starting RenveTixActivity.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;

public class BabyAdapter extends BaseAdapter {
	private ArrayList<BabyBean> data;
	private Context mContext;
	private String path;
	private static final int TYPE_ONE = 1;// 宝贝条目
	private static final int TYPE_ZERO = 0;// 占位条目,同时是其他宝贝萌照列表标题
	/**
	 * There are two row kinds, so the count is TYPE_ONE + 1 = 2, and every type returned by
	 * getItemViewType must stay below it.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_ONE + 1;
	private int mPosition;

	public BabyAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<BabyBean> list) {
		data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Header rows are recognised only by these sentinel sex values, so a real baby entry must
		// not carry either of them.
		if (data.get(position).sex.equals("-1") || data.get(position).sex.equals("-2")) {
			return TYPE_ZERO;
		}
		return TYPE_ONE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions serve as both item and id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			// Only the views of the chosen layout are looked up, and the other holder fields stay
			// null. The list only hands back a convertView of the same type, so each row reads
			// only fields that were set for it.
			switch (type) {
			case TYPE_ZERO:
				convertView = inflater.inflate(R.layout.item_baby0, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_margin = (TextView) convertView.findViewById(R.id.tv_margin);
				break;
			case TYPE_ONE:
				convertView = inflater.inflate(R.layout.item_baby1, null);
				holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
				holder.imageView = (CircleImageView) convertView.findViewById(R.id.iv_album_image);
				holder.tv_baby_message_num = (TextView) convertView.findViewById(R.id.tv_baby_message_num);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvBirthday = (TextView) convertView.findViewById(R.id.tv_birthday);
				holder.tvPhotoNum = (TextView) convertView.findViewById(R.id.tv_photo_num);
				holder.tvFilmNum = (TextView) convertView.findViewById(R.id.tv_film_num);
				holder.ivFirst = (ImageView) convertView.findViewById(R.id.iv_photo1);
				holder.ivSecond = (ImageView) convertView.findViewById(R.id.iv_photo2);
				holder.ivThird = (ImageView) convertView.findViewById(R.id.iv_photo3);
				holder.ivFourth = (ImageView) convertView.findViewById(R.id.iv_photo4);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data.get(position).sex.equals("-1")) {// -1,我的宝贝占位条目
			// INVISIBLE keeps the gap's space, while GONE below removes it. For "-2" headers, the
			// gap shows only when the header is the first row.
			holder.tv_margin.setVisibility(View.INVISIBLE);
			holder.tv_title.setText(data.get(position).babyName);
		} else if (data.get(position).sex.equals("-2")) {// 其他宝贝萌照占位条目
			if (position != 0)
				holder.tv_margin.setVisibility(View.GONE);
			else
				holder.tv_margin.setVisibility(View.VISIBLE);
			holder.tv_title.setText(data.get(position).babyName);
		} else {

			// This is the face picture path: for babyId 7 it becomes the root path followed by
			// 7/babyFace/7.jpgz. The path field is reused as scratch for the thumbnail paths
			// below.
			path = AppConstant.BBJ_FILE_PATH_SDCARD + data.get(position).babyId + "/" + "babyFace" + "/"
					+ data.get(position).babyId + ".jpgz";
			ImageLoader.getInstance().displayImage("file://" + path, holder.imageView,
					OtherUtils.getInstance(mContext).getBabyOptions());

			BabyBean tempBabyBean = data.get(position);

			holder.tvName.setText(tempBabyBean.babyName);
			// If the birthday cannot be parsed, the trace is printed and the age text is left as
			// it was, which on a recycled row is the previous baby's age.
			try {
				holder.tvBirthday.setText(TimeUtils.getBabyAge(tempBabyBean.birthday, null));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tvPhotoNum.setText(tempBabyBean.getPhotoNum());
			holder.tvFilmNum.setText(tempBabyBean.getFilmNum());

			ArrayList<PhotoBean> list = tempBabyBean.getPhotoList();
			// All four thumbnails are hidden first, so a recycled row does not keep pictures from
			// another baby; the switch then shows only as many as there are photos.
			holder.ivFirst.setVisibility(View.INVISIBLE);
			holder.ivSecond.setVisibility(View.INVISIBLE);
			holder.ivThird.setVisibility(View.INVISIBLE);
			holder.ivFourth.setVisibility(View.INVISIBLE);

			if (tempBabyBean.getNoReadMessageNum() > 0) {
				holder.tv_baby_message_num.setText("" + tempBabyBean.getNoReadMessageNum());
				holder.tv_baby_message_num.setVisibility(View.VISIBLE);
			} else {
				holder.tv_baby_message_num.setVisibility(View.INVISIBLE);
			}

			// 按照片数量依次显示缩略图
			switch (list.size()) {
			// The cases fall through down to case 1. With three photos, the third, second and
			// first thumbnails are loaded and shown while the fourth stays hidden. A list of zero
			// or more than four photos matches no case, so all four stay hidden.
			case 4:
				path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(3).babyId + "/" + "photoSmall" + "/"
						+ list.get(3).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage("file://" + path, holder.ivFourth,
						OtherUtils.getInstance(mContext).getImageOptions());
				holder.ivFourth.setVisibility(View.VISIBLE);
			case 3:
				path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(2).babyId + "/" + "photoSmall" + "/"
						+ list.get(2).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage("file://" + path, holder.ivThird,
						OtherUtils.getInstance(mContext).getImageOptions());
				holder.ivThird.setVisibility(View.VISIBLE);
			case 2:
				holder.ivSecond.setVisibility(View.VISIBLE);
				path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(1).babyId + "/" + "photoSmall" + "/"
						+ list.get(1).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage("file://" + path, holder.ivSecond,
						OtherUtils.getInstance(mContext).getImageOptions());
			case 1:
				holder.ivFirst.setVisibility(View.VISIBLE);
				path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId + "/" + "photoSmall" + "/"
						+ list.get(0).photoId + ".jpgz";
				ImageLoader.getInstance().displayImage("file://" + path, holder.ivFirst,
						OtherUtils.getInstance(mContext).getImageOptions());
				break;
			}

			holder.rl_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the final copy captured by this listener, so the click acts on
					// the row most recently bound to this view. The id goes into the shared static
					// field as a string rather than into the intent.
					mPosition = position;
					AppConstant.babyId = data.get(mPosition).babyId + "";
					Intent intent = new Intent(mContext, RenveTixActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView imageView;
		TextView tvName;
		TextView tvBirthday;
		TextView tvPhotoNum;
		TextView tvFilmNum;
		TextView tv_baby_message_num;
		ImageView ivFirst;
		ImageView ivSecond;
		ImageView ivThird;
		ImageView ivFourth;
		RelativeLayout rl_root;

		TextView tv_title;// 宝贝列表占位条目的宝贝标题
		TextView tv_margin;// 宝贝列表占位条目的灰色间距
	}
}
