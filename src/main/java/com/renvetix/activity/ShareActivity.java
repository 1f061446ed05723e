/*
 * Lets the user edit a caption and post it with an image to Sina Weibo or QZone through ShareSDK;
 * the "shareType" extra "6" picks Weibo and any other value picks QZone. initView reads the intent
 * extras and writes the starting caption into the EditText found in findViewId, and the send
 * button relies on initData having created the loading dialog. ShareSDK reports results to
 * PlatformAction, which turns each one into a Message for the handler. In that Message, arg1 is
 * the outcome and arg2 the SDK action. The handler then shows a success alert, re-runs the Weibo
 * share after authorization, shows a failure toast, or just dismisses the loading dialog.
 */
package com.renvetix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.dialog.LoadingDialog;
import com.renvetix.utils.NetUtils;
import com.renvetix.widget.ToastAlone;
import com.iss.imageloader.utils.ADSoftInputUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ShareActivity extends TitleActivity implements View.OnClickListener {
	private EditText shareContent;// 分享内容
	LoadingDialog dialog;
	String filmId;
	private String text; // 分享到qq空间的标题
	/**
	 * The values "3" and "4" select the film wording, both in the starting caption and in the
	 * suffixes added at send time; shareToWeibo also gives "2" its own text.
	 */
	private String shareContentType; // 分享内容类型：3、4=影片，其他=图片
	
	private String filmName;
	private String shareUrl;
	/**
	 * 分享图片的地址
	 */
	private String imageUrl;
	/**
	 * 发送按钮
	 */
	private Button btnSoundDiscuss; 
	/**
	 * 本地图片地址
	 */
	private String imagePath; 
	boolean isYangpian=false;
	private String shareType;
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
		// Every extra read here may be null; a null shareContentType gets the photo caption and a
		// null shareType gets the QZone title.
		shareType = getIntent().getStringExtra("shareType");
		shareUrl = getIntent().getStringExtra("shareUrl");
		imagePath = getIntent().getStringExtra("imagePath");
		imageUrl = getIntent().getStringExtra("imageUrl");
		text = getIntent().getStringExtra("text");
		shareContentType = getIntent().getStringExtra("shareContentType");
		filmName= getIntent().getStringExtra("filmName");
		
		if(shareContentType!=null  && (shareContentType.equals("3") || shareContentType.equals("4"))){
			// The film name from the intent is formatted into share_mv_content, so the caption
			// names the film the user is sharing.
			shareContent.setText(String.format(getString(R.string.share_mv_content), filmName));
		}else{
			shareContent.setText(getString(R.string.share_photo_content));
		}
		
		if(shareType!=null && shareType.equals("6")){
			//分享到新浪
			setTitle(getString(R.string.share_to_sina));
		}else{
			setTitle(getString(R.string.share_to_qqzone));
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_photo_share, null));
		shareContent = (EditText) findViewById(R.id.et_share_content);
		btnSoundDiscuss = (Button)findViewById(R.id.btn_send);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		btnSoundDiscuss.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rv_title_left:
			ADSoftInputUtils.hide(this);
			finish();
			break;
		case R.id.btn_send:
			//发送按钮是否被连续点击
			if(isFastDoubleClick()){
			if(!NetUtils.isNetworkConnected(this)){
				ToastAlone.showToast(this,  getString(R.string.e_net_error), 3000);
				return;
			}
			if("6".equals(shareType)){
				
				shareToWeibo();
				// The loading dialog stays up until the handler or onComplete dismisses it.
				dialog.show();
			}else{

				shareToqzone();
				dialog.show();
			}
			
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Removes the stored QZone account only when the platform reports it as valid.
	 */
	public void delete(){
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		if (qzone.isValid()) {
			qzone.removeAccount();
		}
		
	}
	public void shareToqzone(){
		QZone.ShareParams sp = new QZone.ShareParams();
		// A local imagePath takes precedence; imageUrl is used only when the path is null or
		// empty.
		if (!TextUtils.isEmpty(imagePath)) {
			sp.imagePath =imagePath;
		}else{
			sp.imageUrl = imageUrl;
		}
		sp.titleUrl =shareUrl;
		sp.title = text;
		// The QZone body is the user's edited caption plus a film or photo suffix, while the link
		// goes separately in titleUrl.
		if("3".equals(shareContentType) || "4".equals(shareContentType)){
			sp.text = shareContent.getText().toString() +getString(R.string.share_babyfilm_suffix_qzone);
		}else{
			
			sp.text = shareContent.getText().toString() +getString(R.string.share_photo_suffix_qzone);
		}
		sp.comment = "";
		sp.site = getString(R.string.net_name);
		sp.siteUrl = getString(R.string.share_url);
		
		Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		qzone.setPlatformActionListener(new PlatformAction());
		qzone.share(sp);
	}
	/**
	 * 分享到新浪
	 */
	private void shareToWeibo(){
		Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
		cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
		if (!TextUtils.isEmpty(imagePath)) {
			sp.setImagePath(imagePath);
		}else{
			sp.setImageUrl(imageUrl);
		}
		// Weibo has no separate link field, so shareUrl is put into the text; e.g. type "3" gives
		// caption + share_babyfilm_url + shareUrl + share_babyfilm_suffix, type "2" gives caption
		// + shareUrl + share_babyfilm_suffix, and other types use share_photo_suffix.
		if("3".equals(shareContentType) || "4".equals(shareContentType)){
			sp.text =shareContent.getText().toString()+getString(R.string.share_babyfilm_url)+shareUrl+getString(R.string.share_babyfilm_suffix);
		}else{
			if("2".equals(shareContentType)){
				sp.text = shareContent.getText().toString() + shareUrl+getString(R.string.share_babyfilm_suffix);
		}else{
			
			sp.text  = shareContent.getText().toString() + shareUrl+getString(R.string.share_photo_suffix);
		}
		
		}
		
		weibo.setPlatformActionListener(new PlatformAction());
		weibo.SSOSetting(true);
		weibo.share(sp);
		
		
	}
		
	/**
	 * 第三方分享回调类
	 */
	public class PlatformAction implements PlatformActionListener{

		@Override
		public void onCancel(Platform platform, int action) {
			
			// The arg1 codes are 3 for cancel, 1 for complete, 5 for a share error and 2 for other
			// errors; arg2 carries the SDK action and obj the platform, and the handler does the
			// UI work.
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
		}
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			handler.sendMessage(msg);
			// Completion also dismisses the loading dialog here, while cancel and error leave that
			// to the handler.
			if(dialog!=null )
			dialog.dismiss();
			
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			
			// 9 = ACTION_SHARE
			if (action == 9) {
				Message msg = new Message();
				msg.arg1 = 5;
				msg.arg2 = action;
				msg.obj = platform;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.arg1 = 2;
				msg.arg2 = action;
				msg.obj = platform;
				handler.sendMessage(msg);
			}
		
		}
		
	}
	
	 private Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				Platform plat = (Platform) msg.obj;
				// arg2 is turned into an action name first, and the branches below compare against
				// those names.
				String text = actionToString(msg.arg2);
				
				switch (msg.arg1) {
				case 1: {
					
					// Any completed action other than authorization shows a non-cancelable alert,
					// with Weibo-specific text for SinaWeibo, whose OK button finishes the
					// activity; inside this block, the local dialog hides the LoadingDialog field.
					if(!text.equals("ACTION_AUTHORIZING")){
					String text1 = getString(R.string.share_succeed);
					if(plat.getName().equals(SinaWeibo.NAME)){
						text1=getString(R.string.share_succeed_weibo);
					}
					AlertDialog.Builder builder=new AlertDialog.Builder(ShareActivity.this);
					builder.setMessage(text1).setNegativeButton(
							getString(R.string.dialog_notFamilyMember_ok), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									 finish();
									dialog.dismiss();
									
								}
							});
					AlertDialog	dialog=builder.create();
					dialog.setTitle(getString(R.string.prompt));
					dialog.setCancelable(false);
					dialog.show();
					}
					// Only completions whose action maps to ACTION_QZONE log the QZone analytics
					// event, keyed by content type.
					if(text.equals("ACTION_QZONE")){
						if("3".equals(shareContentType) || "4".equals(shareContentType)){
							MobclickAgent.onEvent(getApplication(), "SharedBabyFilmToQZone");
						}else{
							MobclickAgent.onEvent(getApplication(), "SharedPhotoToQZone");
						}
					

					}
					else if(text.equals("ACTION_AUTHORIZING")){
						// After Weibo authorization completes, the loading dialog is shown again,
						// an analytics event is logged, and shareToWeibo runs again so the post
						// follows the authorization.
						dialog.show();
						if(plat.getName().equals(SinaWeibo.NAME)){
							if("3".equals(shareContentType) || "4".equals(shareContentType)){
								MobclickAgent.onEvent(getApplication(), "SharedBabyFilmToSina");	//添加友盟统计
							}else{
								MobclickAgent.onEvent(getApplication(), "SharedPhotoToSina"); //添加友盟统计
							}
							
							shareToWeibo();
							}
						
						}
					
				}
					break;
				case 2: {
					// 失败
					String expName = text;
					new StringBuilder(String.valueOf(plat.getName())).append(" caught error at ").append(expName).toString();
					
					Toast.makeText(getApplication(), getApplication().getString(R.string.share_fail) , Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
					break;
				case 3: {
					// 取消
					String expName = text;
					new StringBuilder(String.valueOf(plat.getName())).append(" canceled at ").append(expName).toString();
					dialog.dismiss();
				}
					break;
				default:
					dialog.dismiss();
					break;
				}
				
				return false;
			}

		
		});
	 
	 
	 /**
	  * Codes outside the first switch are masked to 16 bits and cast to short, and only a result
	  * of 11 maps to ACTION_QZONE; e.g. 3 returns "UNKNOWN", and 0x1000B returns "ACTION_QZONE".
	  */
	 public static String actionToString(int action) {
			switch (action) {
			case 1: {
				return "ACTION_AUTHORIZING";
			}
			case 2: {
				return "ACTION_GETTING_FRIEND_LIST";
			}
			case 6: {
				return "ACTION_FOLLOWING_USER";
			}
			case 5: {
				return "ACTION_SENDING_DIRECT_MESSAGE";
			}
			case 7: {
				return "ACTION_TIMELINE";
			}
			case 8: {
				return "ACTION_USER_INFOR";
			}
			case 9: {
				return "ACTION_SHARE";
			}
			default: {
				action = (short) (action & 0xffff);
				switch (action) {
				case 11: {
					return "ACTION_QZONE";
				}
				}
			}
		}
		return "UNKNOWN";
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void initData() {
		// The LoadingDialog used by onClick and the handler is created here, and ShareSDK is
		// initialized before any getPlatform call.
		dialog=new LoadingDialog(this);
		ShareSDK.initSDK(this);
	}
	
	/**
	 * 声明一个long类型变量：用于存放上一点击事件发生时间
	 */
	private long lastClickTime;
	/**
	 * lastClickTime is updated even when a tap is rejected; e.g. taps at t, t+800 and t+1600 ms
	 * accept only the first, since each gap is 800 ms.
	 */
	public boolean isFastDoubleClick(){
		long time = System.currentTimeMillis();
		//两次按钮点击的时间差
		long timeD = time - lastClickTime;
		//判断点击按钮的时间差不超过1秒点击无效
		if (timeD > 1000) {
			lastClickTime = time;
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	
	
		
	}
