/*
 * Shows a photo upload banner with a thumbnail, an "n/total" counter, a progress bar and a
 * pause/resume button, coordinated with other code through static flags in AppConstant. setDate
 * receives intents: code 24 stores the total and the current index and, unless uploading is
 * stopped, posts a UI refresh. Code -1 switches to a paused state that shows how many photos
 * remain. The button toggles AppConstant.needStopUploadPhoto. Stopping shows the remaining count.
 * Resuming checks the network, reads pending photos from the database, feeds a synthetic code-24
 * intent to setDate, and then starts the sync service or asks for it to be restarted.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.PhotoBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.NetUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UploadProgressView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private View view;
    private ImageView btn_upload;
    private TextView tv_message_center,tv_message;
    /**
     * Only setDate code 24 sets these. The remaining count shown elsewhere is uploadPhotoSize
     * minus index.
     */
    private int uploadPhotoSize,index;
    private ImageView iv_photo;
    private NumberProgressBar numberProgressBar;
    /**
     * This static handler is created with the no-argument constructor, so it binds to the looper
     * of the thread that initialises the class. handleMessage adds nothing, and the handler is
     * used only to post Runnables.
     */
    private static Handler handler=new Handler(){


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public UploadProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    public UploadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;

        init();
    }

    public UploadProgressView(Context context) {
        super(context);
        mContext=context;

        init();
    }

    private void init(){
        view= LayoutInflater.from(mContext).inflate(R.layout.view_upload_progress, this);
        findViewId();
        initView();
    }
    public void setData(CharSequence s){


    }
    private void findViewId(){
        btn_upload=(ImageView)view.findViewById(R.id.iv_btn_upload);
        tv_message=(TextView)view.findViewById(R.id.tv_message);
        tv_message_center=(TextView)view.findViewById(R.id.tv_message_center);
        iv_photo=(ImageView)view.findViewById(R.id.iv_photo);
        numberProgressBar=(NumberProgressBar)view.findViewById(R.id.numberProgressBar);
    }
    private void initView(){
        btn_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the shared stop flag, so each press alternates between the pause branch
                // and the resume branch below.
                AppConstant.needStopUploadPhoto=! AppConstant.needStopUploadPhoto;

                // On pause, restartServiceSyn is set and isSync is cleared. The remaining count is
                // shown in blue, for example total 10 and index 3 give "7".
                if(AppConstant.needStopUploadPhoto) {
                    AppConstant.restartServiceSyn=true;
                    AppConstant.isSync=false;
                    String num=String.valueOf(uploadPhotoSize-index);
                    SpannableStringBuilder sb=new SpannableStringBuilder(mContext.getString(R.string.have));
                    SpannableStringBuilder allnum=new SpannableStringBuilder(num);
                    allnum.setSpan(new ForegroundColorSpan(0xff1f67bc), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(allnum).append(mContext.getString(R.string.upload_no_num));
                    tv_message_center.setText(sb);
                    btn_upload.setImageResource(R.drawable.btn_photo_upload);
                    numberProgressBar.setVisibility(INVISIBLE);
                    tv_message.setVisibility(INVISIBLE);
                    tv_message_center.setVisibility(VISIBLE);
                }else{
                    // With no network, only a toast is shown and nothing else on screen changes.
                    if(!NetUtils.isNetworkConnected(mContext)){
                        ToastAlone.showToast(mContext, R.string.net_disconnect, Toast.LENGTH_SHORT);
                    }else{
                        // If the device is connected but not on Wi-Fi, isSync is set to true.
                        if(!NetUtils.isWIFIConnected(mContext)) {
                            AppConstant.isSync=true;
                        }
                        // Restarts the display from the first pending photo with index 0, so
                        // setDate shows "1/N" for N pending photos.
                        ArrayList<PhotoBean> uploadPhoto=DBUtil.getUploadPhoto(mContext);
                        if(uploadPhoto!=null&&uploadPhoto.size()>0){
                            Intent intent=new Intent();
                            intent.putExtra("what",24);
                            intent.putExtra("uploadPhotoSize",uploadPhoto.size());
                            intent.putExtra("index", 0);
                            intent.putExtra("path",AppConstant.BBJ_FILE_PATH_SDCARD+uploadPhoto.get(0).babyId+"/"+"photoSmall"+"/"+uploadPhoto.get(0).photoId+".jpgz");
                            intent.setAction("com.renvetix.intent.UPLOAD_PHOTO");
                            setDate(intent);
                        }else {
                            // With nothing pending the banner hides, but the service start below
                            // still runs.
                            setVisibility(GONE);
                        }
                        // If a sync is already running, the service is flagged to restart instead
                        // of being started again.
                        if(!AppConstant.isServiceSyncing){
                            mContext.startService(AppConstant.intentHomeActSyncService);
                        }else{
                            AppConstant.needRestartSync=true;
                        }
                        btn_upload.setImageResource(R.drawable.btn_photo_upload_stop);
                    }
                }
            }
        });
    }
    /**
     * Acts only on what codes 24 and -1; any other value is ignored.
     */
    public void setDate(Intent intent){
        int what=intent.getIntExtra("what",0);
        switch (what){
            case 24:{
                setVisibility(VISIBLE);
                // If the extras are missing, the total defaults to 1 and the index to 0.
                uploadPhotoSize=intent.getIntExtra("uploadPhotoSize", 1);
                index=intent.getIntExtra("index",0);
                numberProgressBar.setMax(uploadPhotoSize);
                // While stopped, the counters and the progress maximum still update but the
                // display is left alone, so the paused view stays on screen.
                if(!AppConstant.needStopUploadPhoto) {
                    String path = intent.getStringExtra("path");
                    // The Runnable reads index and uploadPhotoSize when it runs, not when it is
                    // posted, so a later setDate that arrives first changes what is shown. The
                    // path is captured at post time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                if (path != null) {
                                    ImageLoader.getInstance().displayImage("file://" + path, iv_photo);
                                }
                                if (numberProgressBar.getVisibility() == INVISIBLE) {
                                    numberProgressBar.setVisibility(VISIBLE);
                                }
                                tv_message.setVisibility(VISIBLE);
                                tv_message_center.setVisibility(INVISIBLE);
                                String num = String.valueOf(index);
                                // Index 0 is displayed as "1", so the first upload reads "1/N"
                                // while the progress bar is still set to 0.
                                if (index == 0) {
                                    num = "1";
                                }
                                SpannableStringBuilder sb = new SpannableStringBuilder(mContext.getString(R.string.uploading));
                                SpannableStringBuilder allnum = new SpannableStringBuilder(num);

                                allnum.setSpan(new ForegroundColorSpan(0xff1f67bc), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                sb.append(allnum).append("/" + String.valueOf(uploadPhotoSize) + mContext.getString(R.string.text_zhang));
                                tv_message.setText(sb);

                                numberProgressBar.setProgress(index);
                                // Hides once the index reaches the total, for example 5 of 5, or
                                // when the total is 0.
                                if (uploadPhotoSize == index || uploadPhotoSize == 0) {

                                    setVisibility(GONE);
                                }
                        }
                    });
                }
            }
            break;
            // Uses the counts from the last code-24 intent. Setting the stop flag means the next
            // button press takes the resume branch.
            case -1:{
                String num=String.valueOf(uploadPhotoSize-index);
                SpannableStringBuilder sb=new SpannableStringBuilder(mContext.getString(R.string.upload_2g_3g_have));
                SpannableStringBuilder allnum=new SpannableStringBuilder(num);
                allnum.setSpan(new ForegroundColorSpan(0xff1f67bc), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(allnum).append(mContext.getString(R.string.upload_no_num));
                tv_message_center.setText(sb);
                numberProgressBar.setVisibility(INVISIBLE);
                tv_message.setVisibility(INVISIBLE);
                tv_message_center.setVisibility(VISIBLE);
                btn_upload.setImageResource(R.drawable.btn_photo_upload);
                AppConstant.needStopUploadPhoto=true;

            }
            break;

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            default:
                break;
        }
    }
}
