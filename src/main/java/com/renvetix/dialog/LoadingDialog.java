/*
 * A subclass that adds nothing, so callers here get the same loading dialog.
 */
package com.renvetix.dialog;

import android.content.Context;

import com.iss.net.IssLoadingDialog;

/**
 * 加载中进度框，与IssLoadingDialog共用同一实现
 */
public class LoadingDialog extends IssLoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
