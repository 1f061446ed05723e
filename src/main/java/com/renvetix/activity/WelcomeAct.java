/*
 * Decides where the app starts by comparing the stored version code with the installed one. A
 * higher installed code means a first run or an update: the new code is stored and GuideActivity
 * opens. Otherwise saved settings are loaded into AppConstant. A user with no stored id goes to
 * LoginActivity; anyone else sees a full-screen splash for two seconds before MainActivity.
 */
package com.renvetix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.BaseFragmentActivity;
import com.renvetix.R;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.utils.SharedPreferencesUtil;

/**
 * 进入页
 */
@SuppressLint("HandlerLeak")
public class WelcomeAct extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int versionCode = SharedPreferencesUtil.getInstance(this)
                .getVersionCode();// 上次是否登陆过的版本
        int localCode = PhoneInfo.getAppVersionCode(this);// 当前版本号
        // Example: stored 5 and installed 6 lead to the guide; stored 6 and installed 6 take the
        // else branch.
        if (localCode > versionCode) {
            // 首次登陆或者版本更新，跳转引导
            SharedPreferencesUtil.getInstance(this).putIsFirstIn(true);
            SharedPreferencesUtil.getInstance(this).putVersionCode(localCode);
            SharedPreferencesUtil.getInstance(this)
                    .getVersionCode();
            guideAct();
        } else {
            // 设置常量数据
            initConstantData();
            // A null id read from preferences means nobody is logged in.
            if (AppConstant.currentUserId == null) {
                // 未登录
                Intent in = new Intent(this, LoginActivity.class);
                startActivity(in);
                finish();
            } else {
                AppLication.addActivity(this);
                // The title feature must be requested before setContentView, as done here.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setContentView(R.layout.activity_main);
                // Message 0 reaches the handler after 2000 ms and opens MainActivity.
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }

    }

    /**
     * 设置所有全局常量数据
     *
     */
    private void initConstantData() {
        // Copies the saved settings into AppConstant; onCreate runs this before it reads
        // currentUserId.
        AppConstant.isWifiBackupOriginalPhoto = SharedPreferencesUtil.getInstance(
                getApplicationContext()).getIsOriginalWifi();
        AppConstant.isSyncWifi = SharedPreferencesUtil.getInstance(getApplicationContext())
                .getIsSyncWifi();
        AppConstant.currentUserId = SharedPreferencesUtil.getInstance(
                getApplicationContext()).getUserId();
        AppConstant.phoneNum = SharedPreferencesUtil.getInstance(getApplicationContext()).getMobile();
    }

    /**
     * 跳转到引导页
     */
    private void guideAct() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), GuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 主页
     */
    private void mainAct() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // 延时跳转主页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; any other message is ignored.
            switch (msg.what) {
                case 0:
                    mainAct();
            }
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending message stops a closed splash from still opening MainActivity.
        handler.removeMessages(0);
        AppLication.removeActivity(this);
    }

}
