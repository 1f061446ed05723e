/*
 * Takes the phone number of someone in another family, checks it locally, then searches the server
 * for that number's family and opens the confirmation screen with the result. The number must be
 * non-empty, pass MyTextUtils.isMobileNO, and differ from the user's own and spouse's numbers. The
 * confirmation screen is started with request code 2, and when it returns RESULT_OK this screen
 * finishes too; a contact picked on the import screen fills the number field. The activity is
 * registered with AppLication between onCreate and onDestroy.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.SucSearchBabyBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.MyTextUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import org.json.JSONException;

/**
 * 申请关注宝宝界面
 */
public class BabyAttentionActivity extends TitleActivity implements
		View.OnClickListener {
	private EditText etMobile;// 要关注的手机号码
	/**
	 * Request code for picking a contact; the confirmation screen uses the literal code 2.
	 */
	private final int REQUEST_CONTACT = 1;// 选择通讯录请求码
	/**
	 * Set from the field when Next is tapped, then read by the search task both in the background
	 * request and when building the intent.
	 */
	private String cellPhoneNumber;// 宝宝所在家庭的申请人电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.apply_for_attention));
		hideButton(rvRight);
	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_baby_attention,
				null));
		etMobile = (EditText) findViewById(R.id.et_apply_for_phone);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.btn_import_contact).setOnClickListener(this);
		rvLeft.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择手机联系人
		if (requestCode == REQUEST_CONTACT && resultCode == 1) {
			// The contact screen returns result code 1, not RESULT_OK, with the number in the
			// "number" extra; an empty number leaves the field unchanged.
			String number = data.getStringExtra("number");
			if (!TextUtils.isEmpty(number)) {
				etMobile.setText(number);
			}
		} else if (resultCode == RESULT_OK && requestCode == 2) {
			// 关注宝宝提交成功后调出该窗口关闭当前窗口
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_import_contact:
			startActivityForResult(new Intent(this, ImportContactActivity.class), REQUEST_CONTACT);
			break;
		case R.id.btn_next:
			// Trimmed so that spaces around the number do not fail validation.
			cellPhoneNumber = etMobile.getText().toString().trim();
			if (TextUtils.isEmpty(cellPhoneNumber)) {
				showToast(getString(R.string.phone_num_empty));
				break;
			}
			if (!MyTextUtils.isMobileNO(cellPhoneNumber)) {
				showToast(getString(R.string.right_phoneNum));
				break;
			} else if (AppConstant.phoneNum != null
					&& AppConstant.phoneNum.equals(cellPhoneNumber)) {
				showToast(getString(R.string.not_attention));
				break;
			} else {
				// Following one's own spouse is refused the same way as one's own number.
				UserBean userBean = DBUtil.getSpouseUserByUserId(this,
						AppConstant.currentUserId);
				if (userBean != null
						&& cellPhoneNumber
								.equals(userBean.cellPhoneNumber)) {
					showToast(getString(R.string.not_attention));
					break;
				}
			}
			// Reached only when every check passes; each failing check shows a toast and breaks
			// out.
			new SearchBabyTask(this).execute("");
			break;
		}
	}

	/**
	 * 检查是否存在该用户的异步任务
	 */
	private class SearchBabyTask extends
			IssAsyncTask<String, String, SucSearchBabyBean> {

		public SearchBabyTask(Activity activity) {
			super(activity, false, true,
					activity.getString(R.string.applying_for_attention));
		}

		/**
		 * Stays null when the request throws, and onPostExecute then shows an error toast.
		 */
		SucSearchBabyBean result = null;

		@Override
		protected SucSearchBabyBean doInBackground(String... params) {
			try {
				result = IssNetLib.getInstance(BabyAttentionActivity.this)
						.searchBaby(cellPhoneNumber, AppConstant.currentUserId);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucSearchBabyBean result) {
			super.onPostExecute(result);
			if (result != null) {
				// family must be Serializable or Parcelable to go into the intent; the
				// confirmation screen reads it back under the same key.
				if (result.result == 1) { // 存在该用户
					Intent intent = new Intent(BabyAttentionActivity.this,
							BabyConfirmAttentionActivity.class);
					// 传递被查找用户的所有信息
					intent.putExtra("family", result.family);
					intent.putExtra("cellPhoneNumber", cellPhoneNumber);
					startActivityForResult(intent, 2);
				} else { // 不存在该用户
					// The server's own message explains why no user was found.
					showToast(result.message);
				}
			} else { // 请求失败
				showToast(getString(R.string.e_net_error));
			}
		}
	}
}
