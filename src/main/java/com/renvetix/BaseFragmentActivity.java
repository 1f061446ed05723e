/*
 * Base activity that gives subclasses a short toast helper.
 */
package com.renvetix;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
