package com.renvetix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renvetix.AppLication;

public class UIUtils {
	
	/**
	 * 简单对话框
	 * @param context   上下文
	 * @param title     标题
	 * @param message   消息文本
	 * @param okListener  确定按钮监听器
	 * @return
	 */
	public static AlertDialog ObtainSimpleAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		return UIUtils.ObtainAlertDialog(context, title, message, "取消", "确定", null, okListener);
	}

	/**
	 * 对话框
	 * @param context
	 * @param title
	 * @param message
	 * @param cancelText
	 * @param okText
	 * @param cancelListener
	 * @param okListener
	 * @return
	 */
	public static AlertDialog ObtainAlertDialog(Context context, String title, String message,
			String cancelText, String okText,
			android.content.DialogInterface.OnClickListener cancelListener,
			android.content.DialogInterface.OnClickListener okListener) {
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		builder.setPositiveButton(cancelText, cancelListener);
		builder.setNegativeButton(okText, okListener);
		
		return builder.create();
	}
	
	/**
	 * 根据屏幕密度从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// Adding 0.5 before the cast rounds to nearest for non-negative input. At density 3.0,
		// 100px gives 33.33 + 0.5, so the result is 33.
		return (int) (pxValue / AppLication.screenDencity + 0.5f);
	}

	/**
	 * 根据屏幕密度从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// At density 1.5, 7dp gives 10.5 + 0.5, so the result is 11px. The density comes from
		// AppLication.screenDencity, not from the context.
		return (int) (dpValue * AppLication.screenDencity + 0.5f);
	}

	/**
	 * 根据所有item的高度计算listView的高度，并且赋值给listView
	 * 
	 * @param context
	 * @param listView
	 * @param adapter
	 */
	public void setListViewHeightBasedOnChildren(Context context,
			ListView listView, BaseAdapter adapter) {

		BaseAdapter listAdapter = adapter;
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {
			// A null convertView builds a new view for every row.
			View listItem = listAdapter.getView(i, null, listView);
			
			// measure(0, 0) is an UNSPECIFIED measure, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider per gap between rows plus 10dp. With zero items the divider term is
		// negative, which gives 10dp minus one divider height.
		params.height = totalHeight + UIUtils.dip2px(context, 10) + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
