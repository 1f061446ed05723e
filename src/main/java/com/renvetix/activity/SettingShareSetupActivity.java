/*
 * Lets the user bind or unbind a Sina Weibo account through ShareSDK. onResume and the click
 * handler read the platform's isValid state to choose the button label and to decide whether a
 * click authorizes or removes the account. Authorization results arrive through PlatformAction,
 * which packs an outcome code (1 success, 2 error, 3 cancel), the action and the platform into a
 * Message. handleMessage, registered as the Handler's callback, then updates the button and shows
 * a toast. The SDK is initialised in onCreate and stopped in onDestroy.
 */
package com.renvetix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.utils.NetUtils;
import com.renvetix.widget.ToastAlone;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;

/**
 * 设置-分享
 * 
 */
public class SettingShareSetupActivity extends TitleActivity  implements View.OnClickListener,  Handler.Callback {

	private Button sina_bind;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		// 分享
		ShareSDK.initSDK(this);
		// Created without a Looper argument, so it is bound to the main thread that runs onCreate,
		// and handleMessage runs there whatever thread the SDK calls PlatformAction on.
		handler = new Handler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		AppLication.removeActivity(this);
	}

	

	@Override
	protected void initView() {
		setTitle(getString(R.string.share_setup));
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(SettingShareSetupActivity.this, R.layout.activity_share_setup, null));
		// 分享
		ShareSDK.initSDK(this);

	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Relies on sina_bind already being assigned in setListener; the label is recomputed from
		// the platform state each time the screen resumes.
		Platform plat = ShareSDK.getPlatform(SettingShareSetupActivity.this, SinaWeibo.NAME);
		if (plat.isValid()) {
			sina_bind.setText(getString(R.string.cancel_bind));
			sina_bind.setBackgroundResource(R.drawable.btn_bg_red);
			sina_bind.setTextColor(Color.WHITE);
		} else {
			sina_bind.setText(getString(R.string.bind));
			sina_bind.setBackgroundResource(R.drawable.btn_navy);
			sina_bind.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.sina_bind).setOnClickListener(this);
		// This is the only assignment of sina_bind, and onResume, onClick and handleMessage all
		// dereference it.
		sina_bind = (Button) findViewById(R.id.sina_bind);
		rvLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.sina_bind:
			// Without a connection the click shows an error for 3000 ms and neither authorizes nor
			// unbinds.
			if (!NetUtils.isNetworkConnected(SettingShareSetupActivity.this)) {
				ToastAlone.showToast(SettingShareSetupActivity.this,
						getString(R.string.e_net_error), 3000);
				return;
			}
			Platform plat = ShareSDK.getPlatform(SettingShareSetupActivity.this,
					SinaWeibo.NAME);
			plat.SSOSetting(true);
			// An invalid platform is treated as unbound, so the click starts authorization; its
			// outcome arrives later through PlatformAction, not here.
			if (!plat.isValid()) {
				plat.setPlatformActionListener(new PlatformAction());
				try {
					plat.authorize();
				} catch (HttpRequest.HttpRequestException e) {
					e.printStackTrace();
					showToast(getString(R.string.e_net_error));
				}
			} else {
				// Unbinding finishes within this click, so the button is reset directly instead of
				// through handleMessage.
				plat.removeAccount();
				plat.removeAccount(true);
				showToast("取消绑定成功！");
				sina_bind.setText(getString(R.string.bind));
				sina_bind.setBackgroundResource(R.drawable.btn_navy);
				sina_bind.setTextColor(Color.WHITE);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg2 holds the SDK action code and obj holds the Platform, both packed by
		// PlatformAction.
		String text = actionToString(msg.arg2);
		Platform plat = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: { // 成功
			if (plat.getName().equals(SinaWeibo.NAME)) {
				sina_bind.setText(getString(R.string.cancel_bind));
				sina_bind.setBackgroundResource(R.drawable.btn_bg_red);
				sina_bind.setTextColor(Color.WHITE);
			}
			
			showToast("恭喜绑定成功！");
		}
			break;
		case 2: { // 失败
			text = plat.getName() + " caught error at " + text;
			Toast.makeText(SettingShareSetupActivity.this, getString(R.string.fail),
					Toast.LENGTH_SHORT).show();
		}
			break;
		case 3: { // 取消
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing here
		// because the Handler is not subclassed.
		return false;
	}

	/**
	 * Each callback builds a fresh Message whose arg1 is the outcome code matched by
	 * handleMessage's switch.
	 */
	public class PlatformAction implements PlatformActionListener {

		// 取消
		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Maps an action code to a label for the caught-error and canceled texts; codes with no case,
	 * such as 3 or 4, return UNKNOWN.
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}


}
