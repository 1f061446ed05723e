/*
 * Lets a user start without registering. Pressing the button creates a random UUID as the user id
 * and stores it as both the no-register id and the current id. It then inserts a local user row
 * and sync-id rows and opens the main screen. Any other click, including the title bar's left
 * area, only finishes the screen.
 */
package com.renvetix.activity;

import java.util.UUID;

import android.content.Intent;
import android.view.View;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SyncIdBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.SharedPreferencesUtil;

/**
 * 免注册使用：在本机生成用户id，以后可绑定手机号
 */
public class LoginNoRegister extends TitleActivity implements View.OnClickListener {

	@Override
	protected void findViewId() {
		// Registered in findViewId because it is the first hook to run; onDestroy removes it
		// again.
		AppLication.addActivity(this);
		addView(getLayoutInflater().inflate(R.layout.activity_register_no, null));
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.no_register));
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		findViewById(R.id.btn_no_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_no_register) {
			String userId = UUID.randomUUID().toString();
			SharedPreferencesUtil.getInstance(this).putNoRegisterUserId(userId);
			SharedPreferencesUtil.getInstance(this).putUserId(userId);
			AppConstant.currentUserId = userId;
			// 用户行随下次同步上传，服务器据此建立该用户
			UserBean user = new UserBean();
			user.userId = userId;
			user.niCheng = "";
			user.cellPhoneNumber = "";
			user.localUpdateId = String.valueOf(DBUtil.getMaxOddNumLocalUpdateId(this));
			DBUtil.addUser(this, user);
			SyncIdBean syncIdBean = new SyncIdBean();
			syncIdBean.babyId = userId;
			// Adds one sync-id row per table, all keyed by the new user id, reusing the same bean
			// with only tableName changed.
			for (String table : new String[] { "user", "baby", "babyUser", "messageInfo", "babyFilmMusic" }) {
				syncIdBean.tableName = table;
				DBUtil.addSyncId(this, syncIdBean);
			}
			syncIdBean.babyId = "userId";
			syncIdBean.tableName = "babyFilmTemplate";
			DBUtil.addSyncId(this, syncIdBean);
			startActivity(new Intent(this, MainActivity.class));
		}
		// Runs in both branches, so after MainActivity starts this screen leaves the stack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}
}
