/*
 * Lets the user pick a phone contact and hands its cleaned number and name back to the calling
 * activity. Each onResume starts an asynchronous query of all phone rows, ordered by sort key,
 * through MyAsyncQueryHandler. The handler passed to that query receives the results as messages:
 * 1001 carries a List<LinkMan> that refills linkmanlist and the adapter, and 2001 shows a
 * no-contacts toast. A letter side bar jumps the list to positions looked up in
 * AppConstant.placestr and briefly shows the letter in a popup window. The scroll listener
 * collects the letters of the visible rows from AppConstant.placeint into shared AppConstant
 * strings and redraws the side bar.
 */
package com.renvetix.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.ContactAdapter;
import com.renvetix.bean.LinkMan;
import com.renvetix.provider.MyAsyncQueryHandler;
import com.renvetix.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入联系人
 */
public class ImportContactActivity extends TitleActivity  implements View.OnClickListener{

	// 显示联系人的列表控件
	private ListView lv_import_contact;
	// 联系人ListView适配器
	private ContactAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter,
	 * built once, sees new rows after notifyDataSetChanged.
	 */
	private List<LinkMan> linkmanlist = new ArrayList<LinkMan>();
	private MyLetterListView myLetterListView;

	protected static final String TAG = "ImportContactActivity";
	public String num;
	private AsyncQueryHandler myAsyncQueryHandler;
	/**
	 * Letter popup that lives in its own window; it is added to the WindowManager in findViewId
	 * and must be removed in onDestroy.
	 */
	public TextView overlaytv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// overlaytv is set only in findViewId, so this guard covers destruction before that ran.
		if (overlaytv != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlaytv);
		}
		AppLication.removeActivity(this);
	}

	@Override
	protected void initView() {
		setTitle(getString(R.string.import_contact));
	}

	@Override
	protected void findViewId() {
		View view = View.inflate(this, R.layout.activity_import_contact, null);
		addView(view);
		myLetterListView = (MyLetterListView) findViewById(R.id.myLetterListView1);
		lv_import_contact = (ListView) findViewById(R.id.lv_import_contact);
		// 生成字母提示框对应的布局文件
		overlaytv = (TextView) LayoutInflater.from(this).inflate(R.layout.linkman_overlay, null);
		// 新建一个属性对象,设置字母提示框的宽和高
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		// Not-focusable and not-touchable flags let touches and keys pass through the popup to the
		// list and side bar.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlaytv, param);
		// The popup is added hidden; a touched letter shows it, and overlaytvclose hides it again.
		overlaytv.setVisibility(View.GONE);
		myLetterListView.setOnTouchingLetterChangedListener(new OnTouchingLetterChanged());
		lv_import_contact.setOnScrollListener(scrolllistener);
		lv_import_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes linkmanlist directly, which matches because the adapter was
				// built on this same list.
				LinkMan linkman = linkmanlist.get(position);
				if (linkman != null) {
					Intent intent = new Intent();
					// 删除电话号码中的特殊字符
					num = linkman.getNumber();
					// Only these three patterns are stripped, e.g. "+86 138-0000-0000" becomes
					// "13800000000"; other prefixes stay.
					num = num.replace("+86", "");
					num = num.replace("-", "");
					num = num.replace(" ", "");
					String name = linkman.getName();
					intent.putExtra("number", num);
					intent.putExtra("name", name);
					// 设置返回数据状态，和数据
					setResult(1, intent);
					finish();
					Log.i(TAG, "position: " + position + " number: " + linkman.getNumber());
				}
			}
		});
	}

	@Override
	protected void initData() {	}

	@Override
	protected void setListener() {
		findViewById(R.id.rv_title_left).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		linkmanlist.clear();// 这个地方很重要，否则每次搜索都有数据添加
		myAsyncQueryHandler = new MyAsyncQueryHandler(getContentResolver(), handler);
		// The "sort_key" column is in the projection so the localized ascending order groups rows
		// by letter.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, "sort_key",
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
				ContactsContract.Contacts.LOOKUP_KEY };
		// Token 0, no cookie and no selection, so every phone row is returned.
		myAsyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_title_left:
			finish();
			break;

		default:
			break;
		}

	}

	class OnTouchingLetterChanged implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s, int choose) {
			// Letters missing from placestr are ignored, so touching them does nothing.
			if(AppConstant.placestr.containsKey(s)){
				AppConstant.choposition1 = AppConstant.placestr.get(s);
				// Position 0 is acted on every time; other positions act only when they differ
				// from the last chosen one, so dragging within one letter does not re-scroll.
				if(AppConstant.choposition1==0){
					AppConstant.choposition2 = AppConstant.choposition1;
					lv_import_contact.setSelection(AppConstant.choposition2);
					overlaytv.setText(s);
					overlaytv.setVisibility(View.VISIBLE);
					handler.postDelayed(overlaytvclose, 1000);
				}else{
					if( AppConstant.choposition1 != AppConstant.choposition2){
						AppConstant.choposition2 = AppConstant.choposition1;
						lv_import_contact.setSelection(AppConstant.choposition2);
						overlaytv.setText(s);
						overlaytv.setVisibility(View.VISIBLE);
						// Removing the pending hide first restarts the one-second timer, so the
						// popup stays up while the finger keeps moving across letters.
						handler.removeCallbacks(overlaytvclose);
						handler.postDelayed(overlaytvclose, 1000);
					}
				}
				
			}
			
		}
	}
	AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { }
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// The letter string is rebuilt only at the top of the list or when the first visible
			// row changed.
			if(firstVisibleItem == 0 || AppConstant.firstVisibleItem != firstVisibleItem){
				AppConstant.firstVisibleItem = firstVisibleItem;
				int maxitem = firstVisibleItem + visibleItemCount;
				AppConstant.currentLetterStr = "";
				AppConstant.preLetterStr = "";
				// Adds a row's letter only where the next row's letter differs, plus the last
				// visible row; e.g. rows 3 to 6 with A,A,B,B give ",A,B".
				for (int firstitem = firstVisibleItem; firstitem < maxitem; firstitem++) {
					if(firstitem < maxitem-1 ){
						if(!AppConstant.placeint.get(firstitem).equals(AppConstant.placeint.get(firstitem+1))){
							AppConstant.currentLetterStr += "," + AppConstant.placeint.get(firstitem);
						}
					}else{
						AppConstant.currentLetterStr += "," + AppConstant.placeint.get(firstitem);
					}
					
				}
				// preLetterStr was just reset to "", so the side bar is redrawn whenever at least
				// one row is visible.
				if (!AppConstant.currentLetterStr.equals(AppConstant.preLetterStr)) {
					AppConstant.preLetterStr = AppConstant.currentLetterStr;
					myLetterListView.invalidate();
				}
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:// 有数据
					linkmanlist.clear();// 这个地方很重要，否则每次搜索都有数据添加
					linkmanlist.addAll((List<LinkMan>) msg.obj);
					// The adapter is created on the first result only; later results reuse it.
					if(adapter==null){
						adapter = new ContactAdapter(ImportContactActivity.this, linkmanlist);
						lv_import_contact.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 2001:// 无数据
					Toast.makeText(ImportContactActivity.this, getString(R.string.no_query_linkman),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Posted one second after a letter is touched, to hide the popup.
	 */
	Runnable overlaytvclose = new Runnable() {
		@Override
		public void run() {
			overlaytv.setVisibility(View.GONE);
		}
	};
}
