/*
 * A full-screen progress dialog with a bar, a count text and a title text, all driven by the
 * caller through setters. The Cancel button does nothing itself: it only calls the CancelListener
 * the caller has registered. The back key is ignored while the dialog is showing.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvetix.R;

public class ProgressCancelDialog extends Dialog {
	private static final String TAG = "ProgressCancelDialog";
	private Activity dContext;
	private Button btnCancel;
	private ProgressBar pbBar;
	private TextView tvCount;
	private TextView tvTitle;
	/**
	 * Stays null until setCancelListener is called; until then, Cancel clicks have no effect.
	 */
	private CancelListener cancelListener;

	public ProgressCancelDialog(Activity context) {
		super(context, R.style.dialog_menu);
		this.dContext = context;
		init();
		// setListener has to run after init, because it needs btnCancel to have been looked up.
		setListener();
	}

	private void init() {
		setContentView(R.layout.dialog_backup);
		pbBar = (ProgressBar) findViewById(R.id.pb_bar);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		setProperty();
	}

	private void setListener() {
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onCancel();
					}
				}
			});
		}
	}

	/**
	 * This overload writes to the layout's tv_title view, not to the window title used by
	 * Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String text) {
		if (tvTitle != null) {
			tvTitle.setText(text);
		}
	}

	public void setDrawble(boolean e) {
		if (pbBar != null) {
			pbBar.setDrawingCacheEnabled(e);
		}
	}

	/**
	 * This relies on init having found pb_bar.
	 */
	public void setProgress(int value) {
		pbBar.setProgress(value);
	}

	public void setMax(int value) {
		if (pbBar != null) {
			pbBar.setMax(value);
		}
	}

	public void setCount(String value) {
		if (tvCount != null) {
			tvCount.setText(value);
		}
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = this.getWindow().getWindowManager()
				.getDefaultDisplay();

		// Multiplying by 1 keeps the window at exactly the display's height and width.
		lp.height = display.getHeight() * 1;
		lp.width = display.getWidth() * 1;

		window.setAttributes(lp);
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	/**
	 * Back falls through to the default handling only when the dialog is not showing, so while it
	 * is visible the only way out is through the listener or code.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed()");
		if (!this.isShowing()) {
			super.onBackPressed();
		}
	}

	public interface CancelListener {
		void onCancel();
	}
}
