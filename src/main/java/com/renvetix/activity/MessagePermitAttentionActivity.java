/*
 * Answers a received message by letting the user pick a relation and a nickname, then either
 * confirms an attention request or invites a family member by phone, depending on the message's
 * type. initData reads the MessageInfoBean from the intent, shapes the form and loads the current
 * user's baby. onClick validates the input and starts one of two background tasks. Those tasks
 * read and overwrite the activity's identityId, nickName, cellPhoneNumber and babyId fields. On
 * success they start the sync service or flag it for restart, and the invite path also prepares an
 * SMS in the messaging app.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.SucFamiliesBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.InviteFamilyDialog;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

public class MessagePermitAttentionActivity extends TitleActivity implements View.OnClickListener,
		InviteFamilyDialog.OnFamilyListener {
	/**
	 * Request code that onActivityResult matches to recognise the contact picker's reply.
	 */
	private final int REQUEST_CONTACT = 1;
	private TextView tv_phone_num, btn_import_contact;
	private LinearLayout ll_phone_num;
	private MessageInfoBean bean;
	private String nickName, cellPhoneNumber, currentBabyName = "";
	private EditText etBabyCallHim, etMobile;
	private Button btn_invite;
	private TextView tvBadyElder;
	/**
	 * babyId stays null when initData finds no baby for the current user; identityId first holds
	 * the key chosen in onClick, and the invite task later replaces it with the stored one.
	 */
	private String babyId, identityId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.setting_ta_data));
		this.hideButton(rvRight);
		// Uses btn_invite, so this only works after findViewId has bound the views.
		this.btn_invite.setText(R.string.sures);
	}

	@Override
	protected void findViewId() {

		// The layout must be added before the lookups below, or findViewById would return null for
		// every id.
		addView(getLayoutInflater().inflate(R.layout.activity_home_add_family, null));
		this.etBabyCallHim = (EditText) this.findViewById(R.id.et_baby_call_him);
		this.etMobile = (EditText) this.findViewById(R.id.et_invitees_phone);
		this.tvBadyElder = (TextView) this.findViewById(R.id.tv_bady_elder);
		this.tv_phone_num = (TextView) this.findViewById(R.id.tv_phone_num);
		this.btn_import_contact = (TextView) this.findViewById(R.id.btn_import_contact);
		this.btn_invite = (Button) this.findViewById(R.id.btn_invite);
		this.ll_phone_num = (LinearLayout) this.findViewById(R.id.ll_phone_num);
	}

	@Override
	protected void initData() {
		// The intent must carry this extra, since messageType is read here and in onClick without
		// a null check.
		bean = (MessageInfoBean) getIntent().getSerializableExtra("MessageInfoBean");
		// Type "13" hides the whole phone row, so no number is shown or entered.
		if (bean.messageType.equals("13")) {
			ll_phone_num.setVisibility(View.GONE);
		}
		// Type "14" shows otherId as a fixed number in place of the editable field and the import
		// button.
		if (bean.messageType.equals("14")) {
			tv_phone_num.setText(bean.otherId);
			tv_phone_num.setVisibility(View.VISIBLE);
			etMobile.setVisibility(View.GONE);
			btn_import_contact.setVisibility(View.GONE);
		}
		// The baby supplies babyId for the invite request and the name used in the SMS texts;
		// without a record the name stays "".
		BabyBean babyBean = DBUtil.getBabyByUserId(this, AppConstant.currentUserId);
		if (babyBean != null) {
			babyId = babyBean.babyId;
			currentBabyName = babyBean.babyName;
		}
	}

	@Override
	protected void setListener() {
		btn_invite.setOnClickListener(this);
		btn_import_contact.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		tvBadyElder.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is accepted, not RESULT_OK (-1), so the picker must reply with
		// exactly 1 and non-null data.
		if (requestCode == REQUEST_CONTACT && resultCode == 1) {
			String number = data.getStringExtra("number");
			if (!TextUtils.isEmpty(number)) {
				etMobile.setText(number);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_import_contact:
			startActivityForResult(new Intent(getApplicationContext(), ImportContactActivity.class), REQUEST_CONTACT);
			break;
		case R.id.tv_bady_elder:
			// The chosen relation comes back through method(item, id), the OnFamilyListener
			// callback.
			InviteFamilyDialog dialog = new InviteFamilyDialog(this, null);
			dialog.getBtnCancel();
			dialog.getName(this);
			dialog.show();
			break;
		case R.id.btn_invite:
			// The shown relation text is turned into a key by FindUtil.findKey; an empty key or
			// nickname stops with a toast.
			identityId = tvBadyElder.getText().toString().trim();
			nickName = etBabyCallHim.getText().toString().trim();
			identityId = FindUtil.findKey(identityId);
			if (TextUtils.isEmpty(identityId) || TextUtils.isEmpty(nickName)) {
				showToast(getString(R.string.invite_family_null));
				return;
			}
			// Types "13" and "14" both confirm without a phone number; any other type needs a
			// number that passes MyTextUtils.isMobileNO and goes to InviteFamilyTask.
			if (bean.messageType.equals("13")) {
				new ConfirmAttentionTask(this).execute("");
			} else {
				if (bean.messageType.equals("14")) {
					new ConfirmAttentionTask(this).execute("");
				} else {
					cellPhoneNumber = etMobile.getText().toString().trim();
					if (TextUtils.isEmpty(cellPhoneNumber)) {
						showToast(getString(R.string.invite_family_null));
						return;
					}
					if (!MyTextUtils.isMobileNO(cellPhoneNumber)) {
						showToast(getString(R.string.error_phone_number));
						return;
					}
					new InviteFamilyTask(this).execute("");
				}
			}
			break;

		default:
			break;
		}

	}

	private class InviteFamilyTask extends IssAsyncTask<String, String, SucFamiliesBean> {
		public InviteFamilyTask(Activity context) {
			super(context, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucFamiliesBean doInBackground(String... params) {
			// Stays null when a call throws; the catch blocks set exception, which onPostExecute
			// checks before the bean.
			SucFamiliesBean mBean = null;
			try {
				mBean = IssNetLib.getInstance(getApplicationContext()).getFamily(AppConstant.currentUserId, identityId,
						nickName, cellPhoneNumber, babyId);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = MessagePermitAttentionActivity.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = MessagePermitAttentionActivity.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = MessagePermitAttentionActivity.this.getResources().getString(R.string.e_net_error);
			}
			// After a successful invite a second server call sends the SMS invite: inviteType 1
			// gives "1", any other value "2". Its HTTP and JSON failures are only logged and do
			// not change the returned bean.
			if (mBean != null) {
				if (mBean.result == 1) {
					try {
						String invitationType = "2";
						if (mBean.inviteType == 1) {
							invitationType = "1";
						}
						identityId = DBUtil.getIdentityId(MessagePermitAttentionActivity.this,
								AppConstant.currentUserId, babyId);
						identityId = FindUtil.findByKey(identityId);
						IssNetLib.getInstance(getApplicationContext()).smsInvite(cellPhoneNumber, currentBabyName,
								identityId, invitationType);
					} catch (HttpRequest.HttpRequestException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return mBean;
		}

		@Override
		protected void onPostExecute(SucFamiliesBean mBean) {
			super.onPostExecute(mBean);
			if (exception != null) {// 抛异常
				showToast(exception);
			} else if (mBean != null) {
				if (mBean.result == 1) {
					// If a sync is already running, a flag asks for a restart instead of starting
					// the service twice.
					if (!AppConstant.isServiceSyncing) {
						startService(AppConstant.intentHomeActSyncService);
					} else {
						AppConstant.needRestartSync = true;
					}
					identityId = DBUtil.getIdentityId(MessagePermitAttentionActivity.this, AppConstant.currentUserId,
							babyId);
					identityId = FindUtil.findByKey(identityId);
					// inviteType 1 formats the new-user text with baby name, identity and number;
					// 0 uses the old-user text with only the baby name. Both open the SMS app and
					// finish; any other value shows the server message.
					if (mBean.inviteType == 1) {
						String sms = String.format(getString(R.string.sms_content_new_user), currentBabyName,
								identityId, cellPhoneNumber);
						sendSMS(sms, cellPhoneNumber);
						finish();
					} else if (mBean.inviteType == 0) {
						String sms = String.format(getString(R.string.sms_content_old_user), currentBabyName);
						sendSMS(sms, cellPhoneNumber);
						finish();
					} else {
						showDialog(mBean);
					}
					// The message is marked in the local database once the invite succeeds,
					// whatever the inviteType.
					DBUtil.updateMessageInfo(MessagePermitAttentionActivity.this, String.valueOf(bean.messageInfoId));
				} else if (mBean.message.contains(getString(R.string.token_error))) {
					showDialog(mBean);
					return;
				}
				if (mBean.result == 0) {
					showDialog(mBean);
				}
			}
		}

		/**
		 * The dialog's only button finishes the activity, so the user leaves the screen after
		 * reading the server message.
		 */
		private void showDialog(SucFamiliesBean mBean) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MessagePermitAttentionActivity.this);
			builder.setMessage(mBean.message).setNegativeButton(
					MessagePermitAttentionActivity.this.getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.setTitle(getResources().getString(R.string.prompt));
			dialog.show();
		}
	}

	private class ConfirmAttentionTask extends IssAsyncTask<String, String, SucGeneralBean> {

		public ConfirmAttentionTask(Activity context) {
			super(context, null, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			SucGeneralBean mBean = null;
			try {
				// The two calls differ only in the slot otherId fills: the fourth argument for
				// type "13", the fifth otherwise.
				if (bean.messageType.equals("13")) {
					mBean = IssNetLib.getInstance(MessagePermitAttentionActivity.this).confirmAttention(
							AppConstant.currentUserId, bean.babyId, bean.otherId, null, identityId, nickName);
				} else {
					mBean = IssNetLib.getInstance(MessagePermitAttentionActivity.this).confirmAttention(
							AppConstant.currentUserId, bean.babyId, null, bean.otherId, identityId, nickName);
				}
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = MessagePermitAttentionActivity.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = MessagePermitAttentionActivity.this.getResources().getString(R.string.e_json);
			}
			return mBean;
		}

		@Override
		protected void onPostExecute(SucGeneralBean mBean) {
			super.onPostExecute(mBean);
			if (exception != null) {
				showToast(exception);
			} else if (mBean != null) {
				if (mBean.result == 1) {
					if (!AppConstant.isServiceSyncing) {
						startService(AppConstant.intentHomeActSyncService);
					} else {
						AppConstant.needRestartSync = true;
					}
				} else {
					Toast.makeText(MessagePermitAttentionActivity.this, mBean.message, Toast.LENGTH_SHORT).show();
				}
			}
			// Runs after every outcome, including errors and failed results, so the screen always
			// closes once the request ends.
			finish();
		}
	}

	/**
	 * The picked relation text fills both the relation view and the nickname field; id is not
	 * used.
	 */
	public void method(String item, String id) {
		tvBadyElder.setText(item);
		etBabyCallHim.setText(item);
	}

	private void sendSMS(String smsbody, String num) {
		Uri smsToUri = Uri.parse("smsto:" + num);
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsbody);
		// Request code 10001 has no branch in onActivityResult, so the messaging app's result is
		// ignored.
		startActivityForResult(intent, 10001);
	}
}
