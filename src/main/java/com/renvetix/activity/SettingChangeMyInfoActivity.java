/*
 * Shows the current user's account screen with avatar, phone number and nickname, and routes taps
 * to the nickname, password and phone editors or to an avatar picker dialog. onResume fills the
 * views from the local user record and falls back to SharedPreferences when there is no record. A
 * new avatar arrives through onActivityResult: a result for request code 1002 or 1003 is handed to
 * PhotoCutActivity under request code 1004. That crop result moves the temp file to the per-user
 * face file, records the change, starts or flags the sync service and clears the image loader
 * caches. The fields set in findViewId and initData must be assigned before onResume reads them.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ChangeImageDialog;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.FileUtils;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SettingChangeMyInfoActivity extends TitleActivity implements View.OnClickListener
{
    private View view;
    private TextView tv_phone, tv_nicheng;
    private RelativeLayout change_avatar;
    private CircleImageView avatar;

    /**
     * Set from the starting Intent's "myIdentityId" extra in initData and used only to pick the
     * avatar display options in onResume; it stays null when the extra is absent.
     */
    private String myIdentityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLication.addActivity(this);
        // Deletes any temp head photo left from an earlier run, because the crop result handler
        // decodes whatever file sits at this path.
        FileUtils.delFile(AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This is the same per-user file the crop handler writes. After a successful crop, this
        // call shows the new avatar once the caches have been cleared.
        ImageLoader.getInstance().displayImage("file://" + AppConstant.BBJ_FILE_PATH_SDCARD + "userFace/" + AppConstant.currentUserId + ".jpgz", avatar, OtherUtils.getInstance(this).getUserOptions(myIdentityId));

        UserBean userBean = DBUtil.getUserByUserId(this, AppConstant.currentUserId);
        if (userBean != null)
        {
            // Fills the phone only while the view is empty. onActivityResult runs before onResume,
            // so a number already placed by the 10001 result is not overwritten by the stored
            // record.
            if (TextUtils.isEmpty(tv_phone.getText()))
            {
                tv_phone.setText(userBean.cellPhoneNumber);
            }
            tv_nicheng.setText(userBean.niCheng);
        }
        else
        {
            String userId = SharedPreferencesUtil.getInstance(this).getNoRegisterUserId();
            // When the current id matches the stored unregistered id, the nickname is blanked. Any
            // other user without a local record gets the phone and nickname kept in
            // SharedPreferences.
            if (userId != null && AppConstant.currentUserId.equals(userId))
            {
                tv_nicheng.setText("");
            }
            else
            {
                String phoneNum = SharedPreferencesUtil.getInstance(this).getMobile();
                if (phoneNum != null)
                {
                    tv_phone.setText(phoneNum);
                }
                else
                {
                    tv_phone.setText(phoneNum);
                }
                String niCheng = SharedPreferencesUtil.getInstance(this).getNiCheng();
                // A missing stored nickname is normalised to an empty string before display.
                if (niCheng == null)
                {
                    niCheng = "";
                }
                tv_nicheng.setText(niCheng);
            }
        }
    }

    @Override
    protected void initView()
    {
        setTitle(getString(R.string.my_account));
        hideButton(rvRight);
    }

    @Override
    protected void findViewId()
    {
        view = getLayoutInflater().inflate(R.layout.activity_setting_change_my_info, null);
        addView(view);

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_nicheng = (TextView) findViewById(R.id.tv_nicheng);
        change_avatar = (RelativeLayout) findViewById(R.id.change_avatar);
        avatar = (CircleImageView) findViewById(R.id.user_avatar);
    }

    @Override
    protected void setListener()
    {
        rvLeft.setOnClickListener(this);
        change_avatar.setOnClickListener(this);
        findViewById(R.id.rl_change_password).setOnClickListener(this);
        findViewById(R.id.rl_change_nicheng).setOnClickListener(this);
        findViewById(R.id.rl_change_phone).setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        Intent intent = getIntent();
        myIdentityId = intent.getStringExtra("myIdentityId");
    }

    @Override
    public void onClick(View v)
    {
        // Each editing action runs only when DialogUtils.showBindDialog returns false; when it
        // returns true, the tap goes no further here.
        switch (v.getId())
        {
        case R.id.rv_title_left:
            finish();
            break;
        case R.id.change_avatar:
            if (!DialogUtils.showBindDialog(this, getString(R.string.change_avatar)))
            {
                ChangeImageDialog dialog = new ChangeImageDialog(this, 2, "");
                dialog.show();
            }
            break;
        case R.id.rl_change_nicheng:
            if (!DialogUtils.showBindDialog(this, getString(R.string.change_nicheng)))
            {
                Intent intent = new Intent(this, SettingChangeNiChengActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.rl_change_password:
            if (!DialogUtils.showBindDialog(this, getString(R.string.change_password)))
            {
                Intent intent = new Intent(this, SettingChangePasswordActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.rl_change_phone:
            if (!DialogUtils.showBindDialog(this, getString(R.string.change_phone)))
            {
                Intent intent = new Intent(this, SettingChangePhoneActivity.class);
                // Started for a result so that request code 10001 can refresh the phone label from
                // AppConstant.phoneNum on return.
                startActivityForResult(intent, 10001);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // One crop Intent is built up front and used by the 1002 and 1003 branches; the other
        // branches ignore it.
        Intent intent = new Intent(this, PhotoCutActivity.class);

        switch (requestCode)
        {
        case 1002:
            if (resultCode == Activity.RESULT_OK)
            {
                // The crop screen gets the fixed temp path and nothing is read from data, so the
                // image must already be at that path.
                String headPhotoTemp = AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz";
                intent.putExtra("imageUrl", headPhotoTemp);
                startActivityForResult(intent, 1004);
            }

            break;
        case 1003:
            if (data != null)
            {
                final Uri originalUri = data.getData();
                // Resolves the returned content Uri to a file path through the MediaStore DATA
                // column. A null cursor, zero rows or a null column value all leave the path
                // empty, and an empty path skips cropping.
                Cursor cursor = getContentResolver().query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);

                String photoFilePath = "";
                try
                {

                    if (cursor != null)
                    {
                        if (cursor.getCount() > 0)
                        {
                            cursor.moveToFirst();
                            // The file path column is looked up by name from the query's projection.
                            photoFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            if (photoFilePath == null)
                            {
                                photoFilePath = "";
                            }

                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Closing in finally releases the cursor even when the column lookup throws.
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }

                if (!photoFilePath.equals(""))
                {
                    intent.putExtra("imageUrl", photoFilePath);
                    startActivityForResult(intent, 1004);
                }
            }
            break;
        case 1004:
            if (data != null)
            {
                Handler handler = new Handler();
                // The work is posted with a 500 ms delay on a Handler created here on the main
                // thread, so the runnable also runs on the main thread and may touch the avatar
                // view.
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {

                        String headPhotoTemp = AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz";
                        Bitmap eHeadPhoto = BitmapUitls.loadBitmapFile(headPhotoTemp);

                        // If the temp file cannot be decoded, nothing is moved, recorded or
                        // synced.
                        if (eHeadPhoto != null)
                        {
                            avatar.setImageBitmap(eHeadPhoto);

                            String userFaceFile = AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/" + AppConstant.currentUserId + ".jpgz";

                            FileUtils fileUtils = null;
                            try
                            {
                                fileUtils = new FileUtils();
                                // A failed move is only printed; the database update, refresh
                                // flags, sync and cache clearing below still run.
                                fileUtils.moveFileTo(headPhotoTemp, userFaceFile);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // 设置本地userface更新ID
                            DBUtil.updateUserLocalUpdateId(SettingChangeMyInfoActivity.this, AppConstant.currentUserId);

                            AppConstant.needRefreshHomePage = true;
                            AppConstant.refreshMessage = 14;

                            // While a sync is already running, the service is not started again
                            // and needRestartSync is set instead.
                            if (!AppConstant.isServiceSyncing)
                            {
                                startService(AppConstant.intentHomeActSyncService);
                            }
                            else
                            {
                                AppConstant.needRestartSync = true;
                            }
                            // The file URI that onResume loads never changes. Clearing the image
                            // loader caches keeps it from showing a cached copy of the old avatar.
                            ClearCacheTask clearCacheTask = new ClearCacheTask(SettingChangeMyInfoActivity.this);
                            clearCacheTask.execute();
                        }
                    }
                }, 500);
            }
            break;
        case 10001:
            // Sets the phone label on every return from the phone screen, whatever the result
            // code.
            tv_phone.setText(AppConstant.phoneNum);
            break;
        }
        // Every request code, matched or not, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the image loader's memory and disk caches on a background thread, then defers to
     * IssAsyncTask for the return value.
     */
    private class ClearCacheTask extends IssAsyncTask<Void, Void, Void>
    {

        public ClearCacheTask(Activity activity)
        {
            super(activity, null, true, true);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiscCache();

            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes; an empty stream
     * gives a zero-length array. Both streams are closed after a complete read.
     */
    public static byte[] readStream(InputStream inStream) throws Exception
    {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the app-wide activity list does not keep this
        // screen after it is destroyed.
        AppLication.removeActivity(this);
    }
}
