/*
 * Runs a multi-shot camera screen: it opens a device camera into a preview, lets the user cycle
 * between cameras and flash modes, and saves each shot as a rotated JPEG file while collecting a
 * PhotoBean per shot in listPhotos. The camera handle mCamera and the camera index which are
 * shared by openCamera, the lifecycle methods and the click handler. onResume decrements which
 * before calling openCamera, so the increment inside openCamera reopens the same camera, and
 * onPause releases it. The OrientationListener writes the current device angle that
 * getCameraOrientation reads at capture time, and an accelerometer listener triggers refocusing
 * when the device is shaken. Confirming sends the collected list to PhotoAddFromCameraActivity and
 * finishes with RESULT_OK when that screen returns OK.
 */
package com.renvetix.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.activity.PhotoAddFromCameraActivity;
import com.renvetix.bean.PhotoBean;
import com.iss.imageloader.utils.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 相机拍照页
 * @name CameraActivity.java
 */
public class CameraActivity extends TitleActivity implements View.OnClickListener {
    private Camera mCamera = null;
    private ImageButton mSnap;
    private Button btn_confirm;
    private ImageView ivShow;
    private FrameLayout preview;
    private ImageView iv_flash;
    private TextView tv_flash_mode;
    private ImageView iv_switch_camera;
    private RelativeLayout rl_flash;
    /**
     * Index of the open camera; it starts at -1 so the first openCamera increment lands on 0.
     */
    int which = 0;
    int height = 0;
    int width = 0;
    /**
     * Last angle in degrees reported by OrientationListener, bucketed into 0/90/180/270 by
     * getCameraOrientation.
     */
    int orientation = 0;
    SensorManager sensorManager;
    /**
     * Time of the last accelerometer sample that was evaluated, used to throttle shake detection.
     */
    long startTime;
    private RelativeLayout rl_photo;
    private CameraPreview mPreview;
    private File pictureFile;
    private ArrayList<PhotoBean> listPhotos;
    private TextView tv_photo_num;
    /**
     * Consecutive failed focus attempts in the current autoFocus retry chain.
     */
    private int focusCount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Set to -1 so openCamera's increment opens index 0, which uses Camera.open().
        which = -1;
        openCamera();
        if (mCamera != null) {
            Camera.Parameters mParameters = mCamera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            mCamera.setParameters(mParameters);
            // The orientation listener is created only when the camera opened here.
            orientationListener = new OrientationListener(CameraActivity.this);
            orientationListener.enable();
        }
        listPhotos = new ArrayList();

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewId() {
        setContentView(R.layout.activity_camera);
        mSnap = (ImageButton) findViewById(R.id.btn_snap);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        ivShow = (ImageView) findViewById(R.id.ivShow);
        iv_flash = (ImageView) findViewById(R.id.iv_flash);
        iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        tv_flash_mode = (TextView) findViewById(R.id.tv_flash_mode);
        rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
        rl_flash = (RelativeLayout) findViewById(R.id.rl_flash);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        if (Camera.getNumberOfCameras() < 2) {
            iv_switch_camera.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void setListener() {
        mSnap.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
        rl_flash.setOnClickListener(this);
        findViewById(R.id.autoFocus).setOnClickListener(this);
        findViewById(R.id.rl_back_btn).setOnClickListener(this);
    }

    //开启相机
    private void openCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cycles through indices 0 to count-1, wrapping to 0. Index 0 opens Camera.open(); any
        // other index opens the camera with that id and hides the flash row.
        which++;
        if (which > Camera.getNumberOfCameras() - 1) {
            which = 0;
        }
        try {
            if (which == 0) {
                mCamera = Camera.open();
                rl_flash.setVisibility(View.VISIBLE);
            } else {
                mCamera = Camera.open(which);
                rl_flash.setVisibility(View.GONE);
            }
            // Picks the first supported picture size whose height is 480 to 1080 inclusive, in the
            // order the driver lists them; if none match on the first open, width and height stay
            // 0 and no size is set.
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            for(int i = 0;i<sizes.size();i++){
                if(sizes.get(i).height>=480&&sizes.get(i).height<=1080){
                    width = sizes.get(i).width;
                    height = sizes.get(i).height;
                    break;
                }
            }
            if (width != 0&&height!=0) {
                params.setPictureSize(width, height);
            }
            params.setPictureFormat(ImageFormat.JPEG);
            params.setJpegQuality(100);
            // Rotation is left at 0 because onPictureTaken rotates the decoded bitmap itself.
            params.setRotation(0);
            mCamera.setParameters(params);
            if (mCamera == null) return;
            mPreview = new CameraPreview(CameraActivity.this, mCamera);
            // Replaces any earlier preview view, so switching cameras leaves a single preview in
            // the frame.
            preview.removeAllViews();
            preview.addView(mPreview, 0);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }

    }

    /**
     * Handles the JPEG bytes from takePicture: names the file after the capture time in
     * milliseconds with no extension, rotates the decoded bitmap, writes it at quality 100 and
     * records it in listPhotos. The preview is restarted on success and on every error path,
     * because it stops after a capture.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            PhotoBean photoBean = new PhotoBean();
            photoBean.photoTakeTime = System.currentTimeMillis() + "";
            pictureFile = new File(AppConstant.BBJ_FILE_PATH_SDCARD + AppConstant.babyId + "/" + "photoOrignal", photoBean.photoTakeTime);
            if (!pictureFile.getParentFile().exists()) {
                pictureFile.getParentFile().mkdirs();
            }
            photoBean.originalPhotoAddress = pictureFile.getAbsolutePath();
            try {
                // Adds 90 to the bucketed device angle; for example a device angle of 100 gives
                // bucket 90, so the bitmap turns 180 degrees.
                int orientation = 90 + getCameraOrientation();
                Matrix mat = new Matrix();
                mat.postRotate(orientation);
                // For any camera other than index 0, scaling by -1 on both axes equals a further
                // 180-degree turn, applied only when the bucket is 0 or 180; bucket 0 therefore
                // ends at a net 270 degrees.
                if (which != 0) {
                    if (getCameraOrientation() == 180 || getCameraOrientation() == 0)
                        mat.preScale(-1f, -1f);
                }
                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.d("CameraActivity", "camera image dim>>w::" + bm.getWidth() + "//h::" + bm.getHeight());
                Bitmap correctBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
                try {
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    correctBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.flush();
                    fos.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    mCamera.startPreview();
                    return;
                }
                listPhotos.add(photoBean);
                if (listPhotos.size() > 0) {
                    btn_confirm.setVisibility(View.VISIBLE);
                }
                ivShow.setImageBitmap(correctBmp);
                // Message 0 asks the handler to show the thumbnail row with the updated count.
                handler.sendEmptyMessage(0);
                mCamera.startPreview();
            } catch (OutOfMemoryError ex) {
                Log.w("TAG", "-- OOM Error in setting image");
                mCamera.startPreview();
            }
        }
    };

    protected void onResume() {
        super.onResume();
        checkCameraHardware();
        if (!checkSDCard()) Toast.makeText(this, "请检查SD是否存在", Toast.LENGTH_LONG).show();
        sensorManager.registerListener(sensorEventListener, sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // which-- undoes the increment in openCamera, so the camera that was open before onPause
        // is reopened, for example index 1 goes to 0 and back to 1.
        if (mCamera == null) {
            which--;
            openCamera();
        }
        isCameraNull();

    }

    /**
     * Shows a prompt when no camera could be opened; pressing the confirm button finishes the
     * activity.
     */
    private void isCameraNull() {
        if (mCamera == null) {
            DialogUtils.showDialog(this, getString(R.string.prompt), getString(R.string.camera_fail_prompt), getString(R.string.sure), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
    }

    ;

    /**
     * Releases the camera so other apps can use it while paused, and clears the preview that held
     * it; onResume opens it again.
     */
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        releaseCamera();
        preview.removeAllViews();
    }

    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            CameraActivity.this.orientation = orientation;
        }

    }

    //释放相机
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private OrientationListener orientationListener;

    /**
     * getNumberOfCameras exists only from API 9, hence the SDK check; a device with no camera
     * finishes the activity.
     */
    private void checkCameraHardware() {
        if (Build.VERSION.SDK_INT > 8) {
            if (Camera.getNumberOfCameras() < 1) {
                Toast.makeText(this, "你的设备木有摄像头。。。", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private boolean checkSDCard() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ? true : false;
    }

    /**
     * Buckets the raw angle into quarters: 46 to 135 gives 90, 136 to 225 gives 180, 226 to 315
     * gives 270, and everything else gives 0, including 0 to 45, above 315 and the -1 reported
     * when the angle is unknown.
     */
    private int getCameraOrientation() {
        System.out.println("----orientation--" + orientation);
        int orient = 0;
        if (orientation > 45 && orientation <= 135) {
            orient = 90;
        } else if (orientation > 135 && orientation <= 225) {
            orient = 180;
        } else if (orientation > 225 && orientation <= 315) {
            orient = 270;
        }
        System.out.println("----degrees--" + orient);
        return orient;
    }

    final SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long endTime = System.currentTimeMillis();
                long durTime = endTime - startTime;
                // sample at most every 500 ms; refocus when the device is shaken
                if (durTime > 500) {
                    float val1 = sensorEvent.values[0];
                    float val2 = sensorEvent.values[1];
                    float val3 = sensorEvent.values[2];
                    float x = val1 - xAxis;
                    float y = val2 - yAxis;
                    float z = val3 - zAxis;
                    // Shake is 10000 times the change in acceleration divided by the elapsed
                    // milliseconds; for example a change of 1.5 over 600 ms gives 25 and triggers
                    // focus, while 1.0 over 600 ms gives about 16.7 and does not.
                    float shake = (float) (10000.0 * (Math.sqrt(x * x + y * y + z * z) / durTime));
                    // The current reading becomes the baseline for the next sample even when no
                    // focus was triggered.
                    xAxis = val1;
                    yAxis = val2;
                    zAxis = val3;
                    if (shake > 20) {
                        autoFocus();
                    }
                    startTime = endTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    /**
     * Previous accelerometer readings, starting at 0, so the first sample is measured against
     * zero.
     */
    private float xAxis;
    private float yAxis;
    private float zAxis;

    /**
     * 手动聚焦
     */
    private void autoFocus() {
        // Each failed focus retries immediately until ten failures in a row, then resets the
        // counter and stops: the first call plus nine retries gives ten attempts. Any success also
        // resets the counter.
        if (mCamera != null) {
            try {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (!success) {
                            focusCount++;
                            if (focusCount >= 10) {
                                focusCount = 0;
                            } else {
                                autoFocus();
                            }
                        } else {
                            focusCount = 0;
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back_btn:
                finish();
                break;
            case R.id.btn_snap: {
                // Focus is requested but not awaited; takePicture is called right after.
                autoFocus();
                try {
                    mCamera.takePicture(null, null, mPicture);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If capture throws, the same camera is reopened by stepping which back before
                    // openCamera increments it.
                    releaseCamera();
                    if (mCamera == null) {
                        which--;
                        openCamera();
                    }
                    if (mCamera == null) {
                        isCameraNull();
                    } else {
                        mCamera.startPreview();
                    }
                }
                break;
            }
            case R.id.iv_switch_camera: {
                // Advances to the next camera index, wrapping to 0 after the last.
                openCamera();
                if (mCamera == null) {
                    isCameraNull();
                }
                break;
            }
            case R.id.rl_flash: {
                if (mCamera == null) {
                    isCameraNull();
                    return;
                }
                Camera.Parameters mCameraParameters = mCamera.getParameters();
                // A null flash mode means the camera has no flash settings, so nothing changes.
                if (mCameraParameters.getFlashMode() == null) {
                    break;
                }
                // Cycles auto to on, on to off and off to auto; any other mode, such as torch,
                // resets to auto.
                if (mCameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                    mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    tv_flash_mode.setText(R.string.flash_on);
                    iv_flash.setImageResource(R.drawable.btn_camera_flash_on);
                } else if (mCameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)) {
                    mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    tv_flash_mode.setText(R.string.flash_off);
                    iv_flash.setImageResource(R.drawable.btn_camera_flash_off);
                } else if (mCameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    tv_flash_mode.setText(R.string.flash_auto);
                    iv_flash.setImageResource(R.drawable.btn_camera_flash_auto);
                } else {
                    mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    iv_flash.setImageResource(R.drawable.btn_camera_flash_auto);
                    tv_flash_mode.setText(R.string.flash_auto);
                }
                mCamera.setParameters(mCameraParameters);
                break;
            }
            case R.id.btn_confirm: {
                Intent intent = new Intent();
                intent.setClass(CameraActivity.this, PhotoAddFromCameraActivity.class);
                // The whole list of saved photos is passed along; request code 10002 is matched in
                // onActivityResult.
                intent.putExtra("listPhotos", listPhotos);
                startActivityForResult(intent, 10002);
                break;
            }
            case R.id.autoFocus:
                autoFocus();
                break;
        }
    }

    /**
     * The orientation listener may be null when no camera opened in onCreate, hence the check.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * Every message, whatever its what value, refreshes the photo count and reveals the thumbnail
     * row once at least one photo exists.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    if (listPhotos.size() > 0) {
                        rl_photo.setVisibility(View.VISIBLE);
                        tv_photo_num.setText(listPhotos.size() + "");
                    }
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the photo screen ends this camera screen, passing OK to its
        // caller; a cancel keeps the user shooting.
        if (resultCode == RESULT_OK && requestCode == 10002) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
