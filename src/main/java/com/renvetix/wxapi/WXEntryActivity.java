/*
 * Receives WeChat SDK callbacks. onCreate registers with the API and hands the launching intent to
 * handleIntent with this activity as the handler, so onResp gets the share result. onResp shows a
 * toast for success, cancellation or failure. On success it also logs a Umeng event chosen by the
 * shared AppConstant.shareTo code, then resets that code; in every case it closes the activity.
 */
package com.renvetix.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WECHAT_APP_ID", true);
		mApi.registerApp("YOUR_WECHAT_APP_ID");
		mApi.handleIntent(getIntent(), this);
		// The activity finishes right after passing on the intent and sets no layout, so it never
		// shows a screen of its own.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(WXEntryActivity.this, R.string.share_succeed, Toast.LENGTH_LONG).show();
				// Codes 1 to 6 each select one analytics event; any other code logs nothing.
				switch (AppConstant.shareTo) {
					case 1:
						MobclickAgent.onEvent(this, "SharedPhotoToWeixin");
						break;
					case 2:
						MobclickAgent.onEvent(this, "SharedPhotoToWeixinFriend");
						break;
					case 3:
						MobclickAgent.onEvent(this, "SharedBabyFilmToWeixin");
						break;
					case 4:
						MobclickAgent.onEvent(this, "SharedBabyToWeixinFriend");
						break;
					case 5:
						MobclickAgent.onEvent(this, "RecommendWeixin");
						break;
					case 6:
						MobclickAgent.onEvent(this, "RecommendWeixinFriend");
						break;
					default:
						break;
				}
				// The code is reset only on success, so a cancelled or failed share leaves it in
				// place for the next response.
				AppConstant.shareTo = 0;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(WXEntryActivity.this, R.string.share_canceled, Toast.LENGTH_LONG).show();
				break;
			// A denied authorization shows the same failure toast as any other error code.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(WXEntryActivity.this, R.string.share_fail, Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(WXEntryActivity.this, R.string.share_fail, Toast.LENGTH_LONG).show();
				break;
		}
		finish();
	}
}
