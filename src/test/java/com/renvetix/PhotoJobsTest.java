/*
 * Robolectric tests that drive the app's group, photo details, photo editor, move-group and
 * original-backup screens with clicks, touches and dialogs, then check the local DB, the views,
 * the toasts and the backend's saved tables. setUp builds fresh state for each test. It clears
 * ToastAlone's cached toast, starts the backend, sets the AppConstant globals for the current user
 * and baby, adds the user, baby and membership rows, imports one photo and hands its group to
 * AppConstant.tempPhotoGroupBean. Tests that check the server turn Wi-Fi on and call sync() once
 * to upload the starting rows, make their change, then call sync() again and read the result with
 * table(). The helpers read the fields app, baby, photo and backend, so they only work after setUp
 * has run.
 */
package com.renvetix;

import static com.renvetix.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.iss.net.IssNetLib;
import com.renvetix.activity.PhotoDetailsActivity;
import com.renvetix.activity.PhotoEditorActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.activity.PhotoGroupEditActivity;
import com.renvetix.activity.PhotoMovePhotoGroupActivity;
import com.renvetix.activity.SettingBackupSourceImgActivity;
import com.renvetix.adapter.CommentAdapter;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.service.SyncService;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.ToastAlone;

/**
 * Jobs on one photo and its group: edit a group, kiss and comment (text and voice), edit a photo's
 * description, manage a photo (rotate, save, change date, move, delete) and back up originals.
 * The photos are put in the app's DB and files as an import does; syncs run the app's SyncService
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	/**
	 * Random ids keep rows from one run apart from another. OTHER is only added as a member by the
	 * permission tests, with identity "03".
	 */
	private static final String ME = "u-" + UUID.randomUUID(), OTHER = "u-" + UUID.randomUUID();
	private BackendServer backend;
	private Application app;
	/**
	 * A new baby id is made in every setUp, so each test's file paths under the baby's folder
	 * start empty.
	 */
	private String baby;
	/**
	 * The photo imported in setUp: taken 2014-05-03 10:00, 120 wide and 80 high, in its own new
	 * group.
	 */
	private PhotoBean photo;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		// ToastAlone keeps its toast in a static field. Nulling it stops a toast object from an
		// earlier test's application being carried into this one.
		Field toast = ToastAlone.class.getDeclaredField("toast");
		toast.setAccessible(true);
		toast.set(null, null);
		// The backend must be running before any sync. tearDown stops it.
		backend = TestSupport.startBackend();
		app = RuntimeEnvironment.getApplication();
		// What login and the home screen leave behind.
		AppConstant.currentUserId = ME;
		baby = "b-" + UUID.randomUUID();
		AppConstant.babyId = baby;
		// sync() starts the service with this same intent, and assertSyncStarted compares against
		// its component class.
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
		TestSupport.firstRun(app, UUID.randomUUID().toString());
		TestSupport.addSyncIds(app, ME);
		IssNetLib.getInstance(app);
		TestSupport.addUser(app, ME, "爸爸", "13800000001", "0");
		// New rows take their localUpdateId from getMaxOddNumLocalUpdateId. The rotate test later
		// waits for this id to be odd.
		TestSupport.addBaby(app, baby, ME, "豆豆", "20140101", DBUtil.getMaxOddNumLocalUpdateId(app));
		// ME joins as "01", below the "02" limit, so ME may edit. The permission tests switch to
		// OTHER as "03".
		member(ME, "01", "爸爸");
		// 120x80 is chosen so that a quarter turn can be seen as the width and height swapping to
		// 80x120.
		photo = importPhoto(at(2014, 5, 3, 10, 0), 120, 80);
		// The group screen reads its group from AppConstant.tempPhotoGroupBean, which group()
		// fills.
		group(photo);
	}

	@After
	public void tearDown() {
		backend.stop();
		// Drops the tone source so a later test does not record from it unless it sets the source
		// again.
		ShadowAudioRecord.clearSource();
	}

	/** The group's header edit opens the editor; the new place and text reach the DB, the header and the server. */
	@Test
	public void editGroupPlaceAndDescription() throws Exception {
		// The first sync uploads the starting group, so the second sync can only pass by sending
		// the edit.
		wifi(true);
		sync();
		ActivityController<PhotoGroupActivity> groupScreen = openGroup();
		PhotoGroupActivity group = groupScreen.get();
		group.findViewById(R.id.iv_edit).performClick();
		Intent next = shadowOf(group).getNextStartedActivity();
		assertEquals(PhotoGroupEditActivity.class.getName(), next.getComponent().getClassName());

		// The started intent is replayed by hand because Robolectric records the launch but does
		// not open the next screen.
		PhotoGroupEditActivity edit = Robolectric.buildActivity(PhotoGroupEditActivity.class, next).setup().get();
		((EditText) edit.findViewById(R.id.et_location)).setText(" 北京动物园 ");
		((EditText) edit.findViewById(R.id.et_decs)).setText("第一次看熊猫");
		// The title bar's right button saves. The leading and trailing spaces typed above are
		// expected to be trimmed in the DB.
		edit.findViewById(R.id.rv_title_right).performClick();
		assertTrue(edit.isFinishing());
		PhotoGroupBean saved = DBUtil.getPhotoGroupById(app, photo.photoGroupId);
		assertEquals("北京动物园", saved.photoGroupSite);
		assertEquals("第一次看熊猫", saved.photoGroupDesc);
		assertSyncStarted();

		// Pausing and resuming makes the group screen reload its header from the saved group.
		groupScreen.pause().resume();
		assertEquals("北京动物园", text(group, R.id.tv_location));
		assertEquals("第一次看熊猫", text(group, R.id.tv_dec));
		sync();
		// Backend rows are keyed by the group id, and their columns share the bean field names.
		Map<String, String> row = table("photoGroup").get(photo.photoGroupId);
		assertEquals("北京动物园", row.get("photoGroupSite"));
		assertEquals("第一次看熊猫", row.get("photoGroupDesc"));
	}

	/** Only identities up to "02" may edit a group: a "03" member gets a toast and no editor. */
	@Test
	public void groupEditRefusedAboveIdentity02() throws Exception {
		member(OTHER, "03", "阿姨");
		// The user is switched after the membership row exists, so the identity check finds "03".
		AppConstant.currentUserId = OTHER;
		PhotoGroupActivity group = openGroup().get();
		group.findViewById(R.id.iv_edit).performClick();
		assertNull(shadowOf(group).getNextStartedActivity());
		assertEquals(app.getString(R.string.chang_photo_group_decs), ShadowToast.getTextOfLatestToast());
	}

	/** Kiss once, comment in text and by voice; the MP3 plays and reaches the server with the comments. */
	@Test
	public void kissAndCommentInTextAndVoice() throws Exception {
		wifi(true);
		sync();
		PhotoDetailsActivity act = details();
		act.findViewById(R.id.ll_kiss).performClick();
		// A second tap must not add a second kiss: the count stays at 1 and only one kiss comment
		// is stored.
		act.findViewById(R.id.ll_kiss).performClick();
		// The kiss animation repeats forever, which the test looper would run without end.
		act.findViewById(R.id.iv_kiss_anim).clearAnimation();
		assertEquals("1", text(act, R.id.tv_kiss_num));
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_kiss_container).getVisibility());
		// Category "3" is the kiss comment; commentOfType below finds it on the server by the same
		// type.
		assertEquals(1, DBUtil.getCommentByCommentCategory(app, photo.photoId, "1", "3").size());

		EditText input = (EditText) act.findViewById(R.id.btn_word_discuss);
		input.setText("宝宝真可爱");
		act.findViewById(R.id.tv_send).performClick();
		// Sending clears the input box.
		assertEquals("", input.getText().toString());
		assertEquals("1", text(act, R.id.tv_discuss_num));

		// Voice: hold the button; the recorder reads a tone as the microphone would deliver it.
		ShadowAudioRecord.setSource(MIC);
		// The left icon switches the input to voice, which shows the hold-to-talk button.
		act.findViewById(R.id.iv_left).performClick();
		View hold = act.findViewById(R.id.btn_sound_discuss);
		assertEquals(View.VISIBLE, hold.getVisibility());
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, act.findViewById(R.id.rl_view).getVisibility());
		// A real sleep is needed because MIC delivers samples no faster than real time. 1.3 s of
		// recording clears the one-second minimum that shortOrCancelledVoiceNotSaved checks.
		Thread.sleep(1300);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 10, 10, 0));
		// Runs the main looper for 200 ms of posted work, so the comment count and the hidden
		// recording panel catch up with the release.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("2", text(act, R.id.tv_discuss_num));
		assertEquals(View.GONE, act.findViewById(R.id.rl_view).getVisibility());
		CommentBean voice = DBUtil.getCommentByCommentCategory(app, photo.photoId, "1", "2").get(0);
		// The stored length is in whole seconds, so about 1.3 s of recording must give at least 1.
		assertTrue(Integer.parseInt(voice.soundLength) >= 1);
		// The local file ends in ".mp3z", while the server copy checked below ends in ".mp3".
		File mp3 = new File(AppConstant.BBJ_FILE_PATH_SDCARD + baby + "/soundPhotoComment/" + voice.commentId + ".mp3z");
		byte[] sound = Files.readAllBytes(mp3.toPath());
		assertTrue(sound.length > 1000);
		// The file must start either with an ID3 tag or with an MPEG frame sync: a first byte of
		// 0xFF and the top three bits of the second byte set.
		assertTrue((sound[0] == 'I' && sound[1] == 'D' && sound[2] == '3') || ((sound[0] & 0xff) == 0xff && (sound[1] & 0xe0) == 0xe0));

		// Tapping the voice row plays the file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView list = (ListView) act.findViewById(R.id.lv_discuss);
		// The list has a header view, so its adapter is a HeaderViewListAdapter wrapping the
		// CommentAdapter.
		CommentAdapter comments = (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = null;
		// Each row is built fresh from the adapter. The loop keeps the last row whose play control
		// is visible, which the test expects to be the voice comment only.
		for (int i = 0; i < comments.getCount(); i++) {
			View v = comments.getView(i, null, list);
			if (v.findViewById(R.id.ll_play).getVisibility() == View.VISIBLE) {
				row = v;
			}
		}
		// The duration is shown as the seconds followed by a double quote, for example 1".
		assertEquals(voice.soundLength + "\"", text(row, R.id.tv_sound_time));
		row.findViewById(R.id.ll_play).performClick();
		ShadowLooper.idleMainLooper();
		// While the file plays, the row's play icon shows the pause drawable.
		assertEquals(R.drawable.pause, shadowOf(((ImageView) row.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());

		sync();
		Map<String, Map<String, String>> server = table("photoComment");
		assertEquals("宝宝真可爱", commentOfType(server, "1").get("content"));
		assertNotNull(commentOfType(server, "3"));
		assertEquals(voice.commentId, commentOfType(server, "2").get("commentId"));
		// The uploaded file must match the local recording byte for byte.
		assertArrayEquals(sound, Files.readAllBytes(new File(TestSupport.dataDir(backend), "uploadfiles/" + baby + "/soundPhotoComment/" + voice.commentId + ".mp3").toPath()));
	}

	/** An empty text comment is refused with a toast and nothing is stored. */
	@Test
	public void emptyCommentRefused() throws Exception {
		PhotoDetailsActivity act = details();
		act.findViewById(R.id.tv_send).performClick();
		assertEquals(app.getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
		// No comment of category "1" may exist, which proves nothing was saved.
		assertNull(DBUtil.getComment(app, photo.photoId, "1"));
		assertEquals("0", text(act, R.id.tv_discuss_num));
	}

	/** A recording under a second, or one the finger slid away to cancel, is not saved. */
	@Test
	public void shortOrCancelledVoiceNotSaved() throws Exception {
		ShadowAudioRecord.setSource(MIC);
		PhotoDetailsActivity act = details();
		act.findViewById(R.id.iv_left).performClick();
		View hold = act.findViewById(R.id.btn_sound_discuss);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Event times are only 100 ms apart and no real time passes, so the recording is refused
		// as too short.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(app.getString(R.string.record_too_short), ShadowToast.getTextOfLatestToast());

		// This press starts at y=500 and the move slides up to y=0, which cancels the recording.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
		// The sleep makes this recording longer than a second, so only the slide can explain why
		// nothing is saved.
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 0, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, act.findViewById(R.id.rl_view).getVisibility());
		assertNull(DBUtil.getComment(app, photo.photoId, "1"));
		assertEquals("0", text(act, R.id.tv_discuss_num));
	}

	/** Details -> edit -> the new description is saved, shown, returned and synced. */
	@Test
	public void editPhotoDescription() throws Exception {
		wifi(true);
		sync();
		ActivityController<PhotoDetailsActivity> screen = Robolectric.buildActivity(PhotoDetailsActivity.class, detailsIntent()).setup();
		PhotoDetailsActivity act = screen.get();
		act.findViewById(R.id.iv_edit).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoEditorActivity.class.getName(), next.getComponent().getClassName());
		PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, next).setup().get();
		((EditText) editor.findViewById(R.id.et_decs)).setText("  第一次笑  ");
		editor.findViewById(R.id.rv_title_right).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The editor hands the new text back to the details screen in the "photoTitle" extra.
		assertEquals("第一次笑", shadowOf(editor).getResultIntent().getStringExtra("photoTitle"));
		assertEquals("第一次笑", DBUtil.getPhotoByPhotoId(app, photo.photoId).photoTitle);
		assertSyncStarted();
		// Pausing and resuming makes the details screen show the description again.
		screen.pause().resume();
		assertEquals("第一次笑", text(act, R.id.tv_dec));
		sync();
		assertEquals("第一次笑", table("photo").get(photo.photoId).get("photoTitle"));
	}

	/** A "03" member may not edit someone else's photo description, nor change its date or delete it. */
	@Test
	public void photoChangesRefusedAboveIdentity02() throws Exception {
		member(OTHER, "03", "阿姨");
		AppConstant.currentUserId = OTHER;
		PhotoDetailsActivity act = details();
		act.findViewById(R.id.iv_edit).performClick();
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals(app.getString(R.string.chang_photo_decs), ShadowToast.getTextOfLatestToast());

		// The menu still opens for "03", but the date and delete rows are hidden and rotate is
		// removed from the layout.
		Dialog menu = operations(act);
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.ll_change_data).getVisibility());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.ll_delete_photo).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ll_rotate).getVisibility());
		// The delete icon can still be clicked. It only shows the refusal toast, and isDeleted
		// stays "0".
		menu.findViewById(R.id.iv_delete_photo).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(app.getString(R.string.delPhotos), ShadowToast.getTextOfLatestToast());
		assertEquals("0", DBUtil.getPhotoByPhotoId(app, photo.photoId).isDeleted);
	}

	/** Rotate a photo whose big file is only on the server, then save it to the gallery. */
	@Test
	public void rotateAndSaveToGallery() throws Exception {
		wifi(true);
		sync();
		// The first sync has uploaded the big file, so after the local copy is deleted the rotate
		// must fetch it from the server.
		File big = TestSupport.photoFile(photo, "photoBig");
		assertTrue(big.delete());
		PhotoDetailsActivity act = details();
		operations(act).findViewById(R.id.iv_rotate_right).performClick();
		// Polls for up to 10 s until the row's localUpdateId is odd. The import gave an odd id,
		// and the test treats an odd value after the sync as the rotation having been saved.
		TestSupport.idleUntil(() -> DBUtil.getPhotoByPhotoId(app, photo.photoId).localUpdateId % 2 == 1, 10000);
		BufferedImage rotated = ImageIO.read(big);
		// A quarter turn of 120x80 gives 80 wide by 120 high.
		assertEquals(80, rotated.getWidth());
		assertEquals(120, rotated.getHeight());
		// The small copy is rotated as well.
		assertEquals(80, ImageIO.read(TestSupport.photoFile(photo, "photoSmall")).getWidth());
		assertSyncStarted();
		sync();
		// The next sync uploads the rotated big file to the backend's bcs/renvetix area for this
		// baby.
		assertEquals(80, ImageIO.read(new File(TestSupport.dataDir(backend), "bcs/renvetix/" + baby + "/photoBig/" + photo.photoId + ".jpg")).getWidth());

		operations(act).findViewById(R.id.iv_save_to_photo).performClick();
		// Saving to the gallery runs in the background. Its end is shown by an alert dialog that
		// names the saved file.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		// The gallery copy goes into a DCIM folder named by the app's R.string.content.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/" + app.getString(R.string.content)).listFiles();
		assertEquals(1, saved.length);
		assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(saved[0].toPath()));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(saved[0].getName()));
	}

	/** A new date moves the photo, keeping its time of day, into that day's group within 30 minutes. */
	@Test
	public void changeDateMovesPhotoToThatDaysGroup() throws Exception {
		// A second photo at 2014-06-01 10:20 makes a June 1 group for the moved photo to join.
		PhotoBean june = importPhoto(at(2014, 6, 1, 10, 20), 60, 60);
		PhotoDetailsActivity act = details();
		operations(act).findViewById(R.id.iv_change_data).performClick();
		ShadowLooper.idleMainLooper();
		Dialog dateDialog = ShadowDialog.getLatestDialog();
		TextView date = (TextView) dateDialog.findViewById(R.id.date);
		// at() takes months from 1, so at(2014, 5, 3, ...) is shown as May 3.
		assertEquals("2014年5月3日", date.getText().toString());
		date.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 5 is June.
		picker.updateDate(2014, 5, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2014年6月1日", date.getText().toString());
		dateDialog.findViewById(R.id.ok_btn).performClick();
		TestSupport.idleUntil(() -> !dateDialog.isShowing(), 10000);

		PhotoBean moved = DBUtil.getPhotoByPhotoId(app, photo.photoId);
		// Only the day changes: 10:00 on May 3 becomes 10:00 on June 1.
		assertEquals(at(2014, 6, 1, 10, 0), moved.photoTakeTime);
		assertEquals(june.photoGroupId, moved.photoGroupId);
		// The June group started at 10:20. The moved photo is 20 minutes earlier, within 30
		// minutes, so it joins that group and the group's start moves back to 10:00.
		assertEquals(at(2014, 6, 1, 10, 0), DBUtil.getPhotoGroupById(app, june.photoGroupId).photoTakeTimeStart);
		// The old group held only this photo, so the held group's list is now empty.
		assertTrue(AppConstant.tempPhotoGroupBean.photos.isEmpty());
		assertEquals(app.getString(R.string.change_complete), ShadowToast.getTextOfLatestToast());
		assertEquals(TimeUtils.getPhotoDate(moved.photoTakeTime), text(act, R.id.tv_time));
		assertSyncStarted();
	}

	/** Move to a new group of the same day, then delete; both reach the server. */
	@Test
	public void moveToAnotherGroupThenDelete() throws Exception {
		wifi(true);
		sync();
		String oldGroup = photo.photoGroupId;
		PhotoDetailsActivity act = details();
		operations(act).findViewById(R.id.iv_move_photo_group).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(PhotoMovePhotoGroupActivity.class.getName(), next.getComponent().getClassName());
		// The move screen gets the photo's day as yyyyMMdd, which is the format importPhoto passes
		// to addPhotoGroup.
		assertEquals("20140503", next.getStringExtra("photoGroupDate"));
		PhotoMovePhotoGroupActivity move = Robolectric.buildActivity(PhotoMovePhotoGroupActivity.class, next).setup().get();
		// This check chooses a new group rather than an existing one. The new group must keep the
		// same day.
		move.findViewById(R.id.iv_style_check).performClick();
		move.findViewById(R.id.btn_complete).performClick();
		TestSupport.idleUntil(move::isFinishing, 10000);
		String newGroup = DBUtil.getPhotoByPhotoId(app, photo.photoId).photoGroupId;
		assertFalse(oldGroup.equals(newGroup));
		assertEquals("20140503", DBUtil.getPhotoGroupById(app, newGroup).photoGroupDate);
		// Robolectric does not deliver results by itself, so the move screen's result is passed to
		// the details screen by hand.
		shadowOf(act).receiveResult(next, Activity.RESULT_OK, shadowOf(move).getResultIntent());
		sync();
		assertEquals(newGroup, table("photo").get(photo.photoId).get("photoGroupId"));

		operations(act).findViewById(R.id.iv_delete_photo).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the delete. The photo row is marked deleted rather than
		// removed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1", DBUtil.getPhotoByPhotoId(app, photo.photoId).isDeleted);
		assertTrue(act.isFinishing());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("isDeletePhoto", false));
		assertEquals(app.getString(R.string.del_photo_succeed), ShadowToast.getTextOfLatestToast());
		sync();
		assertEquals("1", table("photo").get(photo.photoId).get("isDeleted"));
	}

	/** Back up now on mobile data asks first, then uploads the original to BCS photoOrignal/. */
	@Test
	public void backUpOriginalsOnMobileData() throws Exception {
		// wifi(true) is never called here, so the shadow's default active network stays in place,
		// and the screen treats it as mobile data and asks first.
		SettingBackupSourceImgActivity act = Robolectric.buildActivity(SettingBackupSourceImgActivity.class).setup().get();
		// Only the imported photo is pending, because importPhoto set isBackuped to "0".
		assertEquals("1张", text(act, R.id.tv_not_backup_num));
		act.findViewById(R.id.btn_start).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.sure_2g_3g_backup), shadowOf(ask).getMessage().toString());
		// On this dialog the negative button is the one that goes ahead with the upload.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		TestSupport.idleUntil(() -> "0张".equals(text(act, R.id.tv_not_backup_num)), 10000);
		assertArrayEquals(Files.readAllBytes(new File(photo.originalPhotoAddress).toPath()),
				Files.readAllBytes(new File(TestSupport.dataDir(backend), "bcs/renvetix/" + baby + "/photoOrignal/" + photo.photoId + ".jpg").toPath()));
		assertEquals(0, DBUtil.getBackupPhoto(app).size());
		// hasUpNum is a static counter of the photos this screen uploaded.
		assertEquals(1, SettingBackupSourceImgActivity.hasUpNum);

		// Nothing left: the button says so instead of uploading.
		wifi(true);
		act.findViewById(R.id.btn_start).performClick();
		assertEquals(app.getString(R.string.no_need_backup_image), ShadowToast.getTextOfLatestToast());
	}

	/** With no network at all the backup does not start. */
	@Test
	public void backUpRefusedWithoutNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting a null network info means there is no active network at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		SettingBackupSourceImgActivity act = Robolectric.buildActivity(SettingBackupSourceImgActivity.class).setup().get();
		act.findViewById(R.id.btn_start).performClick();
		assertEquals(app.getString(R.string.e_net_error), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The photo is still pending backup.
		assertEquals(1, DBUtil.getBackupPhoto(app).size());
	}

	/** The Wi-Fi switch is remembered, and the next sync on Wi-Fi backs the originals up by itself. */
	@Test
	public void wifiAutoBackupSwitch() throws Exception {
		ActivityController<SettingBackupSourceImgActivity> screen = Robolectric.buildActivity(SettingBackupSourceImgActivity.class).setup();
		SettingBackupSourceImgActivity act = screen.get();
		CheckBox box = (CheckBox) act.findViewById(R.id.check_box);
		assertFalse(box.isChecked());
		// Tapping the whole row toggles the box and saves the choice both in the preferences and
		// in AppConstant.
		act.findViewById(R.id.rl_auto_backup).performClick();
		assertTrue(box.isChecked());
		assertTrue(SharedPreferencesUtil.getInstance(app).getIsOriginalWifi());
		assertTrue(AppConstant.isWifiBackupOriginalPhoto);
		// The screen is destroyed so that only the sync can start the upload.
		screen.pause().stop().destroy();

		wifi(true);
		sync();
		// The upload runs after the sync. Polling until the pending list is empty shows it
		// finished.
		TestSupport.idleUntil(() -> DBUtil.getBackupPhoto(app).isEmpty(), 10000);
		assertTrue(new File(TestSupport.dataDir(backend), "bcs/renvetix/" + baby + "/photoOrignal/" + photo.photoId + ".jpg").isFile());

		// A new screen must read the saved switch back as checked.
		SettingBackupSourceImgActivity again = Robolectric.buildActivity(SettingBackupSourceImgActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.check_box)).isChecked());
		again.findViewById(R.id.rl_auto_backup).performClick();
		assertFalse(SharedPreferencesUtil.getInstance(app).getIsOriginalWifi());
		assertFalse(AppConstant.isWifiBackupOriginalPhoto);
	}

	// ---------------------------------------------------------------- helpers

	/** A 440 Hz tone at 8 kHz, delivered no faster than a microphone would. */
	private static final ShadowAudioRecord.AudioRecordSource MIC = new ShadowAudioRecord.AudioRecordSource() {
		// The sample counter carries over between reads, so the tone continues without a jump from
		// one buffer to the next.
		private int t;

		@Override
		public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
			try {
				// At 8000 samples a second, size samples take size/8 ms. For example, 1600 samples
				// wait 200 ms. A wait of at least 1 ms keeps small reads from spinning.
				Thread.sleep(Math.max(1, size / 8));
			} catch (InterruptedException e) {
				// If interrupted, the read reports 0 samples.
				return 0;
			}
			for (int i = 0; i < size; i++, t++) {
				// The peak of 8000 stays well inside the short range of ±32767.
				buf[off + i] = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 8000));
			}
			return size;
		}
	};

	private void member(String userId, String identity, String nick) {
		// The membership row gets the current odd localUpdateId, as the other added rows do.
		TestSupport.addBabyUser(app, baby, userId, identity, nick, DBUtil.getMaxOddNumLocalUpdateId(app));
	}

	/** As the import does: a gallery original, big and small JPEG copies, a new group for the day, a new photo row. */
	private PhotoBean importPhoto(String takeTime, int w, int h) throws Exception {
		PhotoBean p = new PhotoBean();
		p.photoId = UUID.randomUUID().toString();
		p.babyId = baby;
		p.userId = ME;
		p.photoTakeTime = takeTime;
		// The original goes where the app looks for gallery photos. backUpOriginalsOnMobileData
		// compares the server copy with it byte for byte.
		File original = new File(AppConstant.FILE_PATH_PHONE_DICM, "IMG_" + p.photoId + ".jpg");
		original.getParentFile().mkdirs();
		jpeg(original, w, h);
		p.originalPhotoAddress = original.getPath();
		// "0" marks the photo as not yet backed up, so it appears in DBUtil.getBackupPhoto.
		p.isBackuped = "0";
		// This call must come before addPhoto and group(): it creates the day's group and fills
		// p.photoGroupId, which the later code reads.
		new PhotoGroupBean().addPhotoGroup(app, p, TimeUtils.getDateYYYYMMDD(takeTime), "1");
		for (String size : new String[] { "photoBig", "photoSmall" }) {
			// The big and small copies have the original's size, so a width of 80 after rotating
			// can only come from the rotation.
			jpeg(TestSupport.photoFile(p, size), w, h);
		}
		// The id is read after the group is added, so the photo row gets the current maximum.
		p.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(app);
		DBUtil.addPhoto(app, p);
		return p;
	}

	/** The group the timeline hands to the group screen. */
	private void group(PhotoBean p) {
		PhotoGroupBean g = DBUtil.getPhotoGroupById(app, p.photoGroupId);
		// The screen sees a list holding just this photo. changeDateMovesPhotoToThatDaysGroup
		// expects it to be emptied when the photo leaves.
		g.photos = new ArrayList<PhotoBean>();
		g.photos.add(p);
		AppConstant.tempPhotoGroupBean = g;
	}

	/** Opens the group screen as a timeline row does. */
	private ActivityController<PhotoGroupActivity> openGroup() {
		// These two globals are set the way a timeline row sets them before opening the group
		// screen.
		AppConstant.isRefreshTheme = true;
		AppConstant.loadedPhotoTakeTime = -1;
		return Robolectric.buildActivity(PhotoGroupActivity.class, new Intent(app, PhotoGroupActivity.class)).setup();
	}

	private static void jpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// A colour gradient, so the JPEG is not blank: red is 2x, green is 2y, blue is
				// fixed. At width 120 red reaches 238. Widths over 128 would overflow into the
				// next colour field.
				img.setRGB(x, y, (x * 2) << 16 | (y * 2) << 8 | 0x40);
			}
		}
		ImageIO.write(img, "jpg", f);
	}

	private Intent detailsIntent() {
		Intent i = new Intent(app, PhotoDetailsActivity.class);
		// The photo is read again from the DB, so each details screen starts from the latest saved
		// state rather than the bean from setUp.
		i.putExtra("PhotoBean", DBUtil.getPhotoByPhotoId(app, photo.photoId));
		i.putExtra("type", "detailed");
		return i;
	}

	private PhotoDetailsActivity details() {
		return Robolectric.buildActivity(PhotoDetailsActivity.class, detailsIntent()).setup().get();
	}

	/** The details screen's "more" menu. */
	private Dialog operations(PhotoDetailsActivity act) {
		act.findViewById(R.id.rv_title_right).performClick();
		// The title's right button opens the menu as a dialog, which is taken as the latest dialog
		// shown.
		return ShadowDialog.getLatestDialog();
	}

	private void wifi(boolean on) {
		NetworkInfo info = TestSupport.wifi(app, on);
		// Only turning Wi-Fi on sets the active network. wifi(false) leaves the active network as
		// it was.
		if (on) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		}
	}

	/** Runs the app's sync service once, as the screens start it, until it is done. */
	private void sync() throws Exception {
		// The stop condition is always true, so the helper waits only for the single run to
		// finish.
		TestSupport.sync(AppConstant.intentHomeActSyncService, () -> true);
	}

	private void assertSyncStarted() {
		// Takes the next started service from the queue, so each call checks one start.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
	}

	/** One table of the backend's saved data: key -> row. */
	private Map<String, Map<String, String>> table(String name) throws Exception {
		Map<String, Map<String, String>> rows = TestSupport.backendTable(backend, name);
		// A table the backend has not written yet is returned as an empty map.
		return rows != null ? rows : new HashMap<String, Map<String, String>>();
	}

	private Map<String, String> commentOfType(Map<String, Map<String, String>> comments, String type) {
		for (Map<String, String> c : comments.values()) {
			// The type must match and the comment must belong to this test's photo. The first
			// match wins, and null means none.
			if (type.equals(c.get("type")) && photo.photoId.equals(c.get("photoId"))) {
				return c;
			}
		}
		return null;
	}

	private static String at(int y, int m, int d, int h, int min) {
		// The result is the string form of TestSupport.time, the same form as
		// PhotoBean.photoTakeTime, so the two can be compared directly.
		return String.valueOf(TestSupport.time(y, m, d, h, min));
	}
}
