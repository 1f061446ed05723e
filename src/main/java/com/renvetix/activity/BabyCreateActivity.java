/*
 * Shows a form for creating a baby record, or for editing the one passed in the "babyBean" extra,
 * with name, birthday, sex, parent identity and an avatar. findViewId binds the views and, when
 * the user already has babies, reuses the identity from the first one. initData either fills the
 * form from the extra or sets it up blank. The click and check listeners keep the sex and
 * identityId fields in step with the paired check boxes. Avatar pictures come back through
 * onActivityResult, pass through PhotoCutActivity, and are read back from headPhotoTemp. Complete
 * checks the fields and runs CreateAlbumTask, which saves the record, moves the photo into the
 * baby's folder and then starts or flags a sync.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.SynBabyUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ChangeImageDialog;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.FileUtils;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import android.widget.DatePicker;
import android.app.DatePickerDialog;

public class BabyCreateActivity extends TitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout ll_change_avatar;
    private CircleImageView goldenImageView;
    private TextView tv_add_avatar;
    private TextView tvBirthday;
    private CheckBox checkBoxBoy;
    private CheckBox checkBoxGril;
    private CheckBox checkBoxMa;
    private CheckBox checkBoxBa;
    private EditText etName;
    private RelativeLayout rv_parents;
    private TextView btnComplete;
    private LinearLayout ll_sex_boy;
    private LinearLayout ll_sex_gril;
    private LinearLayout ll_checkbox_father;
    private LinearLayout ll_checkbox_mom;
    private Bitmap bitmap;
    private String sex;
    private String identityId;
    private String birthday;
    private BabyBean babyBean;
    private String babyName;
    /**
     * Temporary avatar file shared by the camera, the cropper and CreateAlbumTask: the camera
     * result hands this path to the cropper, the crop result reloads it, and saving moves it into
     * the baby's babyFace folder.
     */
    private String headPhotoTemp = AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz";
    /** 获取当前年月日 */
    private int mYear;
    /**
     * Month is zero-based, as Calendar and DatePickerDialog use it, so March is held as 2.
     */
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLication.addActivity(this);
        // Removes any temporary photo left from an earlier screen, so it is not shown or moved
        // into this record by mistake.
        FileUtils.delFile(headPhotoTemp);
    }

    /** 声明调用相册和相机的常量 */
    // 调用手机相册
    private static final int HEAD_PHOTO_GALLERY = 1003;
    // 调用手机相机
    private static final int HEAD_PHOTO_CAMERA = 1002;
    // 保存图片
    private static final int PHOTO_CUT = 1004;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.delFile(headPhotoTemp);
        AppLication.removeActivity(this);
    }

    @Override
    protected void initView() {
        // The right title button is hidden because this form saves through its own Complete
        // button.
        hideButton(rvRight);
    }

    @Override
    protected void findViewId() {
        View v = getLayoutInflater().inflate(R.layout.activity_baby_create, null);
        addView(v);
        ll_change_avatar = (LinearLayout) findViewById(R.id.ll_change_avatar);
        goldenImageView = (CircleImageView) findViewById(R.id.avatar);
        tv_add_avatar = (TextView) findViewById(R.id.tv_add_avatar);
        btnComplete = (TextView) findViewById(R.id.btn_complete);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        checkBoxBoy = (CheckBox) findViewById(R.id.check_box_boy);
        checkBoxGril = (CheckBox) findViewById(R.id.check_box_gril);
        ll_sex_boy = (LinearLayout) findViewById(R.id.ll_sex_boy);
        ll_sex_gril = (LinearLayout) findViewById(R.id.ll_sex_gril);
        checkBoxBa = (CheckBox) findViewById(R.id.check_box_ba);
        checkBoxMa = (CheckBox) findViewById(R.id.check_box_ma);
        ll_checkbox_father = (LinearLayout) findViewById(R.id.ll_checkbox_father);
        ll_checkbox_mom = (LinearLayout) findViewById(R.id.ll_checkbox_mom);
        etName = (EditText) findViewById(R.id.et_nickname);
        rv_parents = (RelativeLayout) findViewById(R.id.rv_parent);
        if (TextUtils.isEmpty(AppConstant.currentUserId)) {
            AppConstant.currentUserId = SharedPreferencesUtil.getInstance(this).getUserId();
        }
        // If the user already has at least one baby, the identity is taken from the first baby's
        // relation and the parent row is hidden, so it is not asked again; with no babies the row
        // stays and the user picks father ("01") or mother ("02").
        ArrayList<BabyBean> babyBeans = DBUtil.getMyBabyID(this, AppConstant.currentUserId);
        if (babyBeans != null && babyBeans.size() > 0) {
            try {
                identityId = DBUtil.getIdentityId(this, AppConstant.currentUserId, babyBeans.get(0).babyId);
            } catch (Exception e) {
            }
            rv_parents.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        // A null extra means create mode; a non-null one means edit mode, and the same bean is
        // later updated and saved.
        babyBean = (BabyBean) getIntent().getSerializableExtra("babyBean");

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        if (babyBean != null) {
            // Sex "1" checks the boy box; any other value checks the girl box.
            if (babyBean.sex.equals("1")) {
                checkBoxBoy.setChecked(true);
                checkBoxGril.setChecked(false);
            } else {
                checkBoxGril.setChecked(true);
                checkBoxBoy.setChecked(false);
            }
            setTitle(getString(R.string.change_baby_album));
            tv_add_avatar.setText(R.string.change_avatar);

            etName.setText(babyBean.babyName);
            tvBirthday.setText(babyBean.birthday);

            babyName = babyBean.babyName;
            birthday = babyBean.birthday;
            sex = babyBean.sex;

            // Splits the birthday on every non-digit and takes the first three non-empty pieces as
            // year, month and day. Empty pieces appear when unit strings are longer than one
            // character, which is why they are skipped. A month piece of "03" gives mMonth 2, so
            // the picker opens on the stored date.
            String[] ss = birthday.split("\\D");
            int j = 0;
            for (int i = 0; i < ss.length; i++) {
                if (!ss[i].isEmpty()) {
                    j++;
                    if (j == 1) {
                        mYear = Integer.parseInt(ss[i]);
                    } else if (j == 2) {
                        mMonth = Integer.parseInt(ss[i]) - 1;
                    } else if (j == 3) {
                        mDay = Integer.parseInt(ss[i]);
                    }
                }
            }
            // Loads the avatar from the same babyFace path that CreateAlbumTask writes to.
            ImageLoader.getInstance().displayImage(
                "file://" + AppConstant.BBJ_FILE_PATH_SDCARD + babyBean.babyId + "/" + "babyFace" + "/" + babyBean.babyId + ".jpgz", goldenImageView,
                OtherUtils.getInstance(this).getBabyOptions());
        } else {
            setTitle(getString(R.string.create_baby_album));
            goldenImageView.setImageResource(R.drawable.avatar_baby);
            btnComplete.setText(getString(R.string.complete_button));
        }
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        ll_change_avatar.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        checkBoxBoy.setOnCheckedChangeListener(this);
        checkBoxGril.setOnCheckedChangeListener(this);
        checkBoxBa.setOnCheckedChangeListener(this);
        checkBoxMa.setOnCheckedChangeListener(this);
        ll_sex_boy.setOnClickListener(this);
        ll_sex_gril.setOnClickListener(this);
        ll_checkbox_father.setOnClickListener(this);
        ll_checkbox_mom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            case R.id.btn_complete:
                // Name and birthday are read from the views at save time, while sex and identityId
                // come from the check box handlers. Any of the four being empty stops the save
                // with a toast.
                babyName = etName.getText().toString().trim();
                birthday = tvBirthday.getText().toString().trim();
                if (TextUtils.isEmpty(sex) || TextUtils.isEmpty(identityId) || TextUtils.isEmpty(babyName) || TextUtils.isEmpty(birthday)) {
                    showToast(getString(R.string.invite_family_null));
                    return;
                }
                new CreateAlbumTask(this).execute();
                break;
            case R.id.ll_change_avatar:
                String babyId = "";
                // Edit mode passes flag 1 and the baby id to ChangeImageDialog; create mode passes
                // flag 3 and an empty id.
                int flag = 3;
                if (babyBean != null) {
                    flag = 1;
                    babyId = babyBean.babyId;
                }
                ChangeImageDialog dialog = new ChangeImageDialog(this, flag, babyId);
                dialog.show();
                break;
            case R.id.tv_birthday:
                // Opens the picker on today, on the parsed birthday, or on the last date chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;
            case R.id.ll_sex_boy:
                // setChecked also fires onCheckedChanged, which sets the same value. Assigning sex
                // afterwards keeps the result "1" whatever happened inside those callbacks.
                checkBoxBoy.setChecked(true);
                checkBoxGril.setChecked(false);
                sex = "1";
                break;
            case R.id.ll_sex_gril:
                checkBoxGril.setChecked(true);
                checkBoxBoy.setChecked(false);
                sex = "2";
                break;
            case R.id.ll_checkbox_father:
                checkBoxBa.setChecked(true);
                checkBoxMa.setChecked(false);
                identityId = "01";
                break;
            case R.id.ll_checkbox_mom:
                checkBoxMa.setChecked(true);
                checkBoxBa.setChecked(false);
                identityId = "02";
                break;
            default:
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The chosen year, month and day are kept for the next time the picker opens.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            String month;
            // monthOfYear is zero-based, so values below 9 are months 1 to 9 and get a leading
            // zero: 8 becomes "09" and 9 becomes "10".
            if (monthOfYear < 9) {
                month = "0" + (monthOfYear + 1);
            } else {
                month = (monthOfYear + 1) + "";
            }
            String day;
            if (dayOfMonth < 10) {
                day = "0" + dayOfMonth;
            } else {
                day = (dayOfMonth) + "";
            }
            // This text is what Complete saves and what initData later parses back into mYear,
            // mMonth and mDay.
            tvBirthday.setText(mYear + getString(R.string.years) + month + getString(R.string.month) + day + getString(R.string.day));
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking a box unchecks its partner, and unchecking a box clears its value, so Complete
        // rejects the form until one box is chosen. Unchecking the partner re-enters this method
        // with isChecked false and sets the value to null. The assignment after it therefore has
        // to come last to leave the new value in place.
        switch (buttonView.getId()) {
            case R.id.check_box_boy:
                if (isChecked) {
                    checkBoxBoy.setChecked(true);
                    checkBoxGril.setChecked(false);
                    sex = "1";
                } else {
                    sex = null;
                }
                break;
            case R.id.check_box_gril:
                if (isChecked) {
                    checkBoxGril.setChecked(true);
                    checkBoxBoy.setChecked(false);
                    sex = "2";
                } else {
                    sex = null;
                }
                break;
            case R.id.check_box_ba:
                if (isChecked) {
                    checkBoxBa.setChecked(true);
                    checkBoxMa.setChecked(false);
                    identityId = "01";
                } else {
                    identityId = null;
                }
                break;
            case R.id.check_box_ma:
                if (isChecked) {
                    checkBoxMa.setChecked(true);
                    checkBoxBa.setChecked(false);
                    identityId = "02";
                } else {
                    identityId = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three results go to the same cropper intent; only the source path differs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 跳转到图片裁剪界面
        Intent intent = new Intent(BabyCreateActivity.this, PhotoCutActivity.class);
        switch (requestCode) {
        // 如果是调用相机拍照时
        case HEAD_PHOTO_CAMERA:
            // The camera result carries no path here; the cropper is given headPhotoTemp.
            if (resultCode == RESULT_OK) {
                intent.putExtra("imageUrl", headPhotoTemp);
                startActivityForResult(intent, PHOTO_CUT);
            }
            break;
        // 如果是直接从相册获取
        case HEAD_PHOTO_GALLERY:
            // A gallery result is handled whenever data is present. The content URI is resolved to
            // a file path through the MediaStore DATA column, and an empty path skips cropping.
            if (data != null) {
                // 获得图片的uri
                Uri originalUri = data.getData();
                Cursor cursor = getContentResolver().query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                String photoFilePath = "";
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // 读取图片路径列
                    photoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (!photoFilePath.equals("")) {
                    intent.putExtra("imageUrl", photoFilePath);
                    startActivityForResult(intent, PHOTO_CUT);
                }

            }
            break;

        case PHOTO_CUT:
            if (data != null) {
                // After cropping, the avatar is reloaded from headPhotoTemp 500 ms later. Both
                // image caches are cleared so a cached copy of the same path is not shown instead.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        bitmap = BitmapUitls.loadBitmapFile(headPhotoTemp);
                        if (bitmap != null) {
                            goldenImageView.setImageBitmap(bitmap);
                        }

                    }
                }, 500);
                // 清除图片缓存
                new ClearCacheTask(this).execute();
            }
            break;

        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the ImageLoader memory and disc caches off the main thread.
     */
    private class ClearCacheTask extends IssAsyncTask<Void, Void, Void> {
        public ClearCacheTask(Activity act) {
            super(act, null, true, true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Saves the form to the local database in the background, then starts a sync and closes the
     * screen with RESULT_OK.
     */
    private class CreateAlbumTask extends IssAsyncTask<Void, Void, Void> {
        public CreateAlbumTask(Activity act) {
            super(act);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 清除图片缓存
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();

            // Create mode builds a new bean with a random UUID and the current user. It also adds
            // a user-baby relation row with the chosen identity, its nickname from FindUtil and an
            // odd local update id, as the comment below says.
            if (babyBean == null) {
                babyBean = new BabyBean();
                SynBabyUserBean user = new SynBabyUserBean();

                babyBean.babyId = UUID.randomUUID().toString();
                babyBean.userId = AppConstant.currentUserId;
                babyBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(BabyCreateActivity.this);

                // 添加本地用户与宝宝的关联（localupdateid为奇数）
                if (user != null) {
                    user.babyId = babyBean.babyId;
                    user.userId = babyBean.userId;
                    user.identityId = identityId;
                    user.nickName = FindUtil.findByKey(user.identityId);
                    user.isDeleted = "0";
                    user.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(BabyCreateActivity.this);
                    DBUtil.addBabyUser(BabyCreateActivity.this, user);
                }
            } else {
                // Edit mode keeps the baby id and takes its local update id from the even-numbered
                // sequence instead.
                babyBean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(BabyCreateActivity.this);
            }
            // The form values are copied onto the bean in both modes before it is stored with
            // addAblum.
            babyBean.babyName = babyName;
            babyBean.birthday = birthday;
            babyBean.sex = sex;
            babyBean.isDeleted = "0";

            /** 保存图片到SD卡 */
            try {
                FileUtils fileUtils = new FileUtils();
                // Moves the temporary photo to the baby's babyFace folder. Any exception is
                // printed and ignored, so the record is still saved.
                fileUtils.moveFileTo(headPhotoTemp, AppConstant.BBJ_FILE_PATH_SDCARD + babyBean.babyId + "/" + "babyFace" + "/" + babyBean.babyId
                        + ".jpgz");
            } catch (Exception e) {
                e.printStackTrace();
            }
            DBUtil.addAblum(BabyCreateActivity.this, babyBean);
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the sync service is already running, needRestartSync is set instead of starting
            // it again.
            if (!AppConstant.isServiceSyncing) {
                startService(AppConstant.intentHomeActSyncService);
            } else {
                AppConstant.needRestartSync = true;
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // 监听返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Reads in 1024-byte chunks until read returns -1, then returns everything collected and
        // closes both streams. For example, 2500 bytes arrive as reads of 1024, 1024 and 452.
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
