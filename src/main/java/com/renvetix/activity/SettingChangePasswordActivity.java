/*
 * Changes the current user's password. The button validates the two fields locally, and if they
 * pass, ChangeTask sends the new password to the server through IssNetLib and reports the outcome.
 * The user id is captured when the activity object is created. The background task reads
 * newPassword from the field assigned just before the task starts.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

public class SettingChangePasswordActivity extends TitleActivity implements View.OnClickListener {

	private View view;
	private EditText et_password, et_confirm_password;
	/**
	 * Copied from AppConstant.currentUserId when the activity is constructed, so later changes to
	 * that value do not reach the request.
	 */
	private String userId = AppConstant.currentUserId;
	private String newPassword;
	private String confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_alter:
			newPassword = et_password.getText().toString().trim();
			confirmPwd = et_confirm_password.getText().toString().trim();
			// Checks run in a fixed order and stop at the first failure: both empty, new empty,
			// confirm empty, mismatch, shorter than six characters, then the MyTextUtils format
			// check. For example, "abc" typed in both fields passes the match check and stops at
			// the length check.
			if (TextUtils.isEmpty(newPassword) && TextUtils.isEmpty(confirmPwd)) {
				showToast(getString(R.string.empty_password));
				return;
			} else if (TextUtils.isEmpty(newPassword)) {
				showToast(getString(R.string.new_pwd));
				return;
			} else if (TextUtils.isEmpty(confirmPwd)) {
				showToast(getString(R.string.empty_confirm_password));
				return;
			} else {

				if (!newPassword.equals(confirmPwd)) {
					showToast(getString(R.string.input_pwd_error));
					return;
				} else if (newPassword.length() < 6) {
					showToast(getString(R.string.password_scope));
					return;
				} else if (!MyTextUtils.isMobilePaw(newPassword)) {
					showToast(getString(R.string.pwd_format));
					return;
				} else {
					ChangeTask task = new ChangeTask(SettingChangePasswordActivity.this);
					// doInBackground takes its input from the userId and newPassword fields rather
					// than from this argument.
					task.execute("");

				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.change_password));
		hideButton(rvRight);
	}

	@Override
	protected void findViewId() {
		view = getLayoutInflater().inflate(R.layout.activity_setting_change_password, null);
		addView(view);
		et_password = (EditText) findViewById(R.id.et_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_alter).setOnClickListener(this);
		rvLeft.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	private class ChangeTask extends IssAsyncTask<String, String, SucGeneralBean> {

		public ChangeTask(Activity activity) {
			super(activity);
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			// Each failure leaves result null and puts a message in the inherited exception field,
			// which onPostExecute checks first.
			SucGeneralBean result = null;
			try {
				result = IssNetLib.getInstance(getApplicationContext()).RevisePassWord(userId, newPassword);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = getResources().getString(R.string.e_net_error);
			}

			return result;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {

			super.onPostExecute(result);
			// An error message takes precedence over any result; with neither an error nor a
			// result, nothing is shown.
			if (exception != null) {
				showToast(exception);
			} else if (result != null) {
				// A result of 1 means success: a long toast is shown and the screen closes. Any
				// other value shows the server's message and keeps the screen open.
				if (result.result == 1) {
					Toast.makeText(getApplicationContext(), getString(R.string.change_psw_success), Toast.LENGTH_LONG).show();
					finish();
				} else {
					if (result.message.contains(getString(R.string.token_error))) {
						showToast(result.message);
					} else {
						showToast(result.message);
					}
				}
			}
		}
	}
}
