/*
 * Turns the cursor from an asynchronous contacts query into LinkMan objects and posts them to the
 * caller's Handler. A non-empty list goes out as what 1001, and a null or empty cursor sends what
 * 2001. Along the way it fills AppConstant's shared maxitemcount and two maps: placeint, from row
 * position to head char, and placestr, from head char to its first row.
 */
package com.renvetix.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.renvetix.AppConstant;
import com.renvetix.bean.LinkMan;

import java.util.ArrayList;
import java.util.List;

public class MyAsyncQueryHandler extends AsyncQueryHandler {
	AsyncQueryHandler myAsyncEmailQueryHandler;
	List<LinkMan> linkmanlist;
	ContentResolver cr;
	Handler handler;

	public MyAsyncQueryHandler(ContentResolver cr, Handler handler) {
		super(cr);
		this.cr = cr;
		this.handler = handler;
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			linkmanlist = new ArrayList<LinkMan>();
			cursor.moveToFirst();
			String lastHeadChar = "";
			AppConstant.maxitemcount = cursor.getCount();
			for (int i = 0; i < cursor.getCount(); i++) {
				LinkMan linkman = new LinkMan();
				cursor.moveToPosition(i);

				// Columns 1, 2 and 3 are read as name, number and sort key, so the query
				// projection must list them in that order.
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				String sortkey = cursor.getString(3);
				linkman.setName(name);
				linkman.setNumber(number);
				linkman.setSortkey(sortkey);
				String headChar = linkman.getHeadchar();
				AppConstant.placeint.put(i, headChar);
				// Only the first row of each run of equal head chars gets alphashow and a placestr
				// entry; for heads A, A, B, rows 0 and 2 are marked. A char that comes back after
				// another overwrites its entry with the later row.
				if (headChar.equals(lastHeadChar)) {
				} else {
					lastHeadChar = headChar;
					AppConstant.placestr.put(lastHeadChar, i);
					linkman.setAlphashow(true);
				}
				linkman.setWeizhi(i);
				linkmanlist.add(linkman);
			}

			if (linkmanlist.size() > 0) {
				Message msg = new Message();
				msg.what = 1001;
				msg.obj = linkmanlist;
				handler.sendMessage(msg);
			} else if (linkmanlist.size() == 0) {
				handler.sendEmptyMessage(2001);
			}
		} else {
			handler.sendEmptyMessage(2001);
		}
		// The cursor is closed on every path, after the message has been sent.
		if (cursor != null) {
			cursor.close();
		}
	}
}
