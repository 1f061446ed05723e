/*
 * Lets the user pick a template style and playback speed for a baby film, then either opens the
 * music-selection screen or saves a draft when leaving. initData builds or loads the shared static
 * babyFilmBean, reads the templates from the database and marks the one already chosen. Item
 * clicks keep a single template selected in bean. The title buttons and the back key copy the seek
 * bar speed into babyFilmBean before acting. A RESULT_OK from the next screen, or from a
 * successful draft save, is passed back and this screen finishes.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.FilmTemplateAdapter;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.BabyFilmTemplateBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.widget.SeekBarSpeed;
import com.iss.net.IssAsyncTask;

import java.util.ArrayList;
import java.util.UUID;

public class FilmSelectTemplateActivity extends TitleActivity implements View.OnClickListener{

	private ListView mListView;
	private FilmTemplateAdapter adapter;
	private ArrayList<BabyFilmTemplateBean> list;
	private BabyFilmTemplateBean bean;
	private SeekBarSpeed seekBar;

	/**
	 * Public and static, so it is shared across instances. onDestroy sets it to null, and initData
	 * either replaces it from the intent or reuses a value still held.
	 */
	public static BabyFilmBean babyFilmBean;
	/**
	 * Index of the preselected template to scroll to, with -1 meaning none. initData sets it and
	 * onResume consumes it once.
	 */
	private int scrollTo = -1;
	
	private Handler handler = new Handler();
	
	@Override
	protected void initView() {
		setTitle(getString(R.string.select_mv_style));
		setTextRight(getString(R.string.next));
	}

	@Override
	protected void findViewId() {
		AppLication.addActivity(this);
		View view = getLayoutInflater().inflate(R.layout.activity_film_select_template, null);
		addView(view);
		
		mListView = (ListView)findViewById(R.id.list_view);
		adapter = new FilmTemplateAdapter(this);
		mListView.setAdapter(adapter);
		
		seekBar = (SeekBarSpeed) findViewById(R.id.seekbar);
		// Progress runs from 0 to 8, nine positions, matching the nine dots added below.
		seekBar.setMax(8);
		ArrayList<String> dots=new ArrayList<String>();
		for(int i=0;i<9;i++){
			dots.add("");
		}
		seekBar.setAdapter(dots);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (scrollTo != -1) {
			// Posting defers setSelection until the current message is done, after initData has
			// handed the list to the adapter. Resetting scrollTo stops later resumes from jumping
			// back to the same row.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListView.setSelection(scrollTo);
					scrollTo = -1;
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
		babyFilmBean = null;
	}
	@Override
	protected void initData() {
		if(getIntent() != null && getIntent().getExtras() != null) {
			babyFilmBean = (BabyFilmBean) getIntent().getExtras().get("babyFilmBean");
		}
		// Reached when neither the intent nor the static field supplied a film, so a new draft is
		// built with a random UUID as filmId. Actor and director strings are set only when the
		// names are non-null.
		if(babyFilmBean == null) {
			babyFilmBean = new BabyFilmBean();
			babyFilmBean.filmId = UUID.randomUUID().toString();
			BabyBean babyBean = DBUtil.getBabyById(this, AppConstant.babyId);
			if(babyBean != null && babyBean.babyName != null) {
				babyFilmBean.filmActor = getString(R.string.film_actor)+babyBean.babyName;
			}
			String nickName = DBUtil.getBabyUserBean(this, AppConstant.currentUserId, AppConstant.babyId).nickName;
			if(nickName != null) {
				babyFilmBean.filmDirector = getString(R.string.film_director)+nickName;
			}
			babyFilmBean.filmName = "";
			babyFilmBean.photoId = "";
			String myIdentity = DBUtil.getMyIdentity(this, AppConstant.babyId);
			babyFilmBean.babyId = AppConstant.babyId;
			babyFilmBean.userId = AppConstant.currentUserId;
			babyFilmBean.identityId = myIdentity;
			babyFilmBean.nickName = nickName;
			
			// A new film starts at progress 4, the middle of the 0 to 8 range.
			seekBar.setProgress(4);
		}else {
			// An existing film reloads its elements from the database, and the seek bar shows
			// playSpeed minus one. For example, playSpeed 5 shows progress 4.
			babyFilmBean.babyFilmElementBeans = DBUtil.getBabyFilmElementByFilmId(this, babyFilmBean.filmId);
			seekBar.setProgress(babyFilmBean.playSpeed-1);
		}
		
		list = DBUtil.getBabyFilmTemplate(this);
		// Marks the previously chosen template and assigns bean, so Next works without a fresh
		// click. If no id matches, bean stays null and nothing is selected.
		if(!TextUtils.isEmpty(babyFilmBean.babyFilmTemplateId)) {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).babyFilmTemplateId.equals(babyFilmBean.babyFilmTemplateId)) {
					bean = list.get(i);
					list.get(i).isSelected = true;
					scrollTo = i;
					break;
				}
			}
		}
		adapter.setData(list);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: the clicked row is set and every other selected row is cleared
				// before the list redraws.
				list.get(position).isSelected = true;
				bean = list.get(position);
				
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).isSelected && i != position)
						list.get(i).isSelected = false;
				}
				
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The speed is copied on every click, before the switch, including clicks the switch
		// ignores.
		babyFilmBean.playSpeed = seekBar.getSpeedProgress();
		switch (v.getId()) {
		case R.id.rv_title_left:
			saveFilmStatus();
			break;
		case R.id.rv_title_right:
			// Without a chosen template, a non-cancelable prompt is shown instead of moving on.
			if(bean == null){
				showDialog();
			}else{
				Intent intent = new Intent(this, FilmSelectMusicActivity.class);
				babyFilmBean.babyFilmTemplateId = bean.babyFilmTemplateId;
				intent.putExtra("babyFilmBean", babyFilmBean);
				// Request code 10001 is the one onActivityResult checks.
				startActivityForResult(intent, 10001);
			}
			break;
		default:
			break;
		}
	}
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt))
		.setMessage(getString(R.string.select_mv_style_null))
		.setNegativeButton(getString(R.string.dialog_notFamilyMember_ok), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.prompt));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			babyFilmBean.playSpeed = seekBar.getSpeedProgress();
			saveFilmStatus();
			return false;
		}
		return false;
	}

	/**
	 * String.valueOf turns null into the text null. So quote(null) gives 'null', a string rather
	 * than SQL NULL, and quote("O'Neil") gives 'O''Neil'. Numbers are written as quoted text.
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private void saveFilmStatus() {
		// Saves only an unfinished film with more than one element. A film with zero or one
		// element, or one marked finished, just closes without writing.
		if(babyFilmBean.isFinished == 0) {
			if(babyFilmBean.babyFilmElementBeans != null && babyFilmBean.babyFilmElementBeans.size() > 1) {
				new SaveFilmStatusTask(this).execute("");
			}else {
				finish();
			}
		}else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the music screen reports success, this screen passes RESULT_OK back and closes too.
		if(resultCode == RESULT_OK && requestCode == 10001) {
			setResult(RESULT_OK);
			finish();
		}
	}
	private class SaveFilmStatusTask  extends IssAsyncTask<String, String, String>{

		public SaveFilmStatusTask(Activity context) {
			super(context, null, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// All deletes and inserts below run in one transaction, so a failure part-way rolls
			// everything back in endTransaction.
			ItotemDB itotemDB = new ItotemDB(FilmSelectTemplateActivity.this);
			itotemDB.open();
			itotemDB.beginTransaction();
			try {
				// Old element rows are removed first, so elements dropped from the list do not
				// survive the reinsert below.
				String sql = "DELETE FROM babyFilmElement  WHERE filmId = "+quote(babyFilmBean.filmId);
				itotemDB.commonSql(sql);
				
				babyFilmBean.filmMakeTime = System.currentTimeMillis()+"";
				babyFilmBean.isDeleted = "0";
				babyFilmBean.buildMp4Status = 0;
				babyFilmBean.localUpdateId= 0;
				babyFilmBean.isFinished = 0;
				// The first element with a non-empty photoId becomes the film's photoId. If none
				// has one, the previous value stays.
				for (int i = 0; i < babyFilmBean.babyFilmElementBeans.size(); i++) {
					if(!TextUtils.isEmpty(babyFilmBean.babyFilmElementBeans.get(i).photoId)){
						babyFilmBean.photoId = babyFilmBean.babyFilmElementBeans.get(i).photoId;
						break;
					}
				}
				// In SQLite, REPLACE deletes any row that conflicts on a unique constraint and
				// then inserts. The isShared column is always written as '0'.
				sql = "REPLACE into babyFilm (filmId, babyId, photoId, filmName, filmMakeTime, filmLength, " +
						"hasSongWord, userId, identityId, nickName, babyFilmTemplateId, babyFilmMusicId," +
						" buildMp4Status, playCount, isDeleted, localUpdateId,playSpeed, isFinished,filmActor,filmDirector,isShared)";
				// A null nickName is written as the text 'null', the same result quote gives for
				// null.
				sql += " values("+quote(babyFilmBean.filmId)+", " +
						""+quote(babyFilmBean.babyId)+", " +
						""+quote(babyFilmBean.photoId)+", " +
						""+ DatabaseUtils.sqlEscapeString(babyFilmBean.filmName)+", " +
						""+quote(babyFilmBean.filmMakeTime)+", " +
						""+quote(babyFilmBean.filmLength)+", " +
						""+quote(babyFilmBean.hasSongWord)+", " +
						quote(babyFilmBean.userId)+", " +
						quote(babyFilmBean.identityId)+", " +
						// the nickname is user text and may contain quotes
						(babyFilmBean.nickName == null ? "'null'" : DatabaseUtils.sqlEscapeString(babyFilmBean.nickName))+", " +
						quote(babyFilmBean.babyFilmTemplateId)+", " +
						quote(babyFilmBean.babyFilmMusicId)+", " +
						quote(babyFilmBean.buildMp4Status)+", "+
						babyFilmBean.playCount+", "+
						quote(babyFilmBean.isDeleted)+", "+ 
						babyFilmBean.localUpdateId +
						","+babyFilmBean.playSpeed+","+
						babyFilmBean.isFinished+", "+
						DatabaseUtils.sqlEscapeString(babyFilmBean.filmActor)+", "+
						DatabaseUtils.sqlEscapeString(babyFilmBean.filmDirector)+", '0')";
				
				itotemDB.commonSql(sql);
				
				for (int i = 0; i < babyFilmBean.babyFilmElementBeans.size(); i++) {
					if(i == babyFilmBean.babyFilmElementBeans.size()){
						break;
					}
					BabyFilmElementBean templetElement = babyFilmBean.babyFilmElementBeans.get(i);
					// Elements with neither a photo nor a description are not written, and the
					// delete above has already removed their old rows.
					if(!TextUtils.isEmpty(templetElement.photoId) || !TextUtils.isEmpty(templetElement.photoDesc)) {
						sql = "REPLACE into babyFilmElement (elementId, filmId, elementType,elementOrder, photoId, photoDesc)";
						sql += " values("+quote(templetElement.elementId)+", " +
								""+quote(templetElement.filmId)+", " +
								""+quote(templetElement.elementType)+", " +
								""+quote(templetElement.elementOrder)+", " +
								""+quote(templetElement.photoId)+", " +
								""+ DatabaseUtils.sqlEscapeString(templetElement.photoDesc)+")";
						
						itotemDB.commonSql(sql);
					}
				}
				// This line is reached only when no statement threw. An exception is just printed,
				// and onPostExecute then finishes without RESULT_OK.
				itotemDB.setTransactionSuccessful();
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				itotemDB.endTransaction();
			}

			// Null tells onPostExecute that the save failed.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success, the AppConstant refresh fields are set and RESULT_OK is returned. On
			// failure, the screen finishes with no result set.
			if (result != null) {
				AppConstant.refreshMessage = 13;
				AppConstant.needRefreshHomePage = true;
				setResult(RESULT_OK);
			}
			finish();
		}
	}

}
