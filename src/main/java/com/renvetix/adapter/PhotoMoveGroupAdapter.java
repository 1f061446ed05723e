/*
 * Backs a single-choice list of photo groups, and each row picks one of four layouts by how many
 * photos its group holds. getView reuses a row only when its holder's recorded type matches;
 * otherwise initView inflates the layout again. It then binds the picture widget, photo count,
 * time range, site, description and a check icon that reflects the group's selected flag. Tapping
 * the check icon reports the group id to the OnSelectListener, then toggles selection so that at
 * most one group is selected, and redraws the list. getPhotoGroupId and cleanSelect read and clear
 * that selection, and setSelectListener must be called before any icon is tapped.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.MainListItemView0;
import com.renvetix.widget.MainListItemView1;
import com.renvetix.widget.MainListItemView2;
import com.renvetix.widget.MainListItemView7;

import java.util.ArrayList;

public class PhotoMoveGroupAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Starts empty so getCount is 0 before setData; setData may store null, which getCount and the
	 * selection helpers allow for.
	 */
	private ArrayList<PhotoGroupBean> mList = new ArrayList<PhotoGroupBean>();
	/**
	 * Collects each holder that initView fills, added once per holder.
	 */
	private ArrayList<ViewHolder> holderList = null;
	private String photoGroupId;
	public PhotoMoveGroupAdapter(Context Context) {
		super();
		this.mContext = Context;
		holderList = new ArrayList<PhotoMoveGroupAdapter.ViewHolder>();
	}
	
	/**
	 * Returns the id of the first selected group; the click handler keeps at most one selected, so
	 * this is the selection, or null when none is selected.
	 */
	public String getPhotoGroupId(){
		if (mList != null) {
			for (PhotoGroupBean bean : mList) {
				if (bean != null && bean.isSelected())
					return bean.photoGroupId;
			}
		}
		return null;
	}
	
	/**
	 * A null list returns before notifyDataSetChanged, so no redraw happens.
	 */
	public void cleanSelect(){
		if(mList != null){
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setSelected(false);
			}
		}else{
			return;
		}
		notifyDataSetChanged();

	}

	

	public void setData(ArrayList<PhotoGroupBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Example: 1 photo gives TYPE_ZERO, 2 TYPE_ONE, 3 TYPE_TWO, and 7 TYPE_THREE; a null or
		// empty photo list or a position past the end also gives TYPE_ZERO.
		if (mList != null && mList.size() > position) {
			if ((mList.get(position)).photos != null) {
				if ((mList.get(position)).photos.size() == 1) {
					return TYPE_ZERO;
				} else if ((mList.get(position)).photos.size() == 2) {
					return TYPE_ONE;
				} else if ((mList.get(position)).photos.size() == 3) {
					return TYPE_TWO;
				} else if ((mList.get(position)).photos.size() >= 4) {
					return TYPE_THREE;
				}
			}
		}
		return TYPE_ZERO;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	private static final int TYPE_MAX_COUNT = 4;

	private static final int TYPE_ZERO = 0; // 1 photo
	private static final int TYPE_ONE = 1; // 2 photos
	private static final int TYPE_TWO = 2; // 3 photos
	private static final int TYPE_THREE = 3; // 4 or more photos

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = initView(convertView, holder, type);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// If the types differ, the same holder is filled again; only the widget field for the
			// new type is replaced, and older widget fields keep their values.
			if (holder.type != type) {
				convertView = initView(convertView, holder, type);
			}
		}

		// A null group leaves the row unbound, so it keeps whatever a reused view last showed.
		final PhotoGroupBean tempBean = mList.get(position);
		if (tempBean != null) {
			switch (type) {
			case TYPE_ZERO:

				if (holder.view0 != null) {
					holder.view0.showImage(tempBean);
				}
				break;
			case TYPE_ONE:
				if (holder.view1 != null) {
					holder.view1.showImage(tempBean);
				}
				break;
			case TYPE_TWO:
				if (holder.view3 != null) {
					holder.view3.showImage(tempBean);
				}
				break;
			case TYPE_THREE:
				if (holder.view7 != null){
					holder.view7.stopSwitch();
				}
				holder.view7.showImage(tempBean);
				
				break;
			}
			// Shows the photo count followed by the localized unit string; a null photo list shows
			// 0.
			holder.tv_photo_num.setText(new StringBuilder()
			.append(tempBean.photos != null ? tempBean.photos.size() : 0)
			.append(mContext.getString(R.string.text_zhang)).toString());

			// The listener is told the id before the toggle. Tapping a selected group clears it,
			// and tapping another clears every group and then selects it. The list is read again
			// at click time with the position captured at bind.
			holder.iv_style_check.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectListener.selectListener(mList.get(position).photoGroupId);
					if(!mList.get(position).isSelected()){
						for(int i=0;i<mList.size();i++){
							mList.get(i).setSelected(false);
						}
						mList.get(position).setSelected(true);
					}else{
						mList.get(position).setSelected(false);	
					}
					
					notifyDataSetChanged();
				}
			});
			// This is overwritten on every bind, so getPhotoGroupId reads the selection from the
			// list instead.
			if(mList.get(position).isSelected()){
				photoGroupId = mList.get(position).photoGroupId;
				holder.iv_style_check.setBackgroundResource(R.drawable.icon_mv_style_check_on);
			}else{
				photoGroupId = null;
				holder.iv_style_check.setBackgroundResource(R.drawable.icon_mv_style_check_off);
			}
			

			// A formatting failure is printed and leaves the old time text, while the fields after
			// it are still bound.
			try {
				holder.tv_time.setText(new StringBuilder()
				.append(TimeUtils.getDateHHmm(tempBean.photoTakeTimeStart))
				.append(" - ")
				.append(TimeUtils.getDateHHmm(tempBean.photoTakeTimeEnd))
				.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.tv_location.setText(tempBean.photoGroupSite);
			// A null description clears the text the view already held.
			if (tempBean.photoGroupDesc != null)
				holder.tv_dec.setText(tempBean.photoGroupDesc);
			else
				holder.tv_dec.setText("");
		}
		return convertView;
	}

	/**
	 * Ignores the passed convertView and inflates a fresh one for the type, records the type and
	 * stores the holder as its tag. Every layout must contain pic_set and the five shared ids
	 * looked up below.
	 */
	protected View initView(View convertView, ViewHolder holder, int type) {
		LayoutInflater inflater;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holder.type = type;
		switch (type) {
		case TYPE_ZERO:// 1张

			convertView = inflater.inflate(R.layout.item_photo_move0, null);
			holder.view0 = (MainListItemView0) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_ONE: // 2张

			convertView = inflater.inflate(R.layout.item_photo_move1, null);
			holder.view1 = (MainListItemView1) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_TWO: // 3张

			convertView = inflater.inflate(R.layout.item_photo_move2, null);
			holder.view3 = (MainListItemView2) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_THREE: //4张以上显示

			convertView = inflater.inflate(R.layout.item_photo_move4, null);
			holder.view7 = (MainListItemView7) convertView.findViewById(R.id.pic_set);
			break;

		}
		holder.tv_photo_num = (TextView) convertView.findViewById(R.id.tv_photo_num);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
		holder.iv_style_check = (ImageView) convertView.findViewById(R.id.iv_style_check);
		convertView.setTag(holder);
		if (!holderList.contains(holder))
			holderList.add(holder);
		return convertView;
	}



	private static class ViewHolder {

		public MainListItemView0 view0;
		public MainListItemView1 view1;
		public MainListItemView2 view3;
		public MainListItemView7 view7;
		public TextView tv_photo_num;
		public TextView tv_time;
		public TextView tv_location;
		public TextView tv_dec;
		/**
		 * Lets getView tell when a reused row was built for a different layout.
		 */
		public int type;
		public ImageView iv_style_check;
	}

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
	
	/**
	 * Called with the tapped group's id before its selection is toggled; the listener must be set,
	 * as the click handler calls it without a null check.
	 */
	public interface OnSelectListener
    {
		void selectListener(String photoGroupId);
    }

	OnSelectListener selectListener;


	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

}
