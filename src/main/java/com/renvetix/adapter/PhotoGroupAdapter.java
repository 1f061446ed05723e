/*
 * Builds the rows of a list in which each row is one theme set laid out by its Style number.
 * getItemViewType maps the Style values to eight layout types, so a row is only ever reused by a
 * set of a matching layout. getView inflates that layout and caches its sub views in a ViewHolder.
 * It then sizes the row container from the screen width and binds one to three photos. setData
 * swaps in new sets together with the refresh flag that every sub view receives, and each holder
 * ever created is kept so cleanBitmap can recycle the bitmaps of all built rows. Clicks pass the
 * tapped photo to the hosting PhotoGroupActivity, so the Context given to the constructor must be
 * that activity.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.activity.PhotoGroupActivity.ThemeSetBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.widget.RecycleImageView;
import com.renvetix.widget.ThemeItemSubView;

import java.util.ArrayList;

public class PhotoGroupAdapter extends BaseAdapter{

	private Context mContext = null;

	/**
	 * Every ViewHolder created by getView, kept so cleanBitmap can reach rows that are off screen;
	 * nothing in this class removes entries.
	 */
	private ArrayList<ViewHolder> holderList = null;

	private ArrayList<ThemeSetBean> mThemeSets;

	private ArrayList<PhotoBean> mPhotos;

	/**
	 * Last sub view whose click opened a photo; setData resets it to null.
	 */
	private ThemeItemSubView currentView = null;
	/**
	 * Passed unchanged to every ThemeItemSubView.setData call while binding.
	 */
	private boolean refresh;

	public PhotoGroupAdapter(Context mContext) {
		super();
		this.mContext = mContext;

		holderList = new ArrayList<PhotoGroupAdapter.ViewHolder>();

	}

	/**
	 * Both lists are kept by reference; rows bind from each set's own photos list, and the photos
	 * list is only handed back through getPhotosList.
	 */
	public void setData(ArrayList<ThemeSetBean>  themeSets ,ArrayList<PhotoBean> photos ,boolean refresh){
		this.mThemeSets = themeSets;
		this.mPhotos = photos;
		this.refresh = refresh;
		currentView = null;
		notifyDataSetChanged();
	}
	
	public ArrayList<PhotoBean> getPhotosList(){
		return mPhotos;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getItemViewType and getView, which read mThemeSets
		// without a null check, are not reached before setData.
		return mThemeSets != null ? mThemeSets.size() : 0;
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
	public int getItemViewType(int position) {

		// Example: Style 9 gives TYPE_FOUR and shares the item_theme_set7 layout with Style 6,
		// while an unlisted Style such as 12 gives TYPE_TWO; every result stays in 0..7.
		ThemeSetBean bean = mThemeSets.get(position);
		int result = 1;
		if (bean.Style == 1 || bean.Style == 2) {
			result = TYPE_ZERO;
		} else if (bean.Style == 3) {
			result = TYPE_ONE;
		} else if (bean.Style == 4) {
			result = TYPE_TWO;
		} else if (bean.Style == 5) {
			result = TYPE_THREE;
		} else if (bean.Style == 6 || bean.Style == 9) {
			result = TYPE_FOUR;
		} else if (bean.Style == 7 || bean.Style == 8) {
			result = TYPE_FIVE;
		} else if (bean.Style == 10) {
			result = TYPE_SIX;
		} else if (bean.Style == 11) {
			result = TYPE_SEVEN;
		} else {
			// unknown styles fall back to the style4 layout
			result = TYPE_TWO;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires every value returned by getItemViewType to be below this count, so
		// adding a type means raising it.
		return TYPE_MAX_COUNT;
	}
	private static final int TYPE_MAX_COUNT = 8;

	private static final int TYPE_ZERO = 0; // style1 style2
	private static final int TYPE_ONE = 1; //style3 
	private static final int TYPE_TWO = 2; //style4
	private static final int TYPE_THREE = 3; //style5
	private static final int TYPE_FOUR = 4; 	//sytle6, sytle9
	private static final int TYPE_FIVE = 5;	//style7, sytle8
	private static final int TYPE_SIX = 6;	//style10
	private static final int TYPE_SEVEN = 7;	//style11



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView only passes back a convertView of the same type, so the holder in its tag
		// already has the sub views this layout needs.
		final int type = getItemViewType(position);
		LayoutInflater inflater;
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params from the XML, which is why
			// lvTheme gets explicit params on every bind below.
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ZERO://style1 style2

				convertView = inflater.inflate(R.layout.item_theme_set1, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				break;
			case TYPE_ONE: //style3

				convertView = inflater.inflate(R.layout.item_theme_set2, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				break;
			case TYPE_TWO: //style4

				convertView = inflater.inflate(R.layout.item_theme_set5, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				break;
			case TYPE_THREE: //style5

				convertView = inflater.inflate(R.layout.item_theme_set6, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				break;
			case TYPE_FOUR: //style 6 style 9

				convertView = inflater.inflate(R.layout.item_theme_set7, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				break;

			case TYPE_FIVE: //style 7  style 8

				convertView = inflater.inflate(R.layout.item_theme_set8, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				break;
			case TYPE_SIX: //style 10

				convertView = inflater.inflate(R.layout.item_theme_set3, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				holder.itemView3 = (ThemeItemSubView) convertView.findViewById(R.id.item_view3);
				break;

			case TYPE_SEVEN: //style 11

				convertView = inflater.inflate(R.layout.item_theme_set4, null);
				holder.itemView1 = (ThemeItemSubView) convertView.findViewById(R.id.item_view1);
				holder.itemView2 = (ThemeItemSubView) convertView.findViewById(R.id.item_view2);
				holder.itemView3 = (ThemeItemSubView) convertView.findViewById(R.id.item_view3);
				break;

			default:
				break;
			}			

			// Every layout above must contain lv_theme, because sizing and padding below use it
			// for all styles.
			holder.lvTheme = (LinearLayout)convertView.findViewById(R.id.lv_theme); 

			convertView.setTag(holder);
			if(!holderList.contains(holder))
				holderList.add(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All row sizes come from the portrait screen width; with 1080 px, Style 1 is 1080 x 540,
		// Style 2 is 1080 x 405, and Style 3 is 540 x 720.
		int ivHeight = AppLication.verticalScreenWidth;

		// Converts 2 dp to pixels rounded to the nearest whole pixel; at density 3.0 this is 6 px.
		final int padding = (int) (2 * AppLication.screenDencity + 0.5f);
		final ThemeSetBean tempBean = mThemeSets.get(position);
		// Sizing keys on the raw Style, not the view type, so a Style outside 1..11 gets the
		// fallback layout but no size or data here.
		switch (tempBean.Style) {
		case 1:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, ivHeight/2));
			setDataView(holder.itemView1,holder.itemView2, tempBean);
			break;
		case 2:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, (int)(ivHeight * 0.375)));
			setDataView(holder.itemView1,holder.itemView2, tempBean);
			break;
		case 3:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth / 2, ivHeight * 2 / 3));
			// The Style 3 layout has only item_view1, so only the first photo is bound.
			holder.itemView1.setData(tempBean.photos.get(0),refresh);
			break;
		case 4:
		case 5:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, ivHeight / 3));
			setDataView(holder.itemView1,holder.itemView2, tempBean);
			break;
		case 6:
		case 7:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, (int)(ivHeight * 0.4)));
			setDataView(holder.itemView1,holder.itemView2, tempBean);
			break;
		case 8:
		case 9:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, (int)(ivHeight * 0.6)));
			setDataView(holder.itemView1,holder.itemView2, tempBean);
			break;

		case 10:
		case 11:

			holder.lvTheme.setLayoutParams(new RelativeLayout.LayoutParams(AppLication.verticalScreenWidth, (int)(ivHeight * 0.75)));
			// Styles 10 and 11 use the three-view layouts, so their sets need at least three
			// photos.
			setDataView(holder.itemView1,holder.itemView2,holder.itemView3, tempBean);
			break;

		default:
			break;
		}


		holder.lvTheme.setPadding(padding, 0, padding, 0);

		// Final copy so the anonymous listeners can reach this row's holder.
		final ViewHolder clickHolder = holder;
		// Listeners are set again on each bind, so a reused row opens photos of the set it now
		// shows, via the captured tempBean.
		holder.itemView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentView = null;
				if(currentView == null || !currentView.equals(clickHolder.itemView1)){
					((PhotoGroupActivity)mContext).startAct(tempBean.photos.get(0));
					currentView = clickHolder.itemView1;
				}
			}
		});

		// Style 3 is the only layout without a second sub view, so only it skips this listener.
		if(tempBean.Style != 3){
			holder.itemView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentView = null;
					if(currentView == null || !currentView.equals(clickHolder.itemView2)){
						((PhotoGroupActivity)mContext).startAct(tempBean.photos.get(1));
						currentView = clickHolder.itemView2;;
					}
				}
			});
		}

		// Only the Style 10 and 11 layouts have a third sub view.
		if(tempBean.Style == 10 || tempBean.Style == 11 ){
			holder.itemView3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					currentView = null;
					if(currentView == null || !currentView.equals(clickHolder.itemView3)){
						((PhotoGroupActivity)mContext).startAct(tempBean.photos.get(2));
						currentView = clickHolder.itemView3;
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Binds the first two photos of the set; the set must hold at least two.
	 */
	private void setDataView(ThemeItemSubView view1,ThemeItemSubView view2,ThemeSetBean tempBean) {

		view1.setData(tempBean.photos.get(0),refresh);
		view2.setData(tempBean.photos.get(1),refresh);

	}

	/**
	 * Binds the first three photos of the set; the set must hold at least three.
	 */
	private void setDataView(ThemeItemSubView view1,ThemeItemSubView view2, ThemeItemSubView view3,ThemeSetBean tempBean) {

		view1.setData(tempBean.photos.get(0),refresh);
		view2.setData(tempBean.photos.get(1),refresh);
		view3.setData(tempBean.photos.get(2),refresh);

	}

	/**
	 * Recycles the photo bitmap of every sub view in every holder ever built; one exception is
	 * printed and ends the walk for the remaining holders.
	 */
	public void cleanBitmap(){

		try {							
			if(holderList != null){
				for(int i = 0; i < holderList.size(); i++){
					// Sub views missing from a smaller layout are null and skipped, and only an
					// ivPhoto that is a RecycleImageView is recycled.
					if(holderList.get(i).itemView1 != null && holderList.get(i).itemView1.ivPhoto instanceof RecycleImageView && holderList.get(i).itemView1.ivPhoto != null){
						holderList.get(i).itemView1.ivPhoto.recycle(true);
					}

					if(holderList.get(i).itemView2 != null && holderList.get(i).itemView2.ivPhoto instanceof RecycleImageView && holderList.get(i).itemView2.ivPhoto != null){
						holderList.get(i).itemView2.ivPhoto.recycle(true);
					}
					if(holderList.get(i).itemView3 != null && holderList.get(i).itemView3.ivPhoto instanceof RecycleImageView && holderList.get(i).itemView3.ivPhoto != null){
						holderList.get(i).itemView3.ivPhoto.recycle(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * itemView2 and itemView3 stay null for the layouts that lack them.
	 */
	private static class ViewHolder {
		LinearLayout lvTheme;
		ThemeItemSubView itemView1;
		ThemeItemSubView itemView2;
		ThemeItemSubView itemView3;
	}
}
