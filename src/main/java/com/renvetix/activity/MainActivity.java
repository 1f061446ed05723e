/*
 * Hosts a four-tab home screen in an ActivityGroup. Three tabs run child activities whose window
 * views are placed in one frame; the message tab shows a list owned by this activity. selectTab
 * swaps the normal and selected header views, empties the frame and fills it for the chosen tab.
 * Back asks for confirmation before closing every registered screen.
 */
package com.renvetix.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.adapter.MessageAdapter;
import com.renvetix.db.DBUtil;
import com.renvetix.service.SyncService;

/**
 * 主页：宝宝、家庭、消息、设置四个标签
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements View.OnClickListener {
	private static final int TAB_MESSAGE = 2;
	/**
	 * Indexed like the header arrays. The message slot is null because that tab has no child
	 * activity, and selectTab never starts one for it.
	 */
	private static final Class<?>[] TABS = { BabyActivity.class, HomeActivity.class, null, SettingActivity.class };
	private static final int[] HEADERS = { R.id.tab_header_baby, R.id.tab_header_home, R.id.tab_header_message, R.id.tab_header_setting };
	private static final int[] NORMALS = { R.id.ll_baby, R.id.ll_home, R.id.ll_message, R.id.ll_setting };
	private static final int[] SELECTEDS = { R.id.ll_baby_selected, R.id.ll_home_selected, R.id.ll_message_selected, R.id.ll_setting_selected };
	private FrameLayout flSelected;
	private ListView lvMessage;
	private MessageAdapter messageAdapter;
	/**
	 * -1 means no tab is chosen yet; onCreate selects tab 0 before any onResume.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		// 各标签页在onResume里用它启动同步
		if (AppConstant.intentHomeActSyncService == null) {
			AppConstant.intentHomeActSyncService = new Intent(this, SyncService.class);
		}
		setContentView(R.layout.activity_home1);
		flSelected = (FrameLayout) findViewById(R.id.fl_selected);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		messageAdapter = new MessageAdapter(this);
		lvMessage.setAdapter(messageAdapter);
		for (int id : HEADERS) {
			findViewById(id).setOnClickListener(this);
		}
		selectTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages are reread on every return while that tab is showing, because they may have
		// changed elsewhere.
		if (currentTab == TAB_MESSAGE) {
			messageAdapter.setData(DBUtil.getMessageInfo(this, AppConstant.currentUserId));
		}
	}

	@Override
	public void onClick(View v) {
		// Maps the clicked header to its index; the ids are distinct, so at most one tab is
		// selected.
		for (int i = 0; i < HEADERS.length; i++) {
			if (HEADERS[i] == v.getId()) {
				selectTab(i);
			}
		}
	}

	private void selectTab(int index) {
		currentTab = index;
		for (int i = 0; i < HEADERS.length; i++) {
			findViewById(NORMALS[i]).setVisibility(i == index ? View.GONE : View.VISIBLE);
			findViewById(SELECTEDS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		flSelected.removeAllViews();
		if (index == TAB_MESSAGE) {
			messageAdapter.setData(DBUtil.getMessageInfo(this, AppConstant.currentUserId));
			lvMessage.setVisibility(View.VISIBLE);
		} else {
			lvMessage.setVisibility(View.GONE);
			Intent intent = new Intent(this, TABS[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Children are keyed by class simple name. With SINGLE_TOP the local activity manager
			// reuses an existing child for that key instead of recreating it, and its window's
			// decor view is put back into the frame.
			flSelected.addView(getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent).getDecorView());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppLication.showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}
}
