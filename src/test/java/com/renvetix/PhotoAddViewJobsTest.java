/*
 * Drives the app's photo flows end to end under Robolectric. Each test writes small JPEG files
 * onto emulated external storage and lists them in an in-memory images table served under the
 * "media" authority. It then clicks through the screens that list, tick, group, shoot, preview and
 * view photos, building each started intent by hand and passing results back with receiveResult.
 * setUp resets the app, starts a backend server, signs in a newly registered user and creates a
 * baby before every test, and tearDown stops the server. Assertions read memories through
 * MainFragment.loadPhotoGroups, and after a sync run they read uploaded rows and files from the
 * backend's data directory.
 */
package com.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renvetix.activity.HomeAddFamilyActivity;
import com.renvetix.activity.PhotoAddActivity;
import com.renvetix.activity.PhotoAddFromCameraActivity;
import com.renvetix.activity.PhotoAddFullScreenActivity;
import com.renvetix.activity.PhotoAddSelectAlbumActivity;
import com.renvetix.activity.PhotoDetailsActivity;
import com.renvetix.activity.PhotoFullScreenActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.activity.PhotoMovePhotoGroupActivity;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.camera.CameraActivity;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.dialog.PhotoAddProgressDialog;
import com.renvetix.service.SyncService;

/**
 * Importing photos from the phone's album, shooting them in the app, and viewing a memory (photo
 * group) full screen. The phone's album is a MediaStore stand-in filled with real JPEG files.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAddViewJobsTest {
	/**
	 * Drops the last character of FILE_PATH_PHONE_DICM, so a path ending in a separator becomes
	 * the bare folder path. The first test asserts that this exact string comes back as the
	 * selectedAlbumDir extra, and picture() uses its hashCode as bucket_id, so both forms must
	 * agree.
	 */
	private static final String CAMERA_DIR = AppConstant.FILE_PATH_PHONE_DICM.substring(0, AppConstant.FILE_PATH_PHONE_DICM.length() - 1);
	/**
	 * A fresh server is started in each setUp and stopped in tearDown; row() reads uploaded
	 * records from it.
	 */
	private BackendServer backend;
	/**
	 * The backend's storage root; uploaded images are looked up under
	 * bcs/renvetix/<babyId>/photoBig and photoSmall.
	 */
	private File dataDir;
	private Application app;
	/**
	 * Set by createBaby in setUp; also used to build the sdcard paths of originals and the cover
	 * file.
	 */
	private String babyId;

	@Before
	public void setUp() throws Exception {
		// Runs first so that everything below starts from a reset application rather than from the
		// previous test's state.
		TestSupport.resetApp();
		app = RuntimeEnvironment.getApplication();
		backend = TestSupport.startBackend();
		dataDir = TestSupport.dataDir(backend);
		// Clears the app's sdcard folder and the camera folder, so files written by an earlier
		// test are neither listed in the album nor counted as imported.
		TestSupport.delete(new File(AppConstant.BBJ_FILE_PATH_SDCARD));
		TestSupport.delete(new File(CAMERA_DIR));
		TestSupport.wifi(app, true);
		// Set before any activity is built, since every screen below reads or writes the emulated
		// sdcard.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaStoreStandIn for the "media" authority, so inserts and queries on
		// MediaStore.Images.Media.EXTERNAL_CONTENT_URI reach its SQLite table. The provider is
		// created again in each setUp, so every test starts with an empty album.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		new ItotemDB(app).open();
		TestSupport.firstRun(app, UUID.randomUUID().toString());
		// registered with the backend, with the session rows RegisterLastActivity keeps, and a baby as BabyCreateActivity makes it
		TestSupport.signedIn(app, TestSupport.register(app, "13900000001", "123456", "大伟", ""));
		babyId = TestSupport.createBaby(app, "小宝", "2016年1月1日");
		// The sync() helper starts this same intent field, so the service runs the way the app
		// starts it.
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Baby home "+" → album → folder → tick the days → auto group → files, rows, cover; sync sends them. */
	@Test
	public void importFromAlbumGroupsByHalfHourAndUploads() throws Exception {
		// The path is kept so groupOf can find this photo's memory after the import.
		String p1 = picture(CAMERA_DIR, "a.jpg", at(1, 10, 0));
		picture(CAMERA_DIR, "b.jpg", at(1, 10, 20));
		picture(CAMERA_DIR, "c.jpg", at(1, 11, 30));
		picture(CAMERA_DIR, "d.jpg", at(2, 9, 0));
		// A photo in a second folder makes the album list show exactly two entries below.
		picture(Environment.getExternalStorageDirectory() + "/Pictures/Screenshots", "s.jpg", at(3, 8, 0));

		RenveTixActivity home = Robolectric.buildActivity(RenveTixActivity.class).setup().get();
		home.findViewById(R.id.btn_more).performClick();
		// The "+" button opens a dialog; its album button starts the folder picker for a result,
		// which is taken from the home screen's shadow.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_iamge).performClick();
		IntentForResult toAlbums = shadowOf(home).getNextStartedActivityForResult();
		PhotoAddSelectAlbumActivity albums = Robolectric.buildActivity(PhotoAddSelectAlbumActivity.class, toAlbums.intent).setup().get();
		ListView albumList = (ListView) albums.findViewById(R.id.list_view);
		// Folders are listed asynchronously, so this polls for up to 5000 ms until both have
		// appeared.
		TestSupport.idleUntil(() -> albumList.getAdapter().getCount() == 2, 5000);
		assertEquals("相机", ((TextView) albumList.getAdapter().getView(0, null, albumList).findViewById(R.id.tv_name)).getText());
		assertEquals("Screenshots", ((TextView) albumList.getAdapter().getView(1, null, albumList).findViewById(R.id.tv_name)).getText());
		// Row 0 is the camera folder, as the name check above shows.
		albumList.performItemClick(null, 0, 0);
		IntentForResult toPhotos = shadowOf(albums).getNextStartedActivityForResult();
		assertEquals(CAMERA_DIR, toPhotos.intent.getStringExtra("selectedAlbumDir"));

		PhotoAddActivity add = start(toPhotos.intent);
		assertEquals("选择照片(0)", titleOf(add));
		// a header row per day, newest day first; ticking a day's box selects all its photos
		assertEquals(2, tickDays(add, 0, 1));
		assertEquals("选择照片(4)", titleOf(add));
		add.findViewById(R.id.tv_import_automatic_group).performClick();
		// Automatic import runs in the background and finishes the screen when done; this waits
		// for up to 10 seconds.
		TestSupport.idleUntil(add::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// 10:00 and 10:20 share a memory, 11:30 (70 min later) and the next day start new ones
		ArrayList<PhotoGroupBean> groups = memories();
		// Worked grouping: 10:00 and 10:20 are 20 minutes apart and share one memory. 11:30 is 70
		// minutes after 10:20 and starts a second. May 2 at 9:00 starts a third, giving sizes [1,
		// 1, 2].
		assertEquals(3, groups.size());
		ArrayList<Integer> sizes = new ArrayList<Integer>();
		for (PhotoGroupBean g : groups) {
			sizes.add(g.photos.size());
			for (PhotoBean p : g.photos) {
				assertTrue(TestSupport.photoFile(p, "photoBig").length() > 0);
				assertTrue(TestSupport.photoFile(p, "photoSmall").length() > 0);
			}
		}
		Collections.sort(sizes);
		assertEquals("[1, 1, 2]", sizes.toString());
		PhotoGroupBean first = groupOf(p1, groups);
		// Take times are stored as millisecond strings; the memory's span runs from its earliest
		// to its latest photo.
		assertEquals(String.valueOf(at(1, 10, 0)), first.photoTakeTimeStart);
		assertEquals(String.valueOf(at(1, 10, 20)), first.photoTakeTimeEnd);
		// Importing also writes a cover image into the baby's folder on the sdcard.
		assertTrue(new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/feahterPhoto.jpgz").length() > 0);

		// the results come back through the album list to the baby home, whose list now shows the memories
		shadowOf(albums).receiveResult(toPhotos.intent, Activity.RESULT_OK, null);
		assertTrue(albums.isFinishing());
		shadowOf(home).receiveResult(toAlbums.intent, Activity.RESULT_OK, null);
		ListView timeline = (ListView) home.findViewById(R.id.listView);
		// The adapter count includes the list's header views, so three memories add exactly three
		// rows.
		assertEquals(3 + timeline.getHeaderViewsCount(), timeline.getAdapter().getCount());

		sync();
		for (PhotoGroupBean g : groups) {
			for (PhotoBean p : g.photos) {
				// After the sync, each photo's server row points at its own memory's id, and both
				// image sizes exist in the backend's storage.
				Map<String, String> row = row("photo", p.photoId);
				assertEquals(g.photoGroupId, row.get("photoGroupId"));
				assertTrue(Files.exists(new File(dataDir, "bcs/renvetix/" + babyId + "/photoBig/" + p.photoId + ".jpg").toPath()));
				assertTrue(Files.exists(new File(dataDir, "bcs/renvetix/" + babyId + "/photoSmall/" + p.photoId + ".jpg").toPath()));
			}
			assertNotNull(row("photoGroup", g.photoGroupId));
		}
		// An empty upload list shows that the sync sent every imported photo.
		assertTrue(DBUtil.getUploadPhoto(app).isEmpty());
	}

	/** Custom import: only memories of the photos' own day are offered, and the photos join the one chosen. */
	@Test
	public void customImportOffersSameDayMemoriesOnly() throws Exception {
		picture(CAMERA_DIR, "a.jpg", at(1, 10, 0));
		picture(CAMERA_DIR, "d.jpg", at(2, 9, 0));
		// Imports a.jpg and d.jpg as two memories on different days, so there is one existing
		// memory per day before the new photos arrive.
		importAll(CAMERA_DIR);
		String e = picture(CAMERA_DIR, "e.jpg", at(1, 13, 0));
		picture(CAMERA_DIR, "f.jpg", at(2, 13, 0));
		PhotoAddActivity add = start(new Intent(app, PhotoAddActivity.class).putExtra("selectedAlbumDir", CAMERA_DIR));
		// e.jpg (May 1) and f.jpg (May 2) are on different days, so custom import is refused with
		// a toast and no screen is started.
		assertEquals(2, tickDays(add, 0, 1));
		add.findViewById(R.id.tv_import_custom).performClick();
		assertEquals("只有同一天拍摄的照片才能导入到指定回忆", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());

		// Clicking the box of index 0 again unticks May 2, leaving only e.jpg from May 1. That is
		// why the date sent to the group picker is 20160501.
		tickDays(add, 0);
		add.findViewById(R.id.tv_import_custom).performClick();
		IntentForResult toGroups = shadowOf(add).getNextStartedActivityForResult();
		assertEquals("20160501", toGroups.intent.getStringExtra("photoGroupDate"));
		PhotoMovePhotoGroupActivity move = Robolectric.buildActivity(PhotoMovePhotoGroupActivity.class, toGroups.intent).setup().get();
		ListView groups = (ListView) move.findViewById(R.id.list_view);
		// Only the May 1 memory holding a.jpg is offered; the May 2 one is left out.
		assertEquals(1, groups.getAdapter().getCount());
		move.findViewById(R.id.btn_complete).performClick();
		// Completing with nothing chosen gives a toast, and the screen stays open.
		assertEquals("请选择一个照片组或选择新建一个分组", ShadowToast.getTextOfLatestToast());
		row(groups, 0).findViewById(R.id.iv_style_check).performClick();
		move.findViewById(R.id.btn_complete).performClick();
		TestSupport.idleUntil(move::isFinishing, 10000);
		// The picker's OK result, passed back to the photo list, makes that screen finish too.
		shadowOf(add).receiveResult(toGroups.intent, Activity.RESULT_OK, null);
		assertTrue(add.isFinishing());

		ArrayList<PhotoGroupBean> all = memories();
		// No memory was added. e.jpg joined the May 1 memory, which now holds two photos and whose
		// end time moved to 13:00.
		assertEquals(2, all.size());
		PhotoGroupBean day1 = groupOf(e, all);
		assertEquals(2, day1.photos.size());
		assertEquals(String.valueOf(at(1, 13, 0)), day1.photoTakeTimeEnd);
	}

	/** Imported photos are not offered again, nothing ticked imports nothing, and "new memory" keeps photos apart. */
	@Test
	public void importNeedsASelectionAndNewMemoryStandsApart() throws Exception {
		picture(CAMERA_DIR, "a.jpg", at(1, 10, 0));
		importAll(CAMERA_DIR);
		PhotoAddActivity again = start(new Intent(app, PhotoAddActivity.class).putExtra("selectedAlbumDir", CAMERA_DIR));
		// Every photo in the folder is already imported, so the screen shows a toast and an empty
		// list.
		assertEquals("照片都已经导入到宝宝家相册了", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());

		String b = picture(CAMERA_DIR, "b.jpg", at(1, 10, 20));
		PhotoAddActivity add = start(new Intent(app, PhotoAddActivity.class).putExtra("selectedAlbumDir", CAMERA_DIR));
		// Only b.jpg is offered; a.jpg is filtered out as already imported.
		assertEquals(1, ((ListView) add.findViewById(R.id.listView)).getAdapter().getCount());
		// With nothing ticked, the import buttons are not clickable. The clicks below start
		// nothing, leave the screen open and add no memory.
		assertFalse(add.findViewById(R.id.tv_import_automatic_group).isClickable());
		add.findViewById(R.id.tv_import_automatic_group).performClick();
		add.findViewById(R.id.tv_import_custom).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
		assertEquals(1, DBUtil.getPhotoGroupByBabyId(app, babyId).size());

		// ticked on the full-screen preview instead of the list
		row((ListView) add.findViewById(R.id.listView), 0).findViewById(R.id.iv_image1).performClick();
		IntentForResult toPreview = shadowOf(add).getNextStartedActivityForResult();
		// delivered() passes the intent through a Parcel, so the preview works on copies of the
		// extras, as it would after a real start.
		PhotoAddFullScreenActivity preview = Robolectric.buildActivity(PhotoAddFullScreenActivity.class, delivered(toPreview.intent)).setup().get();
		preview.findViewById(R.id.iv_right_select).performClick();
		preview.findViewById(R.id.rl_back).performClick();
		// The preview's result, with the tick made there, updates the list so that the title shows
		// one selected photo.
		shadowOf(add).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择照片(1)", titleOf(add));
		add.findViewById(R.id.tv_import_custom).performClick();
		PhotoMovePhotoGroupActivity move = Robolectric.buildActivity(PhotoMovePhotoGroupActivity.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		// The first check box found on the group screen is ticked. The assertions below show that
		// this creates a separate memory.
		move.findViewById(R.id.iv_style_check).performClick();
		move.findViewById(R.id.btn_complete).performClick();
		TestSupport.idleUntil(move::isFinishing, 10000);
		// 20 minutes from the first memory, but a memory of its own
		ArrayList<PhotoGroupBean> all = memories();
		assertEquals(2, all.size());
		PhotoGroupBean fresh = groupOf(b, all);
		assertEquals(1, fresh.photos.size());
		// Although b.jpg is only 20 minutes after a.jpg, it sits alone in a memory whose
		// createType is "2", not in a.jpg's.
		assertEquals("2", fresh.createType);
	}

	/** The first photos of a baby with no parent in the family: the album home, under the import screens, offers to invite one. */
	@Test
	public void firstImportOffersToInviteAParent() throws Exception {
		picture(CAMERA_DIR, "a.jpg", at(1, 10, 0));
		ActivityController<RenveTixActivity> home = Robolectric.buildActivity(RenveTixActivity.class).setup();
		// The home screen is paused and stopped, so the import runs while it is in the background,
		// as it would under the import screens.
		home.pause().stop();
		importAll(CAMERA_DIR);
		shadowOf(Looper.getMainLooper()).idle();
		// Bringing home back to the foreground shows the alert whose item 1 is the quick invite
		// for the mother.
		home.restart().start().resume();
		ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.invite_mum_quick), prompt.getItems()[1]);
		prompt.clickOnItem(1);
		Intent invite = shadowOf(home.get()).getNextStartedActivity();
		HomeAddFamilyActivity family = Robolectric.buildActivity(HomeAddFamilyActivity.class, invite).setup().get();
		// The family screen opened by that item arrives with the mother's role already filled in.
		assertEquals("妈妈", ((TextView) family.findViewById(R.id.tv_bady_elder)).getText().toString());
	}

	/** Baby home "+" → shoot twice → confirm → tick one shot → import it. */
	@Test
	public void shootInTheAppAndImportTheTickedShot() throws Exception {
		// Registering one camera lets CameraActivity stay open; without it, the screen closes as
		// the next test shows.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		RenveTixActivity home = Robolectric.buildActivity(RenveTixActivity.class).setup().get();
		home.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_shoot_iamge).performClick();
		IntentForResult toCamera = shadowOf(home).getNextStartedActivityForResult();
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
		// Confirm stays hidden until at least one shot has been taken.
		assertEquals(View.GONE, camera.findViewById(R.id.btn_confirm).getVisibility());
		camera.findViewById(R.id.btn_snap).performClick();
		camera.findViewById(R.id.btn_snap).performClick();
		// Shots are saved through the main looper, so it is run until idle before the counter is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", ((TextView) camera.findViewById(R.id.tv_photo_num)).getText().toString());
		camera.findViewById(R.id.btn_confirm).performClick();
		IntentForResult toImport = shadowOf(camera).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		ArrayList<PhotoBean> shots = (ArrayList<PhotoBean>) toImport.intent.getSerializableExtra("listPhotos");
		assertEquals(2, shots.size());
		assertTrue(new File(shots.get(0).originalPhotoAddress).length() > 0);
		// Shots are saved as originals under the baby's photoOrignal folder.
		assertTrue(shots.get(0).originalPhotoAddress.startsWith(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/photoOrignal/"));

		PhotoAddFromCameraActivity add = Robolectric.buildActivity(PhotoAddFromCameraActivity.class, toImport.intent).setup().get();
		GridView grid = (GridView) add.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Confirm with no shot ticked opens no progress dialog.
		add.findViewById(R.id.tv_confirm_import).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof PhotoAddProgressDialog);
		// Ticks the second shot (index 1), which is the one expected to be imported at the end.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_red_draw).performClick();
		// a look at the chosen shot full screen keeps it chosen once
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult toPreview = shadowOf(add).getNextStartedActivityForResult();
		ActivityController<PhotoAddFullScreenActivity> previewScreen = Robolectric.buildActivity(PhotoAddFullScreenActivity.class, toPreview.intent).setup();
		PhotoAddFullScreenActivity preview = previewScreen.get();
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(add).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		previewScreen.pause().stop().destroy();
		// Once destroyed, the preview is no longer among the app's registered screens.
		assertFalse(TestSupport.registeredScreens().contains(preview));
		add.findViewById(R.id.tv_confirm_import).performClick();
		TextView progress = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.num);
		TestSupport.idleUntil(add::isFinishing, 10000);
		// The progress text ends in "/1" because exactly one shot is imported.
		assertTrue(progress.getText().toString().endsWith("/1"));
		shadowOf(camera).receiveResult(toImport.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());

		ArrayList<PhotoGroupBean> groups = memories();
		assertEquals(1, groups.size());
		assertEquals(1, groups.get(0).photos.size());
		PhotoBean imported = groups.get(0).photos.get(0);
		// The single imported photo is the second shot, matched by its original file path.
		assertEquals(shots.get(1).originalPhotoAddress, imported.originalPhotoAddress);
		assertTrue(TestSupport.photoFile(imported, "photoBig").length() > 0);
	}

	/** A phone without a camera is told so and the camera screen closes. */
	@Test
	public void noCameraClosesTheCameraScreen() {
		// No camera info was registered, so the screen reports that there is no camera and
		// finishes during setup.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
		assertEquals("你的设备木有摄像头。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isFinishing());
	}

	/** Timeline row → memory collage (viewed once, told to the server once) → a photo full screen, swipe, tap the bars away and back. */
	@Test
	public void viewAMemoryAndSwipeItsPhotosFullScreen() throws Exception {
		ActivityController<PhotoGroupActivity> memory = memoryOfThreeShots();
		assertEquals("一组照片(3)", titleOf(memory.get()));
		String groupId = AppConstant.tempPhotoGroupBean.photoGroupId;
		// Review records are keyed as userId|1|groupId on the server.
		String review = AppConstant.currentUserId + "|1|" + groupId;
		// Polls for up to 10 seconds until the local review record for this memory exists.
		TestSupport.idleUntil(() -> DBUtil.getReviewRecord(app, AppConstant.currentUserId, groupId, ""), 10000);
		assertEquals("1", row("review", review).get("count"));

		ListView collage = (ListView) memory.get().findViewById(R.id.list_view);
		View photos = collage.getAdapter().getView(collage.getHeaderViewsCount(), null, collage);
		// item_view2 is the second photo of the first collage row after the headers, so the pager
		// opens on page 2 of 3.
		photos.findViewById(R.id.item_view2).performClick();
		IntentForResult toFull = shadowOf(memory.get()).getNextStartedActivityForResult();
		PhotoFullScreenActivity full = Robolectric.buildActivity(PhotoFullScreenActivity.class, toFull.intent).setup().get();
		TextView index = (TextView) full.findViewById(R.id.tv_title);
		assertEquals("2/3张", index.getText().toString());
		((ViewPager) full.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3张", index.getText().toString());

		View bars = full.findViewById(R.id.rl_back);
		// One tap hides both the top and bottom bars; a second tap shows them again.
		tap(full);
		assertEquals(View.GONE, bars.getVisibility());
		assertEquals(View.GONE, full.findViewById(R.id.rl_bottom).getVisibility());
		tap(full);
		assertEquals(View.VISIBLE, bars.getVisibility());

		full.findViewById(R.id.rl_back_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
		shadowOf(memory.get()).receiveResult(toFull.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
		// Resuming the memory after the full-screen view must not count another view: the server
		// count stays at 1.
		memory.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", row("review", review).get("count"));
	}

	/**
	 * Deleting the middle of three photos from the details screen leaves the full-screen pager at
	 * "2/2". Leaving then returns isDeletePhoto "1" to the memory screen.
	 */
	@Test
	public void deletingAPhotoBeforeTheLastPageTellsTheMemory() throws Exception {
		PhotoGroupActivity memory = memoryOfThreeShots().get();
		ListView collage = (ListView) memory.findViewById(R.id.list_view);
		collage.getAdapter().getView(collage.getHeaderViewsCount(), null, collage).findViewById(R.id.item_view2).performClick();
		PhotoFullScreenActivity full = Robolectric.buildActivity(PhotoFullScreenActivity.class,
				shadowOf(memory).getNextStartedActivityForResult().intent).setup().get();
		full.findViewById(R.id.rl_detailed).performClick();
		IntentForResult toDetails = shadowOf(full).getNextStartedActivityForResult();
		PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class, toDetails.intent).setup().get();
		details.findViewById(R.id.rv_title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_delete_photo).performClick();
		// The menu's delete item opens a confirm dialog, and its positive button deletes the
		// photo; the looper is then run so the delete completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(full).receiveResult(toDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals("2/2张", ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
		full.findViewById(R.id.rl_back_btn).performClick();
		assertEquals("1", shadowOf(full).getResultIntent().getStringExtra("isDeletePhoto"));
	}

	// ------------------------------------------------------------------ the app's own steps

	private PhotoAddActivity start(Intent intent) throws Exception {
		// Toasts are cleared first, so the wait below sees only a toast raised by this screen.
		ShadowToast.reset();
		PhotoAddActivity add = Robolectric.buildActivity(PhotoAddActivity.class, intent).setup().get();
		ListView rows = (ListView) add.findViewById(R.id.listView);
		// Waits for up to 5000 ms for either listed rows or a toast, which covers the case where
		// everything in the folder is already imported.
		TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null, 5000);
		return add;
	}

	/** A single tap on the photo of the page shown, once the photo has loaded. */
	private static void tap(PhotoFullScreenActivity full) throws Exception {
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		// A one-element array lets the lambda below hand the found view back out.
		ImageView[] photo = new ImageView[1];
		TestSupport.idleUntil(() -> {
			// The pager keeps pages next to the shown one as children; this keeps the last child
			// whose image has a drawable.
			for (int i = 0; i < pager.getChildCount(); i++) {
				ImageView iv = (ImageView) pager.getChildAt(i).findViewById(R.id.iv_photo);
				if (iv.getDrawable() != null) {
					photo[0] = iv;
				}
			}
			return photo[0] != null;
		}, 10000);
		long now = SystemClock.uptimeMillis();
		photo[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		// Down and up at the same point 50 ms apart form a tap rather than a scroll.
		photo[0].dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		// Runs the looper past the double-tap timeout, so a single tap is confirmed rather than
		// held waiting for a second tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
	}

	/** The intent as the system hands it over: through a Parcel, so the extras are copies. */
	private static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel to the start; without this, createFromParcel would read from the end
		// of the written data.
		parcel.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(parcel);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Ticks the box of the given days (0 = the newest shown); returns how many days are shown. */
	private static int tickDays(PhotoAddActivity add, int... days) {
		ListView rows = (ListView) add.findViewById(R.id.listView);
		// Counts only rows with a check box, which are the day header rows, so day indices skip
		// the photo rows.
		int day = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View box = row(rows, i).findViewById(R.id.checkImage);
			// binarySearch needs the days argument sorted ascending. For example, with rows [May 2
			// header, photos, May 1 header, photos] and days {0, 1}, both headers are clicked and
			// 2 is returned. Clicking an already ticked box unticks it.
			if (box != null && Arrays.binarySearch(days, ++day) >= 0) {
				box.performClick();
			}
		}
		// Runs the looper so the title and selection updates triggered by the clicks have taken
		// effect before callers check them.
		shadowOf(Looper.getMainLooper()).idle();
		return day + 1;
	}

	/** Three shots ten minutes apart, imported into one memory and opened from the album home's timeline. */
	private ActivityController<PhotoGroupActivity> memoryOfThreeShots() throws Exception {
		// Ten minutes apart keeps all three shots in one memory under automatic grouping.
		picture(CAMERA_DIR, "a.jpg", at(1, 10, 0));
		picture(CAMERA_DIR, "b.jpg", at(1, 10, 10));
		picture(CAMERA_DIR, "c.jpg", at(1, 10, 20));
		importAll(CAMERA_DIR);
		RenveTixActivity home = Robolectric.buildActivity(RenveTixActivity.class).setup().get();
		ListView timeline = (ListView) home.findViewById(R.id.listView);
		// The first row after the headers is that memory; clicking it starts PhotoGroupActivity,
		// which is built from the started intent.
		timeline.getAdapter().getView(timeline.getHeaderViewsCount(), null, timeline).performClick();
		return Robolectric.buildActivity(PhotoGroupActivity.class, shadowOf(home).getNextStartedActivity()).setup();
	}

	/** Imports every photo of the folder, grouped automatically. */
	private void importAll(String dir) throws Exception {
		PhotoAddActivity add = start(new Intent(app, PhotoAddActivity.class).putExtra("selectedAlbumDir", dir));
		// Indices that have no day shown are skipped, so this ticks every day when there are up to
		// four of them.
		tickDays(add, 0, 1, 2, 3);
		add.findViewById(R.id.tv_import_automatic_group).performClick();
		// Waits up to 10 seconds for the import to finish and close the screen.
		TestSupport.idleUntil(add::isFinishing, 10000);
	}

	private static String titleOf(Activity a) {
		return ((TextView) a.findViewById(R.id.title_textview)).getText().toString();
	}

	private ArrayList<PhotoGroupBean> memories() {
		// Reads memories through the same static loader the app uses for its timeline.
		return com.renvetix.fragment.MainFragment.loadPhotoGroups(app);
	}

	private PhotoGroupBean groupOf(String original, ArrayList<PhotoGroupBean> groups) {
		for (PhotoGroupBean g : groups) {
			for (PhotoBean p : g.photos) {
				if (original.equals(p.originalPhotoAddress)) {
					return g;
				}
			}
		}
		// Null when no photo in any memory has that original path.
		return null;
	}

	/** Starts the sync service as the app does and waits for the run to end. */
	private void sync() throws Exception {
		// An empty list is passed as the second argument to TestSupport.sync.
		TestSupport.sync(AppConstant.intentHomeActSyncService, new ArrayList<Integer>());
	}

	private Map<String, String> row(String table, String key) throws Exception {
		// Returns the backend's stored record for that key as column-to-value strings.
		return TestSupport.backendRow(backend, table, key);
	}

	// ------------------------------------------------------------------ the phone's album

	/** 2016-05-day hh:mm local time in ms. */
	private static long at(int day, int hour, int minute) {
		// Every test photo is dated within May 2016, so the day argument alone decides how photos
		// are split into days.
		return TestSupport.time(2016, 5, day, hour, minute);
	}

	/** A real JPEG in dir, listed in the MediaStore as taken at the given time; returns its path. */
	private static String picture(String dir, String name, long takenMs) throws Exception {
		File file = new File(dir, name);
		// Creates the folder first, since setUp deletes the camera folder and ImageIO cannot write
		// into a missing directory.
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		// The low 32 bits of the timestamp become the first pixel, so pictures with different
		// times get different file contents.
		image.setRGB(0, 0, (int) takenMs);
		ImageIO.write(image, "jpg", file);
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("datetaken", takenMs);
		// The table keeps date_modified in seconds, while datetaken stays in milliseconds.
		v.put("date_modified", takenMs / 1000);
		v.put("_size", file.length());
		// The folder path's hashCode acts as the bucket id, so every file in one folder shares a
		// bucket.
		v.put("bucket_id", dir.hashCode());
		// Goes through the content resolver to MediaStoreStandIn.insert, which adds the row to its
		// images table.
		RuntimeEnvironment.getApplication().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return file.getPath();
	}

	/** The device's media provider: an images table and its thumbnails, queried as SQL the way the platform's provider does. */
	public static class MediaStoreStandIn extends TestSupport.StandInProvider {
		/**
		 * In-memory database, created in onCreate, so nothing outlives this provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Columns follow the MediaStore image fields the app queries; latitude and longitude
			// are never filled here, so they stay null.
			db.execSQL("create table images (_id integer primary key, _data text, datetaken integer, date_modified integer, _size integer,"
					+ " bucket_id integer, latitude double, longitude double)");
			// The thumbnails table is created but never filled or read.
			db.execSQL("create table thumbnails (_id integer primary key, _data text, image_id integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables("images");
			// The uri is ignored and every query reads the images table. The caller's projection,
			// selection, arguments and sort order are passed to SQLite as given, with no grouping.
			return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert goes into the images table. The new row id is appended to the given
			// uri, or -1 if SQLite's insert fails.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a JPEG type, whatever it names.
			return "image/jpeg";
		}
	}
}
