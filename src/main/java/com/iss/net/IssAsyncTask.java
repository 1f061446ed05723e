/*
 * Wraps AsyncTask so that a loading dialog appears in onPreExecute and is dismissed in
 * onPostExecute. The constructors chain down to three that build the IssLoadingDialog. They set
 * whether it can be cancelled and, in one case, its message. They also attach a listener that
 * cancels the task with interruption when cancelable is true, and then forwards to the caller's
 * listener. Subclasses override doInBackground; the default returns null.
 */
package com.iss.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;

/**
 * AsyncTask类进行重新封装
 * 
 */
public abstract class IssAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Stays null when the task is built with isShow false or through the boolean-only constructor,
	 * which is why each lifecycle callback checks it before use.
	 */
	private IssLoadingDialog ld;
	protected String exception;

	public IssAsyncTask(Activity activity) {
		this(activity, true);
	}

	public IssAsyncTask(Activity activity, OnCancelListener l) {
		this(activity, l, true);
	}

	public IssAsyncTask(Activity activity, boolean cancelable) {
		this(activity, null, cancelable);
	}

	/**
	 * 
	 * 
	 * @param activity
	 * @param cancelable
	 * @param isShow
	 *            -- 是否显示进度栏
	 */
	public IssAsyncTask(Activity activity, boolean cancelable, boolean isShow) {
		this(activity, null, cancelable, isShow);
	}

	public IssAsyncTask(Activity activity, boolean cancelable, boolean isShow,
			String message) {
		this(activity, null, cancelable, isShow, message);
	}

	/**
	 * @param activity
	 *            对应Activity, 进度栏依赖Activity
	 * @param cancelable
	 *            是否可点击退出，即执行网络请求取消
	 */
	public IssAsyncTask(Activity activity, final OnCancelListener l,
			final boolean cancelable) {
		ld = new IssLoadingDialog(activity);
		ld.setCancelable(cancelable);
		ld.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The task is only cancelled when cancelable was true; the caller's listener still
				// runs either way.
				if (cancelable) {
					IssAsyncTask.this.cancel(true);
				}
				if (l != null) {
					l.onCancel(dialog);
				}
			}
		});
	}

	public IssAsyncTask(Activity activity, final OnCancelListener l,
			final boolean cancelable, boolean isShow) {
		// With isShow false no dialog is made, so the task runs with no visible progress and
		// cannot be cancelled from a dialog.
		if (isShow) {
			ld = new IssLoadingDialog(activity);
			ld.setCancelable(cancelable);
			ld.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable) {
						IssAsyncTask.this.cancel(true);
					}
					if (l != null) {
						l.onCancel(dialog);
					}
				}
			});
		}

	}

	public IssAsyncTask(Activity activity, final OnCancelListener l,
			final boolean cancelable, boolean isShow, String message) {
		if (isShow) {
			ld = new IssLoadingDialog(activity);
			ld.setCancelable(cancelable);
			// Only this chain sets a custom loading message; the other constructors leave the
			// dialog's own default text.
			ld.setLoadingMessage(message);
			ld.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelable) {
						IssAsyncTask.this.cancel(true);
					}
					if (l != null) {
						l.onCancel(dialog);
					}
				}
			});
		}
	}

	public IssAsyncTask(boolean cancelable) {
		if (cancelable) {
			cancel(true);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (ld != null) {
			ld.show();
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (ld != null) {
			ld.dismiss();
		}
	}

}
