/*
 * Lets the current user choose phone numbers to share content with by SMS, then hands the choice
 * to ShareSMSActivity. The saved numbers come from DBUtil into list, which the SMSAdapter shows
 * directly. Rows are ticked one by one or all at once through iv_all. The ticked entries are
 * gathered in listSelect, and allSelect mirrors the select-all icon. New numbers are typed or
 * imported into ShareSMSDialog and saved to the database, and a long press deletes one. initView
 * feeds the adapter that initData creates, so initData must run before initView.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.MessagePhoneNumberBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.InviteFamilyDialog;
import com.renvetix.utils.MyTextUtils;

import java.util.ArrayList;

/**
 * 手机短信分享
 */
public class ShareSMSFreeActivity extends TitleActivity implements View.OnClickListener {
    private ListView list_view = null;
    /**
     * Created in initData; initView and ShareSMSDialog both push list into it.
     */
    private SMSAdapter adapter = null;
    /**
     * Latest add-number dialog, kept so onActivityResult can fill its fields with an imported
     * contact; null until btn_add_number is first tapped.
     */
    private ShareSMSDialog shareSMSDialog = null;
    /**
     * If checked when btn_next is tapped, the baby's other family members are appended to the
     * numbers sent.
     */
    private CheckBox check_box_all;
    private ImageView iv_all;
    /**
     * Same instance the adapter holds, so adding or removing here changes the rows once the
     * adapter is notified.
     */
    private ArrayList<MessagePhoneNumberBean> list;
    /**
     * Entries ticked by the user, in tick order; btn_next sends a copy of it, never the list
     * itself.
     */
    private ArrayList<MessagePhoneNumberBean> listSelect = new ArrayList<MessagePhoneNumberBean>();
    /**
     * True only while every entry of list is ticked; set by iv_all and recomputed when a row is
     * ticked or unticked.
     */
    private boolean allSelect;
    /**
     * These three intent extras are passed on unchanged to ShareSMSActivity; babyId also selects
     * the family members and the invite dialog.
     */
    private String shareContentType;
    private String shareContentId;
    private String babyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with AppLication; onDestroy removes it, so the two calls stay
        // paired.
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
        list = DBUtil.getMessagePhoneNumber(this, AppConstant.currentUserId);
        // Throws if initData has not already created the adapter.
        adapter.setData(list);
    }

    @Override
    protected void findViewId() {
        // The layout must be added before the findViewById lookups below, or they would return
        // null.
        addView(getLayoutInflater().inflate(R.layout.activity_share_sms_free, null));
        iv_all = (ImageView) findViewById(R.id.iv_all);
        check_box_all = (CheckBox) findViewById(R.id.check_box_all);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
        shareContentType = getIntent().getStringExtra("shareContentType");
        shareContentId = getIntent().getStringExtra("shareContentId");
        babyId = getIntent().getStringExtra("babyId");
        adapter = new SMSAdapter(this);
        list_view.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_add_number).setOnClickListener(this); // 引导用户自己添加号码
        rvLeft.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        iv_all.setOnClickListener(this);
        list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ShareSMSFreeActivity.this);
                builder.setNegativeButton(getString(R.string.delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // position was captured when the dialog opened. The entry leaves
                                // the database, list and listSelect together, so the three agree.
                                MessagePhoneNumberBean messagePhoneNumberBean = list
                                        .get(position);
                                DBUtil.deleteMessagePhoneNumber(
                                        ShareSMSFreeActivity.this,
                                        messagePhoneNumberBean);
                                list.remove(position);
                                listSelect.remove(messagePhoneNumberBean);
                                adapter.notifyDataSetChanged();
                            }

                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    /**
     * Request code for ImportContactActivity; that screen answers with result code 1 rather than
     * RESULT_OK.
     */
    private final int REQUEST_CONTACT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACT && resultCode == 1) {
            String number = data.getStringExtra("number");
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(number)) {
                // Fills the add-number dialog still on screen; the number is only saved once the
                // user taps btn_add there.
                shareSMSDialog.getPhone().setText(number);
                shareSMSDialog.getName().setText(name);
            }
        } else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // 返回成功
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bady_elder:
                // Opens the family invitation dialog for the current babyId.
                InviteFamilyDialog inviteFamily = new InviteFamilyDialog(ShareSMSFreeActivity.this, babyId);
                inviteFamily.getBtnCancel();
                inviteFamily.show();
                break;
            case R.id.btn_add_number:
                // A fresh dialog on every tap; its import link is routed back to this onClick
                // under tv_import_contact.
                shareSMSDialog = new ShareSMSDialog(this);
                shareSMSDialog.getImportContact().setOnClickListener(this);
                shareSMSDialog.show();
                break;
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.btn_next:
                // 分享宝宝爸妈
                ArrayList<MessagePhoneNumberBean> sendList = new ArrayList<MessagePhoneNumberBean>(listSelect);
                // Example: two ticked numbers, and a baby with three members of whom one is the
                // current user, give a send list of four.
                if (check_box_all.isChecked()) {
                    ArrayList<BabyUserBean> babyUserBeanList = DBUtil.getRenveTixByBabyId(ShareSMSFreeActivity.this, babyId);
                    for (int i = 0; i < babyUserBeanList.size(); i++) {
                        if (!babyUserBeanList.get(i).userId.equals(AppConstant.currentUserId)) {
                            // Phone comes from the stored user record, but the display name comes
                            // from the member's nickname for this baby.
                            UserBean user = DBUtil.getUser(ShareSMSFreeActivity.this, babyUserBeanList.get(i).userId);
                            MessagePhoneNumberBean messagePhoneNumberBean = new MessagePhoneNumberBean();
                            messagePhoneNumberBean.cellPhoneNumber = user.cellPhoneNumber;
                            messagePhoneNumberBean.userName = babyUserBeanList.get(i).nickName;
                            sendList.add(messagePhoneNumberBean);
                        }
                    }
                }
                // With nothing ticked and no family added, the user gets a toast instead of the
                // next screen.
                if (sendList.size() > 0) {
                    Intent intent = new Intent(ShareSMSFreeActivity.this, ShareSMSActivity.class);
                    intent.putExtra("shareContentType", shareContentType);
                    intent.putExtra("shareContentId", shareContentId);
                    intent.putExtra("babyId", babyId);
                    intent.putExtra("listSelect", sendList);
                    // ShareSMSActivity is started with request 10001; a RESULT_OK answer makes
                    // onActivityResult finish this screen too.
                    startActivityForResult(intent, 10001);
                } else {
                    ShareSMSFreeActivity.this.showToast("请选择号码");
                }

                break;
            case R.id.iv_all:
                // Flips the shared flag, then forces every entry to match it.
                allSelect = !allSelect;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(allSelect);
                }
                // Cleared and refilled so listSelect ends up equal to list or empty, without
                // duplicates left from earlier row taps.
                listSelect.clear();
                if (allSelect) {
                    listSelect.addAll(list);
                    iv_all.setImageResource(R.drawable.check_box_checked);
                } else {
                    iv_all.setImageResource(R.drawable.check_box_uncheck);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_import_contact:
                // The picked contact returns through onActivityResult under REQUEST_CONTACT.
                Intent addContactIntent = new Intent(getApplicationContext(),
                        ImportContactActivity.class);
                startActivityForResult(addContactIntent, REQUEST_CONTACT);
                break;
        }
    }

    /**
     * Dialog that checks a typed name and number, refuses empty, badly formed or already listed
     * numbers, saves a new one through DBUtil and appends it to list. As an inner class it changes
     * the activity's list, allSelect and select-all icon directly.
     */
    public class ShareSMSDialog extends Dialog implements View.OnClickListener {
        private Context mContext = null;
        private TextView tv_import_contact; // 导入联系人
        private EditText et_phone, et_name;

        public ShareSMSDialog(Activity context) {
            super(context, R.style.dialog_normal);
            this.mContext = context;
            init();
        }

        private void init() {
            setContentView(R.layout.dialog_share_sms);
            // This view gets its click listener from the activity, not from this dialog.
            tv_import_contact = (TextView) findViewById(R.id.tv_import_contact);
            findViewById(R.id.btn_add).setOnClickListener(this);
            et_phone = (EditText) findViewById(R.id.et_phone);
            et_name = (EditText) findViewById(R.id.et_name);
        }

        public TextView getImportContact() {
            return tv_import_contact;
        }

        public TextView getPhone() {
            return et_phone;
        }

        public TextView getName() {
            return et_name;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add:
                    MessagePhoneNumberBean messagePhoneNumberBean = new MessagePhoneNumberBean();
                    messagePhoneNumberBean.cellPhoneNumber = et_phone.getText().toString();
                    messagePhoneNumberBean.userName = et_name.getText().toString();
                    messagePhoneNumberBean.userId = AppConstant.currentUserId;
                    // Checks run in order: empty phone, empty name, phone format, then duplicate;
                    // only the first failure is reported.
                    if (TextUtils.isEmpty(messagePhoneNumberBean.cellPhoneNumber)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.empty_phone_name),
                                Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(messagePhoneNumberBean.userName)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.invite_family_null),
                                Toast.LENGTH_SHORT).show();
                    } else if (!MyTextUtils.isMobileNO(messagePhoneNumberBean.cellPhoneNumber)) {
                        showToast(getString(R.string.right_phoneNum));
                    } else {
                        boolean existPhoneNum = false;
                        // Linear scan with exact string equality, so a number counts as a
                        // duplicate only when typed exactly as stored.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).cellPhoneNumber.equals(messagePhoneNumberBean.cellPhoneNumber)) {
                                existPhoneNum = true;
                                break;
                            }
                        }
                        if (existPhoneNum) {
                            showToast(getString(R.string.already_exist_phoneNum));
                        } else {
                            DBUtil.addMessagePhoneNumber(mContext,
                                    messagePhoneNumberBean);
                            // The new entry is not in listSelect, so select-all can no longer
                            // hold; both the flag and the icon are cleared.
                            allSelect = false;
                            iv_all.setImageResource(R.drawable.check_box_uncheck);
                            list.add(messagePhoneNumberBean);
                            // list is already the adapter's data, so this call mainly refreshes
                            // the rows.
                            adapter.setData(list);
                            dismiss();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Shows each entry of list with a tick icon. Tapping the icon toggles the entry and keeps
     * listSelect and the select-all state in step.
     */
    public class SMSAdapter extends BaseAdapter {

        private Context mContext;

        public SMSAdapter(Context context) {
            this.mContext = context;
        }

        private ArrayList<MessagePhoneNumberBean> data;

        public void setData(ArrayList<MessagePhoneNumberBean> data) {
            // Keeps the caller's list itself, not a copy.
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before initView supplies data the list shows zero rows.
            return (data != null) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entry; callers get entries from data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A new row is inflated only when none can be reused; reused rows keep their views in
            // the ViewHolder tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_sms, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(data.get(position).userName);
            holder.tvPhoneNum.setText(data.get(position).cellPhoneNumber);

            // The icon is reset on every bind because a reused row still shows the previous
            // entry's state.
            if (data.get(position).isSelect()) {
                holder.ivSelect
                        .setImageResource(R.drawable.photo_selected_pressed);
            } else {
                holder.ivSelect
                        .setImageResource(R.drawable.photo_selected_normal);
            }
            // A new listener is attached on each bind, bound to this row's position and holder.
            holder.ivSelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!data.get(position).isSelect()) {
                        data.get(position).setSelect(true);
                        holder.ivSelect
                                .setImageResource(R.drawable.photo_selected_pressed);
                        listSelect.add(data.get(position));
                        // allSelect ends true only if every entry is ticked. Example: ticks T, F,
                        // T stop at index 1 with false.
                        for (int i = 0; i < list.size(); i++) {
                            allSelect = list.get(i).isSelect();
                            if (allSelect) {
                            } else {
                                break;
                            }
                        }
                        if (allSelect) {
                            iv_all.setImageResource(R.drawable.check_box_checked);
                        }
                    } else {
                        data.get(position).setSelect(false);
                        holder.ivSelect
                                .setImageResource(R.drawable.photo_selected_normal);
                        listSelect.remove(data.get(position));
                        // Unticking any row ends select-all.
                        if (allSelect) {
                            allSelect = !allSelect;
                            iv_all.setImageResource(R.drawable.check_box_uncheck);
                        }
                    }

                }
            });
            return convertView;
        }

        /**
         * Caches the row's three child views so binding skips repeated findViewById calls.
         */
        private class ViewHolder {
            private TextView tvName;
            private TextView tvPhoneNum;
            private ImageView ivSelect;
        }

    }
}
