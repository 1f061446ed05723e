/*
 * Inflates a shared layout holding a title bar and an empty container, binds the bar's views, then
 * runs the subclass hooks. Subclasses put their own layout into the container through addView.
 */
package com.renvetix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.utils.SharedPreferencesUtil;

/**
 * 带标题栏的界面：onCreate依次调用 findViewId、initData、initView、setListener
 */
public abstract class TitleActivity extends BaseFragmentActivity {
	protected RelativeLayout rvTitle, rvLeft, rvRight;
	protected ImageView ivRight;
	protected TextView tvTitle, tvRight;
	protected View titleBarSplit;
	private LinearLayout viewContenner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_title);
		rvTitle = (RelativeLayout) findViewById(R.id.rv_title);
		rvLeft = (RelativeLayout) findViewById(R.id.rv_title_left);
		rvRight = (RelativeLayout) findViewById(R.id.rv_title_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		tvTitle = (TextView) findViewById(R.id.title_textview);
		tvRight = (TextView) findViewById(R.id.tv_right);
		titleBarSplit = findViewById(R.id.v_title_bar_split);
		// Title views are bound before the hooks, so subclasses can already use rvLeft, tvTitle
		// and the container inside findViewId.
		viewContenner = (LinearLayout) findViewById(R.id.view_contenner);
		findViewId();
		initData();
		initView();
		setListener();
	}

	protected abstract void findViewId();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void setListener();

	/** 把页面放到标题栏下面 */
	public void addView(View view) {
		// The content fills the container; calling this again adds another child rather than
		// replacing the first.
		viewContenner.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTextRight(String str) {
		tvRight.setText(str);
	}

	public void setImageRight(int resid) {
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(resid);
	}

	public void hideButton(View view) {
		view.setVisibility(View.GONE);
	}

	public void hideTitleBar() {
		// Hides the divider as well, so no line remains where the bar was.
		rvTitle.setVisibility(View.GONE);
		titleBarSplit.setVisibility(View.GONE);
	}

	/** 清除登录信息 */
	public void clearCache() {
		// Clears every stored preference, not only login fields, then the in-memory ids so later
		// reads see no user.
		SharedPreferencesUtil.getInstance(this).cleanAll();
		AppConstant.currentUserId = null;
		AppConstant.babyId = null;
	}

	/** 退出应用 */
	public void showExitDialog(Activity context) {
		AppLication.showExitDialog(context);
	}
}
