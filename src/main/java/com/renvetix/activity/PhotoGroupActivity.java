/*
 * Shows one photo group as a list: a header with date, time span, place and description, followed
 * by rows that each lay out one to three of the group's photos in a numbered style. The group
 * comes from static AppConstant fields that are shared with other screens. onResume rebuilds the
 * rows only when AppConstant.isRefreshTheme is set, attaches each photo's latest comment, and
 * rereads the header from the database. startAct opens a full-screen view, and its result can
 * close this screen, mark a deletion, or switch to another group and reposition the list. When no
 * local view record is found, a view record is sent to the server.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.PhotoGroupAdapter;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.ReviewRecordBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.TimeUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.iss.imageloader.utils.ADSoftInputUtils;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * @ClassName:PhotoGroupActivity.java
 * @Description:图集界面
 * 
 */
public class PhotoGroupActivity extends TitleActivity implements View.OnClickListener {
	public final static String TAG = "ThemeSetAct";
	private ListView listView;
	private PhotoGroupAdapter adapter;
	private View headerView, footerView;
	private int allSize;
	/**
	 * One list row: Style selects the row layout, and photos holds the one to three photos it
	 * shows, in group order.
	 */
	public class ThemeSetBean {
		public int Style;
		public ArrayList<PhotoBean> photos;
	}
	/**
	 * Rows in display order, rebuilt by initDataSelf; getNewComment and scrollTo read them, and
	 * the adapter renders them.
	 */
	private ArrayList<ThemeSetBean> themeSets;
	private ImageView iv_edit;
	private TextView tv_time, tv_location, tv_dec;
	private int scrollTo = -1;// 默认为-1，初始化时和查看大图回来时均需要重置为-1
	private PhotoBean scrollToPhoto;// 刷新图集后需要重新定位的图片
	private PhotoGroupBean currentPhotoGroupBean;
	
	/**
	 * Both flags are reread from the intent on each initDataSelf. isMessage skips the view record,
	 * and isMessagePhotoGroup hides the header and skips switching groups on a full-screen result.
	 */
	private boolean isMessage;
	private boolean isMessagePhotoGroup;
	
	boolean isDeletePhoto = false; // 是否删除了图片，删除后返回时需要刷新首页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the shared static group fields from the bundle written in onSaveInstanceState
		// and forces onResume to rebuild the rows.
		if(savedInstanceState != null) {
			AppConstant.tempPhotoGroupBean = (PhotoGroupBean) savedInstanceState.get("tempThemeBean");
			AppConstant.photoGroupBeans = (ArrayList<PhotoGroupBean>) savedInstanceState.get("photoGroupBeans");
			AppConstant.isRefreshTheme = true;
		}
		AppLication.addActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempThemeBean", AppConstant.tempPhotoGroupBean);
		outState.putSerializable("photoGroupBeans", AppConstant.photoGroupBeans);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只有当AppConstant.isRefreshTheme = true 刷新主题界面，否则主题界面不需要刷新
		if (AppConstant.isRefreshTheme) {
			initDataSelf();
			AppConstant.isRefreshTheme = false;
			// Set by onActivityResult after it switched groups; the row index must be searched
			// again after initDataSelf because the rows were rebuilt.
			if (scrollToPhoto != null) {
				scrollTo = -1;
				scrollTo(scrollToPhoto);
				scrollToPhoto = null;
			}
			// Passes the rows and the flat photo list; getNewComment calls this again once per
			// row.
			adapter.setData(themeSets, currentPhotoGroupBean.photos, true);
			getNewComment();
		}
		if (isMessagePhotoGroup) {
			headerView.setVisibility(View.GONE);
			listView.removeHeaderView(headerView);
		} else if(currentPhotoGroupBean != null) {
			// Rereads the group from the database, so edits saved by PhotoGroupEditActivity show
			// in the header.
			currentPhotoGroupBean = DBUtil.getPhotoGroupById(PhotoGroupActivity.this, currentPhotoGroupBean.photoGroupId);
			try {
				tv_time.setText(TimeUtils.getDateYYYY_MM_DD1(currentPhotoGroupBean.photoGroupDate) + " " + TimeUtils.getDateHHmm(currentPhotoGroupBean.photoTakeTimeStart) + " - " + TimeUtils.getDateHHmm(currentPhotoGroupBean.photoTakeTimeEnd));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_location.setText(currentPhotoGroupBean.photoGroupSite);
			tv_dec.setText(currentPhotoGroupBean.photoGroupDesc);
			// On return from the full-screen view, onActivityResult runs before onResume, so an
			// index recorded there is applied here and then cleared.
			if (scrollTo != -1) {
				listView.setSelection(scrollTo+1);// scrollTo是在list中的位置，listview还有一个headview，所以加1
				scrollTo = -1;
			}
			
			// isMessage为true时不需要更新查看信息表
			if (!isMessage) {
				// A request is sent only when this local lookup returns false; ReviewInfoTask
				// stores a record locally after the server accepts it.
				boolean record = DBUtil.getReviewRecord(this, AppConstant.currentUserId, currentPhotoGroupBean.photoGroupId, String.valueOf(System.currentTimeMillis()));
				if (!record) {
					new ReviewInfoTask(this).execute(new String[]{AppConstant.currentUserId, "1", currentPhotoGroupBean.photoGroupId});
				}
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.photo_group));
		setTextRight("");
		// Header and footer are added before setAdapter; the header shifts every row position by
		// one, which onResume's setSelection accounts for.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		adapter = new PhotoGroupAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_photo_group, null));
		headerView = getLayoutInflater().inflate(R.layout.headview_photo_group, null);
		footerView = getLayoutInflater().inflate(R.layout.footer_theme_set, null);
		listView = (ListView) findViewById(R.id.list_view);
		tv_time = (TextView) headerView.findViewById(R.id.tv_time);
		tv_location = (TextView) headerView.findViewById(R.id.tv_location);
		tv_dec = (TextView) headerView.findViewById(R.id.tv_dec);
		iv_edit = (ImageView) headerView.findViewById(R.id.iv_edit);
		
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		iv_edit.setOnClickListener(this);
		// Image loading pauses while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			ADSoftInputUtils.hide(this);
			// After a deletion the home page must refresh, so its flags are raised before closing;
			// the back key does the same.
			if(isDeletePhoto) {
				AppConstant.needRefreshHomePage = true;
				AppConstant.refreshMessage = 10; // 删除了图片，通知首页刷新
			}
			finish();
			break;
			
		case R.id.iv_edit:
			// 身份编号不大于"02"的用户才能编辑图集
			String myIdentityId = DBUtil.getMyIdentity(this, currentPhotoGroupBean.babyId);
			String currentUserType = "1";
			// Identity ids compare as strings, so "01" and "02" allow editing and "03" does not;
			// other users get a toast instead of the edit screen.
			if (myIdentityId.compareTo("02") <= 0) {
				currentUserType = "0";
			}
			if (currentUserType.equals("0")) {
				
				Intent intent = new Intent(PhotoGroupActivity.this, PhotoGroupEditActivity.class);
				intent.putExtra("photoGroup", currentPhotoGroupBean);
				startActivity(intent);
			} else {
				showToast(getString(R.string.chang_photo_group_decs));
			}
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back behaves like the title's left button; the method returns false for every key.
		case KeyEvent.KEYCODE_BACK:
			ADSoftInputUtils.hide(this);
			if(isDeletePhoto) {
				AppConstant.needRefreshHomePage = true;
				AppConstant.refreshMessage = 10;
			}
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 获取最新的评论
	private void getNewComment() {
		int themeSize = themeSets.size();
		for (int i = 0; i < themeSize; i++) {
			ArrayList<PhotoBean> photoList = themeSets.get(i).photos;
			if (photoList != null && photoList.size() > 0) {
				int photoSize = photoList.size();
				for (int j = 0; j < photoSize; j++) {
					// Each comment in the list overwrites the previous one, so the photo keeps the
					// last comment returned.
					ArrayList<CommentBean> commentList = DBUtil.getComment(this, themeSets.get(i).photos.get(j).photoId, "1");
					if (commentList != null) {
						for (int k = 0; k < commentList.size(); k++) {
							if (themeSets.get(i).photos.get(j) != null && !TextUtils.isEmpty(themeSets.get(i).photos.get(j).photoId)) {
								themeSets.get(i).photos.get(j).commentBean = commentList.get(k);
							}
						}
					}
				}
				// The adapter is refreshed once per row, so three rows mean three setData calls.
				adapter.setData(themeSets, currentPhotoGroupBean.photos, true);
			} else {
				// Stops at the first row with a null or empty photo list; later rows are not
				// updated.
				break;
			}
		}
	}

	/**
	 * build theme set data
	 */

	private ThemeSetBean buildThemeSetData(int style, int start, int size) {

		ThemeSetBean themeSetBean = new ThemeSetBean();
		themeSetBean.Style = style;
		themeSetBean.photos = buildThemePhotos(start, size);
		return themeSetBean;
	}

	/**
	 * Description:根据当前图集构建各行的样式数据
	 */
	private void initDataSelf() {
		isMessagePhotoGroup = getIntent().getBooleanExtra("isMessagePhotoGroup", false);
		isMessage = getIntent().getBooleanExtra("isMessage", false);
		currentPhotoGroupBean = AppConstant.tempPhotoGroupBean;
		// finish() does not end this method, so with no photos allSize is 0 and no row is built.
		if(currentPhotoGroupBean.photos.size() == 0) {
			finish();
		}
		allSize = currentPhotoGroupBean.photos.size();
		setTitle(getString(R.string.photo_group) + "(" + allSize + ")");
		themeSets = new ArrayList<ThemeSetBean>();
		// Fixed layouts for up to five photos: 1 photo gets style 3; 2 get style 1; 3 get style
		// 10; 4 get style 1 then style 2; 5 get style 1 then style 10.
		if (allSize == 1) {
			themeSets.add(buildThemeSetData(3, 0, 1));
		} else if (allSize == 2) {
			themeSets.add(buildThemeSetData(1, 0, 2));
		} else if (allSize == 3) {
			themeSets.add(buildThemeSetData(10, 0, 3));
		} else if (allSize == 4) {
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					themeSets.add(buildThemeSetData(1 + i, 0, 2));
				} else {
					themeSets.add(buildThemeSetData(1 + i, 2, 2));
				}
			}
		} else if (allSize == 5) {
			for (int i = 0; i < 2; i++) {
				if (i == 0) {
					themeSets.add(buildThemeSetData(1, 0, 2));
				} else {
					themeSets.add(buildThemeSetData(10, 2, 3));
				}
			}
		} else if (allSize > 5) {

			// Above five photos, photos 0–1 form a style 1 row, buildStyle appends the middle rows
			// to the same list, and the last two form a style 2 row; with 9 photos, the middle
			// rows cover photos 2–6.
			themeSets.add(buildThemeSetData(1, 0, 2));
			themeSets = buildStyle(); // 只建立中间部分的样式 
			themeSets.add(buildThemeSetData(2, allSize - 2, 2));
		}
	}
	
	/**
	 * 只建立中间部分的样式
	 * 
	 * @return 样式的集合
	 */
	private ArrayList<ThemeSetBean> buildStyle() {
		int size = currentPhotoGroupBean.photos.size() - 4;// 减4：第一行两张图片（其style=1），最后一行两张（其style=2），这四个不参加样式生成
		int complete_size = 0;// 已完成的图片数量
		int[] location_style;

		// The remaining count starts at two or more, and each pick leaves zero or at least two, so
		// no row reads past the middle range. With 8 photos, size is 4: the first pick takes 2,
		// because styles 10 and 11 are redrawn when 4 remain, and the last 2 take one more row.
		while (complete_size < size) {
			// 根据剩余图片数量随机获取一行的样式
			location_style = getRandomStyle(size - complete_size);
			themeSets.add(buildThemeSetData(location_style[0], 2 + complete_size, location_style[1]));// 第一行占两张，所以start加2
			complete_size += location_style[1];// 更新已完成数量
		}
		return themeSets;
	}

	/**
	 * 获取一组图片给主题样式使用
	 * 
	 * @param startPosition
	 * @param size
	 * @return
	 */
	private ArrayList<PhotoBean> buildThemePhotos(int startPosition, int size) {
		ArrayList<PhotoBean> pbs = new ArrayList<PhotoBean>();
		for (int i = 0; i < size; i++) {
			// Copies references to photos startPosition through startPosition+size-1; the range
			// must lie inside the list, or get throws IndexOutOfBoundsException.
			pbs.add(currentPhotoGroupBean.photos.get(startPosition + i));
		}
		return pbs;
	}

	/**
	 * 获取每行的控件样式
	 */
	private int[] getRandomStyle(int min) {

		// Returns {style, photo count}. Math.random()*6+4 truncates to 4..9, and Math.random()*8+4
		// truncates to 4..11.
		int[] random_style = new int[2];
		int style = 0;

		// Exactly three left: style 10 takes all three.
		if (min == 3) { // 样式11
			style = 10;
			random_style[1] = 3;
		} else if (min == 2) { // 随机生成样式4-9的控件

			style = (int) (Math.random() * (9 - 4 + 1) + 4);;
			random_style[1] = 2;
		} else { // 随机生成样式4-11的控件

			// More than three left: styles 4..9 take two photos and styles 10 and 11 take three.
			// With exactly four left, 10 and 11 are redrawn from 4..9 so that two remain rather
			// than one.
			style = (int) (Math.random() * (11 - 4 + 1) + 4);

			if (style != 3 && style != 10 && style != 11) { // 非随机碎片与样式11

				random_style[1] = 2;
			} else if (style == 3) // 生成的样式为随机单体图片碎片样式
			{
				random_style[1] = 1;
			} else if (style == 10 || style == 11) // 生成的样式为随机组合图片碎片样式 or 样式11
			{
				if (min == 4) // 剩余图片数量为4，则改用两张图片的样式
				{
					style = (int) (Math.random() * (9 - 4 + 1) + 4);
					random_style[1] = 2;
				} else
					random_style[1] = 3;
			}
		}
		random_style[0] = style;
		return random_style;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 清理内存
		if (adapter != null) {
			// Releases the adapter's bitmaps whenever the screen stops being visible.
			adapter.cleanBitmap();
		}
	}

	/**
	 * Description:跳转全屏activity
	 * 
	 * @param picBean
	 */
	public void startAct(PhotoBean picBean) {
		Intent intent = new Intent(PhotoGroupActivity.this, PhotoFullScreenActivity.class);
		// Only the photo id and the message flag are passed; the result returns to
		// onActivityResult under request code 1007.
		intent.putExtra("photoId", picBean.photoId);
		intent.putExtra("isMessagePhotoGroup", isMessagePhotoGroup);
		startActivityForResult(intent, 1007);
	}

	/**
	 * Description: 通过PhotoBean定位
	 * 
	 * @param photoBean
	 */
	private void scrollTo(PhotoBean photoBean) {

		// Sets scrollTo to the index of the last row holding a photo with the same id, not
		// counting the header; if nothing matches, scrollTo keeps its previous value.
		if (themeSets != null && photoBean != null) {
			// 遍历查找photoBean在列表的位置
			for (int i = 0; i < themeSets.size(); i++) {
				ArrayList<PhotoBean> tempPhotos = themeSets.get(i).photos;

				for (int j = 0; j < tempPhotos.size(); j++) {
					if (tempPhotos.get(j).photoId.equals(photoBean.photoId)) {
						scrollTo = i;
					}
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1007 && data != null) {
			// An extra "finish" equal to "finish" closes this screen as well and hands the same
			// data to its own caller.
			if (!(data == null || TextUtils.isEmpty(data.getStringExtra("finish")) || !(data.getStringExtra("finish").equals("finish")))) {
				setResult(RESULT_OK, data);
				finish();
				return;
			}
			if(!(data == null || TextUtils.isEmpty(data.getStringExtra("isDeletePhoto")) || !(data.getStringExtra("isDeletePhoto").equals("1")))) {
				isDeletePhoto = true;
			}
			PhotoBean photoBean = (PhotoBean) data.getSerializableExtra("photoBean");
			if (photoBean != null) {
				// isMessagePhotoGroup，表示从消息列表中点击过来的，不用判断更新图集
				if (!isMessagePhotoGroup) {
					// The photo now belongs to another group, or a photo was deleted: the shared
					// group is replaced by the entry in AppConstant.photoGroupBeans with that id,
					// and the rows are rebuilt. With no match, tempPhotoGroupBean is left
					// unchanged. The flag makes onResume rebuild and reposition.
					if (!AppConstant.tempPhotoGroupBean.photoGroupId.equals(photoBean.photoGroupId) || isDeletePhoto) {
						// 说明图集id发生变化，更新图集，刷新图集界面
						for (int i = 0; i < AppConstant.photoGroupBeans.size(); i++) {
							if (AppConstant.photoGroupBeans.get(i).photoGroupId.equals(photoBean.photoGroupId)) {
								AppConstant.tempPhotoGroupBean = AppConstant.photoGroupBeans.get(i);
								initDataSelf();
								break;
							}
						}
						AppConstant.isRefreshTheme = true;
						// onResume rebuilds the rows again, then recomputes the row index from
						// this photo and applies it.
						scrollTo(photoBean);
						scrollToPhoto = photoBean;
						return;
					}
				}
				// Same group: only the row index is recorded, and onResume applies it.
				scrollTo(photoBean);
			}
		}
	}
	
	/**
	 * Posts a view record (user id, type "1", group id) through IssNetLib in the background; on
	 * result 1 it stores a ReviewRecordBean stamped with the current time.
	 */
	private class ReviewInfoTask extends IssAsyncTask<String, String, SucGeneralBean> {
		
		public ReviewInfoTask(Activity activity) {
			super(activity, null, true, false);
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			SucGeneralBean baseBean = null;
			try {
				baseBean = IssNetLib.getInstance(PhotoGroupActivity.this.getApplicationContext()).reviewInfo(params[0], params[1], params[2]);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				// Network and JSON failures set the inherited exception field to a message and
				// return null, so nothing is stored; other exceptions return null without a
				// message.
				exception = PhotoGroupActivity.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = PhotoGroupActivity.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseBean;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);
			if (result != null && result.result == 1) {
				ReviewRecordBean reviewRecordBean = new ReviewRecordBean();
				reviewRecordBean.contentId = currentPhotoGroupBean.photoGroupId;
				reviewRecordBean.userId = AppConstant.currentUserId;
				reviewRecordBean.reviewTime = String.valueOf(System.currentTimeMillis());
				DBUtil.addReviewRecord(PhotoGroupActivity.this, reviewRecordBean);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
