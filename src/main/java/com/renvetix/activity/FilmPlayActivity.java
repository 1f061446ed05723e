/*
 * Plays the video at the "url" extra full-screen in landscape. A loading dialog stays up until the
 * player is prepared, and the screen closes when playback completes. When launched with isFilm
 * true, each onResume checks the local review record and, if DBUtil reports none, calls reviewInfo
 * through ReviewInfoTask. A local record is added only when the server answers with result 1.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.bean.ReviewRecordBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.LoadingDialog;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class FilmPlayActivity extends Activity {
	private VideoView mVideoView;
	private LoadingDialog dialog;
	private boolean isFilm = false;
	private String filmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLication.addActivity(this);

		// requestWindowFeature has to come before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_yangpian_play);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		dialog = new LoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);

		String url = getIntent().getStringExtra("url");
		isFilm = getIntent().getBooleanExtra("isFilm", false);
		filmId = getIntent().getStringExtra("filmId");

		mVideoView.setVideoPath(url);
		// Called before preparation; VideoView begins playback once the source is ready.
		mVideoView.start();

		MediaController mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		mediaController.show();

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				FilmPlayActivity.this.finish();
			}
		});

		// Shown until onPrepared dismisses it; touches outside cannot dismiss it.
		dialog.show();
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The buffering listener does nothing with the reported percent.
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity is torn down so the dialog is not left showing on a
		// destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// onResume also runs each time the user returns to this screen, so the record check
		// repeats each time.
		if (isFilm) {
			// The user id, film id and current time in milliseconds are passed to the local check;
			// only a false result triggers the network call.
			if (!DBUtil.getReviewRecord(this, AppConstant.currentUserId, filmId, "" + System.currentTimeMillis())) {
				new ReviewInfoTask(this).execute(AppConstant.currentUserId, "2", filmId);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class ReviewInfoTask extends IssAsyncTask<String, String, SucGeneralBean> {
		public ReviewInfoTask(Activity context) {
			super(context, null, true, false);
		}

		@Override
		protected SucGeneralBean doInBackground(String... params) {
			// Stays null on any failure; the network and JSON failures also set a message from
			// resources, while other exceptions set none.
			SucGeneralBean bean = null;
			try {
				bean = IssNetLib.getInstance(FilmPlayActivity.this).reviewInfo(params[0], params[1], params[2]);

			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				this.exception = getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				this.exception = getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);
			// A null result or any result other than 1 stores nothing, so a later onResume will
			// report again.
			if (result != null && result.result == 1) {
				ReviewRecordBean bean = new ReviewRecordBean();
				bean.contentId = filmId;
				bean.userId = AppConstant.currentUserId;
				bean.reviewTime = "" + System.currentTimeMillis();
				DBUtil.addReviewRecord(FilmPlayActivity.this, bean);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
