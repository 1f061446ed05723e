/*
 * Collects a verification remark and sends a request to follow a baby, then reports the server's
 * answer in a toast. Pressing send with an empty remark only shows a toast. Otherwise an
 * AttentionBabyTask makes the network call off the main thread, using the remark and the baby and
 * user IDs held by the dialog, and closes the dialog when it finishes.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.db.DBUtil;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 关注宝宝Dialog
 */
public class AttentionBabyDialog extends Dialog implements
		View.OnClickListener {

	private Activity mContext;

	private EditText et_info;

	private String remark;

	private String babyId;

	private String userId;

	public AttentionBabyDialog(Activity context, String babyId, String userId) {
		super(context, R.style.dialog_normal);
		this.mContext = context;
		this.babyId = babyId;
		this.userId = userId;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setContentView(R.layout.dialog_attention_baby);

		findViewById(R.id.btn_send).setOnClickListener(this);

		et_info = (EditText) findViewById(R.id.et_info);

		disDialog();
	}

	public void disDialog() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The remark is kept in a field because the background task reads it later instead of
			// receiving it as a parameter; the empty string passed to execute is never read.
			remark = et_info.getText().toString();
			if (TextUtils.isEmpty(remark)) {
				Toast.makeText(mContext, "验证信息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new AttentionBabyTask(mContext).execute("");
			}
			break;

		default:
			break;
		}
	}

	private class AttentionBabyTask extends
			IssAsyncTask<String, String, SucGeneralBean> {

		public AttentionBabyTask(Activity activity) {
			super(activity, null, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			SucGeneralBean result = null;

			try {
				// The phone number comes from the local user record of the current user, not from
				// the network, so that record must exist before this call runs.
				result = IssNetLib.getInstance(mContext).attentionBaby(
						AppConstant.currentUserId,
						DBUtil.getUser(mContext, AppConstant.currentUserId).cellPhoneNumber,
						remark, babyId, userId);
			} catch (HttpRequest.HttpRequestException e) {
				// Both caught failures leave result null, which onPostExecute reports as a network
				// error rather than as a server message.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);
			// For example, a response with result 1 shows the sent confirmation, a response with
			// result 0 shows the server's message, and no response at all shows the network error
			// text.
			if (result != null) {
				if (result.result == 1) {
					Toast.makeText(mContext, mContext.getString(R.string.attention_has_send),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, result.message,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.e_net_error),
						Toast.LENGTH_LONG).show();
			}
			// The dialog closes in every branch, including failures, so retrying means opening it
			// again.
			AttentionBabyDialog.this.dismiss();
		}

	}

}
