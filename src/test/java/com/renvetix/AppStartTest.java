package com.renvetix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;

import com.renvetix.activity.GuideActivity;
import com.renvetix.activity.WelcomeAct;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstStartOpensGuide() {
		WelcomeAct act = Robolectric.buildActivity(WelcomeAct.class).create().get();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
	}
}
