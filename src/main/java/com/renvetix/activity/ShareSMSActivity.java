/*
 * Shares a photo or film by free SMS with contacts chosen elsewhere, and the user can add a note.
 * initData reads the content type, content id and selected contacts from the intent and picks the
 * preview text. The send button starts FreeShortMessageTask, which turns each contact into a
 * name/phone pair, serializes the list with Gson and posts it through IssNetLib in the background.
 * On success the activity returns RESULT_OK and closes; otherwise a server message or error string
 * is toasted.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.MessagePhoneNumberBean;
import com.renvetix.bean.SucGeneralBean;
import com.google.gson.Gson;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

import org.json.JSONException;

public class ShareSMSActivity extends TitleActivity implements View.OnClickListener {
	private String shareContentType; // 1、2=photo, 3、4=movie
	private String shareContentId;
	private TextView tv_content;
	private String babyId;
	private EditText et_share_content;
	/**
	 * initData replaces this list with the intent extra, which is null when the extra is absent;
	 * doInBackground then throws and the generic catch reports e_net_error.
	 */
	private ArrayList<MessagePhoneNumberBean> listSelect = new ArrayList<MessagePhoneNumberBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.share_sms_free));
		hideButton(rvRight);
	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_share_sms, null));
		tv_content = (TextView)findViewById(R.id.tv_content);
		et_share_content = (EditText) findViewById(R.id.et_share_content);

	}

	@Override
	protected void initData() {
		shareContentType = getIntent().getStringExtra("shareContentType");
		shareContentId = getIntent().getStringExtra("shareContentId");
		babyId = getIntent().getStringExtra("babyId");
		listSelect = (ArrayList<MessagePhoneNumberBean>)getIntent().getSerializableExtra("listSelect");
		// Types 1 and 2 show the photo preview and 3 and 4 the film preview; any other value, or
		// null, leaves tv_content with its layout text.
		if ("1".equals(shareContentType)) {
			tv_content.setText(R.string.share_sms_content_photo);
		} else if ("2".equals(shareContentType)) {
			tv_content.setText(R.string.share_sms_content_photo);
		} else if ("3".equals(shareContentType)) {
			tv_content.setText(R.string.share_sms_content_mv);
		} else if ("4".equals(shareContentType)) {
			tv_content.setText(R.string.share_sms_content_mv);
		}
	}

	

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;

		case R.id.btn_send:
			// Each tap starts a new task; the empty-string argument is not read by doInBackground.
			new FreeShortMessageTask(ShareSMSActivity.this).execute("");
			break;
		default:
			break;
		}

	}

	/**
	 * 免费短信分享 任务
	 *
	 */
	private class FreeShortMessageTask extends IssAsyncTask<String, String, SucGeneralBean>{

		public FreeShortMessageTask(Activity acttivity) {
			super(acttivity, null, true, false);
			mContext = acttivity;
		
		}
		Context mContext ;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected SucGeneralBean doInBackground(String... params) {
			// bb stays null whenever an exception is caught, and the inherited exception field
			// carries a localized message to onPostExecute.
			SucGeneralBean bb = null;
			try {
				// For example, two selected contacts become a JSON array of two objects, each
				// holding name and phone.
				ArrayList<PhoneNumberBean> listPhoneNumberBean = new ArrayList<ShareSMSActivity.PhoneNumberBean>();
				for (int i = 0; i < listSelect.size(); i++) {
                     PhoneNumberBean  phoneNumberBean = new PhoneNumberBean();
                     phoneNumberBean.phone = listSelect.get(i).cellPhoneNumber;
                     phoneNumberBean.name = listSelect.get(i).userName;
                     listPhoneNumberBean.add(phoneNumberBean);
					
				}
				Gson gson = new Gson();
				String phoneNumbers=gson.toJson(listPhoneNumberBean);
				
				// The current user id, content type and id, the JSON list and the note typed in
				// the EditText are sent together in one request.
				bb = IssNetLib.getInstance(getApplicationContext()).freeShortMessageShare( AppConstant.currentUserId, 
						shareContentType, 
						shareContentId, 
						phoneNumbers, 
						et_share_content.getText().toString());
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
			return bb;
		}
		
		@Override
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);
			// A caught exception takes precedence, and a null result without an exception shows
			// nothing; result 1 means sent, and any other value toasts the server's message.
			if (exception != null) {
				showToast(exception);
			} else if (result != null) {
				if(result.result==1){
					showToast(mContext.getString(R.string.share_send));
					setResult(RESULT_OK);
					finish();
				}else{
					showToast(result.message);
				}
			}
		}
	}
	 /**
	  * Gson takes the JSON keys name and phone from these field names, so renaming them changes
	  * the request body.
	  */
	 public class PhoneNumberBean{
		  public String name;
		  public String phone;

	 }
}
