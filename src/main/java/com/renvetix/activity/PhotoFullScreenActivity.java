/*
 * Shows a baby's photos full screen, one ViewPager page per photo. orderThemes flattens either the
 * shared group list or a single message group into the static photos list, numbering each photo
 * within its group, and MyAdapter builds a PowerPointFragment per entry. Page changes refresh the
 * title, time, description and uploader text. The toolbar buttons open the editor, details or
 * discussion screens, record a like comment and start sync, or open a share dialog. Results from
 * those screens patch the list in place or rebuild it from the database. Back hands the current
 * photo and a deletion flag to the caller.
 */
package com.renvetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.BaseFragmentActivity;
import com.renvetix.R;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.fragment.PowerPointFragment;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.photoView.IControlView;
import com.renvetix.widget.photoView.PhotoViewAttacher;
import com.iss.imageloader.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class PhotoFullScreenActivity extends BaseFragmentActivity implements
		View.OnClickListener, IControlView {

	/**
	 * The photo on screen, kept in step with the pager by getCurrentLocation, setPhotoInfo,
	 * onClick and onActivityResult.
	 */
	private PhotoBean photo = null;
	/**
	 * Id of the photo to show first, from the intent, later replaced by the id a details screen
	 * returns; getCurrentLocation searches for it.
	 */
	private String photoId = "";
	/**
	 * Static, set in initView and cleared in onDestroy only while it still holds this activity's
	 * view, so another instance's view is not cleared.
	 */
	public static RelativeLayout rl_back;
	private TextView tv_title, tv_time, tv_photo_dec, tv_upload_user;
	public static RelativeLayout rl_bottom;
	private Animation anim_hide, anim_show;
	private ViewPager mPager;
	private MyAdapter mAdapter;
	public RelativeLayout rl_back_btn;
	private boolean isDeletePhoto = false;
	/**
	 * Static flat list of every photo across groups; MyAdapter reports 0 pages while it is null.
	 */
	private static ArrayList<PhotoBean> photos = null;
	private boolean isMessagePhotoGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_full_screen);

		// initData must run first, because the adapter and getCurrentLocation in initView read
		// photos.
		initData();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared counter on PhotoViewAttacher to 0 when this screen goes away.
		PhotoViewAttacher.num = 0;
		if (rl_back == findViewById(R.id.rl_back))
			rl_back = null;
		if (rl_bottom == findViewById(R.id.rl_bottom))
			rl_bottom = null;
		AppLication.removeActivity(this);
	}

	private void initData() {
		anim_hide = AnimationUtils.loadAnimation(PhotoFullScreenActivity.this,
				R.anim.text_hide);
		anim_show = AnimationUtils.loadAnimation(PhotoFullScreenActivity.this,
				R.anim.text_show);
		isMessagePhotoGroup = getIntent().getBooleanExtra("isMessagePhotoGroup",
				false);
		photoId = getIntent().getStringExtra("photoId");
		photos = orderThemes();
	}

	private void initView() {
		rl_back_btn = (RelativeLayout) findViewById(R.id.rl_back_btn);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		mPager = (ViewPager) findViewById(R.id.pager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_photo_dec = (TextView) findViewById(R.id.tv_photo_dec);
		tv_upload_user = (TextView) findViewById(R.id.tv_upload_user);
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		// Runs after setAdapter so setCurrentItem has pages to move to; if no id matches, photo
		// stays null, no info is shown and the pager stays on page 0.
		getCurrentLocation();
		if (photo != null)
			setPhotoInfo(photo);

	}

	/**
	 * Linear search where the first match wins; null entries and null ids are skipped.
	 */
	private void getCurrentLocation() {
		for (int i = 0; i < photos.size(); i++) {
			if (photos.get(i) != null && photos.get(i).photoId != null
					&& photos.get(i).photoId.equals(photoId)) {
				photo = photos.get(i);
				mPager.setCurrentItem(i);
				break;
			}
		}
	}

	private void setPhotoInfo(PhotoBean thisPhoto) {
		photo = thisPhoto;
		// For photoGroupIndex 2 and photoGroupSize 5 the title reads "2/5" followed by the
		// text_zhang string.
		tv_title.setText(thisPhoto.photoGroupIndex+"/"+thisPhoto.photoGroupSize+ getString(R.string.text_zhang));
		// If the take time cannot be formatted, the previous time text stays.
		try {
			tv_time.setText(TimeUtils.getPhotoDate(thisPhoto.photoTakeTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_photo_dec.setText(thisPhoto.photoTitle);
		BabyUserBean babyUserBean = DBUtil.getBabyUserBean(this,
				thisPhoto.userId, thisPhoto.babyId);

		// With no matching user the uploader line keeps its old text.
		if (babyUserBean != null) {
			tv_upload_user.setText(getString(R.string.upload_user)
					+ babyUserBean.nickName);
		}
	}

	private void setListener() {

		findViewById(R.id.iv_edit).setOnClickListener(this);
		findViewById(R.id.ll_kiss).setOnClickListener(this);
		findViewById(R.id.ll_discuss).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.rl_detailed).setOnClickListener(this);
		rl_back_btn.setOnClickListener(this);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setPhotoInfo(photos.get(arg0));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Re-reads the photo from the current page so every button below acts on what is visible.
		photo = photos.get(mPager.getCurrentItem());

		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_back_btn:
			intent = new Intent();
			intent.putExtra("photoBean", photo);
			// The caller gets the flag as the string "1" or "0", not a boolean.
			if (isDeletePhoto)
				intent.putExtra("isDeletePhoto", "1");
			else
				intent.putExtra("isDeletePhoto", "0");
			this.setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_edit:
			String myIdentityId = DBUtil
					.getMyIdentity(this, photo.babyId);
			// Identities are compared as strings, so "01" and "02" count as manager and "03" does
			// not.
			boolean isManager = myIdentityId.compareTo("02") <= 0;
			// Users who are not managers may only edit photos they uploaded.
			if (!isManager&&!photo.userId.equals(AppConstant.currentUserId)) {
				showToast(getString(R.string.chang_photo_decs));
				break;
			}
			intent = new Intent(this, PhotoEditorActivity.class);
			intent.putExtra("photoBean", photo);
			// Request 10001 comes back to onActivityResult, which copies a changed title into the
			// list.
			startActivityForResult(intent, 10001);
			break;
		case R.id.rl_detailed:
			intent = new Intent(this, PhotoDetailsActivity.class);
			intent.putExtra("PhotoBean", photos.get(mPager.getCurrentItem()));
			intent.putExtra("type", "detailed");
			startActivityForResult(intent, 10031);
			break;
		case R.id.ll_kiss:
			// The alpha and the scale each repeat once, and the set plays in reverse
			// on repeat.
			AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
			alpha.setRepeatCount(1);

			ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setRepeatCount(1);

			// The true argument makes the alpha and scale share one interpolator, and the 1000 ms
			// duration set on the group applies to both.
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(alpha);
			set.addAnimation(scale);
			set.setDuration(1000);
			set.setRepeatMode(Animation.REVERSE);

			findViewById(R.id.iv_kiss_anim).startAnimation(set);
			// A like is a comment of category "1" and type "3"; the animation plays on every tap,
			// but only one such comment per user and photo is stored.
			if (!DBUtil.HasComment(this, AppConstant.currentUserId,
					photo.photoId, "1", "3")) {
				CommentBean commentBean = new CommentBean();
				commentBean.commentId = UUID.randomUUID().toString();
				commentBean.photoId = photo.photoId;
				commentBean.commentCategory = "1";
				commentBean.content = "";
				commentBean.type = "3";
				commentBean.userId = (AppConstant.currentUserId);
				commentBean.nickName = (DBUtil.getBabyUserBean(this,
							AppConstant.currentUserId, AppConstant.babyId)).nickName;
				commentBean.commentTime = "";
				// The local comment is tagged with an id from getMaxOddNumLocalUpdateId.
				commentBean.localUpdateId = DBUtil
						.getMaxOddNumLocalUpdateId(this);
				DBUtil.addComment(this, commentBean);
				// If a sync is already running, needRestartSync is set instead of starting a
				// second service.
				if (!AppConstant.isServiceSyncing) {
					startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
			}
			break;
		case R.id.ll_discuss:
			intent = new Intent(this, PhotoDetailsActivity.class);
			intent.putExtra("PhotoBean", photo);
			intent.putExtra("type", "discuss");
			startActivityForResult(intent, 10031);
			break;
		case R.id.ll_share:
			// The share dialog appears only when showBindDialog returns false.
			if (!DialogUtils.showBindDialog(this,
					getString(R.string.share_oh))) {
				ShareDialog dialog = new ShareDialog(this, photo.babyId, "1",
						photo.photoId, photo.photoId, "");
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button: returns the current photo (when the list is not empty) and the
		// deletion flag as "1" or "0".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (photos != null && photos.size() > 0)
				intent.putExtra("photoBean", photos.get(mPager.getCurrentItem()));
			if (isDeletePhoto)
				intent.putExtra("isDeletePhoto", "1");
			else
				intent.putExtra("isDeletePhoto", "0");
			this.setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the adapter to refresh its pages each time the screen resumes.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示工具栏;
	 */
	@Override
	public void show(RelativeLayout rl_back) {
		// The bar passed in and the static bottom bar fade in together using anim_show.
		rl_back.startAnimation(anim_show);
		rl_back.setVisibility(View.VISIBLE);
		rl_bottom.startAnimation(anim_show);
		rl_bottom.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏工具栏;
	 */
	@Override
	public void hide(RelativeLayout rl_back) {
		// Only runs when the bar is visible, so repeated hide calls do not replay the animation.
		if (rl_back.getVisibility() == View.VISIBLE) {
			rl_back.startAnimation(anim_hide);
			rl_back.setVisibility(View.GONE);
			rl_bottom.startAnimation(anim_hide);
			rl_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * A state pager adapter with one page per entry in photos, read live on each call.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * fragment的数量
		 */
		@Override
		public int getCount() {
			return photos != null ? photos.size() : 0;
		}

		/**
		 * 显示的具体fragment
		 */
		@Override
		public Fragment getItem(int position) {
			// Passes this activity, which implements show and hide, with the photo.
			return PowerPointFragment.newInstance(photos.get(position),
					PhotoFullScreenActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10031 is the details or discussion screen; it may report a delete, a move and a
		// changed description.
		if (resultCode == RESULT_OK && requestCode == 10031) {
			if (data != null) {
				boolean isMovePhoto = data
						.getBooleanExtra("isMovePhoto", false);
				boolean isDeletePhoto = data.getBooleanExtra("isDeletePhoto",
						false);
				boolean isChangeDes = data.getBooleanExtra("isChangeDes", false);
				photoId = data.getStringExtra("photoId");
				if (isDeletePhoto) {
					this.isDeletePhoto = true;
					// Worked example: a group of 4 at indices 3 to 6 with the current page at 4;
					// the loop scans indices 0 to 7, sets each same-group size to 3 and renumbers
					// indices 5 and 6 from 3 and 4 to 2 and 3; after removal the photo now at
					// index 4 shows as 2 of 3.
					int currentIndex = mPager.getCurrentItem();
					if (currentIndex < photos.size() - 1) {
						int photoGroupSize = photo.photoGroupSize;
						for (int i = Math.max(0, currentIndex - photoGroupSize); i < Math.min(
								photos.size(), currentIndex
										+ photoGroupSize); i++) {
							if (photos.get(i) != null
									&& photos.get(i).photoId != null
									&& (photos.get(i).photoGroupId
											.equals(photo.photoGroupId))) {
								photos.get(i).photoGroupSize--;
								if(i>currentIndex)
								photos.get(i).photoGroupIndex--;
							}
						}

						// A moved photo stays in the list; only a deleted one is removed.
						if (!isMovePhoto)
							photos.remove(currentIndex);
						
						// A fresh adapter is built because removing an entry shifts every later
						// page.
						photo = photos.get(currentIndex);
						mAdapter = new MyAdapter(getSupportFragmentManager());
						mPager.setAdapter(mAdapter);
						mPager.setCurrentItem(currentIndex);
						setPhotoInfo(photo);
					} else {
						// Deleting from the last page closes the screen with a "finish" result and
						// flags the home page and messages for a refresh.
						Intent intent = new Intent();
						intent.putExtra("finish", "finish");
						this.setResult(RESULT_OK, intent);
						finish();
						AppConstant.needRefreshHomePage = true;
						AppConstant.refreshMessage = 10;
					}
				} else if (isMovePhoto) {
					// A move alone rebuilds the whole list from the database.
					refreshPhoto();
				}
				if(isChangeDes){
					// Takes the edited bean from the result and copies its title into both the
					// text view and the list entry.
					photo = (PhotoBean) data.getSerializableExtra("photoBean");
					if(photo.photoTitle!=null){
						tv_photo_dec.setText(photo.photoTitle);
						photos.get(mPager.getCurrentItem()).photoTitle = photo.photoTitle;
					}
				}
			}

		}else if (resultCode == RESULT_OK && requestCode == 10001) {
			if (data != null) {
				String photoTitle = data.getStringExtra("photoTitle");
				// A null title leaves the description unchanged.
				if(photoTitle!=null){
					tv_photo_dec.setText(photoTitle);
					photos.get(mPager.getCurrentItem()).photoTitle = photoTitle;
				}
			}
		}
	}

	/**
	 * Reloads the current baby's groups and photos from the database, makes them the shared group
	 * list, rebuilds photos and the adapter, then moves back to photoId.
	 */
	private void refreshPhoto() {
		ArrayList<PhotoGroupBean> listDateSetBean = DBUtil
				.getPhotoGroupByBabyId(RenveTixActivity.act, AppConstant.babyId);
		if (listDateSetBean != null) {// 判断当前日期分组，当日期一样时，储存在同一组
			HashSet<String> photoGroupDate = new HashSet<String>();
			for (int i = 0; i < listDateSetBean.size(); i++) {
				PhotoGroupBean tempPhotoGroup = listDateSetBean
						.get(i);
				ArrayList<PhotoBean> listTestBeans = new ArrayList<PhotoBean>();
				ArrayList<PhotoBean> pics = DBUtil
						.getPhotoByPhotoGroupId(RenveTixActivity.act,
								AppConstant.babyId, tempPhotoGroup.photoGroupId);
				listTestBeans = pics;
				tempPhotoGroup.photos = listTestBeans;

				// Groups with no photos are removed and i is stepped back so the next group is not
				// skipped; a group whose date was already seen gets an empty date, so with two
				// groups on the same day only the first keeps it.
				if (tempPhotoGroup.photos == null
						|| tempPhotoGroup.photos.size() == 0) {
					listDateSetBean.remove(i);
					i--;
				} else if (!photoGroupDate.add(tempPhotoGroup.photoGroupDate))
					listDateSetBean.get(i).photoGroupDate = "";
			}
		}
		if (AppConstant.photoGroupBeans != null) {
			// The old shared list is emptied before the reference is replaced.
			AppConstant.photoGroupBeans.clear();
		}
		AppConstant.photoGroupBeans = listDateSetBean;
		photos = orderThemes();
		mAdapter = new MyAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		getCurrentLocation();
		// Falls back to whatever page is current if photoId is no longer found.
		setPhotoInfo(photos.get(mPager.getCurrentItem()));
	}

	/**
	 * In message mode only tempPhotoGroupBean is used, otherwise a copy of the shared group list;
	 * groups with null or empty photos are skipped.
	 */
	private ArrayList<PhotoBean> orderThemes() {
		ArrayList<PhotoGroupBean> photoGroupBeans = new ArrayList<PhotoGroupBean>();
		if(isMessagePhotoGroup){
			photoGroupBeans.add(AppConstant.tempPhotoGroupBean);
		}else{
			photoGroupBeans.addAll(AppConstant.photoGroupBeans);
		}
		ArrayList<PhotoBean> picBeanAlls = new ArrayList<PhotoBean>();

		if (photoGroupBeans != null && photoGroupBeans.size() > 0) {
			for (int i = 0; i < photoGroupBeans.size(); i++) {
				ArrayList<PhotoBean> picBeans = photoGroupBeans.get(i).photos;
				if (picBeans != null && picBeans.size() > 0) {
					for (int j = 0; j < picBeans.size(); j++) {
						// Numbers the shared beans in place, 1-based: a group of 3 gets indices 1,
						// 2, 3, each with size 3.
						picBeans.get(j).photoGroupSize = picBeans.size();
						picBeans.get(j).photoGroupIndex = j+1;
					}
					picBeanAlls.addAll(picBeans);
				}
			}
			// Both branches return the same list, which is empty when there are no groups.
			return picBeanAlls;
		} else {
			return picBeanAlls;
		}
	}
}
