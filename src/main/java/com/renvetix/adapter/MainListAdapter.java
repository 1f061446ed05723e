/*
 * Binds a list of photo groups to list rows, choosing one of four row layouts by how many photos a
 * group holds. setData stores the list and reads the current baby's birthday once; getView uses
 * that birthday for each row's age label. getView reuses or inflates a row through initView, fills
 * its text and photo strip, and sets click handlers that open the group, its film, its editor or a
 * share dialog. Each holder initView builds is kept in holderList for callers, and the latest
 * share dialog is kept so dismissShareDialog can close it.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.FilmDetailsActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.activity.PhotoGroupEditActivity;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.MainListItemView0;
import com.renvetix.widget.MainListItemView1;
import com.renvetix.widget.MainListItemView2;
import com.renvetix.widget.MainListItemView7;
import com.iss.imageloader.utils.DialogUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {

	/**
	 * Caches one row's child views so binding skips repeated lookups. Only the photo-strip field
	 * matching type is assigned by initView, and getView reads only that field, so stale fields
	 * from an earlier layout are ignored.
	 */
	public static class ViewHolder {
		/**
		 * Holds the value getItemViewType gave when this row was inflated; getView compares it
		 * with the current position's type to decide whether to re-inflate.
		 */
		public int type;

		public MainListItemView0 view0;
		public MainListItemView1 view1;
		public MainListItemView2 view3;
		public MainListItemView7 view7;
		
		public TextView tv_birthday;
		public TextView tv_date;
		public TextView tv_photo_num;
		public TextView tv_time;
		public TextView tv_location;
		public TextView tv_mv_play;
		public TextView tv_dec;
		
		public ImageView iv_edit;
		public ImageView iv_mv_play;
		
		public LinearLayout ll_photo_num;
		public LinearLayout ll_share;
		public LinearLayout ll_play;
		
		public RelativeLayout rl_head;
	}
	
	private Context mContext;
	
	/**
	 * setData replaces this reference with the caller's list rather than copying it; a null list
	 * is tolerated by getCount and getItemViewType.
	 */
	private ArrayList<PhotoGroupBean> mList = new ArrayList<PhotoGroupBean>();
	
	/**
	 * Grows as new holders are built and is never cleared in this class, so it can hold holders of
	 * rows no longer on screen.
	 */
	private ArrayList<ViewHolder> holderList=null;
	
	/**
	 * Each share tap replaces this, so only the most recent dialog can be dismissed later.
	 */
	private ShareDialog dialog;
	/**
	 * Stays null until setData runs; getView passes it to the age calculation.
	 */
	private String babyBirthday= null;

	private static final int TYPE_ZERO = 0;

	private static final int TYPE_ONE = 1;

	private static final int TYPE_TWO = 2;

	private static final int TYPE_THREE = 3;

	/**
	 * Equals 4, one more than the largest type, because the list keeps one recycle pool per type
	 * and expects types from 0 to count minus 1.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_THREE + 1;
	
	public MainListAdapter(Context context) {
		mContext = context;
		holderList=new ArrayList<ViewHolder>();
	}
	
	/**
	 * Re-reads the birthday on every call, then asks the list to rebind all visible rows.
	 */
	public void setData(ArrayList<PhotoGroupBean> list) {
		mList = list;
		babyBirthday=DBUtil.getBabyById(mContext, AppConstant.babyId).birthday;
		notifyDataSetChanged();
	}
	
	public ArrayList<ViewHolder> getHolderList(){
		return holderList;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * Rows take their data by index in getView, so getItem and getItemId return placeholders.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Example: 1 photo gives 0, 2 gives 1, 3 gives 2, 5 gives 3; a null or empty photo list, or a
	 * position past the end, falls back to 0.
	 */
	@Override
	public int getItemViewType(int position) {
		if (mList != null && mList.size()>position && mList.get(position).photos != null) {
			if (mList.get(position).photos.size() == 1) {
				return TYPE_ZERO;
			}
			else if (mList.get(position).photos.size() == 2) {
				return TYPE_ONE;
			}
			else if (mList.get(position).photos.size() == 3) {
				return TYPE_TWO;
			}
			else if (mList.get(position).photos.size() >= 4) {
				return TYPE_THREE;
			}
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=initView(convertView, holder, type);
		} else {
			// A reused row carries its holder as the tag; if its layout type differs, a new row is
			// inflated into the same holder, which then records the new type.
			holder = (ViewHolder) convertView.getTag();
			if(holder.type!=type){
				convertView=initView(convertView, holder, type);
			}
		}
		
		// A null element leaves the row returned without new data.
		final PhotoGroupBean tempBean = mList.get(position);
		if(tempBean!=null){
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
				if (holder.view7 != null) {
					// The four-plus strip is stopped before the new group is shown, so a reused
					// row does not keep running from its previous group.
					holder.view7.stopSwitch();
					holder.view7.showImage(tempBean);
				}
				break;
			default:
				break;
			}
			// Shows 0 when the group has no photo list.
			holder.tv_photo_num.setText((tempBean.photos != null ? tempBean.photos.size() : 0)+"");
			BabyFilmBean babyFilmBean= DBUtil.getbabyFilmByFilmId(mContext,tempBean.filmId);
			// The icon reflects the film record at bind time; the play handler looks the record up
			// again when tapped.
			if(babyFilmBean == null || babyFilmBean.buildMp4Status<=0){//还没MV
				holder.iv_mv_play.setBackgroundResource(R.drawable.icon_mv_play_gray);
				holder.tv_mv_play.setTextColor(0xff666666);
			}else{
				holder.iv_mv_play.setBackgroundResource(R.drawable.icon_mv_play);
				holder.tv_mv_play.setTextColor(0xff0079FF);
			}
			
			// With no group date the header is hidden, and its date and age fields are left
			// untouched.
			if(TextUtils.isEmpty(tempBean.photoGroupDate)){
				holder.rl_head.setVisibility(View.GONE);
			}else{
				holder.rl_head.setVisibility(View.VISIBLE);
				// Date and age are in separate try blocks so a failure formatting one still lets
				// the other update; a failed step keeps the reused row's old text.
				try {
					holder.tv_date.setText(TimeUtils.getDateYYYY_MM_DD1(tempBean.photoGroupDate));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					holder.tv_birthday.setText(TimeUtils.getBabyAge(babyBirthday, tempBean.photoGroupDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// If either time fails to format, setText is skipped and the row keeps the time text
			// it showed before.
			try {
				holder.tv_time.setText(TimeUtils.getDateHHmm(tempBean.photoTakeTimeStart)+" - "+TimeUtils.getDateHHmm(tempBean.photoTakeTimeEnd));
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.tv_location.setText(tempBean.photoGroupSite);
			
			if(tempBean.photoGroupDesc!=null){
				holder.tv_dec.setText(tempBean.photoGroupDesc);
			}else{
				holder.tv_dec.setText("");
			}
			
			// Handlers are set on every bind so a reused row acts on its current group, not the
			// one it first showed.
			holder.ll_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if(!DialogUtils.showBindDialog(mContext, mContext.getString(R.string.share_oh))){
							// Runs only when showBindDialog returns false; a null or empty photo
							// list makes get(0) throw, which the catch absorbs so no dialog
							// appears.
							dialog = new ShareDialog(mContext, tempBean.babyId, "2",tempBean.photoGroupId,tempBean.photos.get(0).photoId,"");
							dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			holder.ll_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Three cases at tap time: a built film opens its details, no film record
					// shows a toast, and a record with status zero or less triggers checkMVState
					// plus a sync.
					BabyFilmBean babyFilmBean= DBUtil.getbabyFilmByFilmId(mContext,tempBean.filmId);
					if(babyFilmBean != null && babyFilmBean.buildMp4Status>0){//已经有MV
						Intent intent=new Intent(mContext, FilmDetailsActivity.class);
						// Reads mList by the position captured at bind, so if setData has since
						// swapped the list, the lookup uses the new list.
						intent.putExtra("babyFilmBean", DBUtil.getbabyFilmByFilmId(mContext, mList.get(position).filmId));
						mContext.startActivity(intent);
					}else if(babyFilmBean == null){//还没MVId
						Toast.makeText(mContext, R.string.building,Toast.LENGTH_SHORT).show();
					}else{//创建没成功
						OtherUtils.getInstance(mContext).checkMVState(mContext, babyFilmBean);
						
						// If a sync is already running, a flag asks for another pass instead of
						// starting the service again.
						if(!AppConstant.isServiceSyncing){
							mContext.startService(AppConstant.intentHomeActSyncService);
						}else{
							AppConstant.needRestartSync=true;
						}
					}
					
				}
			});
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String iden=DBUtil.getMyIdentity(mContext, tempBean.babyId);
					// Compares the identity string lexicographically: "01" or "02" may edit, while
					// "03" or anything sorting after "02" gets the toast.
					boolean hasPrivilege=iden.compareTo("02")>0 ? false : true;
					if(hasPrivilege){
						Intent intent=new Intent(mContext, PhotoGroupEditActivity.class);
						intent.putExtra("photoGroup", tempBean);
						mContext.startActivity(intent);
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.chang_photo_group_decs), Toast.LENGTH_SHORT).show();
						//不让编辑
					}
				}
			});
			
			// The group is handed to the next screen through static AppConstant fields, which must
			// be set before startActivity; the row and the photo count open the same screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PhotoGroupActivity.class);
					AppConstant.tempPhotoGroupBean = tempBean;
					AppConstant.isRefreshTheme = true;
					AppConstant.loadedPhotoTakeTime = -1;
					mContext.startActivity(intent);
				}
			});
			holder.tv_photo_num.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, PhotoGroupActivity.class);
					AppConstant.tempPhotoGroupBean = tempBean;
					AppConstant.isRefreshTheme = true;
					AppConstant.loadedPhotoTakeTime = -1;
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Ignores the passed convertView and always inflates a fresh row for type, sets the holder as
	 * its tag and records the holder.
	 */
	protected View initView(View convertView,ViewHolder holder,int type ){
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holder.type=type;
		switch (type) {
		case TYPE_ZERO:
			// Inflating with a null parent means the row root gets no layout params from the list.
			convertView=inflater.inflate(R.layout.item_main0, null);
			holder.view0=(MainListItemView0) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_ONE:
			convertView=inflater.inflate(R.layout.item_main1, null);
			holder.view1=(MainListItemView1) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_TWO:
			convertView=inflater.inflate(R.layout.item_main2, null);
			holder.view3=(MainListItemView2) convertView.findViewById(R.id.pic_set);
			break;
		case TYPE_THREE:
			convertView=inflater.inflate(R.layout.item_main_switch4, null);
			holder.view7=(MainListItemView7) convertView.findViewById(R.id.pic_set);
			break;
		default:
			break;
		}
		
		holder.tv_birthday = (TextView) convertView.findViewById(R.id.tv_birthday);
		holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
		holder.tv_photo_num=(TextView) convertView.findViewById(R.id.tv_photo_num);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		holder.tv_mv_play = (TextView) convertView.findViewById(R.id.tv_mv_play);
		holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
		
		holder.iv_edit=(ImageView) convertView.findViewById(R.id.iv_edit);
		holder.iv_mv_play = (ImageView) convertView.findViewById(R.id.iv_mv_play);
		
		holder.ll_photo_num=(LinearLayout) convertView.findViewById(R.id.ll_photo_num);
		holder.ll_share=(LinearLayout) convertView.findViewById(R.id.ll_share);
		holder.ll_play= (LinearLayout) convertView.findViewById(R.id.ll_play);
		
		holder.rl_head = (RelativeLayout) convertView.findViewById(R.id.rl_head);
		
		convertView.setTag(holder);
	
		// ViewHolder does not override equals, so this is an identity check that stops a holder
		// re-inflated for a new type from being added twice.
		if(!holderList.contains(holder)){
			holderList.add(holder);
		}
		return convertView;
	}

	/**
	 * Closes only the latest share dialog; a null field means none has been opened.
	 */
	public void dismissShareDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
}
