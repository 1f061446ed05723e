/*
 * Second step of registering or binding a phone: the user types the verification code sent to a
 * phone number, and it is compared with the expected code passed in the starting Intent under
 * "data". A 300-second countdown keeps the resend button disabled and shows the remaining seconds
 * on it; when it finishes the button becomes a re-get button, and from then on an entered code
 * counts as expired. Resending runs ReSendTask in the background, which on success replaces the
 * expected code and restarts the countdown. A correct, unexpired code passes the phone number,
 * code and bind flag on to RegisterLastActivity.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucRegisterFristBean;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

public class RegisterSecondActivity extends TitleActivity implements
		View.OnClickListener
{

	private EditText etCheckCode;
	private TextView btnNext;
	private String cellPhoneNumber, checkCode, checkCodeRight;
	private Button btn_resend;
	private boolean isBind;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points to this instance.
	 */
	public static RegisterSecondActivity registerSecondAct;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this); // 向管理中注册发送this(当前Activity)
		registerSecondAct = this;
		// etCheckCode must already be assigned here, so findViewId has to have run during
		// super.onCreate.
		etCheckCode.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Six or more characters enable the next button; five or fewer disable it and
					// grey it out, e.g. typing the sixth digit switches the background to
					// btn_navy.
					if (etCheckCode.length() > 5)
					{
						btnNext.setEnabled(true);
						btnNext.setText(getString(R.string.next_step));
						btnNext.setBackgroundResource(R.drawable.btn_navy);
						btnNext.setTextColor(Color.WHITE);
					}
					else
					{
						btnNext.setEnabled(false);
						btnNext.setBackgroundResource(R.drawable.btn_gray);
						btnNext.setTextColor(Color.WHITE);
					}
				}
			});
		if (count == null)
		{
			// 300000 ms with 1000 ms ticks gives a 300-second window; reusing an existing timer
			// keeps a second one from running alongside it.
			count = new Count(300000, 1000);
		}
		count.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (count != null)
		{
			// Cancelling stops further ticks and onFinish from updating btn_resend after the
			// screen is gone.
			count.cancel();
		}
		if (registerSecondAct == this)
		{
			registerSecondAct = null;
		}
		AppLication.removeActivity(this); // 从管理器中删除当前Activity
	}

	@Override
	protected void initView()
	{
		// isBind is read in initData, so the title is correct only if initData runs before
		// initView.
		if (isBind)
		{
			setTitle(getString(R.string.bind_phone_number));
		}
		else
		{
			setTitle(getString(R.string.accept_checkcode));
		}
	}

	@Override
	protected void findViewId()
	{
		AppLication.addActivitys(this);
		addView(View.inflate(getApplicationContext(),
				R.layout.activity_register_second, null));
		btnNext = (TextView) findViewById(R.id.btn_next_step);
		etCheckCode = (EditText) findViewById(R.id.et_checkcode);
		btn_resend = (Button) findViewById(R.id.btn_resend);

	}

	@Override
	protected void initData()
	{
		cellPhoneNumber = getIntent().getStringExtra("cellPhoneNumber");
		isBind = getIntent().getBooleanExtra("isBind", false);
		// The expected code from the previous screen; if it is null, no entry can match in
		// onClick.
		checkCodeRight = getIntent().getStringExtra("data");
		showCheckCode();
	}

	@Override
	protected void setListener()
	{
		btnNext.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		btn_resend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rv_title_left:
				this.finish();
				break;
			case R.id.btn_next_step:
				checkCode = etCheckCode.getText().toString();
				if (!TextUtils.isEmpty(checkCode)
						&& checkCode.equals(checkCodeRight))
				{
					// The resend button is enabled only after the countdown has finished, so an
					// enabled button means the 300-second window has lapsed and even the correct
					// code is refused as overdue.
					if (btn_resend.isEnabled())
					{
						showToast(getString(R.string.code_overdue));
						return;
					}
					Intent intent = new Intent(RegisterSecondActivity.this,
							RegisterLastActivity.class);
					intent.putExtra("cellPhoneNumber", cellPhoneNumber);
					intent.putExtra("checkCode", checkCode);
					intent.putExtra("isBind", isBind);
					startActivity(intent);
				}
				else
				{
					showToast(getString(R.string.code_error));
				}
				break;
			case R.id.btn_resend:
				// The single empty-string argument is ignored by doInBackground.
				new ReSendTask(
						RegisterSecondActivity.this).execute("");
				break;
		}
	}

	class Count extends CountDownTimer
	{
		public Count(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			btn_resend.setEnabled(false);
			// Shows whole seconds left, e.g. 125400 ms remaining gives 125.
			btn_resend.setText(getString(R.string.resend) + "\n（"
					+ millisUntilFinished / 1000 + "）");
			btn_resend.setBackgroundResource(R.drawable.btn_navy);
		}

		@Override
		public void onFinish()
		{
			// Re-enabling marks the code as expired for onClick and lets the user ask for a new
			// one.
			btn_resend.setEnabled(true);
			btn_resend.setText(getString(R.string.reget));
			btn_resend.setTextColor(Color.WHITE);
			btn_resend.setBackgroundResource(R.drawable.btn_navy);
		}
	}

	private Count count;

	private void showCheckCode()
	{

	}

	// 获取校验码异步
	private class ReSendTask extends IssAsyncTask<String, String, SucRegisterFristBean>
	{

		public ReSendTask(Activity activity)
		{
			super(activity, null, true);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected SucRegisterFristBean doInBackground(String... params)
		{
			SucRegisterFristBean msg = null;
			try
			{
				// A request or parse error leaves msg null and stores a message in exception,
				// which onPostExecute shows instead of using the result.
				msg = IssNetLib.getInstance(RegisterSecondActivity.this).getRegisterFrist(cellPhoneNumber, "1");
			}
			catch (HttpRequest.HttpRequestException e)
			{
				e.printStackTrace();
				exception = getResources().getString(R.string.e_net_error);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				exception = getResources().getString(R.string.e_json);
			}
			return msg;
		}

		@Override
		protected void onPostExecute(SucRegisterFristBean msg)
		{
			super.onPostExecute(msg);
			if (exception != null)
			{
				showToast(exception);
			}
			else if (msg != null)
			{
				// Result 1 means success: data carries the new expected code, and starting the
				// existing timer restarts the full 300 seconds, which disables resend again; any
				// other value shows the server's message.
				if (msg.result == 1)
				{
					checkCodeRight = msg.data;
					showCheckCode();
					if (count == null)
					{
						count = new Count(300000, 1000);
					}
					count.start();
				}
				else
				{
					showToast(msg.message);
				}
			}
		}

	}

}
