/*
 * Tests the sync between two phones of one family through the local backend, one device standing
 * in for both. phone() moves the current phone's database files and SD folder into a stash under
 * its name and brings the named phone's back. sync() starts SyncService with the app's intent,
 * records each message code from AppLication.listener in messages, and fails if the sync starts
 * itself again. Server state is read as tables of rows whose serverUpdateId values show the upload
 * order. The app's requests go through the port in http.proxyPort, which tests point at a closed
 * or silent socket to make requests fail or hang.
 */
package com.renvetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.iss.net.IssNetLib;
import com.renvetix.activity.BabyActivity;
import com.renvetix.activity.LoginActivity;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.SucFamiliesBean;
import com.renvetix.bean.SucUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.service.SyncService;
import com.renvetix.utils.BitmapUitls;

/**
 * The sync between two phones of one family through the backend replacement. Each "phone" is the
 * app's database and its folder on the SD card; switching puts one aside and brings the other back.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
	/**
	 * phone() moves every file whose name starts with this, so SQLite's companion files such as a
	 * -journal go along with the database.
	 */
	private static final String DB = "renveTix.db";
	private BackendServer backend;
	/**
	 * startBackend leaves the backend's port in http.proxyPort; it is kept so tests that point the
	 * app elsewhere can point it back.
	 */
	private int port;
	private File dataDir;
	private Application app;
	private File stash;
	/**
	 * Null until the first phone() call, so the first switch has nothing to put aside.
	 */
	private String side;
	/**
	 * Phone name to the user id signed in on it; a phone not yet signed in maps to null.
	 */
	private final Map<String, String> users = new HashMap<String, String>();
	/**
	 * The what of every message the sync posts, in arrival order; the tests assert exact
	 * sequences.
	 */
	private final List<Integer> messages = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		app = RuntimeEnvironment.getApplication();
		backend = TestSupport.startBackend();
		port = Integer.parseInt(System.getProperty("http.proxyPort"));
		dataDir = TestSupport.dataDir(backend);
		stash = Files.createTempDirectory("phones").toFile();
		// Clears the SD folder so that neither phone starts with files from an earlier test.
		TestSupport.delete(new File(AppConstant.BBJ_FILE_PATH_SDCARD));
		AppConstant.isSync = AppConstant.needStopUploadPhoto = AppConstant.restartServiceSyn = false;
		// Wi-Fi on by default; only the upload-banner test turns it off.
		TestSupport.wifi(app, true);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void familyMembersSeeEachOthersBabyPhotosFilmsAndComments() throws Exception {
		phone("A");
		String father = register("13800000001", "大伟");
		String babyId = createBaby("小宝");
		PhotoBean p1 = TestSupport.addPhoto(app, null, 1400000000000L);
		PhotoBean p2 = TestSupport.addPhoto(app, p1.photoGroupId, 1400000060000L);
		String filmId = makeFilm(p1, p2);
		sync();
		// These are the codes of a first sync that uploads new rows and files; a phone syncing for
		// the first time after login gets a different sequence.
		assertEquals(Arrays.asList(0, 11, 10, 1), messages);
		assertNothingToSend();
		// the order of SyncProccess: baby rows, the photo group, the photos, then the films
		assertTrue(sid("baby", babyId) < sid("photoGroup", p1.photoGroupId));
		assertTrue(sid("photoGroup", p1.photoGroupId) < sid("photo", p1.photoId));
		assertTrue(sid("photo", p1.photoId) < sid("photo", p2.photoId) && sid("photo", p2.photoId) < sid("babyFilm", filmId));
		// The big photo lands in the object-store folder of the backend data, under the baby id,
		// with the same bytes as the local file but a ".jpg" name.
		assertArrayEquals(read(TestSupport.photoFile(p2, "photoBig")), read(new File(dataDir, "bcs/renvetix/" + babyId + "/photoBig/" + p2.photoId + ".jpg")));
		// After the upload the local sync-id row for the user's baby table holds the server id of
		// the last baby row, and AppConstant keeps the same counter.
		assertEquals(sid("baby", babyId), DBUtil.getSyncId(app, father, "baby").serverUpdateId);
		assertEquals(sid("baby", babyId), AppConstant.currentUser_BabyTable_ServerUpdateId);
		assertEquals(sid("photo", p2.photoId), DBUtil.getSyncId(app, babyId, "photo").serverUpdateId);
		// Kept to check that the father's next sync moves the membership counter forward.
		int babyUserCounter = AppConstant.currentUser_BabyUserTable_ServerUpdateId;

		// the father invites the mother, who is new: his next sync brings her in
		SucFamiliesBean invite = IssNetLib.getInstance(app).getFamily(father, "02", "妈妈", "13800000002", babyId);
		// inviteType 1 is what the server answers for a number it does not yet know; the reply's
		// password is used to log in on phone B.
		assertEquals(1, invite.inviteType);
		sync();
		assertEquals(2, DBUtil.getRenveTixByBabyId(app, babyId).size());
		assertTrue(AppConstant.currentUser_BabyUserTable_ServerUpdateId > babyUserCounter);
		assertEquals(AppConstant.currentUser_BabyUserTable_ServerUpdateId, DBUtil.getSyncId(app, father, "babyUser").serverUpdateId);

		// her phone: logging in with the invitation's password and syncing once, as LoginActivity does
		phone("B");
		String mother = login("13800000002", invite.password);
		// With the intent null, sync() starts a plain SyncService intent; it is restored
		// afterwards, so later syncs use the app's intent again.
		AppConstant.intentHomeActSyncService = null;
		sync();
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
		assertEquals(Arrays.asList(11, 10, 13, 22), messages);
		assertEquals("小宝", DBUtil.getBabyById(app, babyId).babyName);
		assertEquals(2, DBUtil.getRenveTixByBabyId(app, babyId).size());
		assertEquals(p1.photoGroupId, DBUtil.getPhotoByPhotoId(app, p2.photoId).photoGroupId);
		assertEquals(1, DBUtil.getbabyFilmByFilmId(app, filmId).buildMp4Status);
		// The baby's face photo written on phone A comes down with the same bytes.
		assertArrayEquals(face(), read(new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/babyFace/" + babyId + ".jpgz")));
		// the photo itself is fetched from the object store as PhotoOperationDialog does
		File big = TestSupport.photoFile(p1, "photoBig");
		assertTrue(BitmapUitls.downloadFile(big.getPath().replace(AppConstant.BBJ_FILE_PATH_SDCARD, "http://bcs.duapp.com/renvetix/")
				.replace(".jpgz", ".jpg"), big.getPath()));
		// The backend answers for that photo with "photoBig" plus its id, which downloadFile
		// writes to the local ".jpgz" path.
		assertEquals("photoBig" + p1.photoId, new String(read(big), StandardCharsets.UTF_8));

		// The kiss is a new local comment with an odd update id; the next sync uploads it, leaving
		// nothing queued.
		kiss(p1);
		sync();
		assertNothingToSend();

		phone("A");
		sync();
		// Phone A pulls the mother's comment, and its comment counter matches the server's last
		// comment row.
		assertTrue(DBUtil.HasComment(app, mother, p1.photoId, "1", "3"));
		assertEquals(sid("photoComment", null), DBUtil.getSyncId(app, babyId, "photoComment").serverUpdateId);
		// The backend's whole JSON is taken before and after a further sync; equal strings show
		// nothing was sent again.
		String before = TestSupport.backendJson(backend);
		sync();
		assertEquals("a second sync sends nothing", before, TestSupport.backendJson(backend));
	}

	@Test
	public void failedUploadStopsTheSyncAndTheNextSyncSendsTheRows() throws Exception {
		phone("A");
		register("13800000003", "小刚");
		String babyId = createBaby("豆豆");
		PhotoBean photo = TestSupport.addPhoto(app, null, 1400000000000L);

		// Binding port 0 and closing the socket gives a port nothing listens on, so every request
		// is refused; the sync posts only 0 and 1 and the baby stays queued.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		sync();
		System.setProperty("http.proxyPort", String.valueOf(port));
		assertEquals(Arrays.asList(0, 1), messages);
		assertNotNull(DBUtil.getAllUploadBaby(app));
		assertNull(row("baby", babyId));

		// the object store refuses the photo (HTTP 500): the rows before it go, the photo stays
		File blocked = new File(dataDir, "bcs/renvetix/" + babyId);
		blocked.getParentFile().mkdirs();
		// A plain file where the baby's object-store folder would go makes the photo upload fail.
		// The rows sent before it stay on the server while the photo stays queued.
		assertTrue(blocked.createNewFile());
		sync();
		assertNull(DBUtil.getAllUploadBaby(app));
		assertNotNull(row("photoGroup", photo.photoGroupId));
		assertEquals(1, DBUtil.getUploadPhoto(app).size());
		assertNull(row("photo", photo.photoId));

		// With the file gone, the third sync sends the photo and nothing is left.
		assertTrue(blocked.delete());
		sync();
		assertNothingToSend();
		assertNotNull(row("photo", photo.photoId));
	}

	@Test
	public void loginStopsARunningSync() throws Exception {
		phone("A");
		register("13800000004", "阿明");
		createBaby("乐乐");
		// The silent socket lets the sync connect and then wait in its first request, after
		// posting 0.
		ServerSocket stalled = stall();
		SyncService service = TestSupport.startSync(AppConstant.intentHomeActSyncService).get();
		TestSupport.idleUntil(() -> messages.contains(0), 10000);
		// Setting up LoginActivity ends the running sync: the syncing flag is cleared and the
		// service has stopped itself.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertFalse(AppConstant.isServiceSyncing);
		assertTrue(shadowOf(service).isStoppedBySelf());
		// The listener is set again before the waiting request ends, so the codes the ending sync
		// posts still reach messages.
		AppLication.listener = msg -> messages.add(msg.what);
		release(stalled);
		TestSupport.idleUntil(() -> messages.contains(1), 10000);
		// Only 0 and 1: the stopped sync does not run on after its request fails, and the baby is
		// still queued.
		assertEquals(Arrays.asList(0, 1), messages);
		assertNotNull(DBUtil.getAllUploadBaby(app));
	}

	@Test
	public void photoAddedDuringASyncMakesItRunAgain() throws Exception {
		phone("A");
		register("13800000006", "小周");
		createBaby("笑笑");
		ServerSocket stalled = stall();
		TestSupport.startSync(AppConstant.intentHomeActSyncService);
		TestSupport.idleUntil(() -> messages.contains(0), 10000);
		// as PhotoAddProgressDialog does while a sync is running
		PhotoBean photo = TestSupport.addPhoto(app, null, 1400000000000L);
		// Set while the first sync still waits, so its end starts a second run that uploads the
		// new photo.
		AppConstant.needRestartSync = true;
		release(stalled);
		// The wait needs the flags cleared, the last code 1 and more than two codes, so it passes
		// only once the second run has ended.
		TestSupport.idleUntil(() -> !AppConstant.isServiceSyncing && !AppConstant.needRestartSync
				&& messages.get(messages.size() - 1) == 1 && messages.size() > 2, 10000);
		assertEquals(Arrays.asList(0, 1, 0, 11, 10, 1), messages);
		assertNotNull(row("photo", photo.photoId));
	}

	@Test
	public void uploadBannerPausesOffWifiAndTheTapSendsThePhotos() throws Exception {
		phone("A");
		register("13800000005", "小李");
		createBaby("圆圆");
		PhotoBean first = TestSupport.addPhoto(app, null, 1400000000000L);
		TestSupport.addPhoto(app, first.photoGroupId, 1400000060000L);
		TestSupport.wifi(app, false);
		// With the intent null, BabyActivity's service start is taken from the shadow's queue and
		// run with that intent.
		AppConstant.intentHomeActSyncService = null;
		BabyActivity home = Robolectric.buildActivity(BabyActivity.class).setup().get();
		run(shadowOf(app).getNextStartedService());
		View banner = home.findViewById(R.id.progress);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Off Wi-Fi the sync pauses photo uploads and the banner counts the two photos still to
		// go.
		assertEquals("当前不是Wi-Fi网络，已暂停上传，还有2张照片未上传",
				((TextView) banner.findViewById(R.id.tv_message_center)).getText().toString());
		assertTrue(AppConstant.needStopUploadPhoto);
		assertEquals(2, DBUtil.getUploadPhoto(app).size());

		banner.findViewById(R.id.iv_btn_upload).performClick();
		run(shadowOf(app).getNextStartedService());
		assertEquals(View.GONE, banner.getVisibility());
		// The banner is hidden and its progress text is left at the last count, 2 of 2.
		assertEquals("正在上传2/2张", ((TextView) banner.findViewById(R.id.tv_message)).getText().toString());
		assertTrue(DBUtil.getUploadPhoto(app).isEmpty());
		assertFalse(AppConstant.isSync);
	}

	// ------------------------------------------------------------------ the app's own steps

	/** Puts the current phone's data aside and brings back the named one's, or installs the app afresh as GuideActivity does. */
	private void phone(String name) throws Exception {
		// The database files and the SD folder together are one phone.
		File dbDir = app.getDatabasePath(DB).getParentFile();
		File files = new File(AppConstant.BBJ_FILE_PATH_SDCARD);
		if (side != null) {
			// The database is closed before its files move, so the next open reads the restored
			// files.
			ItotemDB.getDatabase(app).close();
			for (File f : dbDir.listFiles((d, n) -> n.startsWith(DB))) {
				assertTrue(f.renameTo(new File(stash, side + "." + f.getName())));
			}
			// The SD folder may not exist yet, which is allowed.
			assertTrue(!files.exists() || files.renameTo(new File(stash, side + ".files")));
		}
		TestSupport.resetApp();
		// Clears the preferences file "baby_home_data", which would otherwise carry over from the
		// other phone.
		app.getSharedPreferences("baby_home_data", 0).edit().clear().commit();
		for (File f : stash.listFiles((d, n) -> n.startsWith(name + "."))) {
			// Strips "<phone>." from the name: "A.renveTix.db" goes back as "renveTix.db" and
			// "A.files" becomes the SD folder.
			String n = f.getName().substring(name.length() + 1);
			assertTrue(f.renameTo(n.equals("files") ? files : new File(dbDir, n)));
		}
		new ItotemDB(app).open();
		// No local authorize row means a phone never set up, which gets a first run with its own
		// random id.
		if (DBUtil.getLocalAuthorize(app) == null) {
			TestSupport.firstRun(app, UUID.randomUUID().toString());
		}
		AppConstant.currentUserId = users.get(name);
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
		AppLication.listener = msg -> messages.add(msg.what);
		side = name;
	}

	private String register(String phone, String niCheng) throws Exception {
		return signedIn(TestSupport.register(app, phone, "123456", niCheng, ""));
	}

	private String login(String phone, String password) throws Exception {
		SucUserBean reply = TestSupport.login(app, phone, password);
		assertEquals(1, reply.hasBabys);
		return signedIn(reply);
	}

	/** The session RegisterLastActivity and LoginActivity keep after a good reply, for this phone. */
	private String signedIn(SucUserBean reply) {
		// Records the signed-in user for the current phone, so phone() can restore it on a later
		// switch.
		users.put(side, TestSupport.signedIn(app, reply));
		return AppConstant.currentUserId;
	}

	/** As BabyCreateActivity's CreateAlbumTask, for a father with a face photo. */
	private String createBaby(String name) throws Exception {
		// The face file goes where the app keeps the baby's face, so the sync uploads it and phone
		// B can compare the bytes.
		String babyId = TestSupport.createBaby(app, name, "2014年5月1日");
		write(new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/babyFace/" + babyId + ".jpgz"), face());
		return babyId;
	}

	/** As FilmNameActivity: a named film over the photos, not yet built. */
	private String makeFilm(PhotoBean... photos) {
		BabyFilmBean film = new BabyFilmBean();
		film.filmId = UUID.randomUUID().toString();
		film.babyId = AppConstant.babyId;
		film.userId = AppConstant.currentUserId;
		film.identityId = "01";
		film.nickName = "爸爸";
		film.filmName = "第一次出游";
		film.filmActor = "";
		film.filmDirector = "";
		film.filmMakeTime = String.valueOf(System.currentTimeMillis());
		// The length is "-" plus the photo count, "-2" for two photos; the first photo is the
		// cover, so an empty array throws.
		film.filmLength = "-" + photos.length;
		film.photoId = photos[0].photoId;
		film.babyFilmTemplateId = "00000000-0000-0000-0002-000000000001";
		film.babyFilmMusicId = "00000000-0000-0000-0001-000000000001";
		film.isDeleted = "0";
		film.isFinished = 1;
		// The odd-number local update id puts the row on the upload queue.
		film.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(app);
		DBUtil.addBabyFilm(app, film);
		for (int i = 0; i < photos.length; i++) {
			BabyFilmElementBean element = new BabyFilmElementBean();
			element.elementId = UUID.randomUUID().toString();
			element.filmId = film.filmId;
			element.elementType = "1";
			element.elementOrder = i;
			// Elements follow the argument order, numbered from 0.
			element.photoId = photos[i].photoId;
			DBUtil.addBabyFilmElement(app, element);
		}
		return film.filmId;
	}

	/** As PhotoDetailsActivity's kiss button. */
	private void kiss(PhotoBean photo) {
		CommentBean kiss = new CommentBean();
		kiss.commentId = UUID.randomUUID().toString();
		kiss.photoId = photo.photoId;
		// Category "1" and type "3" are the values DBUtil.HasComment checks for on phone A.
		kiss.commentCategory = "1";
		kiss.content = "";
		kiss.type = "3";
		kiss.userId = AppConstant.currentUserId;
		// The nickname comes from the member row for this user and baby; it throws if there is
		// none.
		BabyUserBean me = DBUtil.getBabyUserBean(app, AppConstant.currentUserId, photo.babyId);
		kiss.nickName = me.nickName;
		kiss.commentTime = "";
		kiss.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(app);
		DBUtil.addComment(app, kiss);
	}

	private void sync() throws Exception {
		run(AppConstant.intentHomeActSyncService != null ? AppConstant.intentHomeActSyncService : new Intent(app, SyncService.class));
	}

	/** Starts the service with the app's intent and waits until the sync (and any restart) has ended. */
	private void run(Intent intent) throws Exception {
		// TestSupport.sync gets the list so the codes are recorded while the service runs.
		assertNotNull(intent);
		TestSupport.sync(intent, messages);
		int seen = messages.size();
		ShadowLooper.idleMainLooper();
		// Idling, waiting 200 ms and idling again gives a restart time to post codes; any new code
		// fails the assertion. A restart that posts later than that is not caught.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals("the sync was started again", seen, messages.size());
	}

	/** Points the app at a server that takes connections and never answers, so the sync waits in its first request. */
	private ServerSocket stall() throws Exception {
		// Port 0 takes any free port; connections queue there but are never read or answered.
		ServerSocket stalled = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
		return stalled;
	}

	/** Ends the waiting request without an answer and points the app back at the backend. */
	private void release(ServerSocket stalled) throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(port));
		// accept returns the connection the stalled sync already opened, and closing it ends that
		// request without an answer.
		stalled.accept().close();
		stalled.close();
	}

	private void assertNothingToSend() {
		assertNull(DBUtil.getAllUploadUser(app));
		assertNull(DBUtil.getAllUploadBaby(app));
		assertNull(DBUtil.getAllUploadBabyUser(app));
		assertNull(DBUtil.getAllUploadPhotoGroup(app));
		// The photo queue may come back as null or as an empty list; both mean nothing to send.
		assertTrue(DBUtil.getUploadPhoto(app) == null || DBUtil.getUploadPhoto(app).isEmpty());
		assertNull(DBUtil.getAllUploadBabyFilm(app));
		assertNull(DBUtil.getAllUploadComment(app));
	}

	// ------------------------------------------------------------------ files and the server's data

	private static byte[] face() {
		return "face of the baby".getBytes(StandardCharsets.UTF_8);
	}

	/** A row of the server's table; with no key, the table's last one. */
	private Map<String, String> row(String table, String key) throws Exception {
		Map<String, Map<String, String>> rows = TestSupport.backendTable(backend, table);
		// With a key, returns that row or null, and null if the table does not exist. With a null
		// key, it takes the last row in the map's iteration order, which throws on an empty table.
		if (rows == null || key != null) {
			return rows == null ? null : rows.get(key);
		}
		return new ArrayList<Map<String, String>>(rows.values()).get(rows.size() - 1);
	}

	private int sid(String table, String key) throws Exception {
		// Throws if the row is missing, so ordering checks also show that each row reached the
		// server.
		return Integer.parseInt(row(table, key).get("serverUpdateId"));
	}

	private static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	private static void write(File f, byte[] data) throws Exception {
		// Creates missing parent folders first.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}
}
