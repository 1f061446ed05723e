/*
 * Bottom menu of actions for one baby, which offers edit and delete for the user's own family and
 * only unfollow otherwise. Edit hands the bean to BabyCreateActivity. Delete first checks local
 * data, then asks for confirmation, marks the baby deleted in the database and starts or queues a
 * sync. Unfollow confirms, updates the database, and finishes the host activity with a "finish"
 * flag. The choices share static state in AppConstant: the current user and baby, the refresh
 * flags and the sync flags.
 */
package com.renvetix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.BabyCreateActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.UIUtils;

public class BabyOperationDialog extends Dialog implements
		View.OnClickListener {
	private Activity mContext;
	private BabyBean babyBean;

	private Button btnCancel;

	private Button btn_delete_baby;

	private Button btn_edit_baby_info;
	
	private Button btn_cancel_concern;
	
	private TextView tv_operation;
	
	private boolean isMyFamily;

	public BabyOperationDialog(Activity context, BabyBean babyBean, boolean isMyFamily) {
		super(context, R.style.dialog_menu);
		this.mContext = context;
		this.babyBean = babyBean;
		this.isMyFamily = isMyFamily;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_baby_operation, null);
		// 设置自定义Dialog的layout
		int screenWidth = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();
		view.setMinimumWidth(screenWidth);
		setContentView(view);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btn_delete_baby = (Button) findViewById(R.id.btn_delete_baby);
		btn_edit_baby_info = (Button) findViewById(R.id.btn_edit_baby_info);
		btn_cancel_concern = (Button) findViewById(R.id.btn_cancel_concern);
		tv_operation = (TextView) findViewById(R.id.tv_operation);
		
		// Layout defaults are assumed to show the owner buttons and hide unfollow; this branch
		// reverses that for babies the user only follows.
		if(!isMyFamily){
			btn_delete_baby.setVisibility(View.GONE);
			btn_edit_baby_info.setVisibility(View.GONE);
			tv_operation.setVisibility(View.GONE);
			btn_cancel_concern.setVisibility(View.VISIBLE);
		}
		
		setProperty();
		FinishDialog();
	}

	private void setProperty() {
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.x = 0;
		// The vertical offset is set to the full display height, which moves the window toward the
		// bottom of the screen, while the minimum width set in init stretches it across the
		// screen.
		p.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		onWindowAttributesChanged(p);
		setCanceledOnTouchOutside(true);
	}
	
	public void FinishDialog() {
		btn_delete_baby.setOnClickListener(this);
		btn_edit_baby_info.setOnClickListener(this);
		btn_cancel_concern.setOnClickListener(this);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_edit_baby_info:
				Intent intent = new Intent(mContext, BabyCreateActivity.class);
				intent.putExtra("babyBean", babyBean);
				// Request code 10001 lets the host activity recognise the result of the edit
				// screen in onActivityResult.
				mContext.startActivityForResult(intent, 10001);
				dismiss();
				break;
			case R.id.btn_delete_baby:
				// A user with exactly one baby of their own cannot delete it; for example, one ID
				// in the list shows the toast and stops here.
				if (DBUtil.getMyBabyID(mContext, AppConstant.currentUserId).size() == 1) {
					Toast.makeText(mContext, mContext.getString(R.string.not_delete_final_baby), Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				}
				// Deletion is also refused while the baby's album still holds any local photo.
				if (DBUtil.getPhotoByAlbumId(mContext, babyBean.babyId).size() > 0) {
					Toast.makeText(mContext, mContext.getString(R.string.not_delete), Toast.LENGTH_SHORT).show();
					dismiss();
					return;
				}
				showInviteTwoDialog(mContext);
				break;
			case R.id.btn_cancel_concern:
				String message = null;
				// When more than one local record shares this babyId, a different warning text is
				// shown, presumably covering the related records as well.
				if (DBUtil.getBabysByBabyId(mContext, babyBean.babyId).size() > 1) {
					message = mContext.getString(R.string.cancel_sure_again_babies);
				} else {
					message = mContext.getString(R.string.cancel_sure_again);
				}
				UIUtils.ObtainSimpleAlertDialog(mContext, mContext.getString(R.string.prompt), message, 
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DBUtil.cancelFocusON(mContext, AppConstant.currentUserId, babyBean.babyId);
								Intent intent = new Intent();
								intent.putExtra("finish", true);
								// The "finish" extra tells the calling screen to close too, since
								// the baby it showed is no longer followed.
								mContext.setResult(Activity.RESULT_OK, intent);
								mContext.finish();
								dismiss();
							}
						}).show();
				break;
			default:
				break;
		}
	}

	public void showInviteTwoDialog(final Activity context) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setTitle(mContext.getString(R.string.prompt));
		tDialog.setCancelable(false);
		tDialog.setMessage(mContext.getString(R.string.baby_delete));
		// The button labelled as confirm is attached as the negative button and carries the delete
		// action; the positive button only closes the prompt.
		tDialog.setNegativeButton(mContext.getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String deletedBabyId = babyBean.babyId;
						// The home page needs a refresh only when another baby is currently
						// selected; deleting the selected baby itself skips these flags.
						if (AppConstant.babyId != null && !deletedBabyId.equals(AppConstant.babyId)) {
							AppConstant.needRefreshHomePage = true;
							AppConstant.refreshMessage = 14;
						}
						DBUtil.updateDelBabyUser(mContext, deletedBabyId);
						int localUpdateId;
						// A stored localUpdateId of 0 counts as unset, so a value is taken from
						// the database helper instead.
						if (babyBean.localUpdateId != 0) {
							localUpdateId = babyBean.localUpdateId;
						} else {
							localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(mContext);
						}
						DBUtil.deleteBaby(mContext, deletedBabyId, localUpdateId);

						// If a sync is already running, a new one is not started; needRestartSync
						// asks for another pass once the current one ends.
						if (!AppConstant.isServiceSyncing) {
							mContext.startService(AppConstant.intentHomeActSyncService);
						} else {
							AppConstant.needRestartSync = true;
						}
						dismiss();
						mContext.setResult(Activity.RESULT_OK);
						mContext.finish();
					}
				});
		tDialog.setPositiveButton(mContext.getString(R.string.china_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		tDialog.show();
	}
}
