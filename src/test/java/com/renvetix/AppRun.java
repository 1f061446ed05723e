package com.renvetix;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

/**
 * Starts the app under Robolectric, the Android host here: the backend replacement first, then
 * the launcher activity of the manifest, following the screens it opens and printing what each
 * shows. Not part of the test run (the name matches no test pattern): `mvn -B test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void start() throws Exception {
		// The guide's animations repeat forever; Robolectric's own animation runner would never idle.
		ShadowView.setUseRealViewAnimations(true);
		BackendServer backend = TestSupport.startBackend();
		System.out.println("backend on 127.0.0.1:" + System.getProperty("http.proxyPort"));
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(intent, 0);
		intent.setClassName(ctx, launchers.get(0).activityInfo.name);
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Activity act = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			StringBuilder texts = new StringBuilder();
			collect(act.getWindow().getDecorView(), texts);
			System.out.println("screen " + act.getClass().getSimpleName() + ":" + texts);
			intent = Shadows.shadowOf(act).getNextStartedActivity();
		}
		backend.stop();
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
