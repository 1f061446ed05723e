/*
 * Builds confirmation dialogs, plus a prompt that leads users on a locally generated account to
 * the phone binding screen. showBindDialog decides by comparing the stored no-register user id
 * with the current user id, then delegates to showDialog.
 */
package com.iss.imageloader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.RegisterFristActivity;
import com.renvetix.utils.SharedPreferencesUtil;

/**
 * 通用提示框
 */
public class DialogUtils {

	/**
	 * 显示确认框：确定按钮执行onPositive，取消按钮只关闭(negativeText为null时不显示)
	 */
	public static void showDialog(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener onPositive, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setCancelable(cancelable);
		builder.setPositiveButton(positiveText, onPositive);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	/**
	 * 未绑定手机号的用户提示先绑定，返回true表示已弹出提示，调用者不再继续
	 * 
	 * @param actionText
	 *            要执行的操作，接在"绑定手机号"提示之后
	 */
	public static boolean showBindDialog(final Context context, String actionText) {
		String userId = SharedPreferencesUtil.getInstance(context).getNoRegisterUserId();
		// Only a user whose current id equals the stored no-register id is prompted. An empty
		// stored id, or any other logged-in user, returns false so the caller carries on with the
		// action.
		if (TextUtils.isEmpty(userId) || !userId.equals(AppConstant.currentUserId)) {
			return false;
		}
		showDialog(context, context.getString(R.string.prompt), context.getString(R.string.bind_phone) + actionText,
				context.getString(R.string.bind_now), context.getString(R.string.later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context, RegisterFristActivity.class);
						intent.putExtra("isBind", true);
						// Starting an activity from a context that is not an Activity needs the
						// new-task flag, otherwise Android throws.
						if (!(context instanceof Activity)) {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(intent);
					}
				}, true);
		return true;
	}
}
