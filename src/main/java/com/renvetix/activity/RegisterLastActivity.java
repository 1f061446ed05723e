/*
 * Final registration or phone-binding step: collects a nickname and password, then RegisterTask
 * submits them with the phone number and check code from the intent. Binding sends
 * AppConstant.currentUserId, while plain registration sends null. On success it seeds sync-id rows
 * for the new user if absent, saves the user id, mobile and nickname to SharedPreferences and
 * AppConstant, and sets a push alias. Binding then clears the no-register user id, while
 * registration opens MainActivity. Either way, the static instances of the login and earlier
 * register screens are closed along with this one.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucUserBean;
import com.renvetix.bean.SyncIdBean;
import com.renvetix.db.DBUtil;
import com.renvetix.service.PushUtil;
import com.renvetix.utils.MyTextUtils;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.utils.SharedPreferencesUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 注册最后一步
 * 
 */
public class RegisterLastActivity extends TitleActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at this instance.
	 */
	public static RegisterLastActivity registerSecondAct;
	private Button btnNext;
	/**
	 * cellPhoneNumber and checkCode come from the intent; niCheng and password are read from the
	 * fields when the button is pressed.
	 */
	private String cellPhoneNumber, checkCode, niCheng, password;
	private EditText et_nick_name, et_password;
	private boolean isBind;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		registerSecondAct = this;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLication.removeActivity(this);
		if (registerSecondAct == this)
		{
			registerSecondAct = null;
		}
	}

	@Override
	protected void initView()
	{
		if(isBind ) {
			setTitle(getString(R.string.bind_phone_number));
			// Uses btnNext, so findViewId must have bound it before initView runs.
			btnNext.setText(R.string.bind_success);
		} else {
			setTitle(getString(R.string.register_title));
		}
	}

	@Override
	protected void findViewId()
	{
		addView(View.inflate(this, R.layout.activity_register_last, null));

		btnNext = (Button) findViewById(R.id.btn_complete_register);
		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		et_password = (EditText) findViewById(R.id.et_password);
	}

	@Override
	protected void initData()
	{
		cellPhoneNumber = getIntent().getStringExtra("cellPhoneNumber");
		checkCode = getIntent().getStringExtra("checkCode");
		isBind = getIntent().getBooleanExtra("isBind", false);
	}

	@Override
	protected void setListener()
	{
		btnNext.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		// Both watchers only recolor the button and never disable it; onClick does the real
		// validation. The button turns navy when the password has at least six characters and the
		// nickname is non-empty, so "abc12" (five) stays gray.
		et_password.addTextChangedListener( new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				if(s.length() > 5 && !TextUtils.isEmpty(et_nick_name.getText().toString())) {
					btnNext.setBackgroundResource(R.drawable.btn_navy);
					btnNext.setTextColor(Color.WHITE);
				} else {
					btnNext.setBackgroundResource(R.drawable.btn_gray);
					btnNext.setTextColor(Color.WHITE);
				}
			}
		});
		et_nick_name.addTextChangedListener( new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty nickname turns the button gray; with a nickname and a short password,
				// the current colour is left unchanged.
				if(s.length() == 0) {
					btnNext.setBackgroundResource(R.drawable.btn_gray);
					btnNext.setTextColor(Color.WHITE);
				} else if(et_password.getText().toString().length() > 5) {
					btnNext.setBackgroundResource(R.drawable.btn_navy);
					btnNext.setTextColor(Color.WHITE);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_complete_register:
			niCheng = et_nick_name.getText().toString();
			password = et_password.getText().toString();
			// Both fields must be non-empty before MyTextUtils.isMobilePaw checks the password;
			// the two failures show different toasts.
			if(!TextUtils.isEmpty(niCheng) && !TextUtils.isEmpty(password)) {
				if(MyTextUtils.isMobilePaw(password)) {
					new RegisterTask(this).execute("");
				} else {
					showToast(getString(R.string.password_hint));
				}
			} else {
				showToast(getString(R.string.empty_baby_call_him));
			}
			break;
		default:
			break;
		}
	}

	private class RegisterTask extends IssAsyncTask<String, String, SucUserBean>
	{

		public RegisterTask(Activity activit)
		{
			super(activit, null, true);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected SucUserBean doInBackground(String... params)
		{
			SucUserBean result = null;
			try {
				// The token is the phone number followed by the IMEI, or by the current time in
				// milliseconds when the IMEI is null or empty.
				String deviceIMEI = PhoneInfo.getPhoneIMEI(getApplicationContext());
				String androidToken = "";
				if(deviceIMEI != null && !deviceIMEI.equals("")) {
					androidToken = cellPhoneNumber + deviceIMEI;
				} else {
					androidToken = cellPhoneNumber + System.currentTimeMillis();
				}
				// Binding attaches the number to the current user id; registration passes null so
				// a new user is created.
				if(isBind) {					
					result = IssNetLib.getInstance(RegisterLastActivity.this)
							.registerSecond(AppConstant.currentUserId, cellPhoneNumber, password, 
									checkCode, niCheng, androidToken);
				} else {
					result = IssNetLib.getInstance(RegisterLastActivity.this)
							.registerSecond(null, cellPhoneNumber, password, 
									checkCode, niCheng, androidToken);
				}
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = RegisterLastActivity.this.getResources().getString(
					R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = RegisterLastActivity.this.getResources().getString(
					R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = RegisterLastActivity.this.getResources().getString(
					R.string.e_net_error);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucUserBean result)
		{
			super.onPostExecute(result);
			if(exception != null) {
				showToast(exception);
			} else if(result != null) {
				if(result.result == 1) {
					// Seeding is skipped when a messageInfo sync row already exists for this user
					// id. Otherwise one bean is reused and its tableName changed before each of
					// six inserts. The babyFilmTemplate row is stored with the literal string
					// "userId" as its babyId.
					SyncIdBean syncIdBean1 = DBUtil.getSyncId(
						RegisterLastActivity.this, result.userBean.userId,
						"messageInfo");
					if(syncIdBean1 == null) {
						SyncIdBean syncIdBean = new SyncIdBean();
						syncIdBean.babyId = result.userBean.userId;
						syncIdBean.tableName = "user";
						DBUtil.addSyncId(RegisterLastActivity.this,
							syncIdBean);
						syncIdBean.tableName = "baby";
						DBUtil.addSyncId(RegisterLastActivity.this,
							syncIdBean);
						syncIdBean.tableName = "babyUser";
						DBUtil.addSyncId(RegisterLastActivity.this,syncIdBean);
						syncIdBean.tableName = "messageInfo";
						DBUtil.addSyncId(RegisterLastActivity.this,syncIdBean);
						syncIdBean.tableName = "babyFilmMusic";
						DBUtil.addSyncId(RegisterLastActivity.this,syncIdBean);
						syncIdBean.babyId = "userId";
						syncIdBean.tableName = "babyFilmTemplate";
						DBUtil.addSyncId(RegisterLastActivity.this,syncIdBean);
					}
					
					String userId = result.userBean.userId;
					// 保存数据
					SharedPreferencesUtil.getInstance(getApplicationContext()).putUserId(userId);
					SharedPreferencesUtil.getInstance(getApplicationContext()).putMobile(cellPhoneNumber);
					SharedPreferencesUtil.getInstance(getApplicationContext()).putNiCheng(niCheng);
					// 同步相关用户id常量
					AppConstant.phoneNum = cellPhoneNumber;
					AppConstant.currentUserId = userId;

					PushUtil push = new PushUtil();
					// Hyphens in the user id become underscores for the alias, so "a-b-c" becomes
					// "a_b_c".
					push.setAlias(RegisterLastActivity.this, AppConstant.currentUserId.replaceAll("-", "_"));
					// Binding clears the stored no-register user id and opens no new screen;
					// registration opens MainActivity.
					if(isBind ) {
						SharedPreferencesUtil.getInstance(RegisterLastActivity.this).cleanNoRegisterUserId();
					} else {
						Intent intent = new Intent(RegisterLastActivity.this,MainActivity.class);
						startActivity(intent);
					}
					
					// Earlier login and register screens are closed before this one, so going back
					// does not return to them.
					finishActivity();
					finish();					
				} else {
					RegisterLastActivity.this.showToast(result.message);
				}
			}
		}
	}

	/**
	 * Closes each earlier screen through its static reference; a null reference means that screen
	 * is not open and is skipped.
	 */
	public void finishActivity() 
	{
		if (LoginActivity.loginActivity != null) {
			LoginActivity.loginActivity.finish();
		}
		if (RegisterFristActivity.registerFristAct != null) {
			RegisterFristActivity.registerFristAct.finish();
		}
		if (RegisterSecondActivity.registerSecondAct != null) {
			RegisterSecondActivity.registerSecondAct.finish();
		}
	}

}
