/*
 * Shows one baby's album page: a cover header, then either the memory list or the film list in the
 * same ListView, switched by the cover's two buttons. load rereads the cover, memories, films and
 * reminder count from the database. It runs on view creation, on certain sync messages, on a
 * successful result, and on resume when the refresh flag is set. While its view exists the
 * fragment holds the app's single sync listener. It also publishes the loaded memories in a shared
 * static.
 */
package com.renvetix.fragment;

import java.util.ArrayList;
import java.util.HashSet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.activity.HomeAddFamilyActivity;
import com.renvetix.adapter.FilmAdapter;
import com.renvetix.adapter.MainListAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.PhotoAddDialog;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.widget.BabyCoverView;

/**
 * 一个宝宝的相册首页：封面、回忆列表、影片列表
 */
public class MainFragment extends Fragment implements View.OnClickListener {
	private ListView listView;
	private BabyCoverView coverView;
	private View progessBar, llMessege;
	private TextView tvPhotoMessege, tvMvEmpty;
	/**
	 * Remembers which list is shown, so load can decide whether to show the empty-films prompt.
	 */
	private boolean showFilms;
	private MainListAdapter photoAdapter;
	private FilmAdapter filmAdapter;

	public static MainFragment newInstance(Activity activity) {
		return new MainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_main, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		progessBar = view.findViewById(R.id.progessBar);
		llMessege = view.findViewById(R.id.ll_messege);
		tvPhotoMessege = (TextView) view.findViewById(R.id.tv_photo_messege);
		tvMvEmpty = (TextView) view.findViewById(R.id.tv_prompt);
		View header = inflater.inflate(R.layout.headview_mainlist, listView, false);
		coverView = (BabyCoverView) header.findViewById(R.id.album_cover_view);
		// The header is added before setAdapter, because on older Android versions addHeaderView
		// must come before the adapter is set.
		listView.addHeaderView(header);
		photoAdapter = new MainListAdapter(getActivity());
		filmAdapter = new FilmAdapter(getActivity(), view.findViewById(R.id.iv_like_anim));
		showList(false);
		coverView.getButtonPhoto().setOnClickListener(this);
		coverView.getButtonMV().setOnClickListener(this);
		// 提醒横幅由封面打开提醒页
		llMessege.setOnClickListener(coverView);
		view.findViewById(R.id.btn_more).setOnClickListener(this);
		load();
		return view;
	}

	private final AppLication.OnSysnHandlerListener listener = new AppLication.OnSysnHandlerListener() {
		@Override
		public void setOnSysnHandlerListener(Message msg) {
			// 21 首次导入照片后邀请家长
			if (msg.what == 21) {
				inviteParent();
				return;
			}
			// 0 同步开始，1 结束，10/11/13 照片、回忆、影片已下载
			progessBar.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
			// Message 0 shows the spinner and every other code hides it; only 1, 10, 11 and 13
			// also trigger a reload.
			if (msg.what == 1 || msg.what == 10 || msg.what == 11 || msg.what == 13) {
				load();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		AppLication.setOnSysnHandlerListener(listener);
		// The flag is consumed here and switches to the film list once.
		if (AppConstant.isRefreshBabyFilm) {
			AppConstant.isRefreshBabyFilm = false;
			showList(true);
		}
		if (AppConstant.needRefreshHomePage) {
			load();
		}
	}

	/** 导入照片的页面在上面时首页暂停，仍要收到邀请提示(21)，所以视图销毁时才注销 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only if it is still this fragment's listener, so a listener registered meanwhile
		// by another screen stays in place.
		if (AppLication.listener == listener) {
			AppLication.setOnSysnHandlerListener(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for any request code reloads the page; a cancelled return changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			load();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == coverView.getButtonPhoto()) {
			showList(false);
		} else if (v == coverView.getButtonMV()) {
			showList(true);
		} else if (v.getId() == R.id.btn_more) {
			new PhotoAddDialog(getActivity(), this).show();
		}
	}

	/** 显示照片或影片列表，显示中的按钮用按下的底图；没有影片时提示 */
	private void showList(boolean films) {
		showFilms = films;
		// Swapping adapters on the same ListView keeps the header, so the cover stays above both
		// lists.
		listView.setAdapter(films ? filmAdapter : photoAdapter);
		coverView.getButtonPhoto().setBackgroundResource(films ? R.drawable.btn_photo_list : R.drawable.btn_photo_list_pressed);
		coverView.getButtonMV().setBackgroundResource(films ? R.drawable.btn_mv_list_pressed : R.drawable.btn_mv_list);
		// The prompt shows only for the film list when it has zero films: films=true with 0 films
		// shows it, and films=false always hides it.
		tvMvEmpty.setVisibility(films && filmAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	/** 首次导入照片时家里还没有家长：邀请爸爸或妈妈 */
	private void inviteParent() {
		String[] parents = {getString(R.string.invite_dad_quick), getString(R.string.invite_mum_quick)};
		new AlertDialog.Builder(getActivity()).setItems(parents, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), HomeAddFamilyActivity.class);
				intent.putExtra("babyId", AppConstant.babyId);
				// Item 0 is the dad option and item 1 the mum option, so which picks the father or
				// mother identity string to pass on.
				intent.putExtra("identityId", getString(which == 0 ? R.string.father : R.string.mom));
				startActivity(intent);
			}
		}).show();
	}

	/** 从数据库重新读取封面、回忆、影片和提醒 */
	private void load() {
		// Cleared at the start, so a refresh requested while this load runs stays set for the next
		// resume.
		AppConstant.needRefreshHomePage = false;
		BabyBean baby = DBUtil.getBabyById(getActivity(), AppConstant.babyId);
		if (baby != null) {
			coverView.setData(baby);
		}
		coverView.setBackground(BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD + AppConstant.babyId + "/feahterPhoto.jpgz"));
		AppConstant.photoGroupBeans = loadPhotoGroups(getActivity());
		photoAdapter.setData(AppConstant.photoGroupBeans);
		filmAdapter.setData(DBUtil.getBabyNotDeletedFilm(getActivity(), AppConstant.babyId));
		tvMvEmpty.setVisibility(showFilms && filmAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		ArrayList<MessageInfoBean> reminds = DBUtil.getRemindListMessageInfo(getActivity(), AppConstant.currentUserId, AppConstant.babyId);
		// The reminder banner hides when there are no reminders and otherwise shows the count;
		// three reminders give the label followed by 3.
		llMessege.setVisibility(reminds.isEmpty() ? View.GONE : View.VISIBLE);
		tvPhotoMessege.setText(getString(R.string.remind_message) + " " + reminds.size());
	}

	/**
	 * 当前宝宝的回忆及其照片；没有照片的回忆不显示，同一天的回忆只在第一组显示日期
	 */
	public static ArrayList<PhotoGroupBean> loadPhotoGroups(Context context) {
		ArrayList<PhotoGroupBean> groups = DBUtil.getPhotoGroupByBabyId(context, AppConstant.babyId);
		// A null result from the database becomes an empty list, so callers need no null check.
		if (groups == null) {
			return new ArrayList<PhotoGroupBean>();
		}
		HashSet<String> photoGroupDate = new HashSet<String>();
		for (int i = 0; i < groups.size(); i++) {
			PhotoGroupBean group = groups.get(i);
			group.photos = DBUtil.getPhotoByPhotoGroupId(context, AppConstant.babyId, group.photoGroupId);
			if (group.photos == null || group.photos.size() == 0) {
				// Removing while indexing forward needs i-- so the element that shifts into slot i
				// is not skipped.
				groups.remove(i);
				i--;
			} else if (!photoGroupDate.add(group.photoGroupDate)) {
				// Reached when HashSet.add returns false for a date already seen. With groups A,
				// B, C dated D1, D1, D2, B's date is blanked and A and C keep theirs; removed
				// groups never add their date.
				group.photoGroupDate = "";
			}
		}
		return groups;
	}
}
