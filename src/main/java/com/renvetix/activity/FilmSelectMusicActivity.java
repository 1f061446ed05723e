/*
 * Lets the user pick one background music track for a film being assembled, from tracks stored in
 * the local database, then passes the film and the chosen track on to the photo-selection screen.
 * initData loads the track list and preselects the film's current track. Item taps keep exactly
 * one row flagged as selected, and onResume hands the list to the adapter and scrolls to any
 * pending row. Picking a local file opens the local-music screen, whose returned id reloads the
 * list and selects the new track; an OK from the photo screen finishes this screen with OK as
 * well.
 */
package com.renvetix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.FilmMusicAdapter;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmMusicBean;
import com.renvetix.db.DBUtil;

import java.util.ArrayList;

public class FilmSelectMusicActivity extends TitleActivity implements View.OnClickListener{
	private FilmMusicAdapter adapter;
	private Button selectLocalMusic;
	private ListView listView;
	private BabyFilmBean babyFilmBean;
	private BabyFilmMusicBean babyFilmMusicBean;
	/**
	 * Row index to scroll to on the next onResume, or -1 for none. It is set by initData and by a
	 * returned local track, and reset to -1 once applied.
	 */
	private int scrollTo = -1;
	private ArrayList<BabyFilmMusicBean> list;
	Handler handler = new Handler();
	
	@Override
	protected void initView() {
		setTitle(getString(R.string.select_mv_music));
	    setTextRight(getString(R.string.next));	
	}

	@Override
	protected void findViewId() {
		AppLication.addActivity(this);
		View view = getLayoutInflater().inflate(R.layout.activity_film_select_music,null);
		addView(view);
		
		selectLocalMusic = (Button)findViewById(R.id.select_local_music);
		listView = (ListView)findViewById(R.id.list_view);
		adapter=new FilmMusicAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The scroll is posted so it runs on a later pass of the main thread, after setData below
		// has given the adapter its rows.
		if (scrollTo != -1) {
			handler.post(new Runnable() {
				
				public void run() {
					listView.setSelection(scrollTo);
					scrollTo = -1;
				}
			});
			
		}
		adapter.setData(list);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void initData() {
		Intent in=this.getIntent();
		if (in.getExtras()!=null) {
			// The film bean is read from a static field of the template screen, not from the
			// intent extras; the extras only gate the read.
			babyFilmBean = FilmSelectTemplateActivity.babyFilmBean;
		}
		list = DBUtil.getBabyFilmMusic(this);
		// Flags the row whose id equals the film's stored music id. For example, a match on row 3
		// sets isSelected on row 3 and scrollTo = 3, and break stops at the first match.
		if (!TextUtils.isEmpty(babyFilmBean.babyFilmMusicId)) {
			for(int i=0;i<list.size();i++){
				if (list.get(i).babyFilmMusicId.equals(babyFilmBean.babyFilmMusicId)) {
					babyFilmMusicBean = list.get(i);
					list.get(i).isSelected = true;
					scrollTo = i;
					
					break;
				}
			}
		}
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		selectLocalMusic.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps a single selection: if row 0 was selected, tapping row 2 sets row 2,
				// clears row 0, and then redraws the list.
				list.get(position).isSelected = true;
				babyFilmMusicBean = list.get(position);
				for(int i=0;i<list.size();i++){
					if (list.get(i).isSelected && i != position) {
						list.get(i).isSelected = false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rv_title_left:
				finish();
				break;
			case R.id.rv_title_right:
				// The chosen track is read back from the adapter rather than from the field set by
				// the tap handler. A null result shows the prompt instead of moving on.
				babyFilmMusicBean = adapter.getBean();
				if (babyFilmMusicBean == null) {
					showDialog();
				}else {
					Intent intent = new Intent(this, FilmSelectPhotoActivity.class);
					// The film records the chosen music id before it is sent, so the next screen
					// receives both beans already linked.
					babyFilmBean.babyFilmMusicId = babyFilmMusicBean.babyFilmMusicId;
					intent.putExtra("babyFilmBean", babyFilmBean);
					intent.putExtra("babyFilmMusicBean", babyFilmMusicBean);
					startActivityForResult(intent, 10001);
				}
				break;
			case R.id.select_local_music:
				babyFilmMusicBean = adapter.getBean();
				Intent intent = new Intent(this, FilmSelectMusicLocalActivity.class);
				startActivityForResult(intent, 10002);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Stops any preview playback when the screen leaves the foreground; failures here are
			// only logged.
			adapter.stopMp3();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt))
				.setMessage(getString(R.string.select_mv_music_null))
				.setNegativeButton(getString(R.string.dialog_notFamilyMember_ok),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.prompt));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from the photo screen passes OK up and closes this screen, so the film flow
		// unwinds screen by screen.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			setResult(RESULT_OK);
			finish();
		}else if (resultCode == RESULT_OK && requestCode == 10002 && data!=null) {
			String babyFilmMusicId = data.getStringExtra("babyFilmMusicId");
			if (babyFilmMusicBean != null) {
				babyFilmMusicBean.isSelected = false;
			}
			// The list is reloaded so that a track just added on the local-music screen is
			// present. The matching row is flagged and scrollTo is set, and the following onResume
			// gives the new list to the adapter and scrolls to that row.
			list = DBUtil.getBabyFilmMusic(this);
			for(int i=0;i<list.size();i++){
				if (list.get(i).babyFilmMusicId.equals(babyFilmMusicId)) {
					scrollTo = i;
					babyFilmMusicBean = list.get(i);
					babyFilmMusicBean.isSelected = true;
					break;
				}
			}
		}
	}
}
