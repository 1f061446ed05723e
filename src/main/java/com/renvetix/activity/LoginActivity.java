/*
 * Login screen that checks the phone and password, signs the user in on a background task, and
 * picks the current baby before opening MainActivity. LoginTask calls IssNetLib.getLogin with a
 * token built from the phone number plus the IMEI, or the current time when there is no IMEI. On
 * success it seeds sync-id rows, saves the user id, mobile and nickname, rebinds the push alias,
 * and picks the first owned or followed baby. When there is none but the server reports babies, it
 * starts SyncService and shows a dialog; the sync listener then picks a baby once message 22
 * arrives. Registration results, forgotten passwords and the no-register entry are also handled
 * here, and mainAct clears the sync listener before finishing.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.SucUserBean;
import com.renvetix.bean.SyncIdBean;
import com.renvetix.db.DBUtil;
import com.renvetix.service.PushUtil;
import com.renvetix.service.SyncService;
import com.renvetix.utils.MyTextUtils;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.widget.ToastAlone;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssLoadingDialog;
import com.iss.net.IssNetLib;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

public class LoginActivity extends TitleActivity implements View.OnClickListener {

	private EditText etPhone, etPassword;
	private Button btnLogin, btnForget, btnRegister;
	private String cellPhoneNumber, password;
	/**
	 * Set only when a sync must run before a baby can be chosen.
	 */
	private Intent intentSyncService=null;
	/**
	 * Time of the last login click, read and updated by isFastDoubleClick.
	 */
	private long lastClickTime;
	private IssLoadingDialog loadingdialog;

	@Override
	protected void initView() {
		setTitle(getString(R.string.login));
		hideButton(rvTitle);
		hideButton(titleBarSplit);
		//==============================分享==================================
		ShareSDK.initSDK(this);
		// Publishes this instance through the static field, which onDestroy clears.
		loginActivity=LoginActivity.this;
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		// Removes any stored QZone account, so the next share must authorize again.
		if(qzone.isValid()){qzone.removeAccount();}
		//=================================================================
        loadingdialog = new IssLoadingDialog(LoginActivity.this);
        loadingdialog.setLoadingMessage(getString(R.string.waiting_login));
        // Cancelable so back can dismiss it while waiting for the sync.
        loadingdialog.setCancelable(true);
	}

	@Override
	protected void findViewId() {
		
		// 判断栈中是否存在登录页面的引用，存在给移除
		AppLication.removeActivity(this);
		// 将登录的引用添加入栈
		AppLication.addActivitys(this);
		addView(getLayoutInflater().inflate(R.layout.activity_login, null));
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnForget = (Button) findViewById(R.id.btn_forget_password);

		//如果同步任务正在执行，停止同步
		if(AppConstant.isServiceSyncing && AppLication.listener1!=null){
			// Runs only when a sync is in progress and listener1 is set.
			AppLication.listener1.setOnSysnHandlerStopListener();
		}
		if(TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this).getSetupTime())){//第一次登录
			String temp = String.valueOf(System.currentTimeMillis());
			// Drops the last three digits of the millisecond time, turning it into seconds, e.g.
			// "12345678" becomes "12345".
			temp = temp.substring(0, temp.length()-3);
			SharedPreferencesUtil.getInstance(this).putSetupTime(temp);//第一次登录记录一个时间戳
		}
		//==============clear cache==========================================
		clearCache();
		//======================推送别名========================================
		PushUtil aliasPush = new PushUtil();
		// A random alias is used until login, when it is replaced by one built from the user id.
		String temp = UUID.randomUUID().toString().replaceAll("-", "_");//别名中的“-”用"_"替换
		aliasPush.setAlias(this, temp);
	}


	@Override
	protected void initData() {
		// 自动填充登录的电话号码
		cellPhoneNumber = SharedPreferencesUtil.getInstance(this).getMobile();
		// The field is filled only when a number is stored, and the cursor goes to its end.
		if (cellPhoneNumber != null) {
			etPhone.setText(cellPhoneNumber);
			etPhone.setSelection(etPhone.getText().toString().length());
		}

	}

	@Override
	protected void setListener() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnForget.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		findViewById(R.id.btn_no_register).setOnClickListener(this);
		AppLication.setOnSysnHandlerListener(new AppLication.OnSysnHandlerListener() {
			@Override
			public void setOnSysnHandlerListener(Message msg) {
				// Only message 22 is handled; the current baby is taken first from the user's own
				// babies, then from any baby of the user.
				if(msg.what==22){
					ArrayList<BabyBean> listMyBabyBean=DBUtil.getMyBabyID(LoginActivity.this,
							AppConstant.currentUserId);
					if((listMyBabyBean!=null)&&(listMyBabyBean.size()>0)){
						AppConstant.babyId=listMyBabyBean.get(0).babyId;
					}else{//没有baby
						ArrayList<BabyBean> babynum=DBUtil.getAllBaby(LoginActivity.this,
								AppConstant.currentUserId);
						if((babynum!=null)&&(babynum.size()>0)){//取第一个宝宝为当前宝宝
							AppConstant.babyId=babynum.get(0).babyId;
						}else{//没有宝宝
							// With no baby at all, the dialog is closed, a failure toast shows and
							// the screen stays open.
							loadingdialog.dismiss();
							showToast("登陆失败");
							return;
						}
					}
					loadingdialog.dismiss();
					mainAct();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
		case R.id.rv_title_left:
			finish();
			break;
		case R.id.btn_login:// 登录按钮
			// 获取手机号码和密码
			cellPhoneNumber = etPhone.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			// The checks run in order, both empty, phone empty, phone format, password empty, and
			// only the first failure is shown.
			if (TextUtils.isEmpty(cellPhoneNumber)
					&& TextUtils.isEmpty(password)) {
				showToast(getString(R.string.empty_phone_psw));
			} else if (TextUtils.isEmpty(cellPhoneNumber)) {
				showToast(getString(R.string.phone_num_empty));
			} else if (!MyTextUtils.isMobileNO(cellPhoneNumber)) {
				showToast(getString(R.string.right_phoneNum));
			} else if (TextUtils.isEmpty(password)) {
				showToast( getString(R.string.empty_password));
			} else {
				if (!NetUtils
						.isNetworkConnected(getApplicationContext())) {
					ToastAlone.showToast(getApplicationContext(),
							getString(R.string.e_net_2error), 3000).show();
				} else {
					// Despite its name, isFastDoubleClick returns true when the last click was
					// over a second ago, so only then does a login start.
					if(isFastDoubleClick()){
						new LoginTask(this).execute("");
					}
				}
			}
			break;
		case R.id.btn_register://注册
			intent = new Intent(this, RegisterFristActivity.class);
			// Request 1001; onActivityResult then passes the register screen's data back and
			// finishes this screen.
			startActivityForResult(intent, 1001);
			break;
		case R.id.btn_forget_password://忘记密码
			intent = new Intent(this, SettingRetrievePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_no_register: // 免注册按钮监听
			// Reuses a stored no-register id; without one, the LoginNoRegister screen opens
			// instead of the main screen.
			AppConstant.currentUserId = SharedPreferencesUtil
					.getInstance(this).getNoRegisterUserId();
			if (TextUtils.isEmpty(AppConstant.currentUserId)) {
				intent = new Intent(LoginActivity.this, LoginNoRegister.class);
				startActivity(intent);
				// Cleared before leaving, so sync messages no longer reach this screen.
				AppLication.setOnSysnHandlerListener(null);
				finish();
			} else {
				mainAct();
			}
			break;
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when data came back; it is returned up with result code 0.
		if(data!=null){
			switch (requestCode) {
			case 1001:
				setResult(0, data);
				finish();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not key repeats, closes the dialog and shows the exit dialog;
		// the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			loadingdialog.dismiss();
			showExitDialog(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
		// Cleared only if the field still points here, so a newer instance keeps its reference.
		if(loginActivity==this){loginActivity=null;}
	}
	
	//=========================登陆============================
	private class LoginTask extends IssAsyncTask<String, String, SucUserBean>{

		public LoginTask(Activity activity) {
			super(activity, null, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		String androidToken;
		@Override
		protected SucUserBean doInBackground(String... params) {
			String phoneIMEI = PhoneInfo
					.getPhoneIMEI(getApplicationContext());
			SucUserBean sucBean = null;
			try {
				// A missing IMEI falls back to the current millisecond time, so that token differs
				// on each attempt.
				if (phoneIMEI != null && !phoneIMEI.equals("")) {
					androidToken = cellPhoneNumber + phoneIMEI;
				} else {
					androidToken = cellPhoneNumber + System.currentTimeMillis();
				}
				sucBean = IssNetLib.getInstance(getApplicationContext()).getLogin(
						cellPhoneNumber, password, phoneIMEI,
						androidToken);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				// Network and JSON failures set exception, which onPostExecute shows before any
				// other check.
				exception = LoginActivity.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception =LoginActivity.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				// Other exceptions are only printed; sucBean stays null and the generic login
				// error toast is shown.
				e.printStackTrace();
			}
            return sucBean;
		}

		@Override
		protected void onPostExecute(SucUserBean result) {
			super.onPostExecute(result);
			if(exception!=null){
				showToast(exception);
				return;
			}
			if(result==null){
				showToast("登陆错误，请联系客服" );
				return;
			}
			// Only result code 1 succeeds; any other code shows the server's message.
			if (result.result == 1) { // 登陆信息返回成功
				//先将userId添加到syncId表中
				if(DBUtil.getSyncId(LoginActivity.this, result.userBean.userId, "messageInfo")==null){
					SyncIdBean syncIdBean = new SyncIdBean();
					syncIdBean.babyId = result.userBean.userId;
					syncIdBean.tableName = "user";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);
					
					syncIdBean.tableName = "baby";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);
					
					syncIdBean.tableName = "babyUser";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);
					
					syncIdBean.tableName = "messageInfo";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);

					syncIdBean.tableName = "babyFilmMusic";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);
					syncIdBean.babyId = "userId";
					syncIdBean.tableName = "babyFilmTemplate";
					DBUtil.addSyncId(LoginActivity.this, syncIdBean);
				}
				
				AppConstant.phoneNum = cellPhoneNumber;
				// Global current user, used by the database queries below and by the sync.
				AppConstant.currentUserId = result.userBean.userId; // 当前userId
	
				// 永久保存登录Id
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.putUserId(AppConstant.currentUserId);
				// 将已经注册过的电话号码保存
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.putMobile(cellPhoneNumber);
				// 保存用户昵称
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.putNiCheng(result.userBean.niCheng);
				//=================推送别名绑定========================
				PushUtil aliasPush = new PushUtil();
				// The push alias now follows the user id, replacing the random one set in
				// findViewId.
				String temp = AppConstant.currentUserId.replaceAll("-", "_");//别名中的“-”用"_"替换
				aliasPush.setAlias(LoginActivity.this, temp);
				//==============================================================
				
				ArrayList<BabyBean> listMyBabyBean =DBUtil.getMyBabyID(LoginActivity.this, AppConstant.currentUserId);
				// Baby choice: the first owned baby, else the first followed baby, else wait for
				// the sync when hasBabys is 1, else open the main screen with no baby set.
				if (listMyBabyBean.size() > 0) { // 用户所属的宝宝
					AppConstant.babyId = listMyBabyBean.get(0).babyId;
					mainAct();
				} else { // 用户不是所属关注的宝宝
					ArrayList<BabyBean> babynum = DBUtil.getFocusOnBaby(LoginActivity.this, AppConstant.currentUserId);
					if (babynum.size() > 0) {
														// 取关注宝宝里的第一个为当前宝宝
						AppConstant.babyId = babynum.get(0).babyId;
						mainAct();
					} else { // 所既不是所有者又不是关注者
						if(result.hasBabys == 1){//如果存在宝宝，等待连接服务器获取数据
							// The dialog stays up until the listener set in setListener handles
							// message 22.
							loadingdialog.show();
							AppConstant.intentHomeActSyncService = null;
							intentSyncService = new Intent(LoginActivity.this, SyncService.class);
			        		LoginActivity.this.startService(intentSyncService);
						}else{
							mainAct();// 直接跳转到主页
						}
					}
				}
			} else {
				showToast(result.message);
			}
		}
	}
	
	private void mainAct(){
		// Opens the main screen, drops the sync listener so later messages do not reach this
		// finished screen, then finishes.
		Intent intentMain=new Intent(LoginActivity.this,MainActivity.class);
		startActivity(intentMain);
		AppLication.setOnSysnHandlerListener(null);
		finish();
	}

	// 距上次点击超过1秒时返回true
	public boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime > 1000) {
			lastClickTime = time;
			return true;
		}
		// Every click moves the timer, e.g. clicks at 5000, 5600 and 6500 ms: the last two are
		// refused, since each is under a second after the one before.
		lastClickTime = time;
		return false;
	}

	/**
	 * Static reference to the live login screen; set in initView, cleared in onDestroy.
	 */
	public static LoginActivity loginActivity;

}
