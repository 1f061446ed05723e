/*
 * Shows one row of up to four photo thumbnails from a group, each with a tap-to-select toggle and
 * a border overlay, and keeps the selection flags on the photo beans and on the group's header row
 * in step. showImage must be called first, because it stores the group, its photo list, the
 * adapter, the list of all rows, the handler and the activity that every later click uses. A tap
 * on a toggle flips the photo's isSelect and redraws the toggle. It then sends the handler a
 * message with what 1 for selected or 0 for deselected, updates isAllSelected on the group's
 * header row and calls the observer. A tap on a thumbnail sends what 2 and opens the photo full
 * screen.
 */
package com.renvetix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.PhotoAddFullScreenActivity;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.observer.ImageSelectedObserver;
import com.renvetix.utils.DensityUtil;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class ImageViewSelected extends LinearLayout {
	/**
	 * 图片集合
	 */
	private ArrayList<PhotoBean> list;

	/**
	 * Group currently bound by showImage; list is its listPhoto, so slot n of this view shows
	 * list.get(n), and its photoTakeTime or photoGroupDate identifies the group's rows in mList.
	 */
	private PhotoAddBean photoAddBean;
	private Context mContext;

	/**
	 * Frames for slots 2 to 4; showImage hides the ones a smaller group does not fill, while slot
	 * 1 is never hidden.
	 */
	private FrameLayout fl_frame2;
	private FrameLayout fl_frame3;
	private FrameLayout fl_frame4;
	/**
	 * Border overlays drawn over a selected thumbnail, one per slot.
	 */
	private ImageView iv_select_border1;
	private ImageView iv_select_border2;
	private ImageView iv_select_border3;
	private ImageView iv_select_border4;

	/**
	 * Toggle buttons, one per slot; their drawable switches between the pressed and normal
	 * selection images.
	 */
	private ImageView iv_select1;
	private ImageView iv_select2;
	private ImageView iv_select3;
	private ImageView iv_select4;
	public RecycleImageView image0;
	public RecycleImageView image1;
	public RecycleImageView image2;
	public RecycleImageView image3;
	public RecycleImageView image4;

	private LinearLayout rootView;

	/**
	 * Adapter of the enclosing list; notified when a header row's isAllSelected changes so its
	 * select-all state is redrawn.
	 */
	private BaseAdapter adapter;
	/**
	 * All rows of the list; one group can span several rows, and the row with isFirst carries the
	 * group's isAllSelected flag.
	 */
	private ArrayList<PhotoAddBean> mList;
	/**
	 * Receives what 0 for a deselected photo, 1 for a selected one and 2 for a thumbnail tap, each
	 * with the PhotoBean as obj.
	 */
	private Handler handler;

	private Activity activity;

	/**
	 * Optional; told to updateStatus after every toggle, once the flags have already changed.
	 */
	private ImageSelectedObserver imageSelectedObserver;
	//点击选中按钮
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// -1 means no slot yet; callback works out the slot from the clicked id.
			int type = -1;
			callback(v.getId(), type);
			if(imageSelectedObserver != null) {
				imageSelectedObserver.updateStatus();
			}
		}
	};

	public ImageViewSelected(Context context) {
		super(context);
		init(context);
	}

	public ImageViewSelected(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ImageViewSelected(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		init(context);
	}

	/**
	 * Inflating with this as root attaches the layout's views as children, so findViewId can look
	 * them up right away.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_imageview_selected, this);
		findViewId();
		initView();
	}

	/**优化图片对象
	 * @return 返回图片优化对象
	 */
	public BitmapFactory.Options getOptions(){
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the memory of a
		// decoded bitmap at the cost of transparency.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}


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
		// Clickable so a thumbnail tap reaches bigPictureClickListener; all four toggles share
		// mClickListener, and each listener works out the slot from the view id.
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

	/**
	 * 判断是否有照片被选中
	 */
	private boolean checkHaveSelectedImage() {
		// Stops at the first selected photo; an empty list gives false.
		boolean b = false;
		for (PhotoBean obj : list) {
			if (obj.isSelect) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * Accepts either a slot index 0 to 3 or the id of a toggle and maps both to the same slot. The
	 * new state is drawn first from the negated flag, and selectedPhoto then flips the flag
	 * itself, so view and bean agree afterwards. An unknown id leaves type at -1 and nothing
	 * changes.
	 */
	private void callback(int id, int type) {
		switch (id) {
		case 0:
		case R.id.iv_select1:
			type = 0;
			selectImage0(!list.get(0).isSelect);
			break;
		case 1:
		case R.id.iv_select2:
			type = 1;
			selectImage1(!list.get(1).isSelect);
			break;
		case 2:
		case R.id.iv_select3:
			type = 2;
			selectImage2(!list.get(2).isSelect);
			break;
		case 3:
		case R.id.iv_select4:
			type = 3;
			selectImage3(!list.get(3).isSelect);
			break;

		default:
			break;
		}
		if (type != -1) {
			selectedPhoto(type);
		}
	}

	/**
	 * 照片选中
	 */
	private void selectedPhoto(int type) {
		// obj is the PhotoBean itself, so the handler sees it with its flag already flipped below.
		Message msg = new Message();
		msg.obj = list.get(type);
		// The flag is read before it is flipped, so true here means this tap deselects.
		if (list.get(type).isSelect) {
			list.get(type).isSelect=false;
			msg.what = 0;
			handler.sendMessage(msg);

			// Deselecting one photo means the group can no longer be all selected, so the header
			// row of the same group, matched by photoTakeTime or, when that is null, by
			// photoGroupDate, drops isAllSelected and the adapter redraws.
			for (int i = 0; i < mList.size(); i++) {
				if (photoAddBean.photoTakeTime != null ? photoAddBean.photoTakeTime.equals(mList.get(i).photoTakeTime)
						: photoAddBean.photoGroupDate != null && photoAddBean.photoGroupDate.equals(mList.get(i).photoGroupDate)) {
					if (mList.get(i).isFirst&&mList.get(i).isAllSelected) {
						mList.get(i).isAllSelected=false;
						adapter.notifyDataSetChanged();
					}
				}
			}

		} else {
			list.get(type).isSelect=true;
			msg.what = 1;
			handler.sendMessage(msg);

			// Selecting assumes the group is now all selected and then disproves it: the header
			// row is set to true and remembered, and every matching row's photos are scanned, the
			// first unselected one clearing the remembered header's flag. Example: a header row of
			// 4 selected photos followed by a row with 1 of 2 selected stays true after the header
			// and turns false at the second row.
			PhotoAddBean photoAddBeanIsAllSelected=null;
			for (int i = 0; i < mList.size(); i++) {
				if (photoAddBean.photoTakeTime!= null) {
					if (mList.get(i).photoTakeTime.equals(photoAddBean.photoTakeTime)) {
						if(mList.get(i).isFirst){
							mList.get(i).isAllSelected=true;
							photoAddBeanIsAllSelected=mList.get(i);
						}

						for(int j = 0;j<mList.get(i). listPhoto.size();j++){
							if (!mList.get(i). listPhoto.get(j).isSelect){
								photoAddBeanIsAllSelected.isAllSelected= false;
								break;
							}
						}
					}
				}else {
					if (mList.get(i).photoGroupDate.equals(photoAddBean.photoGroupDate)) {
						if(mList.get(i).isFirst){
							mList.get(i).isAllSelected =true;
							photoAddBeanIsAllSelected=mList.get(i);
						}

						for(int j = 0;j<mList.get(i). listPhoto.size();j++){
							if (!mList.get(i). listPhoto.get(j).isSelect){
								photoAddBeanIsAllSelected.isAllSelected= false;
								break;
							}
						}
					}
				}
				// Checked after every row, so the adapter is notified after each row that still
				// leaves the header all selected, and not after rows once the flag has been
				// cleared.
				if(photoAddBeanIsAllSelected!=null&&photoAddBeanIsAllSelected.isAllSelected) {
					adapter.notifyDataSetChanged();
				}

			}


		}
	}

	@SuppressWarnings("deprecation")
	private void initView() {
    	/*
         * 设置自己控件的高度：屏幕宽度的四分之一减去20dp
         */
		int height = AppLication.verticalScreenWidth / 4 - DensityUtil.dip2px(mContext,20);
		// Full width, and the height from the line above; for example, with verticalScreenWidth
		// 1080 and dip2px giving 60 for 20, the row is 1080 / 4 − 60 = 210 pixels tall.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,height);
		rootView.setLayoutParams(params);
	}

	/**
	 * Binds the view to one group and draws it; it must run before any tap, since both listeners
	 * read the fields stored here. Frames are first made visible again because the same view may
	 * have shown a smaller group before. Groups of 1 to 4 photos are drawn; any other size draws
	 * nothing and leaves all frames visible. An exception while drawing is printed and the rest of
	 * the row is left as it was.
	 */
	public void showImage(Activity activity,PhotoAddBean photoAddBean,BaseAdapter adapter,ArrayList<PhotoAddBean> mList,Handler handler) {
		this.photoAddBean=photoAddBean;
		this.list = photoAddBean.listPhoto;
		this.adapter=adapter;
		this.mList=mList;
		this.handler=handler;
		this.activity=activity;
		try {
			fl_frame2.setVisibility(View.VISIBLE);
			fl_frame3.setVisibility(View.VISIBLE);
			fl_frame4.setVisibility(View.VISIBLE);
			String path0;
			String path1;
			String path2;
			String path3;
			switch (list.size()) {
			case 1:
				// One photo, so only slot 1 stays visible.
				fl_frame2.setVisibility(View.INVISIBLE);
				fl_frame3.setVisibility(View.INVISIBLE);
				fl_frame4.setVisibility(View.INVISIBLE);
				path0 = list.get(0).thumbnailfile;
				if (path0 == null||!new File(path0).exists()) {
					path0 = list.get(0).originalPhotoAddress;
				}
				ImageLoader.getInstance().displayImage("file://" + path0, image1,OtherUtils.getInstance(mContext).getImageOptions());
				// Redraws toggle and border from the stored flag, so a reused view does not keep
				// another group's selection.
				selectImage0(list.get(0).isSelect);
				break;

			case 2:
				fl_frame3.setVisibility(View.INVISIBLE);
				fl_frame4.setVisibility(View.INVISIBLE);
				path0 = list.get(0).thumbnailfile;
				if (path0 == null||!new File(path0).exists()) {
					path0 = list.get(0).originalPhotoAddress;
				}

				path1 = list.get(1).thumbnailfile;
				if (path1 == null||!new File(path1).exists()) {
					path1 = list.get(1).originalPhotoAddress;
				}
				ImageLoader.getInstance().displayImage("file://" + path0, image1,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path1, image2,OtherUtils.getInstance(mContext).getImageOptions());
				selectImage0(list.get(0).isSelect);
				selectImage1(list.get(1).isSelect);
				break;
			case 3:
				fl_frame4.setVisibility(View.INVISIBLE);
				path0 = list.get(0).thumbnailfile;
				if (path0 == null||!new File(path0).exists()) {
					path0 = list.get(0).originalPhotoAddress;
				}

				path1 = list.get(1).thumbnailfile;
				if (path1 == null||!new File(path1).exists()) {
					path1 = list.get(1).originalPhotoAddress;
				}

				path2 = list.get(2).thumbnailfile;
				if (path2 == null||!new File(path2).exists()) {
					path2 = list.get(2).originalPhotoAddress;
				}
				ImageLoader.getInstance().displayImage("file://" + path0, image1,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path1, image2,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path2, image3,OtherUtils.getInstance(mContext).getImageOptions());
					selectImage0(list.get(0).isSelect);
					selectImage1(list.get(1).isSelect);
					selectImage2(list.get(2).isSelect);

				break;
			case 4:
				path0 = list.get(0).thumbnailfile;
				if (path0 == null||!new File(path0).exists()) {
					path0 = list.get(0).originalPhotoAddress;
				}

				path1 = list.get(1).thumbnailfile;
				if (path1 == null||!new File(path1).exists()) {
					path1 = list.get(1).originalPhotoAddress;
				}

				path2 = list.get(2).thumbnailfile;
				if (path2 == null||!new File(path2).exists()) {
					path2 = list.get(2).originalPhotoAddress;
				}

				path3 = list.get(3).thumbnailfile;
				if (path3 == null||!new File(path3).exists()) {
					path3 = list.get(3).originalPhotoAddress;
				}

				ImageLoader.getInstance().displayImage("file://" + path0, image1,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path1, image2,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path2, image3,OtherUtils.getInstance(mContext).getImageOptions());
				ImageLoader.getInstance().displayImage("file://" + path3, image4,OtherUtils.getInstance(mContext).getImageOptions());
					selectImage0(list.get(0).isSelect);
					selectImage1(list.get(1).isSelect);
					selectImage2(list.get(2).isSelect);
					selectImage3(list.get(3).isSelect);

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * isSelect is unboxed, so it must not be null; selected shows the border and the pressed
	 * drawable, otherwise both revert, and selectImage1 to selectImage3 do the same for slots 2 to
	 * 4.
	 */
	private void selectImage0(Boolean isSelect) {
		if (isSelect) {
			iv_select_border1.setVisibility(View.VISIBLE);
			iv_select1.setImageResource(R.drawable.photo_selected_pressed);
		} else {
			iv_select_border1.setVisibility(View.INVISIBLE);
			iv_select1.setImageResource(R.drawable.photo_selected_normal);
		}
	}

	private void selectImage1(Boolean isSelect) {
		if (isSelect) {
			iv_select_border2.setVisibility(View.VISIBLE);
			iv_select2.setImageResource(R.drawable.photo_selected_pressed);
		} else {
			iv_select_border2.setVisibility(View.INVISIBLE);
			iv_select2.setImageResource(R.drawable.photo_selected_normal);
		}
	}

	private void selectImage2(Boolean isSelect) {
		if (isSelect) {
			iv_select_border3.setVisibility(View.VISIBLE);
			iv_select3.setImageResource(R.drawable.photo_selected_pressed);
		} else {
			iv_select_border3.setVisibility(View.INVISIBLE);
			iv_select3.setImageResource(R.drawable.photo_selected_normal);
		}
	}

	private void selectImage3(Boolean isSelect) {
		if (isSelect) {
			iv_select_border4.setVisibility(View.VISIBLE);
			iv_select4.setImageResource(R.drawable.photo_selected_pressed);
		} else {
			iv_select_border4.setVisibility(View.INVISIBLE);
			iv_select4.setImageResource(R.drawable.photo_selected_normal);
		}
	}

	//点击大图
	View.OnClickListener bigPictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Maps the tapped thumbnail to its slot index 0 to 3; other ids do nothing.
			int type = -1;
			switch (v.getId()) {
				case R.id.iv_image1:
					type = 0;
					break;
				case R.id.iv_image2:
					type = 1;
					break;
				case R.id.iv_image3:
					type = 2;
					break;
				case R.id.iv_image4:
					type = 3;
					break;
				default:
					break;
			}
			if (type != -1) {
				// Sent before the activity starts, with what 2 and the tapped PhotoBean.
				Message msg = new Message();
				msg.obj = list.get(type);
				msg.what = 2;
				handler.sendMessage(msg);

				//进入大图
				Intent intent = new Intent(mContext, PhotoAddFullScreenActivity.class);
				intent.putExtra("photoBean", (Serializable) list.get(type));
				intent.putExtra("photoTakeTime",photoAddBean.photoTakeTime);
				// The result comes back to the stored activity's onActivityResult with request
				// code 10001; the photo bean travels as a Serializable extra next to the group's
				// photoTakeTime.
				activity.startActivityForResult(intent, 10001);
			}
		}
	};

	public ImageSelectedObserver getImageSelectedObserver() {
		return imageSelectedObserver;
	}

	public void setImageSelectedObserver(ImageSelectedObserver imageSelectedObserver) {
		this.imageSelectedObserver = imageSelectedObserver;
	}
}
