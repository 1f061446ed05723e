/*
 * Lets the user pick up to 100 photos for a baby film and reorder them before naming it. Photo
 * groups for AppConstant.babyId are read from DBUtil, split into list rows of up to four, and any
 * photo already in the film's elements is marked selected. The chosen elements live in
 * mSelectList, which the bottom gallery adapter shares and which ends in an empty element serving
 * as the add slot. Picking a photo plays a fly-in animation from the last touch point and adds it
 * to the gallery after a delay, while the Handler keeps the title count current. Back saves the
 * gallery list into the film bean, Next passes it on to FilmNameActivity, and onPause renumbers
 * every element.
 */
package com.renvetix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.FilmSelectPhotoAdapter;
import com.renvetix.adapter.MakeAlbumGalleryAdapter;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.PhotoAddBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.BabyAlbumGalleryView;
import com.renvetix.widget.ImageMovieLinearLayout;
import com.renvetix.widget.ToastAlone;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FilmSelectPhotoActivity extends TitleActivity implements View.OnClickListener {
	private ListView lv_vertical;
	private FilmSelectPhotoAdapter adapter;
	private BabyAlbumGalleryView gallery;// 底部的相册缩影
	private MakeAlbumGalleryAdapter galleryAdapter;
	/**
	 * Stays 0 until a guide is shown, then holds 1 or 2 for the visible step, which decides what a
	 * tap on rl_guide does next.
	 */
	public int page = 0;// 用于保存新手引导界面
	/**
	 * Holds the last ACTION_DOWN point from dispatchTouchEvent, which selectPhoto uses as the
	 * start of the fly-in animation.
	 */
	int x = 0, y = 0;
	private ImageMovieLinearLayout ll_move_layout;
	private BabyFilmBean babyFilmBean;
	private ArrayList<PhotoAddBean> mList;
	private TextView tv_import_photo;
	/**
	 * Set in initView and cleared in onDestroy, so other screens can reach the live instance.
	 */
	private static FilmSelectPhotoActivity makeAlbumActivity;
	/**
	 * -1 means no gallery item is chosen; new photos are then appended and the gallery scrolls to
	 * the last real item.
	 */
	int selectGalleryPosition = -1;// 当前选择的webgallery的选择
	OnItemGalleryClickListener onItemGalleryClickListener;
	public ArrayList<BabyFilmElementBean> mSelectList;
	private final int maxSize = 100;// 最多选择100张图片
	private long lastClickTime;// 快速点击
	/**
	 * Multiplied by 600 in isFastDoubleClick, giving a 3000 ms gap between accepted taps on Next.
	 */
	private int INTERVAL = 5;

	/**
	 * Returns the instance stored by initView; if none is live it builds one with new, whose views
	 * and adapters are still null because initView never ran on it.
	 */
	public static FilmSelectPhotoActivity getMakeAlbumActivity() {
		if (makeAlbumActivity == null) {
			makeAlbumActivity = new FilmSelectPhotoActivity();
		}
		return makeAlbumActivity;
	}

	@Override
	protected void initView() {
		makeAlbumActivity = this;
		mSelectList = new ArrayList<BabyFilmElementBean>();
		mList = new ArrayList<PhotoAddBean>();
		setTitle(String.format(getString(R.string.select_photo),0,maxSize));
		setTextRight(getString(R.string.next));
		adapter = new FilmSelectPhotoAdapter(this);
		List<PhotoGroupBean> mThemeList = DBUtil.getPhotoGroupByBabyId(this, AppConstant.babyId);
		if (mThemeList != null) {
			for (int i = 0; i < mThemeList.size(); i++) {
				ArrayList<PhotoBean> pList = DBUtil.getPhotoByPhotoGroupId(this,
						AppConstant.babyId, mThemeList.get(i).photoGroupId);
				// Groups with no photos are removed, and i is stepped back so the group that
				// shifts into index i is not skipped; if every group is empty the import hint
				// appears below.
				if (pList.size() == 0) {
					mThemeList.remove(i);
					i--;
					continue;
				}
				PhotoAddBean photoAddBean = new PhotoAddBean();
				ArrayList<PhotoBean> listPhotoBean = new ArrayList<PhotoBean>();
				for (int j = 0; j < pList.size(); j++) {
					// Each photo is checked against the film's elements by photoId; the first
					// match flags the photo as selected and copies its element into mSelectList.
					if (babyFilmBean.babyFilmElementBeans != null) {
						for (BabyFilmElementBean babyFilmElementBean : babyFilmBean.babyFilmElementBeans) {
							if (babyFilmElementBean.photoId.equals(pList.get(j).photoId)){
								pList.get(j).isSelect=true;
								mSelectList.add(babyFilmElementBean);
								break;
							}
						}
					}
					// Only the first row of a group gets isFirst, because later rows are new
					// PhotoAddBean objects.
					if (j == 0) {
						photoAddBean.isFirst = true;
					}
					try {
						// The date always comes from the group's first photo, so every row in a
						// group shows the same day; a parse failure is printed and the date is
						// left unset.
						photoAddBean.photoTakeTime = TimeUtils.getDateYYYY_MM_DD(pList.get(0).photoTakeTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					listPhotoBean.add(pList.get(j));
					// A row closes at four photos or at the group's last photo, so a group of 10
					// photos gives rows of 4, 4 and 2.
					if (listPhotoBean.size() == 4
							|| j == pList.size() - 1) {
						photoAddBean.listPhoto = listPhotoBean;
						mList.add(photoAddBean);
						photoAddBean = new PhotoAddBean();
						listPhotoBean = new ArrayList<PhotoBean>();
					}

				}
			}
		}
		if (babyFilmBean.babyFilmElementBeans!=null) {
			
			// Elements of type "2" are kept even though no photo matched them; after the sort the
			// title count includes them.
			for (BabyFilmElementBean babyFilmElementBean : babyFilmBean.babyFilmElementBeans) {
				if (babyFilmElementBean.elementType!=null&&babyFilmElementBean.elementType.equals("2")) {
					mSelectList.add(babyFilmElementBean);
				}
			}
			mSelectList = BabyFilmElementBean.sortByElementOrder(mSelectList);
			setTitle(String.format(getString(R.string.select_photo),mSelectList.size(), maxSize));
		}
		// From here on the bean points at mSelectList itself, so gallery edits show up in the bean
		// without a copy.
		babyFilmBean.babyFilmElementBeans=mSelectList;
		adapter.setData(mList);
		lv_vertical.setAdapter(adapter);

		if (mThemeList == null || mThemeList.size() == 0) {
			tv_import_photo.setVisibility(View.VISIBLE);
		}

		// The gallery adapter gets the handler so it can post message 0 to refresh the title
		// count, 1 to show the limit dialog and 2 to store a photo.
		galleryAdapter = new MakeAlbumGalleryAdapter(this, handler, 100);
		// 增加一个添加图片的按钮
		if (mSelectList.size() == 0) {
			mSelectList.add(0, new BabyFilmElementBean());
		} else {
			mSelectList.add(new BabyFilmElementBean());
		}
		galleryAdapter.setData(mSelectList);
		gallery.setAdapter(galleryAdapter);
		adapter.setOnSelctionedListener(new FilmSelectPhotoAdapter.OnSelectionedListener() {
			@Override
			public void setOnSelectioned(final Bitmap bitmap, final int x,
					final int y,final PhotoBean bean) {
				selectPhoto(bitmap,x,y,bean);
			}
		});
		// 从列表项页中移除一个选择元素,同步刷新gallery
				adapter.setOnDelPhotoListener(new FilmSelectPhotoAdapter.OnDelPhotoListener() {
					@Override
					public void setOnDelPhoto(PhotoBean bean) {
						bean.isSelect = false;
						adapter.notifyDataSetChanged();
						// Unselecting a photo in the list also removes it from the gallery, so
						// both views keep the same selection.
						galleryAdapter.setDelPhoto(bean);
						galleryAdapter.notifyDataSetChanged();
					}

				});
		// gallery选中项改变的回调
		galleryAdapter.setGalleryOnSelctionedListener(new MakeAlbumGalleryAdapter.OnGallerySelectionedListener() {

			@Override
			public void setGalleryOnSelectioned(int postion, boolean isSelect) {
				// The position is always recorded, but the gallery scrolls only when the item was
				// selected rather than cleared.
				selectGalleryPosition = postion;
				if (isSelect && selectGalleryPosition >= 0) {
					gallery.setSelection(selectGalleryPosition, true);
				}
			}
		});

		// 改变排序位置的回调
		gallery.setOnChangeListener(new BabyAlbumGalleryView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// A swap touching the trailing add slot is ignored, so the placeholder stays last.
				if (mSelectList.size() == 0
						|| from == mSelectList.size() - 1
						|| to == mSelectList.size() - 1) {
					return;

				}
				// The clone keeps the original values while both set calls run; for from=1, to=3
				// the list ends with old[1] at 3 and old[3] at 1.
				ArrayList<BabyFilmElementBean> mCloneList = (ArrayList<BabyFilmElementBean>) mSelectList
						.clone();
				mSelectList.set(to, mCloneList.get(from));
				mSelectList.set(from, mCloneList.get(to));

				// The highlight moves with whichever swapped element carried it, so
				// selectGalleryPosition keeps pointing at that element.
				if (mCloneList.get(from).isGalleryImageSelect) {
					selectGalleryPosition = to;
					galleryAdapter.setFlag(false);// 在用滑动的时候才用调用此方法
					galleryAdapter.setCurrentposition(to);
				}
				if (mCloneList.get(to).isGalleryImageSelect) {
					selectGalleryPosition = from;
					galleryAdapter.setFlag(false);// 在用滑动的时候才用调用此方法
					galleryAdapter.setCurrentposition(from);
				}
				if (mSelectList.get(from).isDrag) {
					mSelectList.get(from).isDrag = false;
				}

				// Only the element at the drop target stays flagged as dragging; stopDrag clears
				// all flags.
				mSelectList.get(to).isDrag = true;

				mCloneList.clear();
				galleryAdapter.notifyDataSetChanged();

			}
		});

		// 停止拖动gridView
		gallery.setOnStopDragListener(new BabyAlbumGalleryView.OnStopDragListener() {

			@Override
			public void stopDrag(int index) {
				for (int i = 0; i < mSelectList.size(); i++) {

					if (mSelectList.get(i).isDrag) {
						mSelectList.get(i).isDrag = false;
					}
				}
				galleryAdapter.notifyDataSetChanged();
			}
		});

		// gallery长按监听
		gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A long press on the add slot never starts a drag; the method returns false in
				// both cases.
				if (mSelectList.size() == 0
						|| position == mSelectList.size() - 1)
					return false;
				gallery.startDrag(view, position);
				return false;
			}
		});

		ll_move_layout.setOnCompleteListener(new ImageMovieLinearLayout.OnCompleteListener() {

			@Override
			public void complete() {
				// The 50 ms delay lets the finished animation settle before the overlay hides and
				// the gallery scrolls; size - 2 is the last real photo before the add slot.
				handler.postDelayed(new Runnable() {
					public void run() {
						ll_move_layout.setVisibility(View.GONE);
						if (selectGalleryPosition == -1) {
							gallery.setSelection(mSelectList.size() - 2, false);
						} else {
							gallery.setSelection(selectGalleryPosition, false);
						}
						// Reset so the next pick appends instead of inserting at the old position.
						selectGalleryPosition = -1;
						galleryAdapter.notifyDataSetChanged();
					}
				}, 50);
			}
		});

		// 删除gallery某一项，调用回调，同步更新adapter状态
		galleryAdapter
				.setDeleteListener(new MakeAlbumGalleryAdapter.OnDeleteListener() {

					@Override
					public void getCurpositionId(String id) {
						// The id of the element deleted from the gallery is passed to the list
						// adapter so the matching row can update.
						adapter.setChangeBean(id);
					}
				});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (onItemGalleryClickListener != null) {
					onItemGalleryClickListener.onItemGalleryClick(position);
				}
			}
		});

	}

	public void addGalleryData(final PhotoBean pic) {

		// The 550 ms delay holds the real gallery insert back until the fly-in animation has had
		// time to run.
		handler.postDelayed(new Runnable() {
			public void run() {
				galleryAdapter.setDataAdd(pic);
			}
		}, 550);

	};

	public void setOnItemGalleryClickListener(
			OnItemGalleryClickListener onItemGalleryClickListener) {
		this.onItemGalleryClickListener = onItemGalleryClickListener;
	}

	public interface OnItemGalleryClickListener {
		public void onItemGalleryClick(int position);
	}

	public int getGalleryListSize() {
		return galleryAdapter.getDataList().size();
	};

	public boolean getGalleryFlag() {
		return galleryAdapter.getFlag();
	}

	int width, height;
	int position;
	public PhotoBean photoBean = new PhotoBean();
	Bitmap bitmap;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			x = (int) ev.getX();
			y = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void findViewId() {
		// Registers with AppLication, which onDestroy undoes; the title views found here must
		// exist before initView calls setTitle.
		AppLication.addActivity(this);
		setContentView(R.layout.activity_make_album);
		lv_vertical = (ListView) findViewById(R.id.lv_vertical);
		gallery = (BabyAlbumGalleryView) findViewById(R.id.gallery_babayalbum);
		ll_move_layout = (ImageMovieLinearLayout) findViewById(R.id.ll_move_layout);
		tv_import_photo = (TextView) findViewById(R.id.tv_import_photo);

		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		tvRight = (TextView) findViewById(R.id.tv_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		rvTitle = (RelativeLayout) findViewById(R.id.rv_title);
		rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
		iv_mv_guide1 = (ImageView) findViewById(R.id.iv_mv_guide1);
		fl_guide2 = (FrameLayout) findViewById(R.id.fl_guide2);
		iv_guide_text1 = (ImageView) findViewById(R.id.iv_guide_text1);
		iv_guide_text2 = (ImageView) findViewById(R.id.iv_guide_text2);

	}

	public void setTitle(final String title) {
		tvTitle.setText(title);
	}

	public void setTextRight(final String str) {
		tvRight.setText(str);
	}

	public void setImageRight(int resid) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(resid);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int selectPhoeoSize=galleryAdapter.getSelectPhotoSize();
				setTitle(String.format(getString(R.string.select_photo),selectPhoeoSize, maxSize));
				break;
				
			case 1:
				showdialog();
				break;
			case 2:
				// The stored bean is what onActivityResult compares against when request 10002
				// returns.
				photoBean = (PhotoBean) msg.obj;
				break;
			default:

				break;
			}
		}

	};

	public ImageView iv_mv_guide1, iv_guide_text1, iv_guide_text2;
	public RelativeLayout rl_guide;

	public RelativeLayout rvTitle;
	public TextView tvRight, tvTitle;
	public ImageView ivRight;
	public RelativeLayout rvLeft, rvRight;
	public FrameLayout fl_guide2;

	@Override
	protected void initData() {
		Intent in = getIntent();
		if (in.getExtras() != null) {
			// The bean comes from a static field on FilmSelectTemplateActivity, not from the
			// intent, and is taken only when the intent has extras; otherwise it stays null.
			babyFilmBean=FilmSelectTemplateActivity.babyFilmBean;
		}

	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		rl_guide.setOnClickListener(this);
		// The guide starts only while the preference marks the first visit; finishing step 2
		// clears that flag.
		if (SharedPreferencesUtil.getInstance(this).IsFirstInSelectPhoto()) {
			startGuide1();
		}
	}

	public void startGuide1() {
		rl_guide.setVisibility(View.VISIBLE);
		iv_mv_guide1.setVisibility(View.VISIBLE);
		iv_guide_text1.setVisibility(View.VISIBLE);
		fl_guide2.setVisibility(View.INVISIBLE);
		iv_guide_text2.setVisibility(View.INVISIBLE);
		page = 1;
	}

	public void startGuide2() {
		rl_guide.setVisibility(View.VISIBLE);
		iv_mv_guide1.setVisibility(View.INVISIBLE);
		iv_guide_text1.setVisibility(View.INVISIBLE);
		fl_guide2.setVisibility(View.VISIBLE);
		iv_guide_text2.setVisibility(View.VISIBLE);
		page = 2;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			 saveFilmStatus();
			
			break;
		case R.id.rv_title_right:
			// A true result means at least 3000 ms have passed since the last accepted tap, so
			// repeated taps cannot open FilmNameActivity twice.
			if (isFastDoubleClick()) {
				int  photoSize=galleryAdapter.getSelectPhotoSize();
				// More than four photos are needed, so five is the smallest count that can
				// continue.
				if(photoSize>4){
					//完成
					Intent intent=new Intent(this,FilmNameActivity.class);
					// The film goes to FilmNameActivity with the gallery's current list; result
					// code 10001 is handled in onActivityResult.
					babyFilmBean.babyFilmElementBeans=galleryAdapter.getDataList();
					intent.putExtra("babyFilmBean", babyFilmBean);
					intent.putExtra("photoNum", String.valueOf(galleryAdapter.getSelectPhotoSize()));
					startActivityForResult(intent, 10001);
				}else {
					ToastAlone.showToast(this, getString(R.string.least_add_one), Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.rl_guide:
			switch (page) {
			case 1:
				startGuide2();
				break;
			case 2:
				SharedPreferencesUtil.getInstance(this)
						.putIsFirstInSelectPhoto(false);
				rl_guide.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 最大选择图片提示
	 */
	public void showdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(String.format(getString(R.string.maximun_photo), maxSize))
				.setNegativeButton(getResources().getString(R.string.gotIt),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

		AlertDialog dialog = builder.create();
		dialog.setTitle(getResources().getString(R.string.prompt));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Every pause gives each element a new random elementId, the film's id and a 1-based
		// order; three elements get orders 1, 2 and 3.
		for (int i = 0; i < babyFilmBean.babyFilmElementBeans.size()&&i!=babyFilmBean.babyFilmElementBeans.size(); i++) {
			babyFilmBean.babyFilmElementBeans.get(i).elementId=UUID.randomUUID().toString();
			babyFilmBean.babyFilmElementBeans.get(i).filmId=babyFilmBean.filmId;
			babyFilmBean.babyFilmElementBeans.get(i).elementOrder=i+1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so getMakeAlbumActivity no longer returns the destroyed instance.
		makeAlbumActivity = null;
		AppLication.removeActivity(this);
	}

	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// If the last accepted tap was at time t, a tap at t+2000 returns false and one at t+3500
		// returns true and becomes the new t.
		if (time - lastClickTime > INTERVAL * 600) {
			lastClickTime = time;
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed name screen (10001) passes RESULT_OK back and closes this screen as well.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			setResult(RESULT_OK);
			finish();
		}else if (resultCode == RESULT_OK && requestCode == 10002) {
			if (data!=null&&photoBean!=null) {
				// Acts only when the isSelect extra differs from the stored bean; a missing extra
				// defaults to the current value and so counts as no change.
				if (photoBean.isSelect != data.getBooleanExtra("isSelect",photoBean.isSelect)) {
					photoBean.isSelect = data.getBooleanExtra("isSelect",photoBean.isSelect);
					if(photoBean.isSelect){
						// At 100 photos the flag is reset, and selectPhoto then sees the limit and
						// shows the dialog instead of adding.
						if (galleryAdapter.getSelectPhotoSize()>=100) {
							photoBean.isSelect=false;
						}
						// Uses the bitmap and size saved earlier by addPhotoBean.
						selectPhoto(bitmap, width, height, photoBean);
					}else {
						photoBean.isSelect = false;
						adapter.notifyDataSetChanged();
						galleryAdapter.setDelPhoto(photoBean);
						galleryAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}
	}
	//公用代码，记录待添加到底部相册的图片及尺寸
	public void addPhotoBean(Bitmap bitmap,int x,final int y,PhotoBean bean) {
		// Saves the bitmap, size and bean so a later 10002 result can replay the selection through
		// selectPhoto.
		this.bitmap=bitmap;
		this.width=x;
		this.height=y;
		photoBean=bean;
	}
	
	//公共代码：选定图片，底部增加图片，并重新定位位置
	public void selectPhoto(final Bitmap bitmap,final int x,final int y,PhotoBean bean) {
		// Once the limit is reached a pick only shows the dialog; nothing is marked or animated.
		if (galleryAdapter.getSelectPhotoSize() >= maxSize) {
			showdialog();
		} else {
			addGalleryData(bean);

			bean.isSelect = true;
			adapter.notifyDataSetChanged();

			// 添加图片动画
			ll_move_layout.setVisibility(View.VISIBLE);

			// The animation runs from the last touch point to the gallery's middle, using x and y
			// from the caller as the image size.
			ll_move_layout.setMoveBitmap(bitmap, this.x, this.y, (gallery
					.getRight() / 2), gallery.getTop()
					+ (gallery.getBottom() - gallery.getTop()) / 2, x, y);
			
			// A new empty element is appended when the adapter's red-selected flag is set,
			// otherwise it is inserted at the chosen gallery position.
			if (galleryAdapter.getRedSelectedFLag()) {
				mSelectList
						.add(new BabyFilmElementBean());
			} else {
				mSelectList.add(selectGalleryPosition,
						new BabyFilmElementBean());
			}
			galleryAdapter.notifyDataSetChanged();
			// Scrolls to the chosen position, or to size - 2, the last photo before the add slot,
			// when none is chosen.
			if (selectGalleryPosition < 0) {
				gallery.setSelection(mSelectList.size() - 2, true);
			} else {
				gallery.setSelection(selectGalleryPosition, true);
			}
		}
	}
	//监听back退出键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves and finishes through saveFilmStatus, since super.onKeyDown is never called;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveFilmStatus();
		}
		return false;
	}

	private void saveFilmStatus() {
		// After initView the list always holds at least the add-slot placeholder, so the gallery
		// list is copied into the bean before finishing.
		if (mSelectList !=null && mSelectList.size() >0) {
			babyFilmBean.babyFilmElementBeans = galleryAdapter.getDataList();
		}
		finish();
	}


}
