/*
 * Lets the user edit a family member's nickname. The new name is saved to the local database, and
 * the caller is told through its handler with a message whose what is 0 and whose obj is the new
 * name. An empty entry is refused with a toast, and the dialog stays open.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.R;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.db.DBUtil;

/**
 * 修改昵称Dialog
 */
public class EditNickNameDialog extends Dialog implements
		View.OnClickListener {

	private Activity mContext;

	private EditText et_info;

	private TextView tv_title;

	private String nickName;

	private Handler handler;

	private BabyUserBean bean;
	
	private String title;

	public EditNickNameDialog(Activity context, BabyUserBean bean,
			Handler handler, String title) {
		super(context, R.style.dialog_normal);
		this.mContext = context;
		this.bean = bean;
		this.handler = handler;
		this.title = title;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setContentView(R.layout.dialog_edit_nick_name);

		findViewById(R.id.btn_send).setOnClickListener(this);

		et_info = (EditText) findViewById(R.id.et_info);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		// The field starts with the current nickname so that small edits are easy.
		et_info.setText(bean.nickName);
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			nickName = et_info.getText().toString();
			if (TextUtils.isEmpty(nickName)) {
				Toast.makeText(mContext, mContext.getString(R.string.invite_family_null), Toast.LENGTH_SHORT).show();
			} else {
				DBUtil.changeNickName(mContext, bean.userId, bean.babyId,
						nickName);
				// The database write happens before this message is sent, so the caller's handler
				// can rely on the stored value already being changed.
				Message message = new Message();
				message.what = 0;
				message.obj = nickName;
				handler.sendMessage(message);
				dismiss();
			}
			break;

		default:
			break;
		}
	}

}
