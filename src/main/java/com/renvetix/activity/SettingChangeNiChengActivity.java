/*
 * Lets the user edit their nickname. initView prefills the field from the local user record or,
 * without one, from SharedPreferences. The button saves the trimmed text to the database and
 * closes the screen. initView reads et_nickname, so findViewId must have run first.
 */
package com.renvetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.widget.et.TextLengthWatcher;

public class SettingChangeNiChengActivity extends TitleActivity implements View.OnClickListener
{
    private View view;
    private EditText et_nickname;
    private String niCheng;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLication.addActivity(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rv_title_left:
            finish();
            break;
        case R.id.btn_alter:
            // The input is trimmed, so an entry of only spaces counts as empty: it shows a toast
            // and the screen stays open.
            niCheng = et_nickname.getText().toString().trim();
            if (TextUtils.isEmpty(niCheng))
            {
                showToast(getString(R.string.empty_ni_cheng_number));
                return;
            }
            // Only the database is written; the SharedPreferences copy used as the fallback is
            // left as it was.
            DBUtil.updateUserNiCheng(this, AppConstant.currentUserId, niCheng);

            finish();

            break;
        default:
            break;
        }
    }

    @Override
    protected void initView()
    {
        setTitle(getString(R.string.change_ni_cheng));
        UserBean userBean = DBUtil.getUserByUserId(SettingChangeNiChengActivity.this, AppConstant.currentUserId);
        if (userBean != null)
        {
            et_nickname.setText(userBean.niCheng);
        }
        else
        {
            String niCheng = SharedPreferencesUtil.getInstance(this).getNiCheng();
            if (niCheng == null)
            {
                niCheng = "";
            }
            et_nickname.setText(niCheng);
        }
        hideButton(rvRight);
    }

    @Override
    protected void findViewId()
    {
        view = getLayoutInflater().inflate(R.layout.activity_setting_change_ni_cheng, null);
        addView(view);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    protected void setListener()
    {
        findViewById(R.id.btn_alter).setOnClickListener(this);
        rvLeft.setOnClickListener(this);
        et_nickname.addTextChangedListener(new TextLengthWatcher(SettingChangeNiChengActivity.this, et_nickname));
    }

    @Override
    protected void initData()
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes this screen from the app-wide list it joined in onCreate.
        AppLication.removeActivity(this);
    }
}
