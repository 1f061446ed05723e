/*
 * Shows the family found by the search, with nickname, phone number, avatar and a grid of their
 * babies, and sends a follow request with a required remark. initData reads the "family" and
 * "cellPhoneNumber" extras, takes the first baby's id and the family's user id, and loads the
 * avatar from a cached local file when present, otherwise from the server. A successful request
 * sets RESULT_OK and finishes, which makes the calling search screen finish as well.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.GridBabyAdapter;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.bean.SucSearchBabyBean;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.BabyAlbumGridView;
import com.renvetix.widget.CircleImageView;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.io.File;

import org.json.JSONException;

/**
 * 确定宝贝关注界面
 */
public class BabyConfirmAttentionActivity extends TitleActivity implements
		View.OnClickListener {
	/**
	 * Read from the "family" extra in initData.
	 */
	private SucSearchBabyBean.FamilyBean bean;// 返回家庭信息的所有数据
	private BabyAlbumGridView gv_baby;// 所要关注的宝宝的相册和头像
	private TextView tv_nick_name, tv_phone_num, btn_complete;// 被关注用户的昵称，电话号码和确定发送关注验证消息
	private EditText et_remark;// 备注栏填写
	private CircleImageView user_avatar;// 被关注用户的头像

	/**
	 * babyId is the first baby's id only; remark is read from the field when the complete button
	 * is tapped.
	 */
	private String cellPhoneNumber, userId, babyId, remark;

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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.confirm_focus_on));

		GridBabyAdapter adapter = new GridBabyAdapter(this);
		gv_baby.setAdapter(adapter);
		// The grid gets data only when bean is already set, so initData must have run first.
		if (bean != null) {
			adapter.setData(bean.babies, bean.userId);
		}
	}

	@Override
	protected void findViewId() {
		addView(View.inflate(this, R.layout.activity_baby_confirm_attention,
				null));
		gv_baby = (BabyAlbumGridView) findViewById(R.id.gv_baby);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		et_remark = (EditText) findViewById(R.id.et_remark);
	}

	@Override
	protected void initData() {
		// The extra must be a FamilyBean, or the cast fails.
		bean = (SucSearchBabyBean.FamilyBean) getIntent().getExtras()
				.get("family");
		cellPhoneNumber = getIntent().getStringExtra("cellPhoneNumber");
		tv_phone_num.setText(cellPhoneNumber);
		// Nickname, baby id and user id are set only when babies and niCheng are both non-null; an
		// empty babies list leaves babyId null.
		if (bean != null && bean.babies != null && bean.niCheng != null) {
			tv_nick_name.setText(bean.niCheng);
			if (bean.babies.size() > 0) {
				babyId = bean.babies.get(0).babyId;
			}
			userId = bean.userId;
		}

		// Without a user id there is no avatar path, so the avatar is left as it is.
		if (userId == null) {
			return;
		}
		// 显示头像，本地有缓存时优先使用本地文件
		File f = new File(AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/"
				+ userId + ".jpgz");
		if (f.exists()) {
			ImageLoader.getInstance().displayImage(
					"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + "userFace"
							+ "/" + userId + ".jpgz",
					user_avatar,
					OtherUtils.getInstance(this).getUserOptions(
							bean.identityId));
		} else {
			ImageLoader.getInstance().displayImage(
					"http://www.photo-service.example" + "/uploadfiles/userFace/"
							+ userId + ".jpg",
					user_avatar,
					OtherUtils.getInstance(this).getUserOptions(
							bean.identityId));
		}
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_complete:
			remark = et_remark.getText().toString();
			// An empty remark blocks the request; a remark of only spaces is sent, since it is not
			// trimmed.
			if (TextUtils.isEmpty(remark)) {
				showToast(getString(R.string.verification_information));
			} else {
				new AttentionBabyTask(this).execute("");
			}
			break;
		}
	}

	/**
	 * 发送宝贝关注异步任务
	 */
	private class AttentionBabyTask extends
			IssAsyncTask<String, String, SucGeneralBean> {
		public AttentionBabyTask(Activity context) {
			super(context, null, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			SucGeneralBean result = null;
			try {
				// Sends the current user, the searched number, the remark, the first baby's id and
				// the family's user id.
				result = IssNetLib.getInstance(
						BabyConfirmAttentionActivity.this).attentionBaby(
						AppConstant.currentUserId, cellPhoneNumber, remark,
						babyId, userId);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);
			// A null result, from a network or JSON error, shows the network error.
			if (result != null) {
				if (result.result == 1) { // 发送验证成功
					Toast.makeText(BabyConfirmAttentionActivity.this,
							getString(R.string.attention_has_send),
							Toast.LENGTH_SHORT).show();
					// BabyAttentionActivity started this screen with request code 2 and finishes
					// itself on RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else { // 发送验证失败
					// On failure the screen stays open so the remark can be changed and sent
					// again.
					Toast.makeText(BabyConfirmAttentionActivity.this,
							result.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BabyConfirmAttentionActivity.this,
						getString(R.string.e_net_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
