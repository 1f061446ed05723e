/*
 * Lets the user invite a relative to follow a baby by choosing a relationship in
 * InviteFamilyDialog, entering how the baby addresses them and a mobile number, typed or imported
 * from ImportContactActivity. After validation, the relationship text becomes a server key and
 * InviteFamilyTask posts the invitation; on success it also requests a server-side invitation SMS.
 * On the main thread the task then prefills the messaging app, returns the phone number and
 * password to the caller, and starts or flags the sync service. The click handler fills the shared
 * fields identityId, nickName, cellPhoneNumber and babyId before the task reads them.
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
import android.widget.EditText;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.SucFamiliesBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.InviteFamilyDialog;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

import org.json.JSONException;

public class HomeAddFamilyActivity extends TitleActivity implements View.OnClickListener,
        InviteFamilyDialog.OnFamilyListener {
    /**
     * Holds the relationship shown as display text; the invite handler reads it back and converts
     * it with FindUtil.findKey before sending.
     */
    private TextView tvBadyElder;// 您是宝宝的
    private EditText etBabyCallHim;// 宝宝怎么称呼他
    private EditText etMobile;
    /**
     * Comes from the intent, else from the first baby in the local database, else from the current
     * user id inside the background task.
     */
    private String babyId;
    /**
     * Looked up once in initData and used as the baby name in both SMS texts.
     */
    private String currentBabyName = "";
    private String cellPhoneNumber;
    private String identityId;
    private String nickName;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.add_family));
        hideButton(rvRight);
    }

    @Override
    protected void findViewId() {
        addView(getLayoutInflater().inflate(R.layout.activity_home_add_family, null));
        etBabyCallHim = (EditText) findViewById(R.id.et_baby_call_him);
        etMobile = (EditText) findViewById(R.id.et_invitees_phone);
        tvBadyElder = (TextView) findViewById(R.id.tv_bady_elder);

    }

    @Override
    protected void initData() {
        // The incoming identity is shown as-is in both the relationship label and the nickname
        // field, so the nickname defaults to the relationship text.
        identityId = getIntent().getStringExtra("identityId");
        babyId = getIntent().getStringExtra("babyId");
        // When no baby was passed, the first row from DBUtil.getMyBabyID for the current user is
        // used; if that list is empty, babyId stays null here.
        if (babyId == null) {
            ArrayList<BabyBean> bBeans = DBUtil.getMyBabyID(this, AppConstant.currentUserId);
            if (bBeans != null && bBeans.size() > 0) {
                babyId = bBeans.get(0).babyId;
            }
        }
        tvBadyElder.setText(identityId);
        etBabyCallHim.setText(identityId);
        // Reads the name with babyId as resolved above; its value is later formatted into both SMS
        // templates.
        currentBabyName = DBUtil.getBabyById(this, babyId).babyName;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_invite).setOnClickListener(this);
        findViewById(R.id.btn_import_contact).setOnClickListener(this);
        rvLeft.setOnClickListener(this);
        tvBadyElder.setOnClickListener(this);
    }

    /**
     * Also compared against requestCode in onActivityResult; the contact screen must answer with
     * result code 1, not RESULT_OK, for the number to be taken.
     */
    private final int REQUEST_CONTACT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT && resultCode == 1) {
            String number = data.getStringExtra("number");
            if (!TextUtils.isEmpty(number)) {
                etMobile.setText(number);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.btn_import_contact:
                startActivityForResult(new Intent(this, ImportContactActivity.class),
                        REQUEST_CONTACT);
                break;
            case R.id.tv_bady_elder:
                // The dialog reports the chosen relationship back through method(String, String),
                // which this activity implements as OnFamilyListener.
                InviteFamilyDialog inviteFamilyDialog = new InviteFamilyDialog(this, babyId);
                inviteFamilyDialog.getBtnCancel();
                inviteFamilyDialog.getName(this);
                inviteFamilyDialog.show();
                break;
            case R.id.btn_invite:
                // The three inputs are copied into fields here because InviteFamilyTask reads them
                // from the background thread.
                identityId = tvBadyElder.getText().toString().trim();
                nickName = etBabyCallHim.getText().toString().trim();
                cellPhoneNumber = etMobile.getText().toString().trim();
                // All three values must be non-empty after trimming; for example, a nickname of
                // only spaces becomes "" and is rejected with the same toast.
                if (TextUtils.isEmpty(identityId) || TextUtils.isEmpty(nickName)
                        || TextUtils.isEmpty(cellPhoneNumber)) {
                    showToast(getString(R.string.invite_family_null));
                    return;
                } else {
                    // 验证手机号码是否合法
                    if (!MyTextUtils.isMobileNO(cellPhoneNumber)) {
                        showToast(getString(R.string.error_phone_number));
                        return;
                    } else {
                        // The label holds display text, while the server expects its key, so the
                        // conversion happens only after validation passes.
                        identityId = FindUtil.findKey(identityId);// 将中文身份转化成key给服务器
                        new InviteFamilyTask(this).execute("");
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends the invitation in the background and then handles the SMS, result and sync steps in
     * onPostExecute; errors are passed through the inherited exception field.
     */
    private class InviteFamilyTask extends IssAsyncTask<String, String, SucFamiliesBean> {

        public InviteFamilyTask(Activity activity) {
            super(activity, null, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SucFamiliesBean doInBackground(String... params) {
            SucFamiliesBean sucFamiliesBean = null;
            try {
                // 传递邀请亲友的方法
                if (babyId == null) {
                    // A null babyId falls back to the current user id so the request always
                    // carries a value.
                    babyId = AppConstant.currentUserId;
                }
                sucFamiliesBean = IssNetLib.getInstance(HomeAddFamilyActivity.this).getFamily(
                        AppConstant.currentUserId, identityId, nickName, cellPhoneNumber, babyId);
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
                // Setting exception makes onPostExecute show this message instead of reading the
                // result; the generic catch below sets no message, so a null result then shows
                // nothing.
                exception = getResources().getString(R.string.e_net_error);
            } catch (JSONException e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_json);
            } catch (Exception e) {

                e.printStackTrace();
            }

            // The server SMS request runs only for a successful invitation, and its own failures
            // are just logged so the invite result is still returned.
            if (sucFamiliesBean != null && sucFamiliesBean.result == 1) {
                try {
                    // Any inviteType other than 1 is sent as "2", so for example an inviteType of
                    // 0 gives "2".
                    String inviteTypeString = "2";
                    if (sucFamiliesBean.inviteType == 1) {
                        inviteTypeString = "1";
                    }
					// identityId now holds the key sent to the server; it is replaced by the
					// stored identity for this user and baby, then turned back into display text
					// for the SMS.
					identityId = DBUtil.getIdentityId(HomeAddFamilyActivity.this, AppConstant.currentUserId,
							babyId);
                    identityId = FindUtil.findByKey(identityId);
					IssNetLib.getInstance(getApplicationContext()).smsInvite(cellPhoneNumber,
							currentBabyName, identityId, inviteTypeString);
                } catch (HttpRequest.HttpRequestException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return sucFamiliesBean;
        }

        @Override
        protected void onPostExecute(SucFamiliesBean result) {
            super.onPostExecute(result);
            // A network or JSON error wins over any result, and the other branches are skipped.
            if (exception != null) {
                showToast(exception);
            } else {
                if (result != null) {
                    // On success, inviteType chooses the flow: 1 sends the new-user text with the
                    // phone number, 0 sends the existing-user text, and any other value only shows
                    // the server message while the activity stays open.
                    if (result.result == 1) {
                        // The password from the server is returned to the caller with the phone
                        // number in the result intent.
                        password = result.password;
                        Intent it = new Intent();
                        it.putExtra("cellPhoneNumber", cellPhoneNumber);
                        it.putExtra("password", password);
                        String content = "";
                        // The SMS text uses the relationship stored locally for this user and
                        // baby, converted back from its key to display text.
                        identityId = DBUtil.getIdentityId(HomeAddFamilyActivity.this, AppConstant.currentUserId, babyId);
                        identityId = FindUtil.findByKey(identityId);
                        if (result.inviteType == 1) {
                            content = String
                                    .format(getString(R.string.sms_content_new_user),
                                            currentBabyName, identityId,
                                            cellPhoneNumber);
                            sendSMS(content, cellPhoneNumber);
                            setResult(RESULT_OK, it);
                            finish();
                        } else if (result.inviteType == 0) {
                            content = String.format(
                                    getString(R.string.sms_content_old_user),
                                    currentBabyName, identityId);
                            sendSMS(content, cellPhoneNumber);
                            setResult(RESULT_OK, it);
                            finish();
                        } else {
                            showDialog(result);
                        }
                        // After any successful invite, sync starts now, or needRestartSync is set
                        // so a sync already running is restarted later.
                        if (!AppConstant.isServiceSyncing) {
                            startService(AppConstant.intentHomeActSyncService);
                        } else {
                            AppConstant.needRestartSync = true;
                        }
                    } else {
                        // A failed result whose message contains the token-error text shows the
                        // message and returns before the result == 0 check below.
                        if (result.message.contains(getString(R.string.token_error))) {
                            showDialog(result);
                            return;
                        }
                    }
                    if (result.result == 0) {
                        showDialog(result);
                    }
                }
            }
        }

        /**
         * Shows the server message with a single button that only dismisses the dialog.
         */
        private void showDialog(SucFamiliesBean result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeAddFamilyActivity.this);
            builder.setMessage(result.message)
                    .setNegativeButton(
                            getResources().getString(R.string.dialog_notFamilyMember_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Called by InviteFamilyDialog with the chosen relationship; it fills both the label and the
     * nickname field, and the second argument is not used.
     */
    @Override
    public void method(String string, String string2) {
        tvBadyElder.setText(string);
        etBabyCallHim.setText(string);
    }

    /**
     * Opens the device messaging app with the number and body prefilled through an ACTION_SENDTO
     * smsto: intent; the user still has to send the message.
     */
    private void sendSMS(String smsBody, String num) {
        Uri smsToUri = Uri.parse("smsto:" + num);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
}
