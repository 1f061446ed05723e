/*
 * Shows the user agreement layout under the shared title bar and closes when the title's left area
 * is tapped.
 */
package com.renvetix.activity;

import android.os.Bundle;
import android.view.View;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;

/**
 * 用户协议
 */
public class UserProtocolActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        AppLication.addActivity(this);
    }

    @Override
    protected void initView() {
        setTitle(getString(R.string.user_protocol));

    }

    @Override
    protected void findViewId() {
        addView(View.inflate(this, R.layout.activity_user_protocol, null));
        // The back tap is wired here, right after the layout is added, because setListener is left
        // empty.
        findViewById(R.id.rv_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
    }

}
