// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves under this package:
// every IWXAPI talks to one pretend WeChat app that is always installed, accepts every request
// (the last one is kept in lastReq) and answers handleIntent with ERR_OK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	/** The request last handed to sendReq on any IWXAPI, null before any. */
	public static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp = new BaseResp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
