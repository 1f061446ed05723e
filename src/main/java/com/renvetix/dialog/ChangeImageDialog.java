package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.ChangeImageActivity;
import com.renvetix.utils.BitmapUitls;

/**
 * Bottom menu for choosing a new head image, either from the camera, from the gallery, or (when
 * from is 1) from the app's own pictures of a baby. Each choice starts an activity for a result
 * through the host activity and then closes the menu, so the host handles the returned image. The
 * camera choice writes its output to a fixed temporary file URI.
 */
public class ChangeImageDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context mContext;

	private Button btnCancel;

	private Button btnChangeIamge;
	
	private Uri imageUri;
	
	private int from;
	
	private String babyId;

	@SuppressWarnings("deprecation")
	public ChangeImageDialog(Activity context,int from,String babyId) {
		super(context, R.style.dialog_menu);
		this.mContext = context;
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		this.from = from;
		this.babyId = babyId;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_chose, null);
		// 设置自定义Dialog的layout
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		findViewById(R.id.btn_change_iamge).setOnClickListener(this);
		findViewById(R.id.btn_shoot_iamge).setOnClickListener(this);
		btnChangeIamge = (Button) findViewById(R.id.btn_change_iamge_from_bbj);
		// Only a from value of 1 offers the in-app source; any other value hides that button.
		if(from == 1){
			btnChangeIamge.setVisibility(View.VISIBLE);
		}else{
			btnChangeIamge.setVisibility(View.GONE);
		}
		btnChangeIamge.setOnClickListener(this);
		setProperty();
		disDialog();
		// The camera intent is given this file URI, so the captured picture is written to this
		// path.
		imageUri = Uri.parse("file://"+AppConstant.BBJ_FILE_PATH_SDCARD+"headPhotoTemp.jpgz");
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		p.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
	}

	public Button getBtnCancel() {
		return btnCancel;
	}


	public void disDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The host tells the sources apart by request code: 1002 is the camera, 1003 the gallery
		// and 1004 the in-app picker.
		switch (v.getId()) {
		//从拍照获取
		case R.id.btn_shoot_iamge:
			((Activity) mContext).startActivityForResult(BitmapUitls.setCameraIntent(intent,imageUri), 1002);
			dismiss();
			break;
		//从相册获取
		case R.id.btn_change_iamge:
			((Activity) mContext).startActivityForResult(BitmapUitls.setMediaIntent(), 1003);
			dismiss();
			break;
		//从备份精选获取
		case R.id.btn_change_iamge_from_bbj:
			// The babyId is passed on so the picker can show pictures of that baby.
			Intent intent1 = new Intent((Activity) mContext, ChangeImageActivity.class);
			intent1.putExtra("babyId", babyId);
			((Activity) mContext).startActivityForResult(intent1, 1004);
			dismiss();
			break;
		}
	}
	
}
