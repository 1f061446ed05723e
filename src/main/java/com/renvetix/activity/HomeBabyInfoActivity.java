/*
 * Shows a baby's name, sex, birthday, avatar and up to three photo thumbnails from local files,
 * using the BabyBean passed in the intent. onResume rebuilds the screen each time: it uses the
 * current user's stored identity for the baby to choose between the followed label, the follow
 * button, or neither. Photo ids come from the local database, or from the server through
 * BabyPhotosTask when none are stored, and both paths end in loaderPhoto. The title-bar button
 * opens BabyOperationDialog, the follow button opens AttentionBabyDialog, and a 10001 result
 * reloads the bean and marks the caller's result to refresh.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.SucBabyPhotosBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.AttentionBabyDialog;
import com.renvetix.dialog.BabyOperationDialog;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

/**
 * 查看宝宝详细信息，本地没有照片时从网络获取
 */
public class HomeBabyInfoActivity extends TitleActivity implements View.OnClickListener {
    /**
     * These views are bound in findViewId and filled in onResume from babyBean.
     */
    private TextView tv_name, tv_sex, tv_birthday;
    private Button has_focus, btn_focus;
    private ImageView iv_photo1, iv_photo2, iv_photo3;
    private BabyBean babyBean;
    private CircleImageView baby_avatar;
    private String userId;
    private View view;
    /**
     * Becomes true when the stored identity is "01" or "02" and is passed to BabyOperationDialog;
     * nothing in this class sets it back to false.
     */
    private boolean isMyFamily;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLication.addActivity(this);
    }

    /**
     * The screen is rebuilt on every resume, so a babyBean reloaded in onActivityResult appears
     * when this activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (babyBean != null) {
            setTitle(babyBean.babyName);
            tv_name.setText(babyBean.babyName);
            // An empty identity means the current user does not follow this baby yet, so only the
            // follow button shows and the right title button is hidden.
            String identityId = DBUtil.getMyIdentity(this, babyBean.babyId);
            if (babyBean != null) {
                if (!TextUtils.isEmpty(identityId)) {
                    has_focus.setVisibility(View.VISIBLE);
                    btn_focus.setVisibility(View.GONE);
                } else {
                    has_focus.setVisibility(View.GONE);
                    btn_focus.setVisibility(View.VISIBLE);
                    hideButton(rvRight);
                }
            }
            // These two identities override the check above and hide both follow buttons.
            if ("01".equals(identityId) || "02".equals(identityId)) {
                has_focus.setVisibility(View.GONE);
                btn_focus.setVisibility(View.GONE);
                isMyFamily = true;
            }
            // Only "1" shows male; any other value, including "", shows female.
            if (babyBean.sex.equals("1")) {
                tv_sex.setText(getString(R.string.male));
            } else {
                tv_sex.setText(getString(R.string.female));
            }
            try {
                tv_birthday.setText(babyBean.birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 宝贝相片
            iv_photo1.setVisibility(View.INVISIBLE);
            // All slots are hidden first so that loaderPhoto only reveals the ones it fills, for
            // example two stored photos leave iv_photo3 hidden.
            iv_photo2.setVisibility(View.INVISIBLE);
            iv_photo3.setVisibility(View.INVISIBLE);
            // Loads the stored photos for this baby; an empty or null list starts a server
            // request, whose result arrives later in BabyPhotosTask.onPostExecute.
            ArrayList<PhotoBean> list = DBUtil.getPhotoTop4(this, babyBean.babyId);
            if (list == null || list.size() == 0) {
                // 从服务器获取
                new BabyPhotosTask(this).execute("");
            } else {
                // 直接加载
                loaderPhoto(list);
            }
            // The avatar is read from the local file
            // <BBJ_FILE_PATH_SDCARD><babyId>/babyFace/<babyId>.jpgz, the same file-path scheme
            // that loaderPhoto uses.
            ImageLoader.getInstance().displayImage(
                    "file://" + AppConstant.BBJ_FILE_PATH_SDCARD + babyBean.babyId + "/babyFace/"
                            + babyBean.babyId + ".jpgz", baby_avatar,
							OtherUtils.getInstance(this).getBabyOptions());

        }
    }

    /**
     * 加载照片
     */
    private void loaderPhoto(final ArrayList<PhotoBean> list) {
        // Cases fall through on purpose. A size of 3 or 4 fills three slots, 2 fills iv_photo2 and
        // iv_photo1, and 1 fills iv_photo1 only. An empty list shows none, and a list with more
        // than 4 photos is treated as 4.
        switch (Math.min(list.size(), 4)) {
            case 4:
            case 3:
                String photoPath3 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(2).babyId + "/"
                        + "photoSmall" + "/" + list.get(2).photoId
                        + ".jpgz";
                ImageLoader.getInstance().displayImage("file://" + photoPath3, iv_photo3,
						OtherUtils.getInstance(this).getImageOptions());
                iv_photo3.setVisibility(View.VISIBLE);
            case 2:
                iv_photo2.setVisibility(View.VISIBLE);
                String photoPath2 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(1).babyId + "/"
                        + "photoSmall" + "/" + list.get(1).photoId
                        + ".jpgz";
                ImageLoader.getInstance().displayImage("file://" + photoPath2, iv_photo2,
						OtherUtils.getInstance(this).getImageOptions());
            case 1:
                iv_photo1.setVisibility(View.VISIBLE);
                String photoPath1 = AppConstant.BBJ_FILE_PATH_SDCARD + list.get(0).babyId + "/"
                        + "photoSmall" + "/" + list.get(0).photoId
                        + ".jpgz";
                ImageLoader.getInstance().displayImage("file://" + photoPath1, iv_photo1,
						OtherUtils.getInstance(this).getImageOptions());
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // The right title button opens BabyOperationDialog in onClick, and onResume hides it for
        // users who do not follow the baby.
        setTextRight(getString(R.string.operate));
    }

    @Override
    protected void findViewId() {
        view = getLayoutInflater().inflate(R.layout.activity_info_baby, null);
        addView(view);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        has_focus = (Button) findViewById(R.id.has_focus);
        btn_focus = (Button) findViewById(R.id.btn_focus);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);
        baby_avatar = (CircleImageView) findViewById(R.id.baby_avatar);
    }

    @Override
    protected void setListener() {
        btn_focus.setOnClickListener(this);
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        babyBean = (BabyBean) intent.getSerializableExtra("babyBean");
        userId = intent.getStringExtra("userId");
        // Without a userId extra, the baby's own userId is used; it is passed to
        // AttentionBabyDialog when the user follows the baby.
        if (userId == null) {
            userId = babyBean.userId;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.rv_title_right:
                BabyOperationDialog babyOperationDialog = new BabyOperationDialog(this, babyBean,
                        isMyFamily);
                babyOperationDialog.show();

                break;
            case R.id.btn_focus:
                AttentionBabyDialog attentionBabyDialog = new AttentionBabyDialog(this,
                        babyBean.babyId, userId);
                attentionBabyDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request 10001 is handled: the bean is reloaded from the database, and a
            // refreshBaby flag is set in this activity's result for its caller.
            if (requestCode == 10001) {
                babyBean = DBUtil.getBabyById(this, babyBean.babyId);
                Intent intent = new Intent();
                intent.putExtra("refreshBaby", true);
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
    }

    /**
     * Fetches the baby's photo list from the server when none are stored locally and shows them
     * through loaderPhoto.
     */
    private class BabyPhotosTask extends IssAsyncTask<String, String, SucBabyPhotosBean> {

        public BabyPhotosTask(Activity activity) {
            super(activity, null, true, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Any exception is only logged, and the returned null makes onPostExecute skip the
         * display.
         */
        @Override
        protected SucBabyPhotosBean doInBackground(String... params) {
            SucBabyPhotosBean sucBabyPhotosBean = null;
            try {
                sucBabyPhotosBean = IssNetLib.getInstance(HomeBabyInfoActivity.this)
                        .getBabyPhotos(babyBean.babyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sucBabyPhotosBean;
        }

        @Override
        protected void onPostExecute(SucBabyPhotosBean result) {
            super.onPostExecute(result);
            if (result != null && result.result == 1) {
                ArrayList<PhotoBean> list = new ArrayList<PhotoBean>();
                // Each server photo becomes a PhotoBean with this baby's id, so loaderPhoto builds
                // the same local file paths as for stored photos.
                for (int i = 0; i < result.photos.size(); i++) {
                    PhotoBean bean = new PhotoBean();
                    bean.babyId = babyBean.babyId;
                    bean.photoId = result.photos.get(i).photoId;
                    list.add(bean);
                }
                // 更新显示
                loaderPhoto(list);
            }
        }
    }
}
