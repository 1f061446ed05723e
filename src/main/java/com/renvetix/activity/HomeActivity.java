/*
 * Shows the home screen list of babies in groups: the user's own babies come first as one group,
 * then followed babies grouped by homeId. Each onResume may start the sync service, then rebuilds
 * the groups from DBUtil and swaps in a new HomeAdapter. When there are no groups, it shows the
 * prompt layout instead of the list.
 */
package com.renvetix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.HomeAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭Activity
 * 
 */
public class HomeActivity extends TitleActivity {
	EditText editText;
	private ListView lv_home;
	private RelativeLayout rl_prompt;

	private HomeAdapter adapter;
	/**宝贝信息存放数组*/
	private ArrayList<List<BabyBean>> listBabyBean = new ArrayList<List<BabyBean>>();
	
	/**
	 * Own babies for AppConstant.currentUserId. When non-empty, this list becomes the first group
	 * and tells the adapter that the first group is the user's own.
	 */
	private ArrayList<BabyBean> listMyBabyBean = new ArrayList<BabyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		hideButton(rvLeft);
		setTitle(getString(R.string.home));
	}

	@Override
	protected void findViewId() {
		// The layout is added to the TitleActivity container before the lookups, since
		// findViewById only finds these views once they are attached.
		addView(View.inflate(this, R.layout.activity_home, null));
		lv_home = (ListView) findViewById(R.id.lv_home);
		rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		
		lv_home.setAdapter(adapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		OtherUtils.getInstance(this).hasReceiveAttention(this);
		// Starts the sync service only when none is running and more than syncGapTime has passed
		// since syncEndTime, measured against the current time in milliseconds.
		if (!AppConstant.isServiceSyncing && System.currentTimeMillis() - AppConstant.syncEndTime > AppConstant.syncGapTime) {
			startService(AppConstant.intentHomeActSyncService);
		}
		refresh();
	}
	/**刷新列表*/
	private void refresh() {
		listBabyBean.clear();
		//根据用户ID:AppConstant.currentUserId先获拿我的宝贝ID
		listMyBabyBean = DBUtil.getMyBabyID(this, AppConstant.currentUserId);
		listBabyBean = classifyBabyBean();
		// A new adapter is created on every refresh and replaces the earlier one on the list.
		adapter = new HomeAdapter(this);
		
		lv_home.setAdapter(adapter);
		adapter.setData(listBabyBean, (listMyBabyBean != null && listMyBabyBean.size() != 0));
		if (listBabyBean != null && listBabyBean.size() != 0) {
			lv_home.setVisibility(View.VISIBLE);
			rl_prompt.setVisibility(View.GONE);
		} else {
			lv_home.setVisibility(View.GONE);
			rl_prompt.setVisibility(View.VISIBLE);
		}
	}
	/**分类宝宝*/
	private ArrayList<List<BabyBean>> classifyBabyBean() {
		ArrayList<List<BabyBean>> listBabyBean = new ArrayList<List<BabyBean>>();
		//如果宝贝列表项不是空的话
		if (listMyBabyBean != null && listMyBabyBean.size() != 0) {
			listBabyBean.add(listMyBabyBean);
		}
		ArrayList<BabyBean> list = new ArrayList<BabyBean>();
		list = DBUtil.getFocusOnBaby(this, AppConstant.currentUserId);
		// 按homeId分组
		while (list.size() > 0) {
			// Each pass takes the homeId of list.get(0) as the key, moves every bean with that
			// homeId into one group and removes those beans from list. Looping over the copy temp
			// means list is never changed while it is being iterated. For homeIds A, B, A the
			// groups are [first, third] then [second]. The loop ends because each pass removes at
			// least the first bean.
			List<BabyBean> temp = new ArrayList<BabyBean>();
			List<BabyBean> temp1 = new ArrayList<BabyBean>();
			for (BabyBean bean : list) {
				temp.add(bean);
			}
			BabyBean mBabyBean = list.get(0);
			for (BabyBean bean : temp) {
				if (bean.homeId.equals(mBabyBean.homeId)) {
					temp1.add(bean);
					list.remove(bean);
				}
			}
			listBabyBean.add(temp1);
		}
		return listBabyBean;
	}

	/**
	 * Returns false for every key without calling the Activity default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
