/*
 * Home screen: it hides the title bar, puts MainFragment into content_frame, and on each resume
 * starts the sync service if no sync is running and the sync gap has passed.
 */
package com.renvetix.activity;

import android.os.Bundle;
import android.view.View;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.fragment.MainFragment;

public class RenveTixActivity extends TitleActivity {
    /**
     * Holds the most recently created instance; it is set in onCreate.
     */
    public static RenveTixActivity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
    }

    @Override
    protected void initView() {
        hideTitleBar();
    }

    @Override
    protected void findViewId() {
        View v = View.inflate(this, R.layout.act_home, null);
        addView(v);
        // 首页
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, MainFragment.newInstance(this)).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A sync starts only when none is running and the time since syncEndTime exceeds
        // syncGapTime. For example, with a 60000 ms gap, a sync that ended 70000 ms ago triggers a
        // new one.
        if (!AppConstant.isServiceSyncing && System.currentTimeMillis() - AppConstant.syncEndTime > AppConstant.syncGapTime) {
            startService(AppConstant.intentHomeActSyncService);
        }
    }
}
