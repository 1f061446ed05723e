/*
 * Shows a full-width menu dialog with a grid of relation labels that FindUtil looks up for keys
 * "01" to "20", and lets the user pick one. The constructor finds the baby id, falling back to the
 * first baby from DBUtil.getMyBabyID when none is passed. It then reads the current user's
 * identity for that baby, and if it is "01" or "02" that label is removed. The other of the two
 * labels is also removed when DBUtil.getIdentityIdByUserId returns non-null. The grid shows the
 * trimmed lists, while allLists keeps all twenty in key order. A tap passes the label and its
 * one-based place in allLists to the listener set through getName, then dismisses.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.FindUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteFamilyDialog extends Dialog {

	private myAdapter adapter;
	private GridView gvView;
	private Context mContext;
	private Button btnCancel;
	public OnFamilyListener mFamilyListener;
	List<String> lists = new ArrayList<String>();
	private List<String> allLists;
	private String babyId;

	public InviteFamilyDialog(Activity context, String babyId) {
		super(context, R.style.dialog_menu);
		mContext = context;
		// The parameter is reassigned here. If getMyBabyID finds no babies, it stays as passed,
		// null or empty.
		if (TextUtils.isEmpty(babyId)) {
			ArrayList<BabyBean> babyBeans = DBUtil.getMyBabyID(context,
					AppConstant.currentUserId);
			if (babyBeans != null && babyBeans.size() > 0) {
				babyId = babyBeans.get(0).babyId;
			}
		}
		// Stored only after the fallback, so the identity checks in init use the resolved id.
		this.babyId = babyId;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_family, null);
		// The cast holds because the constructor only accepts an Activity. Setting the root's
		// minimum width to the display width stretches the menu across the screen.
		int screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		// 添加关系
		lists.add(FindUtil.findByKey("01"));
		// The order must stay "01" to "20". The click handler derives the identity id from the
		// position in the full list plus one.
		lists.add(FindUtil.findByKey("02"));
		lists.add(FindUtil.findByKey("03"));
		lists.add(FindUtil.findByKey("04"));
		lists.add(FindUtil.findByKey("05"));
		lists.add(FindUtil.findByKey("06"));
		lists.add(FindUtil.findByKey("07"));
		lists.add(FindUtil.findByKey("08"));
		lists.add(FindUtil.findByKey("09"));
		lists.add(FindUtil.findByKey("10"));
		lists.add(FindUtil.findByKey("11"));
		lists.add(FindUtil.findByKey("12"));
		lists.add(FindUtil.findByKey("13"));
		lists.add(FindUtil.findByKey("14"));
		lists.add(FindUtil.findByKey("15"));
		lists.add(FindUtil.findByKey("16"));
		lists.add(FindUtil.findByKey("17"));
		lists.add(FindUtil.findByKey("18"));
		lists.add(FindUtil.findByKey("19"));
		lists.add(FindUtil.findByKey("20"));
		// The copy is taken before any removal, so allLists indexes always match key order. For
		// example, with "01" removed, the first grid cell is the "02" label, indexOf returns 1,
		// and the listener gets "2".
		allLists = new ArrayList<String>(lists);

		gvView = (GridView) findViewById(R.id.gvView);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		adapter = new myAdapter();
		gvView.setAdapter(adapter);
		setProperty();
		disDialog();
		// 父母和创始家长只能有一个(剔除已选择父母关系)
		if (DBUtil.getIdentityId(mContext, AppConstant.currentUserId, babyId)
				.equals("01")) {
			// Removes by value, so the label text returned for "01" must be the same each time
			// findByKey is called.
			lists.remove(FindUtil.findByKey("01"));
			if (DBUtil.getIdentityIdByUserId(mContext) != null)
				lists.remove(FindUtil.findByKey("02"));
		}
		if (DBUtil.getIdentityId(mContext, AppConstant.currentUserId, babyId)
				.equals("02")) {
			lists.remove(FindUtil.findByKey("02"));
			if (DBUtil.getIdentityIdByUserId(mContext) != null)
				lists.remove(FindUtil.findByKey("01"));
		}
	}

	@SuppressWarnings("deprecation")
	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		// Offsets the window vertically by the full display height. p.x = 0 keeps it at the left
		// edge.
		p.y = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getHeight();
		// Applies the changed attributes to the window.
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	// 点击取消关闭对话框
	public void disDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Only one listener is kept, and each call replaces the previous one. If none is set, a tap
	 * only dismisses.
	 */
	public void getName(OnFamilyListener listener) {
		mFamilyListener = listener;
	}

	public interface OnFamilyListener {
		/**
		 * relation is the shown label, and identityId is its one-based position among all twenty
		 * labels, as a decimal string.
		 */
		public void method(String relation, String identityId);
	}

	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the trimmed list, so removed relations get no cell.
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled cell and its cached holder when the grid offers one, and inflates
			// only for new cells.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_family, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(lists.get(position));
			// A new listener is attached on every bind and captures this bind's position, so a
			// recycled cell reports the label it now shows.
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFamilyListener != null) {
						// The id is not zero-padded, so the first relation reports "1" rather than
						// "01".
						mFamilyListener.method(lists.get(position),
								String.valueOf(allLists.indexOf(lists.get(position)) + 1));
					}
					// Dismisses whether or not a listener was set.
					dismiss();
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView tvName;
		}
	}

}
