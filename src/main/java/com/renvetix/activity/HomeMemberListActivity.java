/*
 * Lists the family members of a baby, starting from the baby list and member list passed in the
 * Intent, with a footer row shown whenever there is at most one member. A ContentObserver on
 * DBUtil.REFRESH_HOME_MEMBER_URI is registered in onCreate and unregistered in onDestroy; each
 * change it sees sends message 0 to the handler. The handler then reloads the current user's
 * babies and the first baby's members from the database and rebinds the adapter. In my-family mode
 * the right title button starts HomeAddFamilyActivity for the first baby. A result under request
 * code 10022 reloads the same data or closes the screen.
 */
package com.renvetix.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.HomeMemberAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.db.DBUtil;
import com.iss.imageloader.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 亲人列表
 */
public class HomeMemberListActivity extends TitleActivity implements View.OnClickListener {
    private ListView mListView;
    private View footerView;
    private HomeMemberAdapter adapter;
    private boolean isMyFamily;
    /**
     * The first entry's babyId decides whose members are reloaded and which baby the add-family
     * screen targets.
     */
    ArrayList<BabyBean> tempBabyIds;
    private ArrayList<BabyUserBean> renveTixBeanList;
    HomeMemberObserver messagerObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is initialised at construction, so it already exists here; passing it
        // to the observer makes onChange run on the handler's thread, and notifyForDescendants
        // true also reports changes under sub-URIs.
        messagerObserver = new HomeMemberObserver(this, handler);
        getContentResolver().registerContentObserver(DBUtil.REFRESH_HOME_MEMBER_URI, true, messagerObserver);
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void findViewId() {

        addView(View.inflate(this, R.layout.activity_home_member_list, null));

        // The footer is added before setAdapter, which older ListView versions require; onResume
        // and the reload paths then remove or re-add it.
        footerView = View.inflate(this, R.layout.footer_home_member, null);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new HomeMemberAdapter(this);
        mListView.addFooterView(footerView);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without extras both lists stay null, no title is set, and the adapter is later given
        // nulls.
        if (intent.getExtras() != null) {
            tempBabyIds = (ArrayList<BabyBean>) intent.getSerializableExtra("babyIds");
            renveTixBeanList = (ArrayList<BabyUserBean>) intent.getSerializableExtra("renveTixBeanList");
            isMyFamily = intent.getBooleanExtra("isMyFamily", false);
            if (isMyFamily) {
                setTitle(getString(R.string.my_family));
                setTextRight(getString(R.string.add_family));
            } else {
                hideButton(rvRight);
                // The title is the passed homeName followed by 家.
                setTitle(intent.getStringExtra("homeName") + "家");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the footer only for more than one member: a null list or a single member keeps it,
        // while three members remove it.
        if (renveTixBeanList != null && renveTixBeanList.size() > 1) {
            mListView.removeFooterView(footerView);
        } else {
            mListView.removeFooterView(footerView); // never added twice
            mListView.addFooterView(footerView);
        }
        adapter.setData(tempBabyIds, renveTixBeanList, isMyFamily);
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.rv_title_right:
                // The add-family screen opens only when showBindDialog returns false and at least
                // one baby is known; it is started with request code 10001.
                if (!DialogUtils.showBindDialog(this, getString(R.string.add_family))) {
                    if (tempBabyIds != null && tempBabyIds.size() > 0) {
                        Intent intent = new Intent(this, HomeAddFamilyActivity.class);
                        intent.putExtra("babyId", tempBabyIds.get(0).babyId);
                        startActivityForResult(intent, 10001);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10022 is handled, and only for RESULT_OK or a result code of 1.
        if (requestCode == 10022) {
            if (resultCode == RESULT_OK || resultCode == 1) {
                tempBabyIds = DBUtil.getMyBabyID(this, AppConstant.currentUserId);
                if (tempBabyIds != null && tempBabyIds.size() != 0) {
                    // With babies still present, a "finish" extra set to true closes this screen;
                    // otherwise the first baby's members are reloaded. With no babies left, the
                    // screen also closes.
                    if (data != null && data.getBooleanExtra("finish", false)) {
                        finish();
                    } else {
                        renveTixBeanList = DBUtil.getRenveTixByBabyId(this, tempBabyIds.get(0).babyId);
                        if (renveTixBeanList != null && renveTixBeanList.size() > 1) {
                            mListView.removeFooterView(footerView);
                        } else {
                            mListView.removeFooterView(footerView);
                            mListView.addFooterView(footerView);
                        }
                        adapter.setData(tempBabyIds, renveTixBeanList, isMyFamily);
                    }
                } else {
                    finish();
                }

            }

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messagerObserver != null) {
            getContentResolver().unregisterContentObserver(messagerObserver);
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Unlike onActivityResult, an empty baby list here leaves the current list on
                    // screen instead of closing the screen.
                    tempBabyIds = DBUtil.getMyBabyID(HomeMemberListActivity.this,
                            AppConstant.currentUserId);
                    if (tempBabyIds != null && tempBabyIds.size() != 0) {
                        renveTixBeanList = DBUtil.getRenveTixByBabyId(HomeMemberListActivity.this, tempBabyIds.get(0).babyId);
                        if (renveTixBeanList != null && renveTixBeanList.size() > 1) {
                            mListView.removeFooterView(footerView);
                        } else {
                            mListView.removeFooterView(footerView);
                            mListView.addFooterView(footerView);
                        }
                        adapter.setData(tempBabyIds, renveTixBeanList, isMyFamily);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Turns every change at the observed URI into message 0, whatever selfChange says.
     */
    public class HomeMemberObserver extends ContentObserver {
        private Handler mHandler;

        public HomeMemberObserver(Context context, Handler handler) {
            super(handler);
            this.mHandler = handler;
        }

        public void onChange(boolean selfChange) {
            mHandler.sendEmptyMessage(0);
        }
    }


}
