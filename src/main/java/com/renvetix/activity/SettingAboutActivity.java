/*
 * About screen that shows the app version and a user-protocol button and checks in the background
 * for a newer version. When the network is available, CheckNewVersionTask sends the current app
 * version to the server, then relabels the update button, records the reply in shared AppConstant
 * fields and runs any SQL command the reply carries through DBUtil. The update button works from
 * that stored reply: result 1 opens a confirm dialog that sends the user to a browser at the
 * offered path, any other result shows an already-newest dialog, and a missing reply does nothing.
 * Tapping the icon reopens the guide screen.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucVersionBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.widget.ToastAlone;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

public class SettingAboutActivity extends TitleActivity implements View.OnClickListener
{
	private Button btn_load_replace;
	private TextView foundnewVersion;

	@Override
	protected void initView()
	{
		setTitle(getString(R.string.about));
	}

	@Override
	protected void findViewId()
	{
		AppLication.addActivity(this); // 向管理中注册发送this(当前Activity)
		if (AppLication.isNetWork(this))
		{
			// The task starts before the layout is inflated; its onPostExecute runs later on the
			// main thread, after btn_load_replace and foundnewVersion below have been assigned.
			new CheckNewVersionTask(this).execute("");
		}
		addView(View.inflate(this,
				R.layout.activity_setting_about, null));
		btn_load_replace = (Button) findViewById(R.id.btn_load_replace);
		((Button) findViewById(R.id.btn_show_userprotocol)).setText(Html.fromHtml(getString(R.string.about_text)));
		((TextView) findViewById(R.id.tv_baobaojia_version)).setText(getString(R.string.version) + PhoneInfo.getAppVersion(this));
		foundnewVersion = (TextView) findViewById(R.id.tv_foundnewversion);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppLication.removeActivity(this); // 从管理器中删除当前Activity
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void setListener()
	{
		rvLeft.setOnClickListener(this);
		findViewById(R.id.btn_load_replace).setOnClickListener(this);
		findViewById(R.id.btn_show_userprotocol).setOnClickListener(this);
		findViewById(R.id.icon).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.rv_title_left:
				this.finish();
				break;
			case R.id.icon:
				Intent intent = new Intent();
                intent.setClass(this, GuideActivity.class);
                intent.putExtra("from", true);
                startActivity(intent);
				break;
			case R.id.btn_load_replace:
				// While offline, only the network error toast appears, even if a reply is stored.
				if (!NetUtils.isNetworkConnected(this))
				{
					ToastAlone.showToast(this, getString(R.string.e_net_error), 3000).show();
				}
				else
				{
					// isRenew stays null until a check completes, and again after a check that
					// returned nothing, so tapping then has no effect.
					if (AppConstant.isRenew != null)
					{
						if (AppConstant.isRenew.result == 1)
						{
							// Captured as final so the dialog's listener uses the URL from the
							// reply stored when the button was tapped.
							final String visitUrl = AppConstant.isRenew.newVersion.url;
							DialogUtils.showDialog(SettingAboutActivity.this, getResources().getString(R.string.prompt), getResources().getString(R.string.check_update), getResources().getString(R.string.update),
									getResources().getString(R.string.china_cancel), new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// The server's path must begin with a single slash, so it stays on the fixed host.
											if (visitUrl == null || !visitUrl.startsWith("/") || visitUrl.startsWith("//"))
											{
												// For example "/app/update" opens under the fixed
												// host, while "//other" or a full address with a
												// scheme is dropped without any message.
												return;
											}
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.addCategory(Intent.CATEGORY_DEFAULT);
											intent.setData(Uri.parse("http://www.vendor.example" + visitUrl));
											SettingAboutActivity.this.startActivity(intent);
										}
									}, true);
						}
						else
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(SettingAboutActivity.this);
							builder.setMessage(getResources().getString(R.string.already_new_version)).setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
							AlertDialog dialog = builder.create();
							// Not cancelable, so only the sure button closes it.
							dialog.setCancelable(false);
							dialog.setTitle(getResources().getString(R.string.prompt));
							dialog.show();
						}
					}
				}
				break;
			case R.id.btn_show_userprotocol:
				startActivity(new Intent(this, UserProtocolActivity.class));
				break;
		}
	}

	private class CheckNewVersionTask extends IssAsyncTask<String, String, SucVersionBean>
	{

		public CheckNewVersionTask(Activity activity)
		{
			super(activity, true, false);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected SucVersionBean doInBackground(String... params)
		{
			SucVersionBean msg = null;
			try
			{
				// A request or parse error leaves msg null and stores a message in exception for
				// onPostExecute.
				msg = IssNetLib.getInstance(getApplicationContext()).GetVersion(PhoneInfo.getAppVersion(SettingAboutActivity.this), "0");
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
		protected void onPostExecute(SucVersionBean result)
		{
			// An error toast does not stop processing; a null result then sets newVersion to "0".
			if (exception != null)
			{
				showToast(exception);
			}
			if (result != null)
			{
				// Result 1 means a newer version exists: the button label, the notice text and the
				// shared newVersion and version fields are updated, e.g. a reply version of 2.1
				// shows the find-new-edition text followed by 2.1.
				if (result.result == 1)
				{
					btn_load_replace.setText(getString(R.string.download_update));
					foundnewVersion.setVisibility(View.VISIBLE);
					foundnewVersion.setText(getString(R.string.find_new_edition) + result.newVersion.version);
					AppConstant.newVersion = "1";
					AppConstant.version = result.newVersion.version;
				}
				// The SQL command runs whatever the result code is.
				if (result.sqlCommand != null)
				{
					DBUtil.commonSql(SettingAboutActivity.this, result.sqlCommand);
				}
			}
			else
			{
				AppConstant.newVersion = "0";
			}
			// Stored even when null, which drops any earlier reply so the update button does
			// nothing.
			AppConstant.isRenew = result;
		}

	}

}
