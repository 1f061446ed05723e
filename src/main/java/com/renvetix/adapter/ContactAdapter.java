/*
 * Lists contacts in one of two modes selected by type. Type 0 shows name and number, plus a header
 * letter only for entries flagged by isAlphashow. Type 1 prefixes name and number with a space,
 * hides the header, and attaches a long-click listener. Rows reuse LinkmanListItem holders stored
 * in each view's tag.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.bean.LinkMan;

import java.util.List;

/**
 * 联系人
 */
public class ContactAdapter extends BaseAdapter {
	// type==0手机联系人
	// type==1常用名单
	int type;
	Context mContext;
	// 联系人
	List<LinkMan> linkmanlist;

	/**
	 * Leaves type at its default of 0, so rows render as phone contacts.
	 */
	public ContactAdapter(Context context, List<LinkMan> linkmanlist) {
		this.mContext = context;
		this.linkmanlist = linkmanlist;
	}

	public ContactAdapter(Context context, List<LinkMan> linkmanlist, int type) {
		this.mContext = context;
		this.linkmanlist = linkmanlist;
		this.type = type;
	}

	// 总数
	@Override
	public int getCount() {
		// Counts the list held by reference, so the caller's later changes to it appear once the
		// adapter is notified.
		return linkmanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return linkmanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 显示View
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// 一个Item的View
		LinkmanListItem linkmanitem;
		// Any type other than 0 or 1 sets no texts, so such a row keeps whatever a recycled view
		// last showed.
		if (view == null) {
			linkmanitem = new LinkmanListItem();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_phone_book_list, null);
			// 一个Item
			linkmanitem.rl = (RelativeLayout)view.findViewById(R.id.item_phone_book_list_rl);
			// 联系人名
			linkmanitem.name = (TextView) view
					.findViewById(R.id.item_phone_book_list_tv_name);
			// 号码
			linkmanitem.number = (TextView) view
					.findViewById(R.id.litem_phone_book_list_tv_number);
			// 显示字母行
			linkmanitem.alpha = (TextView) view
					.findViewById(R.id.item_phone_book_list_alpha);
			view.setTag(linkmanitem);
		} else {
			linkmanitem = (LinkmanListItem) view.getTag();
		}

		// 获得item对应的联系人
		LinkMan linkman = linkmanlist.get(position);
		// 手机联系人
		if (type == 0) {
			// 设置联系人名
			linkmanitem.name.setText(linkman.getName());
			// 设置号码
			linkmanitem.number.setText(linkman.getNumber());

			// 第1个人，显示字母行
			if (linkman.isAlphashow()) {
				// 设置头字母
				linkmanitem.alpha.setText(linkman.getHeadchar());
				// 显示头字母
				linkmanitem.alpha.setVisibility(View.VISIBLE);
				// 隐藏头字母行
			} else {
				// 隐藏头字母
				linkmanitem.alpha.setVisibility(View.GONE);
			}
		}

		// 常用联系人
		if (type == 1) {
			// 设置联系人名
			linkmanitem.name.setText(" " + linkman.getName());
			// 设置号码
			linkmanitem.number.setText(" " + linkman.getNumber());
			// 隐藏头字母
			linkmanitem.alpha.setVisibility(View.GONE);
			// 长按菜单
			linkmanitem.rl.setOnLongClickListener(new View.OnLongClickListener() {
				// Returning false leaves the long click unconsumed, so other long-click handling,
				// such as a context menu, still runs.
				@Override
				public boolean onLongClick(View arg0) {
					return false;
				}
			});
		}
		return view;
	}

	/**
	 * Holder for one row's layout and text views, reused through the view tag.
	 */
	class LinkmanListItem {
		// 一个Item
		RelativeLayout rl;
		// 联系人名
		TextView name;
		// 号码
		TextView number;
		// 显示字母行
		TextView alpha;
	}
}
