/*
 * Shows one row of up to four photo thumbnails from a PhotoAddBean and lets the user select,
 * deselect or open each one. Construction inflates the layout, wires click listeners and sizes the
 * row from the screen width. showImage then binds the bean's photo list to the slots by loading
 * small image files from disk and drawing each photo's selection mark. A tap on a tick icon goes
 * to the deletion callback for a selected photo or to the selection callback otherwise. A tap on a
 * thumbnail hands the photo to the hosting FilmSelectPhotoActivity and starts a full-screen
 * activity for a result.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.FilmSelectPhotoActivity;
import com.renvetix.activity.PhotoAddFullScreenActivity;
import com.renvetix.adapter.FilmSelectPhotoAdapter;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.DensityUtil;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class BabyFilmImageSelected extends LinearLayout{
	private Context mContext;
	private LinearLayout rootView;
	public RecycleImageView image0;
	public RecycleImageView image1;
	public RecycleImageView image2;
	public RecycleImageView image3;
	public RecycleImageView image4;
	private FrameLayout fl_frame2;
	private FrameLayout fl_frame3;
	private FrameLayout fl_frame4;
	private ImageView iv_select_border1;
	private ImageView iv_select_border2;
	private ImageView iv_select_border3;
	private ImageView iv_select_border4;
	private ImageView iv_select1;
	private ImageView iv_select2;
	private ImageView iv_select3;
	private ImageView iv_select4;
	/**
	 * Both are called from mClickListener without a null check: listener when an unselected slot's
	 * tick is tapped, and delPhotoListener when a selected one is. Both must therefore be set
	 * before the user can tap a tick.
	 */
	public FilmSelectPhotoAdapter.OnSelectionedListener listener;
	public FilmSelectPhotoAdapter.OnDelPhotoListener delPhotoListener;
	/**
	 * Set by showImage, and both click listeners read photos through it, so no slot should be
	 * tapped before the first showImage call. list holds the same listPhoto reference and is used
	 * to build the full-screen intent.
	 */
	private PhotoAddBean photoAddBean;
	private ArrayList<PhotoBean> list;
	public BabyFilmImageSelected(Context context) {
		super(context);
		init(context);
	}
	public BabyFilmImageSelected(Context context, AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	public BabyFilmImageSelected(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Every constructor runs this. The layout must be inflated into this view first, because
	 * findViewId looks up children that exist only after inflation; initView then resizes the
	 * inflated root.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_imageview_selected, this);
		findViewId();
		initView();
	}
	/**
	 * There is one shared listener per role, and each one tells the four slots apart by view id.
	 * Thumbnails open the full-screen flow and tick icons toggle selection.
	 */
	private void findViewId() {
		rootView = (LinearLayout) findViewById(R.id.ll_root);
		fl_frame2 = (FrameLayout) findViewById(R.id.fl_frame2);
		fl_frame3 = (FrameLayout) findViewById(R.id.fl_frame3);
		fl_frame4 = (FrameLayout) findViewById(R.id.fl_frame4);
		iv_select_border1 = (ImageView) findViewById(R.id.iv_select_border1);
		iv_select_border2 = (ImageView) findViewById(R.id.iv_select_border2);
		iv_select_border3 = (ImageView) findViewById(R.id.iv_select_border3);
		iv_select_border4 = (ImageView) findViewById(R.id.iv_select_border4);
		iv_select1 = (ImageView) findViewById(R.id.iv_select1);
		iv_select2 = (ImageView) findViewById(R.id.iv_select2);
		iv_select3 = (ImageView) findViewById(R.id.iv_select3);
		iv_select4 = (ImageView) findViewById(R.id.iv_select4);
		image1 = (RecycleImageView) findViewById(R.id.iv_image1);
		image2 = (RecycleImageView) findViewById(R.id.iv_image2);
		image3 = (RecycleImageView) findViewById(R.id.iv_image3);
		image4 = (RecycleImageView) findViewById(R.id.iv_image4);
		image1.setClickable(true);
		image2.setClickable(true);
		image3.setClickable(true);
		image4.setClickable(true);
		image1.setOnClickListener(bigPictureClickListener);
		image2.setOnClickListener(bigPictureClickListener);
		image3.setOnClickListener(bigPictureClickListener);
		image4.setOnClickListener(bigPictureClickListener);
		iv_select1.setOnClickListener(mClickListener);
		iv_select2.setOnClickListener(mClickListener);
		iv_select3.setOnClickListener(mClickListener);
		iv_select4.setOnClickListener(mClickListener);
	}

	private void initView() {
		// For example, if verticalScreenWidth is 1080 and dip2px returns 60, the integer height is
		// 1080/4 - 60 = 210 pixels.
		int height = AppLication.verticalScreenWidth/4 - DensityUtil.dip2px(mContext, 20.0F);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		rootView.setLayoutParams(params);
	}
	/**
	 * Binds the first list.size() photos to the slots in order. Slot 1 is always shown, and slots
	 * beyond the photo count are hidden with INVISIBLE, so the row keeps its full width and the
	 * visible thumbnails do not stretch.
	 */
	public void showImage(PhotoAddBean photoAddBean, BaseAdapter adapter,
			ArrayList<PhotoAddBean> mList) {
		this.photoAddBean = photoAddBean;
		list = photoAddBean.listPhoto;
		// If listPhoto is null, list.size() fails inside the try and the error is only logged. A
		// null photoAddBean fails on the line above and is thrown to the caller.
		try {
			// Frames are reset to visible before the switch because the cases only hide frames.
			// Without this, a view that was rebound from four photos to two would stay at its
			// earlier hidden state, or the reverse.
			fl_frame2.setVisibility(View.VISIBLE);
			fl_frame3.setVisibility(View.VISIBLE);
			fl_frame4.setVisibility(View.VISIBLE);
			String path = "";
			String path2 = "";
			String path3 = "";
			String path4 = "";
			// A count other than 1 to 4 matches no case. All four frames then stay visible, and
			// every slot keeps the thumbnail and selection mark it held before.
			switch (list.size()) {
				case 1:
					fl_frame2.setVisibility(View.INVISIBLE);
					fl_frame3.setVisibility(View.INVISIBLE);
					fl_frame4.setVisibility(View.INVISIBLE);
					path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId +"/"+ "photoSmall" + "/"+list.get(0).photoId+ ".jpgz";
					ImageLoader.getInstance().displayImage("file://" + path, image1, OtherUtils.getInstance(mContext).getImageOptions());
					// Each bound slot also gets its tick and border set from the photo's isSelect
					// flag, so a rebind overwrites the marks left by the previous photo.
					selectImage0(list.get(0).isSelect);
					break;

				case 2:
					fl_frame3.setVisibility(View.INVISIBLE);
					fl_frame4.setVisibility(View.INVISIBLE);
					path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId +"/"+ "photoSmall" + "/"+list.get(0).photoId+ ".jpgz";
					path2 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(1).babyId +"/"+ "photoSmall" + "/"+list.get(1).photoId+ ".jpgz";
					ImageLoader.getInstance().displayImage("file://" + path, image1, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path2, image2, OtherUtils.getInstance(mContext).getImageOptions());
					selectImage0(list.get(0).isSelect);
					selectImage1(list.get(1).isSelect);
					break;

				case 3:
					fl_frame4.setVisibility(View.INVISIBLE);
					path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId +"/"+ "photoSmall" + "/"+list.get(0).photoId+ ".jpgz";
					path2 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(1).babyId +"/"+ "photoSmall" + "/"+list.get(1).photoId+ ".jpgz";
					path3 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(2).babyId +"/"+ "photoSmall" + "/"+list.get(2).photoId+ ".jpgz";
					ImageLoader.getInstance().displayImage("file://" + path, image1, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path2, image2, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path3, image3, OtherUtils.getInstance(mContext).getImageOptions());
					selectImage0(list.get(0).isSelect);
					selectImage1(list.get(1).isSelect);
					selectImage2(list.get(2).isSelect);
					break;

				case 4:
					path = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId +"/"+ "photoSmall" + "/"+list.get(0).photoId+ ".jpgz";
					path2 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(1).babyId +"/"+ "photoSmall" + "/"+list.get(1).photoId+ ".jpgz";
					path3 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(2).babyId +"/"+ "photoSmall" + "/"+list.get(2).photoId+ ".jpgz";
					path4 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(3).babyId +"/"+ "photoSmall" + "/"+list.get(3).photoId+ ".jpgz";
					ImageLoader.getInstance().displayImage("file://" + path, image1, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path2, image2, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path3, image3, OtherUtils.getInstance(mContext).getImageOptions());
					ImageLoader.getInstance().displayImage("file://" + path4, image4, OtherUtils.getInstance(mContext).getImageOptions());	
					selectImage0(list.get(0).isSelect);
					selectImage1(list.get(1).isSelect);
					selectImage2(list.get(2).isSelect);
					selectImage3(list.get(3).isSelect);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setSelectClickListener(FilmSelectPhotoAdapter.OnSelectionedListener listener) {
		this.listener = listener;
	}

	public void setDelClickListener(FilmSelectPhotoAdapter.OnDelPhotoListener listener) {
		this.delPhotoListener = listener;
	}

	/**
	 * The slot's index in listPhoto comes from the tick's view id, so tick 1 maps to index 0. This
	 * class only reads isSelect and never changes it, so the mark updates only when showImage is
	 * called again.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_select1:
				if (photoAddBean.listPhoto.get(0).isSelect) {
					delPhotoListener.setOnDelPhoto(photoAddBean.listPhoto.get(0));
				} else {
					// Passes the bitmap currently shown in the thumbnail, along with the view's
					// laid-out width and height in pixels, so the receiver can work from what is
					// already on screen.
					listener.setOnSelectioned(image1.getBitmap(), image1.getWidth(), image1.getHeight(), photoAddBean.listPhoto.get(0));
				}
				break;
			case R.id.iv_select2:
				if (photoAddBean.listPhoto.get(1).isSelect) {
					delPhotoListener.setOnDelPhoto(photoAddBean.listPhoto.get(1));
				} else {
					listener.setOnSelectioned(image2.getBitmap(), image2.getWidth(), image2.getHeight(), photoAddBean.listPhoto.get(1));
				}
				break;
			case R.id.iv_select3:
				if (photoAddBean.listPhoto.get(2).isSelect) {
					delPhotoListener.setOnDelPhoto(photoAddBean.listPhoto.get(2));
				} else {
					listener.setOnSelectioned(image3.getBitmap(), image3.getWidth(), image3.getHeight(), photoAddBean.listPhoto.get(2));
				}
				break;
			case R.id.iv_select4:
				if (photoAddBean.listPhoto.get(3).isSelect) {
					delPhotoListener.setOnDelPhoto(photoAddBean.listPhoto.get(3));
				} else {
					listener.setOnSelectioned(image4.getBitmap(), image4.getWidth(), image4.getHeight(), photoAddBean.listPhoto.get(3));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps the tapped thumbnail to an index from 0 to 3. An id outside the four thumbnails leaves
	 * type at -1, so no photo is handed over and no activity starts.
	 */
	OnClickListener bigPictureClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int type = -1;
			switch (v.getId()) {
			case R.id.iv_image1:
				// The cast requires this view to be inflated with a FilmSelectPhotoActivity as its
				// context. Any other context throws ClassCastException on the first thumbnail tap.
				type = 0;
				((FilmSelectPhotoActivity)mContext).addPhotoBean(image1.getBitmap(), image1.getWidth(), image1.getHeight(), photoAddBean.listPhoto.get(0));
				break;
			case R.id.iv_image2:
				type = 1;
				((FilmSelectPhotoActivity)mContext).addPhotoBean(image2.getBitmap(), image2.getWidth(), image2.getHeight(), photoAddBean.listPhoto.get(1));
				break;
			case R.id.iv_image3:
				type = 2;
				((FilmSelectPhotoActivity)mContext).addPhotoBean(image3.getBitmap(), image3.getWidth(), image3.getHeight(), photoAddBean.listPhoto.get(2));
				break;
			case R.id.iv_image4:
				type = 3;
				((FilmSelectPhotoActivity)mContext).addPhotoBean(image4.getBitmap(), image4.getWidth(), image4.getHeight(), photoAddBean.listPhoto.get(3));
				break;
			default:
				break;
			}
			// The photo goes into the intent as a Serializable extra, so PhotoBean must implement
			// Serializable for the cast to succeed. The result returns to FilmSelectPhotoActivity
			// under request code 10002, and its onActivityResult must match that code.
			if(type != -1){
				Intent intent = new Intent(mContext, PhotoAddFullScreenActivity.class);
				intent.putExtra("photoBean", (Serializable) list.get(type));
				intent.putExtra("isBabyFilmSelect", true);
				((FilmSelectPhotoActivity)mContext).startActivityForResult(intent, 10002);
			}
		}
	};
	/**
	 * selectImage0 through selectImage3 drive slots 1 through 4. A selected photo shows the border
	 * overlay and the pressed tick. Otherwise the border is hidden with INVISIBLE and the normal
	 * tick is shown. Both branches set both views, so a reused slot never keeps a stale mark.
	 */
	private void selectImage0(Boolean isSelect) {
		if(isSelect) {
			iv_select_border1.setVisibility(View.VISIBLE);
			iv_select1.setImageResource(R.drawable.photo_selected_pressed);
		}else {
			iv_select_border1.setVisibility(View.INVISIBLE);
			iv_select1.setImageResource(R.drawable.photo_selected_normal);
		}
	}
	private void selectImage1(Boolean isSelect) {
		if(isSelect) {
			iv_select_border2.setVisibility(View.VISIBLE);
			iv_select2.setImageResource(R.drawable.photo_selected_pressed);
		}else {
			iv_select_border2.setVisibility(View.INVISIBLE);
			iv_select2.setImageResource(R.drawable.photo_selected_normal);
		}
	}
	private void selectImage2(Boolean isSelect) {
		if(isSelect) {
			iv_select_border3.setVisibility(View.VISIBLE);
			iv_select3.setImageResource(R.drawable.photo_selected_pressed);
		}else {
			iv_select_border3.setVisibility(View.INVISIBLE);
			iv_select3.setImageResource(R.drawable.photo_selected_normal);
		}
	}
	private void selectImage3(Boolean isSelect) {
		if(isSelect) {
			iv_select_border4.setVisibility(View.VISIBLE);
			iv_select4.setImageResource(R.drawable.photo_selected_pressed);
		}else {
			iv_select_border4.setVisibility(View.INVISIBLE);
			iv_select4.setImageResource(R.drawable.photo_selected_normal);
		}
	}
}
