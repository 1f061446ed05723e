/*
 * Records 16-bit PCM from a caller-supplied AudioRecord into a raw file on a background thread,
 * runs an FFT over each block it reads, and can later convert that raw file to MP3. start builds
 * both file paths from a random UUID, launches RecordThread and arms a 20-second timer that calls
 * the listener's timeout. stop clears the volatile isRecording flag the thread polls, passes the
 * MP3 path and id to the listener, and cancels the timer. The listener has to be set through
 * getName before start, and initDraw has to supply the sample rate before writeMP3.
 */
package com.alnonor.audiorecord.logic;

import android.content.Context;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import com.renvetix.AppConstant;
import com.pocketdigi.utils.FLameUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AudioProcess {
	public final static float pi = (float) 3.1415926;

	private static AudioProcess recordInstance;

	private volatile boolean isRecording = false;
	private int fenbei = 0;

	private Timer mTimer;
	private TimeOutTask mOutTask;

	private String AudioName;
	private String MP3Name;
	private String commentId;

	public interface OnRecordListener {
		public void method(String filename, String commentId);

		public void timeout();
	}

	Context mContext;
	public int frequence = 0;
	private int length = 256;
	private AudioTrack track = null;
	public OnRecordListener mRecordListener;

	public void initDraw(Context context, int frequence) {
		mContext = context;
		this.frequence = frequence;
	}

	/**
	 * From here the AudioRecord belongs to RecordThread, which starts it and later stops and
	 * releases it, so the caller must not reuse it.
	 */
	public void start(AudioRecord audioRecord, int minBufferSize) {
		isRecording = true;
		// Both names are reset to the directory on every start, and then the id and extension
		// are appended to them before the record thread begins.
		AudioName = AppConstant.BBJ_FILE_PATH_SDCARD + AppConstant.babyId + "/" + "soundPhotoComment" + "/";
		MP3Name = AudioName;
		UUID uuid = UUID.randomUUID();
		commentId = "" + uuid;
		AudioName = AudioName + commentId + ".rawz";
		MP3Name = MP3Name + commentId + ".mp3z";
		RecordThread recordThread = new RecordThread(audioRecord, minBufferSize);
		recordThread.start();
		startTimer();
	}

	/**
	 * Only clears the flag and returns: the thread finishes its current read and closes the raw
	 * file afterwards, so the listener can hear of the MP3 path before writeMP3 has produced that
	 * file.
	 */
	public void stop() {
		isRecording = false;
		if (mRecordListener != null)
			mRecordListener.method(MP3Name, commentId);
		// mTimer is null until start has run, as when the mic could not be opened.
		if (mTimer != null) {
			mTimer.cancel();
		}

	}

	/**
	 * Converts only when the raw file from the last start exists, then deletes the raw file so
	 * that only the MP3 remains.
	 */
	public void writeMP3() {
		File mp3 = new File(AudioName);
		if (mp3.exists() && mp3.isFile()) {
			FLameUtils lameUtils = new FLameUtils(1, frequence, 96);
			lameUtils.raw2mp3(AudioName, MP3Name);
			deleteRecords();
		}
	}

	class RecordThread extends Thread {

		private AudioRecord audioRecord;
		private int minBufferSize;

		public RecordThread(AudioRecord audioRecord, int minBufferSize) {
			this.audioRecord = audioRecord;
			this.minBufferSize = minBufferSize;
		}

		public void run() {
			DataOutputStream fos = null;
			try {
				short[] buffer = new short[minBufferSize];
				audioRecord.startRecording();
				File file = new File(AudioName);
				if (file.exists()) {
					file.delete();
					file.createNewFile();
				}
				fos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				// The volatile flag is checked once per block, so a stop takes effect after the
				// read in progress returns.
				while (isRecording) {
					// res is the number of shorts read; a negative error code writes nothing, and
					// up2int turns it into 0.
					int res = audioRecord.read(buffer, 0, minBufferSize);
					for (int i = 0; i < res; i++) {
						// DataOutputStream writes each sample high byte first.
						fos.writeShort(buffer[i]);
					}

					// Cuts the block down to the largest power of two not above res, which fft
					// needs: 300 samples give 256.
					length = AudioProcess.this.up2int(res);
					short[] tmpBuf = new short[length];
					System.arraycopy(buffer, 0, tmpBuf, 0, length);

					Complex[] complexs = new Complex[length];
					for (int i = 0; i < length; i++) {
						complexs[i] = new Complex(tmpBuf[i]);
					}
					AudioProcess.this.fft(complexs, length);

					fenbei = 0;
					for (int i = 0; i < length; i++) {
						fenbei = complexs[i].getIntValues();
					}

				}
			} catch (Exception e) {
				Log.i("Rec E", e.toString());
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					audioRecord.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioRecord.release();
				audioRecord = null;
			}
			super.run();
		}
	}

	/**
	 * Doubles retn until it passes iint, then goes back one step: for 300, retn runs 1, 2, …, 512
	 * and 256 is returned; for 0 or a negative count the loop never runs and 0 is returned.
	 */
	private int up2int(int iint) {
		int retn = 1;
		while (retn <= iint) {
			retn <<= 1;
		}
		return retn >> 1;
	}

	/**
	 * An in-place iterative radix-2 FFT over the first N entries; N must be a power of two, and a
	 * block of 0 or 1 entries is returned unchanged.
	 */
	public void fft(Complex[] xin, int N) {
		int f;
		int m;
		int nm;
		int i, k, j = 0, L;
		Complex t;
		Complex w = new Complex();
		Complex p = new Complex();
		int le;
		int le2;

		if (N < 2) {
			return;
		}

		// Bit-reversal reordering, in which j holds the bit-reversed index of i: with N=8 the
		// pairs 1↔4 and 3↔6 are swapped.
		for (i = 1, j = N / 2; i <= N - 2; i++) {
			if (i < j) {
				t = xin[j];
				xin[j] = xin[i];
				xin[i] = t;
			}
			k = N / 2;
			while (j >= k) {
				j = j - k;
				k = k / 2;
			}
			j = j + k;
		}

		// Counts halvings to get m = log2(N): for N=8, f goes 4, 2, 1, so m=3.
		for (m = 1, f = N; (f = f / 2) != 1; m++)
			;

		// Each of the m stages combines pairs that are le/2 apart, with le=2^L; the twiddle angle
		// is 2π·j/le, and its sine is negated for the forward transform.
		for (L = 1; L <= m; L++) {
			le = (int) Math.pow(2.0, L);
			le2 = le / 2;
			for (j = 0; j < le2; j++) {
				p.real = 6.283185f / le * j;
				w.real = Math.cos(p.real);
				w.image = Math.sin(p.real) * (-1);
				for (i = j; i < N; i = i + le) {
					p = xin[i + le2].cc(w);
					xin[i + le2] = xin[i].cut(p);
					xin[i] = xin[i].sum(p);
				}
			}
		}
	}

	public boolean deleteRecords() {
		File file = new File(AudioName);
		if (!file.exists()) {
			return false;
		}
		return file.delete();
	}

	/**
	 * Double-checked locking creates the one shared instance on the first call.
	 */
	public static AudioProcess getInstance() {
		if (recordInstance == null) {
			synchronized (AudioProcess.class) {
				if (recordInstance == null) {
					recordInstance = new AudioProcess();
				}
			}
		}
		return recordInstance;
	}

	public void getName(OnRecordListener mRecordListener) {
		this.mRecordListener = mRecordListener;
	}

	/**
	 * Returns the value fenbei holds after the recording thread's latest block, or 0 before any
	 * block.
	 */
	public int getMaxAmplitude() {
		return fenbei;
	}

	/**
	 * Cancels the previous timeout task, then arms a one-shot task that runs after 20,000 ms.
	 */
	private void startTimer() {
		if (mTimer != null && mOutTask != null) {
			mOutTask.cancel();
		}
		mOutTask = new TimeOutTask();
		mTimer = new Timer();
		mTimer.schedule(mOutTask, 1000 * 20);
	}

	/**
	 * Runs on the Timer's own thread rather than the UI thread, and calls mRecordListener
	 * directly, so a listener must already be set.
	 */
	class TimeOutTask extends TimerTask {

		@Override
		public void run() {
			mRecordListener.timeout();

		}

	}
}
