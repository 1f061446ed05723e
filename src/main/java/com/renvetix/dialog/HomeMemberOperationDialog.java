package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.UIUtils;

/**
 * Bottom menu for removing a family member. Its one action opens a confirmation alert; on confirm
 * it removes the member's link in the local database, starts a sync or queues one, and finishes
 * the host activity with RESULT_OK. The menu itself closes as soon as the alert appears.
 */
public class HomeMemberOperationDialog extends Dialog implements
		View.OnClickListener {

	private Activity mContext;

	private BabyUserBean bean;

	public HomeMemberOperationDialog(Activity context, BabyUserBean bean) {
		super(context, R.style.dialog_menu);
		this.mContext = context;
		this.bean = bean;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_home_member_operation, null);
		// 设置自定义Dialog的layout
		int screenWidth = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		setProperty();
		FinishDialog();
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		p.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
	}

	public void FinishDialog() {
		findViewById(R.id.btn_delete_home_member).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_home_member:
			UIUtils.ObtainSimpleAlertDialog(mContext, mContext.getString(R.string.prompt), 
					String.format(mContext.getString(R.string.cancel_family), bean.nickName), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This is a plain string comparison, so identity IDs "01" and "02"
							// take the parent path and "03" or above the other path; it depends on
							// fixed two-digit codes.
							if (bean.identityId.compareTo("02") <= 0) {
								DBUtil.cancelInviteParent(mContext, bean.userId, AppConstant.currentUserId);
							} else {
								DBUtil.cancelInviteOther(mContext, bean.userId, AppConstant.currentUserId);
							}
							// If a sync is already running, another is not started;
							// needRestartSync asks for one more pass after it ends.
							if (!AppConstant.isServiceSyncing) {
								mContext.startService(AppConstant.intentHomeActSyncService);
							} else {
								AppConstant.needRestartSync = true;
							}
							dismiss();
							mContext.setResult(Activity.RESULT_OK);
							mContext.finish();
						}
					}).show();
			// The menu closes right away while the confirmation alert stays on screen; the alert's
			// own callback then finishes the host activity.
			dismiss();
			break;

		default:
			break;
		}
	}

}
