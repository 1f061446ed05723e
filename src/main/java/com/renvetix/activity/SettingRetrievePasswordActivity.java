/*
 * Lets a user recover their password by phone number. onClick checks that the entered number is
 * present and well formed, then RetrievePasswordTask asks the server through IssNetLib to send the
 * password to that number. On success a dialog shows the sent message followed by the number, and
 * closing it closes the activity; otherwise the server's message appears as a toast. The task
 * reads the number from the cellPhoneNumber field, which onClick sets just before executing it.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 找回密码
 */
public class SettingRetrievePasswordActivity extends TitleActivity implements View.OnClickListener {
	private EditText etMobile;
	private Button btnConfirm;
	private String cellPhoneNumber;//找回密码的手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.find_password));
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(SettingRetrievePasswordActivity.this, R.layout.activity_retrieve_password, null));

		btnConfirm = (Button) findViewById(R.id.btn_confirm);//找回密码
		etMobile = (EditText) findViewById(R.id.et_mobile);//输入手机号码
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}
	
	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rv_title_left:
				finish();
			break;

			case R.id.btn_confirm:
				// The raw text, including any surrounding spaces, is what gets validated and sent.
				cellPhoneNumber = etMobile.getText().toString();
				if (TextUtils.isEmpty(cellPhoneNumber)) {
					showToast(getString(R.string.phone_num_empty));
				} else if (!MyTextUtils.isMobileNO(cellPhoneNumber)) {
					showToast(getString( R.string.right_phoneNum));
				} else {
					new RetrievePasswordTask(SettingRetrievePasswordActivity.this).execute("");
				}
			break;
			default:
			break;
		}
	}
	
	
	/**
	 * 弹出的dialog，提示用户密码已发送的信息   
	 * */
	private void showdialogEditTextSuccess(String message,String mobile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message and the number are joined with no separator, so the send_password string has
		// to supply any spacing.
		builder.setMessage(message+mobile)
		.setNegativeButton(getResources().getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SettingRetrievePasswordActivity.this.finish();
			}
		});
		AlertDialog dialog = builder.create();
		// Not cancelable, so the back key cannot dismiss it; the only way out is the button, which
		// also finishes the activity.
		dialog.setCancelable(false);
		dialog.setTitle(getResources().getString(R.string.prompt));
		dialog.show();
	}
	
	
	private class RetrievePasswordTask extends IssAsyncTask<String, String, SucGeneralBean> {
		public RetrievePasswordTask(Activity context) {
			super(context, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			SucGeneralBean result = null;
			// Only HTTP and JSON failures are caught and turned into the exception field; a null
			// result with no exception shows nothing in onPostExecute.
			try {
				result = IssNetLib.getInstance(getApplicationContext()).getRetrievePassword(cellPhoneNumber);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
 				exception = getResources().getString(R.string.e_json);
			}

			return result;
		}


		@Override
		protected void onPostExecute(SucGeneralBean result) {
			// The base handling runs first in every case, before the exception or the result is
			// examined.
			super.onPostExecute(result);
			if (exception != null) {
				showToast(exception);
			} else {
				if (result != null) {
					if (result.result == 1) {
						showdialogEditTextSuccess(getString(R.string.send_password),cellPhoneNumber);
					} else {
						Toast.makeText(SettingRetrievePasswordActivity.this, result.message, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

}
