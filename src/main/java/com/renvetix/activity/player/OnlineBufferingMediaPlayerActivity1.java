/*
 * Plays a film in landscape from the URL passed in the launching intent, using a complete local
 * copy when one exists and otherwise streaming through a rewritten address while a local file
 * fills up. onCreate shows a waiting dialog, builds a VideoView with a bottom control bar, and
 * starts a thread that asks the server for the film's size. All UI work passes through mHandler on
 * the main thread. The size arrives as VIDEO_PLAY, which picks local or streamed playback. Two
 * once-a-second timer tasks then refresh the time labels, start streamed playback once enough is
 * cached, pause when play nears the cached mark, and draw the cached share as secondary progress.
 */
package com.renvetix.activity.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.widget.VideoView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.player.widget.MediaButton;
import com.renvetix.activity.player.widget.MediaProgress;
import com.renvetix.activity.player.widget.MediaTextView;
import com.renvetix.bean.ReviewRecordBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.dao.BabyFilmDAO;
import com.renvetix.db.DBUtil;
import com.renvetix.localfile.LocalFileOperator;
import com.renvetix.server.WebService;
import com.renvetix.utils.HttpUtil;
import com.renvetix.utils.NetUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class OnlineBufferingMediaPlayerActivity1 extends Activity {

	private static final String TAG = "OnlineBufferingMediaPlayerActivity1";

	private RelativeLayout rlPlayerControl;

	private MediaProgress skbProgress;
	private MediaButton btnPlayUrl;
	private MediaTextView tvTimePlayed, tvTimeTotal;
	private FrameLayout flMediaplayer;

	/**
	 * True while the control bar shows; touches toggle it, and mTimerTask refreshes the labels
	 * only while it is true.
	 */
	private boolean isVisibleCtrl = true;
	/**
	 * The activity's own play/pause flag, separate from VideoView.isPlaying(); the button and
	 * pause() decide by it.
	 */
	private boolean isPlaying = true;
	/**
	 * Set by playNetwork; every cache measurement and cache-driven pause depends on it.
	 */
	private boolean isNetwork = false;
	/**
	 * Remote size from playThread, written on that thread and read by the timer thread and the
	 * handler; zero or less means unknown.
	 */
	private long fileSize = 0;
	private boolean isBackgroud = false;
	private int seekPosition = 0;
	/**
	 * Becomes true once the cache threshold has started streamed playback, so VIDEO_PALY_LAZY is
	 * sent at most once per such start.
	 */
	private boolean playLazy = false;
	/**
	 * Makes the end-of-cache action (delete or mark downloaded) run once.
	 */
	private boolean isDownLoad = false;
	/**
	 * Margin in bar units between the play position and the cached mark; each player error widens
	 * it by one.
	 */
	private int d_value = 5;
	/**
	 * Set when the cached share reaches the bar maximum; it ends both the secondary-progress
	 * updates and the cache pauses.
	 */
	private boolean isCached = false;

	private ProgressDialog progressDialog;
	/**
	 * Message codes handled by mHandler; timer threads send them so the work runs on the main
	 * thread.
	 */
	private static final int UPDATE_PROGRESS = 0;
	private static final int BOTTOM_HIDE = 1;
	private static final int VIDEO_PLAY = 2;
	private static final int UPDATE_PROGRESS2 = 3;
	private static final int VIDEO_PALY_LAZY = 4;
	private static final int CACHE_NOT_ENOUGH = 5;
	private static final int CACHE_ENOUGH = 6;
	/**
	 * Percent of the file that must be cached locally before streamed playback starts.
	 */
	private static final int PERCENT = 15;

	private Timer mTimer;
	private VideoView mVideoView;
	private LocalFileOperator oper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		markReviewing();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Views, listeners and the size thread are created only if the configuration is already
		// landscape; a pass in portrait builds none of them.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e(TAG, "landscape");

			showProgressDialog();
			initViews();
			setListener();
			// Must follow initViews, which creates flMediaplayer.
			setContentView(flMediaplayer, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));

			// Started last because its VIDEO_PLAY message uses the views and listeners set up
			// above.
			playThread.start();
		}
	}

	/**
	 * Each view is created only if still null, then laid out left to right as button, played time,
	 * bar, total time, using the right_of chains below.
	 */
	private void initViews() {
		Log.e(TAG, "initViews()");
		if (flMediaplayer == null) {
			flMediaplayer = new FrameLayout(this);
		}
		if (mVideoView == null) {
			mVideoView = new VideoView(this);
		}

		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		display.getHeight();
		if (rlPlayerControl == null) {
			rlPlayerControl = new RelativeLayout(this);
		}
		rlPlayerControl.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.film_down_bkg));
		if (btnPlayUrl == null) {
			btnPlayUrl = MediaButton.getPlayButton(this);
		}
		btnPlayUrl.layoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		if (tvTimePlayed == null) {
			tvTimePlayed = MediaTextView.getTimePlayed(this);
		}
		tvTimePlayed.setRLLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		tvTimePlayed.right_of(btnPlayUrl.getId());
		tvTimePlayed.addLayoutParams();
		if (skbProgress == null) {
			skbProgress = MediaProgress.getProgress1(this);
		}
		skbProgress.setRLLayoutParams(new RelativeLayout.LayoutParams(
				3 * screenWidth / 5, RelativeLayout.LayoutParams.WRAP_CONTENT));
		skbProgress.right_of(tvTimePlayed.getId());
		skbProgress.addLayoutParams();
		if (tvTimeTotal == null) {
			tvTimeTotal = MediaTextView.getTimeTotal(this);
		}
		tvTimeTotal.setRLLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		tvTimeTotal.right_of(skbProgress.getId());
		tvTimeTotal.addLayoutParams();

		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		flparams.gravity = Gravity.CENTER_HORIZONTAL;
		flMediaplayer.addView(mVideoView, flparams);

		FrameLayout.LayoutParams flparams1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		flparams1.gravity = Gravity.BOTTOM;
		// FrameLayout draws children in the order added, so the control bar lies over the bottom
		// of the video.
		flMediaplayer.addView(rlPlayerControl, flparams1);

		rlPlayerControl.addView(btnPlayUrl, btnPlayUrl.getRLLayoutParams());
		rlPlayerControl.addView(tvTimePlayed,
				tvTimePlayed.getRLLayoutParams());
		rlPlayerControl.addView(skbProgress, skbProgress.getRLLayoutParams());
		rlPlayerControl.addView(tvTimeTotal, tvTimeTotal.getRLLayoutParams());
	}

	/**
	 * The dialog is reused while it exists; dismissDialog nulls it, so a later call builds a new
	 * one.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		progressDialog.setMessage("请等待...");
		progressDialog.setTitle("网络视频加载中...");
		progressDialog.show();
	}

	/**
	 * Must run after initViews, since every listener is attached to a view created there.
	 */
	public void setListener() {

		ClickEvent clickEvent = new ClickEvent();
		btnPlayUrl.setOnClickListener(clickEvent);

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				Log.e(TAG, "onCompletion()");
				// Clears queued messages and timers before finishing so no pending update reaches
				// the finished player.
				removeAllMessage();
				cancelTimer();
				finish();
			}
		});

		mVideoView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				Log.e(TAG, "mVideoView.setOnTouchListener");

				// Hiding drops the pending auto-hide; showing refreshes the labels at once and
				// schedules a hide after 5 seconds.
				if (isVisibleCtrl) {

					mHandler.removeMessages(BOTTOM_HIDE);
					rlPlayerControl.setVisibility(View.INVISIBLE);
					isVisibleCtrl = false;
				} else {

					setProgress();
					rlPlayerControl.setVisibility(View.VISIBLE);
					isVisibleCtrl = true;
					mHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 5000);
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			public boolean onError(MediaPlayer mp, int what, int extra) {

				Log.e(TAG, "onError what:" + what + "extra:" + extra);
				// Each error widens the margin mTimerTask uses to pause before the cached mark;
				// returning false leaves the error to VideoView's own handling.
				d_value++;
				return false;
			}
		});

		skbProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Holds the target position in milliseconds, not bar units.
			int progress;

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek happens only when the thumb is released.
				mVideoView.seekTo(progress);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The long cast stops overflow: with max 1000 and a one-hour film (3,600,000 ms),
				// 1000 × 3,600,000 exceeds the int range; bar value 250 of a 120,000 ms film gives
				// 30,000 ms.
				this.progress = (int) ((long) progress * mVideoView.getDuration()
						/ seekBar.getMax());
			}
		});
	}

	/**
	 * Reads both times on the calling thread, often the timer thread, and hands them to the
	 * handler as a two-string array.
	 */
	private void setProgress() {

		String timePlayed = getTime(0);
		String timeTotal = getTime(1);
		String[] strs = { timePlayed, timeTotal };
		Message msg = mHandler.obtainMessage();
		msg.what = UPDATE_PROGRESS;
		msg.obj = strs;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created during field setup on the main thread, so every message below runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case BOTTOM_HIDE:
				// Drops pending label refreshes so the hidden bar is not updated.
				mHandler.removeMessages(UPDATE_PROGRESS);
				rlPlayerControl.setVisibility(View.INVISIBLE);
				isVisibleCtrl = false;
				break;
			case UPDATE_PROGRESS:
				Log.e(TAG, "UPDATE_PROGRESS");
				// The bar and labels change only while the video is playing, so a paused player
				// keeps its last values.
				if (mVideoView.isPlaying()) {
					updateProgress();
					String[] strs = (String[]) msg.obj;
					tvTimePlayed.setText(strs[0]);
					tvTimeTotal.setText(strs[1]);
				}
				break;
			case VIDEO_PLAY:
				Log.e(TAG, "VIDEO_PLAY");
				// The size lookup can end after the screen has closed and its timer tasks were
				// cancelled.
				if (isFinishing()) {
					break;
				}
				long size = (Long) msg.obj;
				playVideo(size);
				// A streamed start pauses right away and adds the cache poll to the timer made in
				// playVideo; VIDEO_PALY_LAZY resumes once the threshold is met.
				if (isNetwork) {

					if (mTimer == null) {
						mTimer = new Timer();
					}
					mTimer.schedule(mTimerTask2, 0, 1000);
					mVideoView.pause();
					isPlaying = false;
				}
				break;
			case UPDATE_PROGRESS2:
				Log.e(TAG, "UPDATE_PROGRESS2");
				// process is 0 at the check, so that clause only requires a positive bar maximum.
				int process = 0;
				if (mVideoView != null && isNetwork
						&& process < skbProgress.getMax()
						&& fileSize > 0 && !isCached) {

					Log.e(TAG, "UPDATE_PROGRESS2 update");
					long mp4zFileLength = oper.getFileLength();
					// The long file length keeps the product in long arithmetic; e.g. max 1000
					// with 3 MB of 12 MB cached gives 250.
					process = (int) (skbProgress.getMax() * mp4zFileLength / fileSize);
					skbProgress.setSecondaryProgress(process);
					// Reached when the local file has grown to the full remote size.
					if (process == skbProgress.getMax()) {
						isCached = true;
						process++;
						if (!isDownLoad) {
							isDownLoad = true;
							boolean isTemplet = getIntent().getBooleanExtra(
									"isTemplet", false);
							// A templet film's local copy is deleted; any other film is marked
							// downloaded in the database off the main thread.
							if (isTemplet) {
								oper.delFile();
							} else {
								new UpdateIsDownloadAsync().execute();
							}
						}
					}
				}
				break;
			case VIDEO_PALY_LAZY:
				Log.e(TAG, "VIDEO_PALY_LAZY");

				// Streamed playback starts only here: the wait dialog closes, the bar hides and
				// the view starts.
				dismissDialog();

				mHandler.sendEmptyMessage(BOTTOM_HIDE);
				mVideoView.start();
				isPlaying = true;
				playLazy = true;
				break;
			case CACHE_NOT_ENOUGH:
				pause();
				break;
			case CACHE_ENOUGH:
				play();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches the remote size off the main thread, stores it in fileSize and passes it on as a
	 * boxed Long.
	 */
	private Thread playThread = new Thread(new Runnable() {

		@Override
		public void run() {

			long size = HttpUtil
					.getCloudFilmSizeByGET(OnlineBufferingMediaPlayerActivity1.this
							.getUrl());
			fileSize = size;
			Log.e(TAG, size + "服务器");
			Message msg = mHandler.obtainMessage();
			msg.what = VIDEO_PLAY;
			msg.obj = size;
			mHandler.sendMessage(msg);
		}
	});

	/**
	 * Runs every second on the Timer thread; the cache checks in the else branch are skipped
	 * whenever the video plays with the controls showing.
	 */
	TimerTask mTimerTask = new TimerTask() {

		public void run() {
			if (mVideoView.isPlaying() && isPlaying && isVisibleCtrl) {
				setProgress();
			} else {
				// With the size unknown (not positive) the share cannot be measured, so play
				// starts at once.
				if (isNetwork && !playLazy && oper != null && (fileSize <= 0
						|| oper.getFileLength() * 100 / fileSize > PERCENT)) {
					Log.e(TAG, "cached:" + oper.getFileLength() + "/" + fileSize);
					mHandler.sendEmptyMessage(VIDEO_PALY_LAZY);
				}
				if (mVideoView != null && mVideoView.isPlaying()
						&& isNetwork && playLazy && !isCached) {
					// The bar's progress is updated only while the bar shows, so the position is
					// read from the player here.
					int duration = mVideoView.getDuration();
					int progress = duration > 0 ? (int) ((long) skbProgress.getMax()
							* mVideoView.getCurrentPosition() / duration) : skbProgress.getProgress();
					int secondaryProgress = skbProgress
							.getSecondaryProgress();
					// With max 1000, duration 200,000 ms and position 100,000 ms, progress is 500;
					// a cached mark of 503 and a margin of 5 give 500 > 498, so play pauses. A
					// mark of 0 means nothing measured yet and never pauses.
					if (secondaryProgress > 0
							&& progress > secondaryProgress - d_value) {
						Log.e(TAG, "CACHE_NOT_ENOUGH");

						Log.e(TAG,
								"getProgress:" + skbProgress.getProgress());
						Log.e(TAG, "getSecondaryProgress:"
								+ skbProgress.getSecondaryProgress());
						mHandler.sendEmptyMessage(CACHE_NOT_ENOUGH);
					}

				}
			}
		}
	};

	/**
	 * Only posts a message, so the file-length read and bar update happen on the main thread.
	 */
	TimerTask mTimerTask2 = new TimerTask() {

		public void run() {
			mHandler.sendEmptyMessage(UPDATE_PROGRESS2);
		}
	};

	private void removeAllMessage() {

		// A null token removes every pending message and callback.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The tasks are fields scheduled once; after cancel they cannot be scheduled again, so this is
	 * teardown only.
	 */
	private void cancelTimer() {

		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		if (mTimerTask2 != null) {
			mTimerTask2.cancel();
		}
	}

	/**
	 * Nulling the field makes a second call do nothing.
	 */
	private void dismissDialog() {

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Pauses only when the flag says playing and the view allows pausing, and switches the button
	 * to its start image.
	 */
	private void pause() {

		if (mVideoView != null && isPlaying && mVideoView.canPause()) {
			btnPlayUrl.setImageDrawable(getResources().getDrawable(
					R.drawable.film_start));
			mVideoView.pause();
			isPlaying = false;
		}
	}

	private void play() {

		if (mVideoView != null && !isPlaying && !mVideoView.canPause()) {
			btnPlayUrl.setImageDrawable(getResources().getDrawable(
					R.drawable.film_pause));
			mVideoView.start();
			isPlaying = true;
		}
	}

	/**
	 * Toggles by the isPlaying flag rather than the view's state; the icon shows the next action.
	 */
	class ClickEvent implements View.OnClickListener {

		public void onClick(View arg0) {
			Log.e(TAG, "ClickEvent");
			if (arg0 == btnPlayUrl) {
				Log.e(TAG, "btnPlayUrl click");
				if (isPlaying) {
					Log.e(TAG, "mVideoView.pause()");
					btnPlayUrl.setImageDrawable(getResources().getDrawable(
							R.drawable.film_start));
					mVideoView.pause();
					isPlaying = false;
				} else {
					Log.e(TAG, "mVideoView.start()");
					btnPlayUrl.setImageDrawable(getResources().getDrawable(
							R.drawable.film_pause));
					if (isBackgroud) {
						mVideoView.seekTo(seekPosition);
						isBackgroud = false;
					}
					mVideoView.start();
					isPlaying = true;
				}
			}
		}
	}

	/**
	 * Scales the position into bar units, e.g. 45,000 of 90,000 ms on a 1000 bar gives 500; an
	 * unknown duration of zero or less leaves the bar alone.
	 */
	private void updateProgress() {

		int curPosition = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();

		if (duration > 0) {
			long pos = (long) skbProgress.getMax() * curPosition / duration;
			skbProgress.setProgress((int) pos);
		}
	}

	// 设置辅助进度条
	private void updateSecondaryProgress() {

		int process = 0;
		if (mVideoView != null && isNetwork
				&& process < skbProgress.getMax()
				&& fileSize > 0) {
			long fl = oper.getFileLength();
			process = (int) (skbProgress.getMax() * fl / fileSize);
			skbProgress.setSecondaryProgress(process);
			mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS2, 1000);
		}
	}

	/**
	 * 获取播放时间
	 * 
	 * @param type
	 *            0:获取当前时间，1：获取总时间
	 * @return
	 */
	private String getTime(int type) {
		// For example, 3725 seconds becomes 01:02:05; hours are not capped at 24.
		int duration = mVideoView.getDuration();
		int curPosition = mVideoView.getCurrentPosition();
		if (type == 0) {
			curPosition = curPosition / 1000;
		} else if (type == 1) {
			curPosition = duration / 1000;
		}
		int hour = curPosition / 3600;
		int minute = curPosition / 60 % 60;
		int second = curPosition % 60;
		String time = String.format("%02d:%02d:%02d", hour, minute, second);
		return time;
	}

	@Override
	protected void onStop() {

		if (mVideoView != null) {
			finish();
		}
		super.onStop();
	}

	@Override
	public void finish() {

		// 退出页面时的处理
		removeAllMessage();

		super.finish();
	}

	/**
	 * The parameter shadows the field. A local copy is played only if it exists and either the
	 * remote size is unknown or the lengths match; e.g. 8 MB local against 10 MB remote goes to
	 * network play.
	 */
	private void playVideo(long fileSize) {

		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);
		oper = new LocalFileOperator(getUrl());
		if (oper.fileExists()) {
			if (fileSize > 0) {
				long fl = oper.getFileLength();
				if (fl != fileSize) {
					playNetwork();
					return;
				}
			}
			dismissDialog();
			Log.e(TAG, "播放本地");

			// A complete copy needs no caching, so seeking is enabled, the cached bar is full and
			// the controls hide after 3 seconds.
			skbProgress.setEnableSeek(true);
			skbProgress.setSecondaryProgress(skbProgress.getMax());
			mHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 3000);

			mVideoView.setVideoPath(oper.getPath());
			mVideoView.start();
		} else {
			playNetwork();
		}
	}

	private void playNetwork() {

		isNetwork = true;
		// Any partial local copy is removed before streaming, so caching restarts from empty.
		oper.delFile();

		if (!NetUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络没有连接.", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// Replaces the remote host prefix with a port on the device's loopback address, so the
			// player requests the film from a server on the device.
			String url = getUrl().replace("http://bcs.duapp.com",
					"http://localhost:7766");
			Log.e(TAG, "url:" + url);
			mVideoView.setVideoPath(url);
			mVideoView.start();
		}
	}

	/**
	 * Returns the "url" extra, or null when it is absent.
	 */
	private String getUrl() {
		String url = null;
		try {
			url = getIntent().getStringExtra("url");
			String filmId = getIntent().getStringExtra("filmId");
			filmId += ".mp4z";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;

	}

	private void checkService() {
		Intent intent = new Intent(this, WebService.class);
		startService(intent);
	}
	
	/**
	 * Posts a review only for intents marked as films with a filmId, and only when DBUtil reports
	 * no record for the current user, film and time.
	 */
	private void markReviewing() {

		String filmId = getIntent().getStringExtra("filmId");
		if (filmId == null) {
			return;
		}
		
		boolean isFilm = getIntent().getBooleanExtra("isFilm", false);	
		if (isFilm && !DBUtil.getReviewRecord(this, AppConstant.currentUserId, filmId, String.valueOf(System.currentTimeMillis()))) {
			new ReviewInfoTask(this).execute(AppConstant.currentUserId, "2", filmId);
		}
	}
	
	@Override
	protected void onDestroy() {

		// Cancels both timers and the dialog, which finish leaves active.
		cancelTimer();
		dismissDialog();
		super.onDestroy();
	}
	
	/**
	 * Keeps the film id from the third parameter during the background work so onPostExecute can
	 * store a local record when the server answers result 1; network and JSON failures set the
	 * inherited exception text.
	 */
	private class ReviewInfoTask extends IssAsyncTask<String, String, SucGeneralBean> {

		String filmId;

		public ReviewInfoTask(Activity activity1) {
			super(activity1, null, true, false);
		}
		
		@Override
		protected SucGeneralBean doInBackground(String... params) {

			SucGeneralBean result = null;
			filmId = params[2];
			try {
				result =
						IssNetLib.getInstance(OnlineBufferingMediaPlayerActivity1.this).reviewInfo(params[0], params[1], params[2]);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
				exception = OnlineBufferingMediaPlayerActivity1.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = OnlineBufferingMediaPlayerActivity1.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		protected void onPostExecute(SucGeneralBean result) {
			super.onPostExecute(result);

			if(result != null && result.result == 1) {				
				ReviewRecordBean reviewRecordBean = new ReviewRecordBean();
				reviewRecordBean.contentId = filmId;
				reviewRecordBean.userId = AppConstant.currentUserId;
				reviewRecordBean.reviewTime = String.valueOf(System.currentTimeMillis());
				DBUtil.addReviewRecord(OnlineBufferingMediaPlayerActivity1.this, reviewRecordBean);
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Marks the intent's film as downloaded in the database off the main thread; failures are only
	 * logged.
	 */
	private class UpdateIsDownloadAsync extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				BabyFilmDAO.updateIsDownload(
						OnlineBufferingMediaPlayerActivity1.this, getIntent()
								.getStringExtra("filmId"));
			} catch (Exception e) {
				Log.e("OnlineBufferingMediaPlayerActivity1", "Exception", e);
			}
			return null;
		}
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		};
	}
}
