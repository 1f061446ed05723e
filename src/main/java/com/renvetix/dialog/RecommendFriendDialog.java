/*
 * Shows a full-width share sheet that offers Sina Weibo and QZone through ShareSDK, WeChat chat or
 * timeline through the WeChat SDK, and SMS through an intent. The online targets first check the
 * network. Weibo and QZone shares show a loading dialog and attach a PlatformAction listener,
 * which turns each callback into a Message for handler. The handler maps the action code to a
 * name, shows a toast, and closes both the loading dialog and this sheet. The WeChat path records
 * its target in AppConstant.shareTo and sends a text request. The context must be an Activity,
 * because the setup code casts it.
 */
package com.renvetix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.utils.NetUtils;
import com.renvetix.widget.ToastAlone;
import com.renvetix.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RecommendFriendDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button btnCancel;
	/**
	 * Opened in init from the private "Setting" preferences file.
	 */
	SharedPreferences pre;
	SharedPreferences.Editor editor;
	/**
	 * Shown after a Weibo or QZone share starts, and dismissed by handler on whichever callback
	 * arrives first.
	 */
	LoadingDialog dialog;
	/**
	 * These two values are compared in shareWX to pick the WeChat scene.
	 */
	private int TYPE_WX_SHARE = 0;
	private int TYPE_WX_FRIEND_SHARE = 1;

	/**
	 * The activity argument is not kept; mContext is cast to Activity instead.
	 */
	public RecommendFriendDialog(Context context, Activity activity) {
		super(context, R.style.dialog_menu);
		mContext = context;
		init();
	}

	/**
	 * The content view must be set before the findViewById calls, and btnCancel must be assigned
	 * before FinishDialog uses it, or that call would throw a NullPointerException.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_recommend, null);
		// The minimum width is the display width, so the sheet spans the whole screen.
		int screenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		ShareSDK.initSDK(getContext());
		findViewById(R.id.iv_sinaweibo).setOnClickListener(this);
		findViewById(R.id.iv_weixin).setOnClickListener(this);
		findViewById(R.id.iv_weixinfriend).setOnClickListener(this);
		findViewById(R.id.iv_sms).setOnClickListener(this);
		findViewById(R.id.iv_qqzone).setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		setProperty();
		FinishDialog();
		dialog = new LoadingDialog(mContext);
		pre =mContext.getSharedPreferences("Setting",Context.MODE_PRIVATE);
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		// The y offset is the full display height and x is zero, and onWindowAttributesChanged
		// applies them to this window.
		p.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		this.onWindowAttributesChanged(p);
		this.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
	}

	/**
	 * handler calls this again after a QZone success, which only re-attaches the same dismiss
	 * listener.
	 */
	public void FinishDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RecommendFriendDialog.this.dismiss();
			}
		});
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// A WeChat API object is created on every click, even for non-WeChat targets, and is
		// passed on to shareWX so it is not built twice.
		final IWXAPI mApi = WXAPIFactory.createWXAPI(mContext,
				"YOUR_WEIXIN_APP_ID", true);
		switch (v.getId()) {
		case R.id.iv_sinaweibo:
			if (NetUtils.isNetworkConnected(mContext)) {
				shareToWeibo();
				// The loading dialog appears only after the share call returns, and handler closes
				// it.
				dialog.show();
			} else {
				ToastAlone.showToast(mContext, mContext.getString(R.string.e_net_error), 1000);
			}
			break;
		case R.id.iv_weixin:
			if (NetUtils.isNetworkConnected(mContext)) {
				if (mApi.isWXAppInstalled()) {
					// WXEntryActivity is started before the request is sent.
					Intent intent = new Intent(mContext, WXEntryActivity.class);
					mContext.startActivity(intent);
					shareWX(TYPE_WX_SHARE, mApi);
				} else {
					ToastAlone.showToast(mContext, mContext.getString(R.string.null_weixin), 1000);
				}
			} else {
				ToastAlone.showToast(mContext, mContext.getString(R.string.e_net_error), 1000);
			}
			break;
		case R.id.iv_weixinfriend:
			if (NetUtils.isNetworkConnected(mContext)) {
				if (mApi.isWXAppInstalled()) {
					Intent intent = new Intent(mContext, WXEntryActivity.class);
					mContext.startActivity(intent);
					shareWX(TYPE_WX_FRIEND_SHARE, mApi);
				} else {
					ToastAlone.showToast(mContext, mContext.getString(R.string.null_weixin), 1000);
				}
			} else {
				ToastAlone.showToast(mContext, mContext.getString(R.string.e_net_error), 1000);
			}
			break;
		case R.id.iv_qqzone:
			if (NetUtils.isNetworkConnected(mContext)) {
				shareqqzone();
				dialog.show();
			} else {
				ToastAlone.showToast(mContext, mContext.getString(R.string.e_net_error), 1000);
			}
			break;
		// SMS skips both the network check and the loading dialog.
		case R.id.iv_sms:
			sendSMS(mContext.getString(R.string.share_content), "");
			MobclickAgent.onEvent(mContext, "RecommendSMS");
			break;
		default:
			break;
		}
	}

	/**
	 * 发送短信
	 * @param smsBody
	 * @param number
	 */
	private void sendSMS(String smsBody, String number) { 
	    // With an empty number the URI has no recipient, so the messaging app asks for one, and
	    // the text travels in the sms_body extra.
	    Uri smsToUri = Uri.parse("smsto:" + number);  
	    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);  
	    intent.putExtra("sms_body", smsBody); 
	    mContext.startActivity(intent);  
	} 

	/**
	 * 微信分享
	 * @param type
	 * @param mApi
	 */
	public void shareWX(int type, IWXAPI mApi) {
		// If the API is null, a fallback builds one with the same app id, and registerApp runs on
		// every call.
		if (mApi == null) {
			mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID",
					true);
		}
		mApi.registerApp("YOUR_WEIXIN_APP_ID");
		String content = mContext.getString(R.string.share_content);
		WXTextObject textObject = new WXTextObject();
		textObject.text = content;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id of each request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// A type other than 0 or 1 leaves both shareTo and scene unset.
		if (type == TYPE_WX_SHARE) {
			// shareTo is 5 for a chat share and 6 for a timeline share.
			AppConstant.shareTo = 5;
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (type == TYPE_WX_FRIEND_SHARE) {
			AppConstant.shareTo = 6;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		mApi.sendReq(req);
	}
	
	/**
	 * 分享到微博
	 */
	private void shareToWeibo() {
		Platform weibo = ShareSDK.getPlatform(mContext, "SinaWeibo");
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = mContext.getString(R.string.share_content);
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(new PlatformAction());
		weibo.share(sp);
	}
	
	/**
	 * The stored QZone authorization is removed only while it is still valid.
	 */
	public void delete() {
		Platform qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
		if (qzone.isValid()) {
			qzone.removeAccount();
		}
	}

	public void shareqqzone() {
		QZone.ShareParams sp = new QZone.ShareParams();
		// share_url fills both titleUrl and siteUrl, and share_content fills both text and
		// comment.
		sp.titleUrl = getContext().getString(R.string.share_url);  
		sp.title = getContext().getString(R.string.content);
		sp.text = getContext().getString(R.string.share_content);
		sp.comment = getContext().getString(R.string.share_content);
		sp.site = getContext().getString(R.string.net_name);
		sp.siteUrl = getContext().getString(R.string.share_url);
		Platform qzone = ShareSDK.getPlatform(getContext(), QZone.NAME);
		qzone.setPlatformActionListener(new PlatformAction());
		qzone.share(sp);
	}

	/**
	 * Each callback is packed into a Message: arg1 is 1 for success, 2 for error and 3 for cancel,
	 * arg2 is the action code, and obj is the platform.
	 */
	public class PlatformAction implements PlatformActionListener {
		public void onCancel(Platform weibo, int action) { // 取消
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = weibo;
			handler.sendMessage(msg);
		}

		public void onComplete(Platform weibo, int action, HashMap<String, Object> res) { // 成功
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = weibo;// 返回平台
			handler.sendMessage(msg);
		}

		public void onError(Platform weibo, int action, Throwable t) { // 失败
			// A share-action error (code 9, ACTION_SHARE in actionToString) is reported as arg1 2,
			// the same as any other error, so the handler shows the failure toast for it.
			if (action == 9) {
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = weibo;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = weibo;
				handler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * A Handler created as a field runs handleMessage on the looper of the thread that built this
	 * dialog, so the toasts and dismissals happen there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Platform weibo = (Platform) msg.obj;
			String text = actionToString(msg.arg2);
			switch (msg.arg1) {
			// A share success always logs the "SharedQZone" analytics event, whichever platform
			// sent it. An authorization success on SinaWeibo starts shareToWeibo again, while on
			// other platforms it only shows a toast.
			case 1:
				if (text.equals("ACTION_SHARE")) {
					Toast.makeText(mContext, getContext().getString(R.string.share_succeed), Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(getContext(), "SharedQZone");
				} else if (text.equals("ACTION_QZONE")) {
					Toast.makeText(getContext(), getContext().getString(R.string.share_succeed), Toast.LENGTH_SHORT).show();
					FinishDialog();
				} else {
					if (text.equals("ACTION_AUTHORIZING")) {
						if (weibo.getName().equals(SinaWeibo.NAME)) {
							Toast.makeText(getContext(), getContext().getString(R.string.binding_authorization), Toast.LENGTH_SHORT).show();
							shareToWeibo();
						}
					} else {
						Toast.makeText(getContext(), getContext().getString(R.string.binding_authorization), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 2:
				String expName = weibo.getName() + " caught error at " + text;
				Toast.makeText(getContext(), mContext.getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				String cancelName = weibo.getName() + " canceled at " + text;
				break;
			}
			// This step runs for every message, so both dialogs close even when the Weibo share is
			// retried after authorization.
			dialog.dismiss();
			dismiss();
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	/**
	 * Codes 1, 2 and 5 to 9 map straight to names. Any other code is cut to its low 16 bits as a
	 * short, and only 11 maps to ACTION_QZONE. For example, 0x1000B & 0xFFFF gives 11, so it maps
	 * to ACTION_QZONE, while 3 gives 3 and falls through to UNKNOWN.
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default: {
			// 自定义动作取低16位
			short cusAction = (short) (action & 0xFFFF);
			switch (cusAction) {
			case 11:
				return "ACTION_QZONE";
			}
		}
			break;
		}
		return "UNKNOWN";
	}
	
}
