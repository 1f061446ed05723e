/*
 * Lists the reminder messages for the current user and baby held in AppConstant. The list is
 * reloaded from the database in onResume, so it refreshes whenever the screen returns to front.
 * The right title button asks for confirmation, clears all reminders for that baby and user, and
 * then closes the screen.
 */
package com.renvetix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.BabyMessageRemindAdapter;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.db.DBUtil;
import com.iss.imageloader.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 系统通知-提醒消息界面
 *
 */
public class BabyMessageRemindActivity extends TitleActivity implements View.OnClickListener {
    private ListView lv_message;
    private ArrayList<MessageInfoBean> mList;
    private BabyMessageRemindAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.remind_message));
        setTextRight(getString(R.string.clean_all));
        adapter = new BabyMessageRemindAdapter(this);
        // lv_message is assigned in findViewId, so that must have run before this method or this
        // line fails.
        lv_message.setAdapter(adapter);
    }

    @Override
    protected void findViewId() {
        View v = View.inflate(this, R.layout.activity_message, null);
        addView(v);
        lv_message = (ListView) findViewById(R.id.lv_message);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The query takes the user id first and the baby id second.
        mList = DBUtil.getRemindListMessageInfo(BabyMessageRemindActivity.this, AppConstant.currentUserId, AppConstant.babyId);
        adapter.setData(mList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();

                break;
            case R.id.rv_title_right:
                DialogUtils.showDialog(BabyMessageRemindActivity.this, getResources().getString(R.string.prompt), getResources().getString(
                        R.string.clean_all_sure), getResources().getString(R.string.dialog_ok),
                        getResources().getString(R.string.dialog_cancle), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The clear call takes the baby id first and the user id second,
                                // the reverse of the query in onResume.
                                DBUtil.cleanRemindListMessageInfo(BabyMessageRemindActivity.this, AppConstant.babyId, AppConstant.currentUserId);
                                // The screen closes after clearing instead of reloading the
                                // now-empty list.
                                finish();
                            }
                        }, true);
                break;
            default:
                break;
        }

    }
}
