/*
 * Shows one family member's profile for a baby and the babies that member owns and follows. The
 * member and display flags come from the launching Intent, and the text fields are filled from the
 * local database with preference and constant fallbacks. When a network connection exists, a
 * background task fetches the member's users, baby links and babies from the server, stores rows
 * that are new or whose localUpdateId is zero, and downloads their face images; the two grids are
 * then reloaded from the database. Offline, the grids load straight from the database. A nickname
 * edited in the dialog comes back through the handler, which updates the label and sets RESULT_OK
 * for the caller.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.GridBabyAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.SucBabyBabyUserUserBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ChangeImageDialog;
import com.renvetix.dialog.EditNickNameDialog;
import com.renvetix.dialog.HomeMemberOperationDialog;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.widget.BabyAlbumGridView;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 亲人信息
 */
public class HomeMemberInfoActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Member being shown, read from the "babyUserBean" extra; onResume, loadBaby and the task all
     * dereference it, so the screen relies on that extra being present.
     */
    private BabyUserBean bean = null;
    private GridBabyAdapter myBabyAdapter, myFocusAdapter;
    private ArrayList<BabyBean> listMyBaby, listFocusOnBaby;
    private TextView tv_family, tv_nick_name, tv_phone_num, tv_call_me, tv_baby_call_me, tv_call_me_desc, tv_phone_num_desc,
            tv_baby_call_me_desc, tv_his_baby, tv_concern;
    private ImageView iv_edit;
    private BabyAlbumGridView gv_baby, gv_my_focus;
    /**
     * When true, the phone number and edit icon are shown and the right title button becomes the
     * operate button; otherwise all three are hidden.
     */
    private boolean isMyFamily;
    private View view;
    private CircleImageView user_avatar;
    /**
     * Set in initData to baby_call_me for the current user's own profile or baby_call_him_title
     * for anyone else, and passed to EditNickNameDialog.
     */
    private String title; // 编辑弹框的title

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy so the app-wide activity list holds this screen
        // only while it exists.
        AppLication.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the avatar from the cached userFace/<userId>.jpgz file, the same path the task
        // downloads to, and reloads it on each resume so a newer file shows on return; display
        // options depend on the member's identityId.
        ImageLoader.getInstance().displayImage("file://" + AppConstant.BBJ_FILE_PATH_SDCARD + "userFace/" + bean.userId + ".jpgz",
                user_avatar, OtherUtils.getInstance(this).getUserOptions(bean.identityId));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewId() {
        // The layout must be added into the title container before the findViewById calls below,
        // because they search the added views.
        view = getLayoutInflater().inflate(R.layout.activity_info_member, null);
        addView(view);
        tv_family = (TextView) findViewById(R.id.tv_family);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_call_me_desc = (TextView) findViewById(R.id.tv_call_me_desc);
        tv_phone_num_desc = (TextView) findViewById(R.id.tv_phone_num_desc);
        tv_baby_call_me_desc = (TextView) findViewById(R.id.tv_baby_call_me_desc);

        tv_call_me = (TextView) findViewById(R.id.tv_call_me);
        tv_baby_call_me = (TextView) findViewById(R.id.tv_baby_call_me);
        tv_his_baby = (TextView) findViewById(R.id.tv_his_baby);
        tv_concern = (TextView) findViewById(R.id.tv_concern);
        gv_baby = (BabyAlbumGridView) findViewById(R.id.gv_baby);
        gv_my_focus = (BabyAlbumGridView) findViewById(R.id.gv_my_focus);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        user_avatar = (CircleImageView) findViewById(R.id.user_avatar);

    }

    @Override
    protected void setListener() {
        iv_edit.setOnClickListener(this);
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);

        // Online, the task refreshes the database first and its onPostExecute calls loadBaby;
        // offline, the grids show whatever the database already holds.
        if (NetUtils.isNetworkConnected(this)) {
            new GetUsersBabyBabyUserTask(this).execute("");
        } else {
            loadBaby();
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // If the extra is missing, nothing below runs, so the labels keep their layout text and
        // both adapters stay null.
        bean = (BabyUserBean) intent.getSerializableExtra("babyUserBean");
        if (bean != null) {

            isMyFamily = intent.getBooleanExtra("isMyFamily", false);
            String babyName = intent.getStringExtra("babyName");
            // Falls back to a database lookup by bean.babyId; the name is used only in the heading
            // for a member outside my family.
            if (babyName == null) {
                babyName = DBUtil.getBabyById(this, bean.babyId).babyName;
            }
            // Null when the member is not in the local users table; the phone then falls back to
            // AppConstant.phoneNum and the nickname to the stored preference.
            UserBean userBean = DBUtil.getUser(this, bean.userId);
            if (isMyFamily) {

                tv_phone_num_desc.setVisibility(View.VISIBLE);
                tv_phone_num.setVisibility(View.VISIBLE);
                if (userBean != null) {
                    tv_phone_num.setText(userBean.cellPhoneNumber);
                } else {
                    tv_phone_num.setText(AppConstant.phoneNum);
                }
                tv_family.setText(getString(R.string.my_family));

                iv_edit.setVisibility(View.VISIBLE);// 点击编辑可设置我的称呼

                // The right button opens HomeMemberOperationDialog in onClick.
                setTextRight(getString(R.string.operate));
            } else {
                tv_phone_num_desc.setVisibility(View.GONE);
                tv_phone_num.setVisibility(View.GONE);
                tv_family.setText(babyName + getString(R.string.home));
                iv_edit.setVisibility(View.GONE);
                hideButton(rvRight);
            }
            // For the current user's own profile the right button is hidden even in my family, so
            // the operate dialog is never offered for oneself.
            if (AppConstant.currentUserId != null && (bean.userId.equals(AppConstant.currentUserId))) {
                setTitle(getString(R.string.my_info));
                tv_call_me_desc.setText(getString(R.string.call_me));
                tv_baby_call_me_desc.setText(getString(R.string.baby_call_me));
                title = getString(R.string.baby_call_me);
                hideButton(rvRight);

            } else {
                setTitle(getString(R.string.member_info));
                tv_call_me_desc.setText(getString(R.string.baby_call_ta));
                tv_his_baby.setText(getString(R.string.his_baby));
                tv_concern.setText(getString(R.string.his_concern));
                tv_baby_call_me_desc.setText(getString(R.string.baby_call_him_title));
                title = getString(R.string.baby_call_him_title);
            }
            tv_baby_call_me.setText(bean.nickName);
            // The relation label comes from FindUtil.findByKey on the member's identityId.
            tv_call_me.setText(FindUtil.findByKey(bean.identityId));

            if (userBean != null) {
                tv_nick_name.setText(userBean.niCheng);
            } else {

                String niCheng = SharedPreferencesUtil.getInstance(HomeMemberInfoActivity.this).getNiCheng();
                // A missing preference is normalised to an empty string before display.
                if (niCheng == null) {
                    niCheng = "";
                }
                tv_nick_name.setText(niCheng);
            }

            // loadBaby writes into these adapters, so it can run only after this point.
            myBabyAdapter = new GridBabyAdapter(this);
            gv_baby.setAdapter(myBabyAdapter);
            myFocusAdapter = new GridBabyAdapter(this);
            gv_my_focus.setAdapter(myFocusAdapter);
        }
    }

    /**
     * Handles only what 0; the handler is given to EditNickNameDialog, and the message's obj text
     * replaces the nickname label while RESULT_OK tells the calling screen that something changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_baby_call_me.setText(msg.obj.toString());
                    setResult(RESULT_OK);
                    break;

                default:
                    break;
            }


        }
    };

    /**
     * Fills the owned-baby grid (tagged with the member's userId) and the followed-baby grid
     * (tagged with null) from the database; called offline from setListener and from onPostExecute
     * whatever the fetch returned.
     */
    private void loadBaby() {
        listMyBaby = DBUtil.getMyBabyID(this, bean.userId);
        listFocusOnBaby = DBUtil.getFocusOnBaby(this, bean.userId);
        myBabyAdapter.setData(listMyBaby, bean.userId);
        myFocusAdapter.setData(listFocusOnBaby, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.rv_title_right:
                // The dialog receives the shown member so it can act on that BabyUserBean.
                HomeMemberOperationDialog homeMemberOperationDialog = new HomeMemberOperationDialog(HomeMemberInfoActivity.this, bean);
                homeMemberOperationDialog.show();
                break;

            case R.id.iv_edit: // 点击弹出编辑我的称呼，自己的家人

                EditNickNameDialog editNickNameDialog = new EditNickNameDialog(HomeMemberInfoActivity.this, bean, handler, title);
                editNickNameDialog.show();

                break;

            case R.id.change_avatar: // 更换头像
                ChangeImageDialog dialog = new ChangeImageDialog(this, 2, "");
                dialog.show();
                break;


            default:
                break;
        }
    }

    private class GetUsersBabyBabyUserTask extends IssAsyncTask<String, String, SucBabyBabyUserUserBean> {

        public GetUsersBabyBabyUserTask(Activity mContext) {
            super(mContext, null, true, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SucBabyBabyUserUserBean doInBackground(String... params) {
            SucBabyBabyUserUserBean result = null;
            try {
                // The current user's baby IDs as one string; a null or empty value is replaced by
                // two single quotes so the request always carries a value.
                String babyInStr = DBUtil.getCurrentBabyID(HomeMemberInfoActivity.this, AppConstant.currentUserId);
                if (TextUtils.isEmpty(babyInStr)) {
                    babyInStr = "''";
                }
                // Any exception is printed and leaves result null, which skips every database
                // write below.
                result = IssNetLib.getInstance(HomeMemberInfoActivity.this).getUsersBabyBabyUser(bean.userId, babyInStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only result 1 counts as success; any other code returns without storing anything.
            if (result != null && result.result == 1) {
                if (result.user != null) {
                    for (int i = 0; i < result.user.size(); i++) {
                        UserBean userBean = DBUtil.getUser(HomeMemberInfoActivity.this, result.user.get(i).userId);
                        // A user row is written, and its avatar downloaded, only when it is absent
                        // locally or its localUpdateId is "0"; other local rows and their images
                        // are left as they are.
                        if (userBean == null || userBean.localUpdateId.equals("0")) {
                            DBUtil.addUser(HomeMemberInfoActivity.this, result.user.get(i));
                            // Saves the avatar to userFace/<userId>.jpgz, the file onResume
                            // displays.
                            BitmapUitls.downloadFile("http://www.app-server.example/uploadfiles/userFace/" + result.user.get(i).userId + ".jpg",
                                    AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/" + result.user.get(i).userId + ".jpgz");
                        }
                    }
                }
                if (result.babyUser != null) {
                    for (int i = 0; i < result.babyUser.size(); i++) {
                        // Every returned baby-user link is added, with no check against existing
                        // rows.
                        DBUtil.addBabyUser(HomeMemberInfoActivity.this, result.babyUser.get(i));
                    }
                }
                if (result.baby != null) {
                    for (int i = 0; i < result.baby.size(); i++) {
                        BabyBean babyBean = DBUtil.getBabyById(HomeMemberInfoActivity.this, result.baby.get(i).babyId);
                        // Same rule as for users, with localUpdateId compared as a number; the
                        // face image goes to <babyId>/babyFace/<babyId>.jpgz.
                        if (babyBean == null || babyBean.localUpdateId == 0) {
                            DBUtil.addAblum(HomeMemberInfoActivity.this, result.baby.get(i));
                            BitmapUitls.downloadFile("http://www.app-server.example/uploadfiles/" + result.baby.get(i).babyId + "/babyFace/" + result.baby.get(i).babyId + ".jpg",
                                    AppConstant.BBJ_FILE_PATH_SDCARD + result.baby.get(i).babyId + "/" + "babyFace" + "/" + result.baby.get(i).babyId + ".jpgz");
                        }
                    }

                }

            } else if (result != null) {
                // Any non-1 code is normalised to 0; onPostExecute ignores the result either way.
                result.result = 0;
            }

            return result;
        }

        protected void onPostExecute(SucBabyBabyUserUserBean result) {
            // Reloads the grids from the database whether the fetch succeeded or failed.
            loadBaby();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
    }

    /**
     * 读取流
     *
     * @param inStream
     * @return 字节数组
     * @throws Exception
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
        // for a 2500-byte stream the reads return 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;

    }

}
