/*
 * A progress dialog with no title; its layout is inflated in the constructor, and its message text
 * can be set or hidden at any time.
 */
package com.iss.net;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvetix.R;

/**
 * 网络请求时显示的模态进度框，取消时触发OnCancelListener
 */
public class IssLoadingDialog extends Dialog {
	private TextView tvMessage;

	public IssLoadingDialog(Context context) {
		super(context, R.style.ImageloadingDialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 布局在构造时加载，show()之前设置的文字也能生效
		setContentView(R.layout.loading);
		tvMessage = (TextView) findViewById(R.id.loading_text);
	}

	/**
	 * 设置进度框文字，空文字时只显示进度圈
	 */
	public void setLoadingMessage(String message) {
		// Guards against a layout without the loading_text view; in that case the call does
		// nothing.
		if (tvMessage != null) {
			tvMessage.setText(message);
			tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}
}
