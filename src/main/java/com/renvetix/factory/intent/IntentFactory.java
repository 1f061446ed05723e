/*
 * Builds an explicit intent for the online buffering player activity, calling
 * ServiceUtil.checkService on the context first.
 */
package com.renvetix.factory.intent;

import android.content.Context;
import android.content.Intent;

import com.renvetix.activity.player.OnlineBufferingMediaPlayerActivity1;
import com.renvetix.service.ServiceUtil;

public class IntentFactory {

	public static Intent getMediaPlayerIntent(Context context) {
		ServiceUtil.checkService(context);
		return new Intent(context, OnlineBufferingMediaPlayerActivity1.class);
	}

}
