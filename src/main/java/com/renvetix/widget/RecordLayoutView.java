/*
 * Shows the recording panel from dialog_record and drives an AudioProcess recording through it.
 * startRecord opens the microphone and starts a 100 ms loop that feeds the clamped amplitude to
 * RecordView. stopRecord ends the take in one of three ways: it discards it, rejects it as too
 * short, or writes the MP3 and hands duration, path and id to FeedbackListener. The fields
 * isCancel, istimeout and time are shared by both calls and the loop, so startRecord must run
 * before stopRecord. cancelRecord must come before stopRecord to discard a take, and a listener
 * must be set before a kept take is reported.
 */
package com.renvetix.widget;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetix.R;
import com.alnonor.audiorecord.logic.AudioProcess;

import java.io.File;

/**
 * 录音控件
 * 
 * @ClassName: RecordLayoutView
 * 
 */
public class RecordLayoutView extends LinearLayout {

	private Context mContext;
	private View view;

	private RecordView recordView;
	private TextView tvRecord;

	private AudioProcess mAudioProcess;

	private String commentId;
	private String recordName;
	private String recordTime;
	/**
	 * Set by the timeout callback and by a failed start; while true, updateVUMeterView stops
	 * rescheduling itself and stopRecord reports nothing.
	 */
	private volatile boolean istimeout = false;

	public OnStartRecordListener mStartRecordListener;

	public interface OnStartRecordListener {
		void method(File f);
	}

	private FeedbackListener mFeedbackListener;

	public interface FeedbackListener {
		/**
		 * 回调录音
		 * 
		 * @param recordTime
		 *            录音时间
		 * @param name
		 *            名字
		 * @param commentId
		 */
		void sendRecords(String recordTime, String name, String commentId);
	}

	public RecordLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public RecordLayoutView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_record, this);
	}

	public void setFeedbackListener(FeedbackListener mFeedbackListener) {
		this.mFeedbackListener = mFeedbackListener;
	}

	public void close() {
		setVisibility(View.GONE);
	}

	/**
	 * Resets the ids, registers the name and timeout callbacks, opens the mic at 8000 Hz mono
	 * 16-bit with the minimum buffer, then starts VU polling and the timer. If the mic can't be
	 * opened or started, neither begins and stopRecord sends nothing.
	 */
	public void startRecord() {

		mAudioProcess = AudioProcess.getInstance();

		recordView = (RecordView) findViewById(R.id.record_view);
		tvRecord = (TextView) findViewById(R.id.tv_record);

		this.commentId = "";
		this.recordName = "";
		this.recordTime = "";

		// The path lands in recordName and the name in commentId; both stay empty if the callback
		// never fires, and both are what sendRecords later receives.
		mAudioProcess.getName(new AudioProcess.OnRecordListener() {

			@Override
			public void method(String path, String name) {
				recordName = path;
				commentId = name;
			}

			@Override
			public void timeout() {

				// Only the toast and the hiding go through mHandler; the flag, the loop removal
				// and the stop and delete below run at once on the calling thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ToastAlone.showToast(getContext(),
								getContext().getResources().getString(R.string.record_timeout), 1000);
						setVisibility(View.GONE);
					}
				});

				istimeout = true;
				mHandler.removeCallbacks(mUpdateVUMetur);
				mAudioProcess.stop();
				mAudioProcess.deleteRecords();
			}
		});

		// Cleared here so a cancel left from the previous take does not discard this one.
		isCancel = false;
		try {
			minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncodeing);

			AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
					channelConfiguration, audioEncodeing, minBufferSize);
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("mic not opened");
			}

			mAudioProcess.frequence = frequency;
			mAudioProcess.start(mAudioRecord, minBufferSize);

		} catch (Exception e) {
			e.printStackTrace();
			// No recording was started, so stopRecord sends nothing, as after a timeout.
			istimeout = true;
			return;
		}

		istimeout = false;

		updateVUMeterView();

		// Start time in ms; stopRecord overwrites it with the elapsed time.
		time = System.currentTimeMillis();
	}

	public void stopRecord() {

		if (isCancel) {
			mHandler.removeCallbacks(mUpdateVUMetur);
			mAudioProcess.stop();
			mAudioProcess.deleteRecords();
			setVisibility(View.GONE);
		} else {

			// Example: started at 10,000 ms and stopped at 13,700 ms gives time 3700 and
			// recordTime "3", since the division truncates.
			time = System.currentTimeMillis() - time;
			recordTime = time / 1000L + "";

			// At 20,000 ms or more, or after a timeout, neither branch runs and nothing is sent.
			if (!istimeout && time < 20000L) {
				mHandler.removeCallbacks(mUpdateVUMetur);

				// Under one second the audio is stopped without writeMP3 and no callback fires.
				if (time < 1000L) {
					ToastAlone.showToast(getContext(),
							getContext().getResources().getString(R.string.record_too_short), 1000);
					mAudioProcess.stop();
					setVisibility(View.GONE);
				} else {
					// Writing, stopping and reporting run together 100 ms later on mHandler, with
					// writeMP3 before stop.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAudioProcess.writeMP3();
							mAudioProcess.stop();
							mFeedbackListener.sendRecords(recordTime, recordName, commentId);
							setVisibility(View.GONE);
						}
					}, 100L);
				}
			}
		}

	}

	private boolean isCancel;

	public void cancelRecord(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Clamps the amplitude to 30 and passes it as the bar height in dp, so 45 becomes 30, then
	 * redraws the hint for the current cancel state.
	 */
	private void updateVUMeterView() {
		int vuSize = mAudioProcess.getMaxAmplitude();
		if (vuSize >= 30) {
			vuSize = 30;
		}
		recordView.setData(vuSize);
		if (!istimeout) {
			mHandler.postDelayed(mUpdateVUMetur, 100L);
		}
		if (isCancel) {
			recordView.hideRed(true);
			tvRecord.setBackgroundResource(R.drawable.bg_record_text);
			tvRecord.setText(mContext.getString(R.string.up_cancel_rcd));
		} else {
			recordView.hideRed(false);
			// The colour's alpha byte is zero, so this background is fully transparent.
			tvRecord.setBackgroundColor(0xFFFFFF);
			tvRecord.setText(mContext.getString(R.string.chatfooter_cancel_rcd));
		}

	}

	private final Handler mHandler = new Handler();
	private Runnable mUpdateVUMetur = new Runnable() {
		public void run() {
			updateVUMeterView();
		}
	};

	int minBufferSize;
	final static int audioEncodeing = AudioFormat.ENCODING_PCM_16BIT;
	final static int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	static int frequency = 8000;
	private long time = 0;

}
