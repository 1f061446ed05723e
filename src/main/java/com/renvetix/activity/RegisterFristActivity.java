/*
 * First step of registration, or of binding a phone number when the intent's isBind is true. The
 * next button is enabled only at eleven characters. Submitting requires the protocol checkbox and
 * a number accepted by MyTextUtils.isMobileNO. RegisterTask sends the number to
 * IssNetLib.getRegisterFrist and, on result 1, opens RegisterSecondActivity for result with the
 * number, the returned data and isBind. When that screen returns data under request 1001, this
 * screen forwards it and finishes. A static reference lets the last step close this screen.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucRegisterFristBean;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 注册第一步
 * 
 */
public class RegisterFristActivity extends TitleActivity implements View.OnClickListener
{
	/**
	 * Holds the live instance so RegisterLastActivity.finishActivity can close it; onDestroy
	 * clears it only if it still points at this instance, so a newer instance is not lost.
	 */
	public static RegisterFristActivity registerFristAct;
	private EditText etMobile;// 手机
	private Button btnNext;
	/**
	 * Refreshed on every text change; null until the user first edits the field.
	 */
	private String cellPhoneNumber;
	private boolean isBind;
	private CheckBox checkBox;
	private TextView tvUserProtocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
		registerFristAct = this;						
		// etMobile is assigned only in findViewId, so attaching this watcher depends on
		// super.onCreate having already bound the views.
		etMobile.addTextChangedListener( new TextWatcher()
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
				cellPhoneNumber = etMobile.getText().toString();
				// Exactly 11 characters enables the button and shows the navy style; any other
				// length disables it and turns it gray.
				if(etMobile.length() == 11) {
					btnNext.setEnabled(true);
					btnNext.setText(getString(R.string.next_step));
					btnNext.setBackgroundResource(R.drawable.btn_navy);
					btnNext.setTextColor(Color.WHITE);
				} else {
					btnNext.setEnabled(false);
					btnNext.setBackgroundResource(R.drawable.btn_gray);
					btnNext.setTextColor(Color.WHITE);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLication.removeActivity(this);
		if(registerFristAct == this) {
			registerFristAct = null;
		}
	}
	
	@Override
	protected void initView()
	{
		// Reads isBind, which initData sets, so the title depends on initData running first.
		if(isBind ) {
			setTitle(getString(R.string.bind_phone_number));
		} else {
			setTitle(getString(R.string.register_title));
		}
	}
	
	@Override
	protected void findViewId()
	{
		AppLication.addActivitys(this);
		addView(View.inflate(this, R.layout.activity_register_frist, null));
		
		etMobile = (EditText) findViewById(R.id.et_phone);
		btnNext = (Button) findViewById(R.id.btn_next_step);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);		
	}

	@Override
	protected void initData()
	{
		isBind = getIntent().getBooleanExtra("isBind", false);		
	}

	@Override
	protected void setListener()
	{
		tvUserProtocol.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_next_step:
			// The protocol checkbox is checked first and the number format second; an 11-character
			// entry that isMobileNO rejects still gets the error toast and no request.
			if(!checkBox.isChecked()) {
				showToast(getString(R.string.not_use_userprotocol));
			} else if(MyTextUtils.isMobileNO(cellPhoneNumber)) {
				new RegisterTask(RegisterFristActivity.this).execute("");				
			} else {
				showToast(getString(R.string.error_phone_number));
			}			
			break;
			
		case R.id.tv_user_protocol://用户协议
			Intent intent = new Intent(RegisterFristActivity.this,UserProtocolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Request 1001 matches the call that opens RegisterSecondActivity; any returned data, whatever
	 * the result code, is passed up with code 0 and this screen closes, while a null intent does
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(data != null) {
			switch(requestCode) {
			case 1001: 	
				setResult(0, data);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class RegisterTask extends IssAsyncTask<String, String, SucRegisterFristBean>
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
		protected SucRegisterFristBean doInBackground(String... params)
		{
			SucRegisterFristBean result = null;
			try {
				// The "1" is passed through unchanged alongside the number.
				result = IssNetLib.getInstance(RegisterFristActivity.this)
						.getRegisterFrist(cellPhoneNumber, "1");
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = RegisterFristActivity.this.getResources().getString(
					R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = RegisterFristActivity.this.getResources().getString(
					R.string.e_json);
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucRegisterFristBean result)
		{
			super.onPostExecute(result);
			// A stored error wins over the result; result 1 moves to the next step, any other
			// value shows the server message, and a null result with no error shows nothing.
			if(exception != null) {
				showToast(exception);
			} else if(result != null) {
				SucRegisterFristBean bean = result;
				if(bean.result == 1) {
					Intent intent = new Intent(RegisterFristActivity.this, RegisterSecondActivity.class);
					intent.putExtra("cellPhoneNumber", cellPhoneNumber);
					// bean.data is passed through as-is for the next step to use.
					intent.putExtra("data", bean.data);
					intent.putExtra("isBind", isBind);
					startActivityForResult(intent, 1001);
				} else {
					Toast.makeText(RegisterFristActivity.this, bean.message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
