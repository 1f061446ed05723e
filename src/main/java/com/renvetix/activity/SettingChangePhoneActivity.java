/*
 * Lets the signed-in user replace their phone number in two steps: request a verification code for
 * the new number, then submit the number together with that code. Clicks go through onClick, which
 * validates the input and starts GetCodeTask or ChangePhoneNumTask. Both tasks read the
 * phoneNumber and cellPhoneIdentityCode fields that onClick sets just before executing them, not
 * task parameters. A successful code request starts a five-minute Count timer that disables the
 * get-code button, and submitting reaches the server only while that button is disabled. On a
 * successful change the new number is written to shared preferences, AppConstant and the local
 * database, and the activity then finishes with RESULT_OK.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.bean.SucRegisterFristBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.MyTextUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 设置界面——修改手机号
 * 
 */
public class SettingChangePhoneActivity extends TitleActivity implements
		View.OnClickListener {

	private EditText et_new_phone, et_checkcode;
	private Button btn_get_checkcode;
	private TextView tv_countdown;// 倒计时文本显示
	/**
	 * The timer that is currently counting down, kept so a later code request can cancel the
	 * earlier timer and onDestroy can stop it.
	 */
	private Count runningCount;

	// 手机号码
	private String phoneNumber, cellPhoneIdentityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls, which would otherwise keep changing
		// the button and countdown text of a destroyed activity.
		if (runningCount != null) {
			runningCount.cancel();
			runningCount = null;
		}
		AppLication.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_alter:// 确认修改
			// Both values are trimmed and kept in fields because ChangePhoneNumTask reads them in
			// doInBackground instead of receiving them as arguments.
			phoneNumber = et_new_phone.getText().toString().trim();

			cellPhoneIdentityCode = et_checkcode.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				showToast(getString(R.string.empty_phone_number));
			} else if (!MyTextUtils.isMobileNO(phoneNumber)) {
				showToast(getString(R.string.error_phone_number));
			} else if (TextUtils.isEmpty(cellPhoneIdentityCode)) {
				showToast(getString(R.string.empty_checkcode));
			} else if (cellPhoneIdentityCode.equals(cellPhoneIdentityCode)) {
				// Count disables this button on every tick and re-enables it in onFinish, so an
				// enabled button means no code is pending or the 300000 ms window has run out.
				if (btn_get_checkcode.isEnabled()) {
					showToast(getString(R.string.code_overdue));
				} else {
					// 认证号码有效期5分钟
					new ChangePhoneNumTask(SettingChangePhoneActivity.this)
							.execute("");
				}

			} else {
				showToast(getString(R.string.empty_checkcode));
			}

			break;
		case R.id.btn_get_checkcode:// 获取验证码
			// Only the number is needed to request a code; it is stored in phoneNumber because
			// GetCodeTask reads that field, and the "" passed to execute is not used.
			phoneNumber = et_new_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				showToast(getString(R.string.empty_phone_number));
			} else if (!MyTextUtils.isMobileNO(phoneNumber)) {
				showToast(getString(R.string.error_phone_number));
			} else {
				new GetCodeTask(SettingChangePhoneActivity.this).execute("");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.change_phone));
		hideButton(rvRight);

	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_setting_change_phone, null));
		
		et_new_phone = (EditText) findViewById(R.id.et_new_phone);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);

		btn_get_checkcode = (Button) findViewById(R.id.btn_get_checkcode);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_alter).setOnClickListener(this);
		findViewById(R.id.btn_get_checkcode).setOnClickListener(this);
		rvLeft.setOnClickListener(this);

	}

	/**
	 * 更换手机号码
	 */
	public class ChangePhoneNumTask extends
			IssAsyncTask<String, String, SucGeneralBean> {

		public ChangePhoneNumTask(Activity context) {
			super(context, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucGeneralBean doInBackground(String... arg0) {
			SucGeneralBean result = null;
			// Failures are not rethrown; each one is turned into a message in the inherited
			// exception field and leaves result null, and onPostExecute checks exception first.
			try {
				result = IssNetLib.getInstance(getApplicationContext())
						.ReviseMobileNum(AppConstant.currentUserId, phoneNumber,
								cellPhoneIdentityCode);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = getString(R.string.e_net_error);
			}

			return result;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {
			if (exception != null) {
				showToast(exception);
			} else {
				// With no exception and a null result, nothing is shown.
				if (result != null) {
					// A result of 1 marks success; any other value shows the server's message
					// instead.
					if (result.result == 1) {
						Toast.makeText(getApplicationContext(),
								R.string.change_phoneNumber_success,
								Toast.LENGTH_LONG).show();
						// The new number is written to preferences, AppConstant and the user's
						// database row, so each of these holds the same number after the change.
						SharedPreferencesUtil.getInstance(
								getApplicationContext()).putMobile(phoneNumber);
						// 刷新APPconstant数据
						AppConstant.phoneNum = phoneNumber;
						// 保存新用户信息到本地数据库
						DBUtil.updateUserCellPhone(SettingChangePhoneActivity.this,
								AppConstant.currentUserId, phoneNumber);
						SettingChangePhoneActivity.this.setResult(RESULT_OK);
						SettingChangePhoneActivity.this.finish();
					} else {
						// Both branches show the same message; the token-error case differs only
						// by returning before the base onPostExecute runs.
						if (result.message.contains(getString(R.string.token_error))) {
							showToast(result.message);
							return;
						} else {
							showToast(result.message);
						}
					}
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 获得验证码
	 */
	public class GetCodeTask extends
			IssAsyncTask<String, String, SucRegisterFristBean> {
		/**
		 * Each GetCodeTask holds its own timer, while the activity's runningCount records which
		 * timer is live.
		 */
		private Count count;

		public GetCodeTask(Activity context) {
			super(context, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucRegisterFristBean doInBackground(String... arg0) {
			SucRegisterFristBean result = null;
			try {
				result = IssNetLib.getInstance(getApplicationContext())
						.getRegisterFrist(phoneNumber, "3");
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = getString(R.string.e_net_error);
			}

			return result;
		}

		@Override
		protected void onPostExecute(SucRegisterFristBean result) {
			if (exception != null) {
				showToast(exception);
			} else {
				if (result != null) {
					if (result.result == 1) {
						if (count == null) {
							// 5 * 60 * 1000 = 300000 ms in total with a tick every 1000 ms, which
							// gives roughly 300 one-second updates.
							count = new Count(5 * 60 * 1000, 1000);
						}
						// Cancels the timer from an earlier request, so two timers don't take
						// turns writing the button state and the countdown text.
						if (runningCount != null && runningCount != count) {
							runningCount.cancel();
						}
						runningCount = count;
						count.start();
						showToast(getString(R.string.getCode_success));
					} else {
						if (result.message.contains(getString(R.string.token_error))) {
							showToast(result.message);
							return;
						} else {
							showToast(result.message);
						}
					}
				}
				super.onPostExecute(result);
			}

		}
	}

	class Count extends CountDownTimer {

		public Count(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole window, and that
			// locked state is what lets the submit branch send the change request.
			btn_get_checkcode.setEnabled(false);
			btn_get_checkcode.setText(getString(R.string.resend));
			btn_get_checkcode.setBackgroundResource(R.drawable.btn_green_bg);
			// Shows whole seconds left using integer division: 299999 ms / 1000 = 299, displayed
			// as （299）.
			tv_countdown.setText("（" + millisUntilFinished / 1000 + "）");
		}

		@Override
		public void onFinish() {
			// Re-enabling the button lets the user request a new code, and it also makes onClick
			// reject a submission as overdue.
			btn_get_checkcode.setEnabled(true);
			btn_get_checkcode.setText(getString(R.string.get_checkcode));
			btn_get_checkcode.setBackgroundResource(R.drawable.btn_bg_green);
			tv_countdown.setText("");
		}

	}

}
