/*
 * Shows a full-screen, non-cancelable prompt for a received follow request described by a
 * MessageInfoBean. It shows the sender's remark and an avatar loaded from a URL built from the
 * bean's otherId. When the message type is "14", it also shows that id as a phone number. Confirm
 * opens MessagePermitAttentionActivity with the same bean and then closes; Cancel only closes.
 */
package com.renvetix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.activity.MessagePermitAttentionActivity;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReceiveAttentionDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView tv_remark,tv_phone_num;
	private RelativeLayout rl_phone_num;
	private CircleImageView user_avatar;
	private MessageInfoBean bean;

	public ReceiveAttentionDialog(Context context,MessageInfoBean bean) {
		super(context, R.style.dialog_normal);
		// Back presses and outside touches are turned off, so only the two buttons close the
		// dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		mContext= context;
		this.bean = bean;
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_receive_attention);
		rl_phone_num = (RelativeLayout) findViewById(R.id.rl_phone_num);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		tv_remark.setText(bean.otherInfo);
		// Only type "14" fills the phone row with otherId; every other type hides the row
		// entirely. messageType must not be null, because equals is called on it.
		if(bean.messageType.equals("14")){
			tv_phone_num.setText(bean.otherId);
			
		}else{
			rl_phone_num.setVisibility(View.GONE);
		}
		// The avatar file name is otherId plus ".jpg", shown with the display options from
		// OtherUtils.
		ImageLoader.getInstance().displayImage("http://www.photos.example/uploadfiles/userFace/"+bean.otherId+".jpg", user_avatar, OtherUtils.getInstance(mContext).getUserOptions(""));
		setProperty();
	}
	

	// 设置属性
	private void setProperty() {
		Window window = getWindow(); // 得到对话框的窗口．
		WindowManager.LayoutParams lp = window.getAttributes(); // 得到窗口属性．
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();

		// The window is sized to the full display, and the dialog_normal style controls how the
		// content sits within it.
		lp.height = display.getHeight() * 1;
		lp.width = display.getWidth() * 1;
		window.setAttributes(lp); //设置给窗口．
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			Intent intent = new Intent(mContext,MessagePermitAttentionActivity.class);
			// The same bean is handed on, so the permit screen acts on this particular request.
			intent.putExtra("MessageInfoBean", bean);
			mContext.startActivity(intent);
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
