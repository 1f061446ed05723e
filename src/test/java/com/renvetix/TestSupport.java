package com.renvetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iss.net.IssNetLib;
import com.iss.net.IssRequest;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.LocalAuthorizeBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.SucUserBean;
import com.renvetix.bean.SynBabyUserBean;
import com.renvetix.bean.SyncIdBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.service.SyncService;
import com.renvetix.utils.FindUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.TimeUtils;

/**
 * Test helpers: the backend replacement on a free loopback port, reached as the JVM's HTTP proxy the
 * way runs of the app reach it, and a reset of the app's static state between tests (each
 * Robolectric test gets a new Application, but the app keeps its database and preferences in
 * statics).
 */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the backend replacement and points the JVM's HTTP proxy at it. */
	public static BackendServer startBackend() throws Exception {
		return startBackend(Files.createTempDirectory("backend").toFile());
	}

	/** Starts the backend replacement on the data kept in dir (fresh data if there is none) and points the JVM's HTTP proxy at it. */
	public static BackendServer startBackend(File dir) throws Exception {
		BackendServer server = new BackendServer(dir);
		int port = server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return server;
	}

	/** Forgets the app's singletons and session, as a fresh start of the app would. */
	public static void resetApp() throws Exception {
		setStatic(SharedPreferencesUtil.class, "uniqueInstance", null);
		setStatic(OtherUtils.class, "uniqueInstance", null);
		setStatic(IssNetLib.class, "mLib", null);
		setStatic(ItotemDB.class, "mSQLiteDB", null);
		setStatic(ItotemDB.class, "mDBOpenHelper", null);
		IssRequest.setupId = null;
		for (Field f : AppConstant.class.getFields()) {
			if (java.lang.reflect.Modifier.isFinal(f.getModifiers()) || java.util.Map.class.isAssignableFrom(f.getType())) {
				continue;
			}
			Class<?> t = f.getType();
			f.set(null, t == boolean.class ? (Object) Boolean.FALSE : t == int.class ? (Object) Integer.valueOf(0) : t == long.class ? (Object) Long.valueOf(0) : null);
		}
		AppConstant.currentLetterStr = "";
		AppConstant.preLetterStr = "";
		AppLication.listener = null;
		AppLication.listener1 = null;
	}

	/** Runs the main looper until nothing is left, waiting for background work in between. */
	public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	// ------------------------------------------------------------------ the sync service

	/** Starts SyncService as the app's startService does: created (onCreate begins a pass), then handed the intent. */
	public static ServiceController<SyncService> startSync(Intent intent) {
		return Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
	}

	/** One sync pass started as the app starts it, the main looper run until no sync is running or due again and ended holds too. */
	public static void sync(Intent intent, BooleanSupplier ended) throws InterruptedException {
		startSync(intent);
		idleUntil(() -> !AppConstant.isServiceSyncing && !AppConstant.needRestartSync && ended.getAsBoolean(), 30000);
	}

	/**
	 * One sync pass as above, the progress messages the app's listener gets (0 started, 1 ended, 22 a
	 * login's single pass ended) kept in messages, emptied first: it has ended when the last is an end.
	 */
	public static void sync(Intent intent, List<Integer> messages) throws InterruptedException {
		messages.clear();
		AppLication.listener = msg -> messages.add(msg.what);
		sync(intent, () -> !messages.isEmpty() && (messages.get(messages.size() - 1) == 1 || messages.get(messages.size() - 1) == 22));
	}

	// ------------------------------------------------------------------ the backend's data

	/** The folder the backend replacement keeps its data in: db.json and the stored files. */
	public static File dataDir(BackendServer server) throws Exception {
		Field f = BackendServer.class.getDeclaredField("dataDir");
		f.setAccessible(true);
		return (File) f.get(server);
	}

	/** The backend replacement's data as saved after every call. */
	public static String backendJson(BackendServer server) throws Exception {
		return new String(Files.readAllBytes(new File(dataDir(server), "db.json").toPath()), StandardCharsets.UTF_8);
	}

	/** One table of the backend replacement's data, key to row; null if there is none. */
	public static Map<String, Map<String, String>> backendTable(BackendServer server, String table) throws Exception {
		return new Gson().<Map<String, Map<String, Map<String, String>>>> fromJson(backendJson(server),
				new TypeToken<Map<String, Map<String, Map<String, String>>>>() {
				}.getType()).get(table);
	}

	/** One row of the backend replacement's table; null if there is none. */
	public static Map<String, String> backendRow(BackendServer server, String table, String key) throws Exception {
		Map<String, Map<String, String>> rows = backendTable(server, table);
		return rows == null ? null : rows.get(key);
	}

	// ------------------------------------------------------------------ accounts on the backend

	/** Registers the phone on the backend through the app's API, as the register screens do. */
	public static SucUserBean register(Context ctx, String phone, String password, String niCheng, String deviceToken) throws Exception {
		IssNetLib net = IssNetLib.getInstance(ctx);
		SucUserBean reply = net.registerSecond(null, phone, password, net.getRegisterFrist(phone, "1").data, niCheng, deviceToken);
		assertEquals(reply.message, 1, reply.result);
		return reply;
	}

	/** Logs the phone in on the backend through the app's API, as LoginActivity does. */
	public static SucUserBean login(Context ctx, String phone, String password) throws Exception {
		SucUserBean reply = IssNetLib.getInstance(ctx).getLogin(phone, password, null, "");
		assertEquals(reply.message, 1, reply.result);
		return reply;
	}

	/** What LoginActivity and RegisterLastActivity keep after a good reply: the user's syncId rows and the current user, whose id it returns. */
	public static String signedIn(Context ctx, SucUserBean reply) {
		addSyncIds(ctx, reply.userBean.userId);
		AppConstant.currentUserId = reply.userBean.userId;
		return AppConstant.currentUserId;
	}

	/** The syncId rows LoginActivity and RegisterLastActivity add for a user: one per table of the user's, the templates' under "userId". */
	public static void addSyncIds(Context ctx, String userId) {
		SyncIdBean ids = new SyncIdBean();
		ids.babyId = userId;
		for (String table : new String[] { "user", "baby", "babyUser", "messageInfo", "babyFilmMusic" }) {
			ids.tableName = table;
			DBUtil.addSyncId(ctx, ids);
		}
		ids.babyId = "userId";
		ids.tableName = "babyFilmTemplate";
		DBUtil.addSyncId(ctx, ids);
	}

	// ------------------------------------------------------------------ rows on the phone

	/** The row GuideActivity writes at the first start: id 1, the install's setupId, localUpdateId 10. */
	public static void firstRun(Context ctx, String setupId) {
		LocalAuthorizeBean local = new LocalAuthorizeBean();
		local.setupId = setupId;
		local.id = "1";
		local.localUpdateId = 10;
		DBUtil.addLocalAuthorize(ctx, local);
	}

	public static void addUser(Context ctx, String userId, String niCheng, String phone, String localUpdateId) {
		UserBean user = new UserBean();
		user.userId = userId;
		user.niCheng = niCheng;
		user.cellPhoneNumber = phone;
		user.localUpdateId = localUpdateId;
		DBUtil.addUser(ctx, user);
	}

	/** A baby's album (sex 1). */
	public static void addBaby(Context ctx, String babyId, String userId, String name, String birthday, int localUpdateId) {
		BabyBean baby = new BabyBean();
		baby.babyId = babyId;
		baby.userId = userId;
		baby.babyName = name;
		baby.birthday = birthday;
		baby.sex = "1";
		baby.localUpdateId = localUpdateId;
		DBUtil.addAblum(ctx, baby);
	}

	/** A member of the baby's family. */
	public static void addBabyUser(Context ctx, String babyId, String userId, String identityId, String nickName, int localUpdateId) {
		SynBabyUserBean link = new SynBabyUserBean();
		link.babyId = babyId;
		link.userId = userId;
		link.identityId = identityId;
		link.nickName = nickName;
		link.isDeleted = "0";
		link.localUpdateId = localUpdateId;
		DBUtil.addBabyUser(ctx, link);
	}

	/** As BabyCreateActivity's CreateAlbumTask for a father: his link and the album, with odd localUpdateIds; the baby becomes the current one. */
	public static String createBaby(Context ctx, String name, String birthday) {
		String babyId = UUID.randomUUID().toString();
		int localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(ctx);
		addBabyUser(ctx, babyId, AppConstant.currentUserId, "01", FindUtil.findByKey("01"), DBUtil.getMaxOddNumLocalUpdateId(ctx));
		addBaby(ctx, babyId, AppConstant.currentUserId, name, birthday, localUpdateId);
		AppConstant.babyId = babyId;
		return babyId;
	}

	/** As PhotoAddProgressDialog, for the current baby: a new group unless one is given, both sizes on the SD card, an odd localUpdateId. */
	public static PhotoBean addPhoto(Context ctx, String photoGroupId, long takeTime) throws Exception {
		PhotoBean photo = new PhotoBean();
		photo.photoId = "bbj" + UUID.randomUUID();
		photo.photoTakeTime = String.valueOf(takeTime);
		photo.babyId = AppConstant.babyId;
		photo.userId = AppConstant.currentUserId;
		if (photoGroupId == null) {
			new PhotoGroupBean().addPhotoGroup(ctx, photo, TimeUtils.getDateYYYYMMDD(photo.photoTakeTime), "1");
		} else {
			photo.photoGroupId = photoGroupId;
		}
		for (String size : new String[] { "photoBig", "photoSmall" }) {
			File f = photoFile(photo, size);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), (size + photo.photoId).getBytes(StandardCharsets.UTF_8));
		}
		photo.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(ctx);
		photo.isBackuped = "0";
		DBUtil.addPhoto(ctx, photo);
		return photo;
	}

	// ------------------------------------------------------------------ the phone

	/** A photo's file of that size (photoBig, photoSmall) where the app keeps it on the SD card. */
	public static File photoFile(PhotoBean photo, String size) {
		return new File(AppConstant.BBJ_FILE_PATH_SDCARD + photo.babyId + "/" + size + "/" + photo.photoId + ".jpgz");
	}

	/** Deletes the file, or the folder with all in it. */
	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Wi-Fi connected or not, as ConnectivityManager tells the app; returns its NetworkInfo. */
	public static NetworkInfo wifi(Context ctx, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, on);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		return info;
	}

	/** y-m-d h:min local time (m from 1) in ms. */
	public static long time(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min);
		return c.getTimeInMillis();
	}

	// ------------------------------------------------------------------ screens

	/** The view of that id in an activity, a dialog or a view. */
	public static View find(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id)
				: ((View) in).findViewById(id);
	}

	public static String text(Object in, int id) {
		return ((TextView) find(in, id)).getText().toString();
	}

	public static void type(Object in, int id, String text) {
		((TextView) find(in, id)).setText(text);
	}

	/** A content provider with nothing in it: the tests' stand-ins for the phone's providers override query. */
	public abstract static class StandInProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public abstract Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder);
	}

	/** The screens registered for the exit dialog to close. */
	@SuppressWarnings("unchecked")
	public static List<Activity> registeredScreens() throws Exception {
		Field f = AppLication.class.getDeclaredField("activities");
		f.setAccessible(true);
		return (List<Activity>) f.get(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
