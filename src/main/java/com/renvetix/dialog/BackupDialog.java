package com.renvetix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;

/**
 * Full-screen progress dialog for a photo backup or share run. The caller pushes progress through
 * setBar, which may be called from any thread because it posts to a handler. The caller must call
 * disDialog to wire the cancel button. Cancelling and pressing back both set
 * AppConstant.isBackUpDialogDismiss, which init clears when the dialog is created, so the running
 * job can poll that flag; cancel also calls the optional stop listener.
 */
public class BackupDialog extends Dialog {
	private Handler handler = new Handler();
	private ProgressBar pbBar;
	private Button btnCancel;
	private TextView tvCount;
	private TextView tvTitle;
	BackupStopListener backupStopListener;
	private Activity dContext;
	
	private int where;

	public BackupDialog(Activity mcontext, int where) {
		super(mcontext, R.style.dialog_menu);
		this.dContext = mcontext;
		this.where = where;
		init();
		// A where value of 2 changes the title to sharing, and setBar uses where 1 to choose the
		// backup wording over the upload wording.
		if (where == 2) {
			tvTitle.setText(dContext.getString(R.string.photo_sharing));
		}
	}

	private void init() {
		setContentView(R.layout.dialog_backup);
		pbBar = (ProgressBar) findViewById(R.id.pb_bar);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		AppConstant.isBackUpDialogDismiss = false;
		setProperty();
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Width and height are set to the full display size.
		p.height = d.getHeight() * 1;
		p.width = d.getWidth() * 1;
		window.setAttributes(p);
	}

	public Button getBtnCancel() {
		return btnCancel;
	}

	public void setBar(final int num, final int has) {
		// The handler belongs to the thread that built the dialog, so updates from a worker thread
		// still run on that thread.
		handler.post(new Runnable() {
			public void run() {
				pbBar.incrementProgressBy(1);
				pbBar.setMax(100);
				// The percentage comes from the ratio of done to total: with num 40 and has 10,
				// unit is 2.5 and the bar is set to 25 of 100.
				float unit = (float) 100 / (float) num;
				Log.i("zzz", "unit = " + unit);
				pbBar.setProgress((int) (has * unit));
				if (where == 1) {
					tvCount.setText(new StringBuilder(dContext.getString(R.string.already_backup)).append(has)
							.append(dContext.getString(R.string.backup_text)).append(num)
							.append(dContext.getString(R.string.text_zhang)).toString());
				} else {
					tvCount.setText(new StringBuilder(dContext.getString(R.string.already_upload)).append(has)
							.append(dContext.getString(R.string.backup_text)).append(num)
							.append(dContext.getString(R.string.text_zhang)).toString());
				}

			}
		});
	}

	/**
	 * Until this is called the cancel button has no listener, so it does nothing.
	 */
	public void disDialog() {
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppConstant.isBackUpDialogDismiss = true;
				if (backupStopListener != null) {
					backupStopListener.stopBackup();
				}
				dismiss();
			}
		});
	}

	public void setBackupStopListener(BackupStopListener listener) {
		this.backupStopListener = listener;
	}

	public interface BackupStopListener {
		public void stopBackup();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppConstant.isBackUpDialogDismiss = true;
		dismiss();
	}

}
