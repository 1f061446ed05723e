/*
 * Shows a bottom share menu for a photo, photo group or film and sends it to Sina Weibo, Weixin
 * chat, Weixin Moments, QQ Zone, QQ friends or SMS. The full constructor works out a local
 * thumbnail path, a fallback image URL and a title, and init inflates the menu and wires the
 * buttons. onClick rebuilds shareUrl for the tapped target before handing off: to ShareActivity,
 * to ShareSMSFreeActivity, to shareWX, or to the QQ platform with PlatformAction as its callback.
 * shareWX reads the shareUrl, text and imagePath fields, so it depends on onClick having set
 * shareUrl first.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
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
import cn.sharesdk.tencent.qq.QQ;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.ShareActivity;
import com.renvetix.activity.ShareSMSFreeActivity;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.NetUtils;
import com.renvetix.widget.ToastAlone;
import com.renvetix.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * The context passed in must be an Activity, because init and setProperty cast it to read the
 * display size.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	public static final String TAG = "ShareDialog";
	private Button btnCancel;
	LoadingDialog dialog;
	/** 开放平台注册的应用标识 */
	public final static String AppId = "YOUR_APP_ID";
	public final static String Scope = "all";

	SharedPreferences pre;

	private String shareContentType;
	private String shareContentId;
	/**
	 * Stays null when the local thumbnail exists; it is only set as a fallback for targets that
	 * cannot use the file.
	 */
	private String imageUrl;
	/**
	 * Rebuilt on every tap with that button's shareType code, so its value always reflects the
	 * last target chosen.
	 */
	private String shareUrl = "";
	private String babyId;
	private String imagePath;
	private String text;
	private String filmName;
	
	/**
	 * Passed by onClick to shareWX to pick the chat scene (0) or the Moments scene (1).
	 */
	private int TYPE_WX_SHARE = 0;
	private int TYPE_WX_FRIEND_SHARE = 1;

	/**
	 * Leaves the share fields unset (shareUrl empty, the others null), so this form only provides
	 * the menu layout.
	 */
	public ShareDialog(Context context) {
		super(context, R.style.dialog_menu);
		this.mContext = context;
		init();
	}
	
	/**
	 * shareContentType must be non-null because it is compared with equals. The raw text argument
	 * is kept as filmName, while the text field becomes the generated title.
	 */
	public ShareDialog(Context context,String babyId,String shareContentType,String shareContentId,String photoId,String text) {
		super(context, R.style.dialog_menu);
		this.mContext = context;
		this.babyId = babyId;
		this.shareContentType = shareContentType;
		this.shareContentId = shareContentId;
		this.filmName = text;
		// The thumbnail is looked up by photoId, both locally and in the fallback URL below.
		this.imagePath = AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
				+ "photoSmall" + "/" + photoId + ".jpgz";
		// The file check runs once, at construction; a thumbnail saved after that still leaves
		// imageUrl set.
		File file = new File(imagePath);
		if(!file.exists()){
			this.imageUrl = "http://bcs.duapp.com/renvetix/" + babyId + "/photoSmall/"
					+ photoId + ".jpg";
		}
		// Types "1" and "2" build the title from the baby's name, the current user's identity
		// label and the shared photo or photo group wording; for example, type "1" yields name +
		// identity + "shared" + "photo".
		if (shareContentType.equals("1")) {
			this.text = DBUtil.getBabyById(mContext, babyId).babyName
					+ FindUtil.findByKey(DBUtil.getIdentityId(mContext,
							AppConstant.currentUserId, babyId))
					+ mContext.getString(R.string.shared)
					+ mContext.getString(R.string.photo);
		} else if (shareContentType.equals("2")) {
			this.text = DBUtil.getBabyById(mContext, babyId).babyName
					+ FindUtil.findByKey(DBUtil.getIdentityId(mContext,
							AppConstant.currentUserId, babyId))
					+ mContext.getString(R.string.shared)
					+ mContext.getString(R.string.photo_group);
		} else if (shareContentType.equals("3")){
			// "3" is handled as a film, and every other value, "4" included, uses the photo-group
			// film title; shareWX also treats "3" and "4" as video.
			this.text = mContext.getString(R.string.share_babyfilm_title) + text;
		}else{
			this.text = mContext.getString(R.string.share_babyfilm_title_photo_group) + text;
		}
		init();
	}

	/**
	 * Order matters here: setContentView must run before the findViewById calls, and btnCancel
	 * must be assigned before FinishDialog attaches its listener.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_share, null);
		// Setting the layout's minimum width to the display width makes the menu span the whole
		// screen.
		int width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getWidth();
		layout.setMinimumWidth(width);

		setContentView(layout);
		ShareSDK.initSDK(getContext());

		findViewById(R.id.iv_sinaweibo).setOnClickListener(this);
		findViewById(R.id.iv_weixin).setOnClickListener(this);
		findViewById(R.id.iv_weixinfriend).setOnClickListener(this);
		findViewById(R.id.iv_qqzone).setOnClickListener(this);
		findViewById(R.id.iv_qqfriend).setOnClickListener(this);
		findViewById(R.id.iv_sms).setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		setProperty();
		dialog = new LoadingDialog(mContext);
		pre = mContext.getSharedPreferences("Setting", Context.MODE_PRIVATE);
		FinishDialog();
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext);
	}

	/**
	 * Asks for the window at x 0 and y equal to the display height, which pushes the dialog toward
	 * the bottom of the screen. Tapping outside it cancels it.
	 */
	private void setProperty() {
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight(); // 新位置Y坐标
		onWindowAttributesChanged(lp);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Needs btnCancel to be set already, so it is only safe to call after the view lookup in init.
	 */
	public void FinishDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// A new Weixin API object is created on each tap; only the two Weixin cases use it.
		IWXAPI mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID", true);
		switch (v.getId()) {
		case R.id.iv_sinaweibo:// 分享到新浪微博
			// Each target except QQ friends first checks the network; with no connection it shows
			// an error and the dialog stays open.
			if (!NetUtils.isNetworkConnected(mContext)) {
				ToastAlone.showToast(mContext,
						mContext.getString(R.string.e_net_error), 3000);
			} else {
				// The player URL carries a shareType code fixed per button, followed by the
				// current user, baby and content ids.
				shareUrl = String
						.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
								"6",
								AppConstant.currentUserId, babyId,
								shareContentType, shareContentId);
				// ShareActivity receives both imagePath and imageUrl, so it can choose the local
				// file or the remote image itself.
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("shareType",
						"6");
				intent.putExtra("shareContentType",
						shareContentType);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("filmName",filmName);
				intent.putExtra("text",text);
				mContext.startActivity(intent);
				this.dismiss();
			}
			break;
		case R.id.iv_weixin:// 分享到微信
			if (!NetUtils.isNetworkConnected(mContext)) {
				ToastAlone.showToast(mContext,
						mContext.getString(R.string.e_net_error), 3000);
			} else {
				// shareUrl must be assigned before shareWX runs, because shareWX reads the field
				// rather than taking it as a parameter.
				shareUrl = String
						.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
								"2",
								AppConstant.currentUserId, babyId,
								shareContentType, shareContentId);

				// When Weixin is missing, only a toast is shown, but the dialog is still
				// dismissed.
				boolean isInstallWeixin = mApi.isWXAppInstalled();
				if (isInstallWeixin) {
					Intent i = new Intent(mContext, WXEntryActivity.class);
					mContext.startActivity(i);
					shareWX(TYPE_WX_SHARE, mApi);
				} else {
					ToastAlone.showToast(mContext,
							mContext.getString(R.string.null_weixin), 1000);
				}
				this.dismiss();
			}
			break;
		case R.id.iv_weixinfriend:// 分享到微信朋友圈
			if (!NetUtils.isNetworkConnected(mContext)) {
				Toast.makeText(mContext,
						mContext.getString(R.string.e_net_error),
						Toast.LENGTH_LONG).show();
			} else {
				shareUrl = String
						.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
								"3",
								AppConstant.currentUserId, babyId,
								shareContentType, shareContentId);

				boolean isInstallWeixin = mApi.isWXAppInstalled();
				if (isInstallWeixin) {
					Intent x = new Intent(mContext, WXEntryActivity.class);
					mContext.startActivity(x);
					shareWX(TYPE_WX_FRIEND_SHARE, mApi);
				} else {
					ToastAlone.showToast(mContext,
							mContext.getString(R.string.null_weixin), 1000);
				}
				this.dismiss();
			}
			break;
		case R.id.iv_qqzone:// 分享到腾讯空间
			if (!NetUtils.isNetworkConnected(mContext)) {
				ToastAlone.showToast(mContext,
						mContext.getString(R.string.e_net_error), 3000);
			} else {
				shareUrl = String.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
						"5", AppConstant.currentUserId,
						babyId, shareContentType, shareContentId);
				Intent intent = new Intent(mContext, ShareActivity.class);
				intent.putExtra("shareType",
						"5");
				intent.putExtra("shareContentType",
						shareContentType);
				intent.putExtra("shareUrl", shareUrl);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("filmName",filmName);
				intent.putExtra("text",text);
				mContext.startActivity(intent);
				this.dismiss();
			}
			break;
		case R.id.iv_sms:
			if (!NetUtils.isNetworkConnected(mContext)) {
				ToastAlone.showToast(mContext,
						mContext.getString(R.string.e_net_error), 3000);
			} else {
				// The SMS screen gets the content ids rather than this URL, so the shareUrl built
				// here is not passed on.
				shareUrl = String.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
						"1",
						AppConstant.currentUserId, babyId, shareContentType,
						shareContentId);
				Intent mIntent = new Intent(mContext, ShareSMSFreeActivity.class);
				mIntent.putExtra("shareContentType", shareContentType);
				mIntent.putExtra("shareContentId", shareContentId);
				mIntent.putExtra("babyId", babyId);
				mContext.startActivity(mIntent);
				this.dismiss();
			}
			break;
		case R.id.iv_qqfriend: // 分享到QQ好友
			// QQ friends skips the network check and shares straight through ShareSDK, and the
			// result comes back asynchronously to PlatformAction.
			shareUrl = String.format("http://www.share.example/api_venus/webplayer/player.php?shareType=%1$s&userId=%2$s&babyId=%3$s&shareContentType=%4$s&shareContentId=%5$s",
					"4", AppConstant.currentUserId,
					babyId, shareContentType, shareContentId);
			Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
			QQ.ShareParams sp = new QQ.ShareParams();
			sp.titleUrl = shareUrl;  
			sp.text = mContext.getString(R.string.share_photo_suffix);
			// 本地缩略图不存在时改用网络图片
			if(!TextUtils.isEmpty(imagePath) && new File(imagePath).exists())
				sp.imagePath = imagePath;
			else
				sp.imageUrl = imageUrl;
			sp.setTitle(text);
			qq.setPlatformActionListener(new PlatformAction());
			qq.share(sp);
			// The analytics event is logged right after the share call, before the outcome is
			// known, so it counts attempts.
			MobclickAgent.onEvent(mContext, "SharedPhotoToQQ");
			break;
		}

	}

	/**
	 * Receives ShareSDK's result callbacks for the QQ share. Only onComplete affects the UI: it
	 * closes the menu and shows a confirmation alert.
	 */
	public class PlatformAction implements PlatformActionListener {

		@Override
		public void onCancel(Platform weibo, int action) {
			Message msg = new Message();
			msg.arg1 = 3; // 表示取消
			msg.arg2 = action;
			msg.obj = weibo;
		}

		@Override
		public void onComplete(Platform weibo, int action,
				HashMap<String, Object> res) { // 操作成功

			Message msg = new Message();
			msg.arg1 = 1; // 表示成功
			msg.arg2 = action;
			msg.obj = weibo;
			ShareDialog.this.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getString(R.string.share_succeed))
					.setNegativeButton(
							mContext.getString(R.string.dialog_notFamilyMember_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int i) {
									d.dismiss();
								}
							});
			// The alert cannot be cancelled with back or an outside tap, so the user has to press
			// the button to close it.
			AlertDialog dialog = builder.create();
			dialog.setTitle(mContext.getString(R.string.prompt));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		public void onError(Platform weibo, int action, Throwable t) { // 操作失败
			if (action == 9) {
				Message msg = new Message();
				msg.arg1 = 1; // 表示成功
				msg.arg2 = action;
				msg.obj = weibo;
			} else {
				Message msg = new Message();
				msg.arg1 = 2; // 表示失败
				msg.arg2 = action;
				msg.obj = weibo;
			}
		}
	}
	
	/**
	 * 分享到微信
	 * 
	 * @param type 分享到会话或朋友圈
	 * @param mApi 微信接口，为null时新建
	 */
	public void shareWX(int type,IWXAPI mApi) {
		// A null API is replaced by a new instance for the same app id, so callers may pass null.
		if (mApi == null)
			mApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID",
					true);
		mApi.registerApp("YOUR_WEIXIN_APP_ID"); // 将该app注册到微信

		
		WXMediaMessage msg = new WXMediaMessage();
		
		// Film types "3" and "4" go out as a video object pointing at shareUrl; everything else
		// goes out as a web page link.
		if (shareContentType.equals("3")|| shareContentType.equals("4")) {
			WXVideoObject video = new WXVideoObject(); 
			video.videoUrl = shareUrl; 
			msg.mediaObject = video;
		}else{
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = shareUrl;
			msg = new WXMediaMessage(webpageObject);
		}
		msg.description =  mContext.getString(R.string.share_babyfilm_suffix);
		msg.title = text;
		// decodeFile yields null when the local thumbnail is missing or unreadable; the message is
		// then sent without thumbData.
		Bitmap bmp = BitmapFactory.decodeFile(imagePath);
		Bitmap thumbBmp = null;
		// 本地图片不存在时不设置缩略图
		if (bmp != null) {
			// The thumbnail is scaled to 100 wide, keeping the aspect ratio; for example, a
			// 400×300 bitmap becomes 100×(100/400×300) = 100×75.
			double widht = (double) bmp.getWidth();
			double height = (double) (bmp.getHeight());
			thumbBmp = BitmapUitls.zoomImage(
					bmp,
					Double.parseDouble(100 + ""),
					Double.parseDouble((100 / widht) * height
							+ ""));
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
			// When the encoded thumbnail is longer than 30000 bytes, it is rebuilt from the
			// original at a fixed 100×100 size.
			if(msg.thumbData.length > 30000){
				msg.thumbData = Util.bmpToByteArray(
						BitmapUitls.zoomImage(
								bmp,
								Double.parseDouble(100 + ""),
								Double.parseDouble(100
										+ "")), true);
			}
		}
		SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
		// Appending the current time in milliseconds gives each request its own transaction
		// string.
		sendReq.transaction = "img"
				+ String.valueOf(System.currentTimeMillis());
		sendReq.message = msg;
		// The bitmaps are recycled only after thumbData holds their bytes; thumbBmp is never null
		// here because it is set whenever bmp is.
		if (bmp != null) {
			bmp.recycle();
			thumbBmp.recycle();
		}
		// Besides choosing the scene, the app-wide AppConstant.shareTo records it as 1 for chat or
		// 2 for Moments. Any other type leaves both untouched.
		if (type == TYPE_WX_SHARE) {
			sendReq.scene = SendMessageToWX.Req.WXSceneSession;
			AppConstant.shareTo = 1;
		} else if (type == TYPE_WX_FRIEND_SHARE) {
			sendReq.scene = SendMessageToWX.Req.WXSceneTimeline;
			AppConstant.shareTo = 2;
		}
		mApi.sendReq(sendReq);
	}
	
	/**
	 * Closes the LoadingDialog made in init; nothing in this class shows it.
	 */
	public void dismissLoadingDialog() {
		dialog.dismiss();
	}

}
