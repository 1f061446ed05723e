/*
 * Drives the film-making screens end to end under Robolectric, against a backend replacement that
 * each test starts and stops. Every test begins from begin(), which signs USER in on BABY with six
 * seeded photos and runs one sync. The static helpers chain the screens: start() builds an
 * activity and records its controller in the shared screens map, next() checks and consumes what a
 * screen started and sends that screen to the background, and closeAll() tears all of them down
 * after the test. The same helpers and fixtures are reused by FilmWatchJobsTest.
 */
package com.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.renvetix.activity.FilmNameActivity;
import com.renvetix.activity.FilmSelectMusicActivity;
import com.renvetix.activity.FilmSelectPhotoActivity;
import com.renvetix.activity.FilmSelectTemplateActivity;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.activity.player.OnlineBufferingMediaPlayerActivity1;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.LocalAuthorizeBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.server.WebService;
import com.renvetix.service.SyncService;
import com.renvetix.widget.BabyCoverView;
import com.renvetix.widget.SeekBarSpeed;

/**
 * Making films: template and speed, music, 5-100 photos with text cards, the name, and what the
 * backend replacement builds from it; drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmJobsTest {
	/**
	 * Fixed ids used for seeding and for the paths and queries that tests check; FilmWatchJobsTest
	 * imports them.
	 */
	static final String USER = "u-film-1", BABY = "b-film-1", GROUP = "g-film-1";
	Context ctx;
	BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// The app's statics are reset before anything is seeded, so each test starts empty.
		TestSupport.resetApp();
		backend = TestSupport.startBackend();
		ctx = RuntimeEnvironment.getApplication();
		begin(ctx);
	}

	/** USER signed in on BABY with 6 photos, as seed leaves them, and synced once. */
	static void begin(Context ctx) throws Exception {
		// These statics must be set before seed() and sync(), because both run as this user on
		// this baby.
		AppConstant.currentUserId = USER;
		AppConstant.babyId = BABY;
		AppConstant.intentHomeActSyncService = new Intent(ctx, SyncService.class);
		seed(ctx, 6);
		sync();
	}

	@After
	public void tearDown() {
		closeAll();
		backend.stop();
	}

	/** Closes the screens the test opened; some keep statics until then. */
	static void closeAll() {
		// The map is static, so controllers from every screen the test started are still here,
		// including ones that next() only paused and stopped.
		for (ActivityController<?> c : screens.values()) {
			try {
				// A controller whose activity was already destroyed by the test throws here, and
				// that is ignored so the rest still close.
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		// Cleared so that the next test, which shares this static map, does not see old
		// activities.
		screens.clear();
	}

	/** The account, one baby and a memory of n photos, as an import leaves them. */
	static void seed(Context ctx, int n) {
		// A fresh random setupId on each call, so repeated seeding never reuses the same authorize
		// row.
		LocalAuthorizeBean auth = new LocalAuthorizeBean();
		auth.setupId = UUID.randomUUID().toString();
		DBUtil.addLocalAuthorize(ctx, auth);
		TestSupport.addSyncIds(ctx, USER); // as a login leaves them
		TestSupport.addUser(ctx, USER, "爸爸", "13800000001", "1");
		TestSupport.addBaby(ctx, BABY, USER, "豆豆", "2014年01月01日", 1);
		TestSupport.addBabyUser(ctx, BABY, USER, "01", "爸爸", 1);
		PhotoGroupBean g = new PhotoGroupBean();
		g.photoGroupId = GROUP;
		g.babyId = BABY;
		g.userId = USER;
		g.photoGroupDate = "20140513";
		// Start and end share one instant, 1400000000000 ms, the same base that the photo take
		// times below count from.
		g.photoTakeTimeStart = g.photoTakeTimeEnd = "1400000000000";
		// Only the group goes through blank(); the photos set just the fields they need.
		DBUtil.addPhotoGroup(ctx, blank(g));
		for (int i = 0; i < n; i++) {
			PhotoBean p = new PhotoBean();
			p.photoId = "p" + i;
			p.babyId = BABY;
			p.photoGroupId = GROUP;
			p.userId = USER;
			// Photos are one second apart, so p3 is taken at 1400000003000; p0 is the earliest.
			p.photoTakeTime = String.valueOf(1400000000000L + i * 1000);
			DBUtil.addPhoto(ctx, p);
		}
	}

	/** Empty text for each unset field, as the app fills every column (the tables take no nulls). */
	static <T> T blank(T bean) {
		// getFields() returns only public fields, inherited ones included; private fields and
		// non-String fields are left as they are.
		for (java.lang.reflect.Field f : bean.getClass().getFields()) {
			try {
				if (f.getType() == String.class && f.get(bean) == null) {
					f.set(bean, "");
				}
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// The same instance is returned, so the call can wrap a constructor inline.
		return bean;
	}

	/** One run of SyncService, as the app starts it. */
	static void sync() throws Exception {
		// The end time from before the run is kept, so the assert below passes only if this run
		// finished later.
		long end = AppConstant.syncEndTime;
		AppConstant.isServiceSyncing = false;
		// Returns only after the run; success is judged by syncEndTime, not by a return value.
		TestSupport.sync(null, () -> true);
		assertTrue("sync failed", AppConstant.syncEndTime > end);
	}

	static void idle() {
		// Runs everything posted to the main looper up to now, such as handler messages and dialog
		// work from the last action.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keyed by the activity instance, so next() and closeAll() can find the controller for a
	 * screen they only have as an Activity.
	 */
	static final java.util.Map<Activity, ActivityController<?>> screens = new java.util.HashMap<Activity, ActivityController<?>>();

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible before the
		// test touches its views.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		screens.put(c.get(), c);
		idle();
		return c.get();
	}

	/** What a started; a goes to the background as the new screen opens over it. */
	static Intent next(Activity a, Class<?> expected) {
		// Taking the next started intent removes it from the shadow's queue, so a second call sees
		// only later starts.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		// Compared by class name; an intent with no component would throw a NullPointerException
		// here.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		// The opener must have been started through start(), or screens.get returns null and this
		// line fails.
		screens.get(a).pause().stop();
		return i;
	}

	static void click(Activity a, int id) {
		// performClick returns true only when a click listener is set, so a view with no handler
		// fails here instead of being skipped silently.
		assertTrue(a.findViewById(id).performClick());
		idle();
	}

	/** The baby home's "+" menu, MV entry: the first screen of making a film. */
	static FilmSelectTemplateActivity openTemplates() {
		RenveTixActivity home = start(RenveTixActivity.class, new Intent(RuntimeEnvironment.getApplication(), RenveTixActivity.class));
		click(home, R.id.btn_more);
		// The + menu is a plain Dialog, so it is found as the latest dialog rather than through
		// the activity's views.
		Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(menu.findViewById(R.id.btn_add_mv).performClick());
		return start(FilmSelectTemplateActivity.class, next(home, FilmSelectTemplateActivity.class));
	}

	/** Template 1 at speed position 6, then the first track: the photo screen. */
	static FilmSelectPhotoActivity toPhotos(FilmSelectTemplateActivity tpl) {
		ListView styles = (ListView) tpl.findViewById(R.id.list_view);
		// The template list must have exactly three styles; position 1, the second row, is then
		// chosen.
		assertEquals(3, styles.getCount());
		styles.performItemClick(null, 1, 1);
		((SeekBarSpeed) tpl.findViewById(R.id.seekbar)).setProgress(6);
		// rv_title_right acts as Next on each of these title bars.
		click(tpl, R.id.rv_title_right);
		FilmSelectMusicActivity music = start(FilmSelectMusicActivity.class, next(tpl, FilmSelectMusicActivity.class));
		ListView tracks = (ListView) music.findViewById(R.id.list_view);
		// The first track, at position 0, is chosen before Next; without a track the music screen
		// shows an alert instead.
		tracks.performItemClick(null, 0, 0);
		idle();
		click(music, R.id.rv_title_right);
		return start(FilmSelectPhotoActivity.class, next(music, FilmSelectPhotoActivity.class));
	}

	/** Ticks photo k (0-based, rows of 4) and waits for it to join the strip below. */
	static void pick(FilmSelectPhotoActivity act, int k) throws Exception {
		ListView rows = (ListView) act.findViewById(R.id.lv_vertical);
		// Rows hold four photos each, so k picks row k/4 and tick k%4; for k = 5 that is row 1,
		// second tick.
		View row = rows.getChildAt(k / 4);
		int[] ticks = {R.id.iv_select1, R.id.iv_select2, R.id.iv_select3, R.id.iv_select4};
		int before = act.mSelectList.size();
		assertTrue(row.findViewById(ticks[k % 4]).performClick());
		// 600 ms of looper time lets the fly-down animation finish before the strip is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Polls for up to 5000 ms until the strip list has grown by exactly one and the entry just
		// before the new one has a photo id.
		TestSupport.idleUntil(() -> act.mSelectList.size() == before + 1 && act.mSelectList.get(before - 1).photoId != null, 5000);
	}

	@Test
	public void makeFilm() throws Exception {
		FilmSelectPhotoActivity photos = toPhotos(openTemplates());
		for (int k = 0; k < 5; k++) {
			pick(photos, k);
		}
		// The counter shows picked photos over the 100 that are allowed.
		assertEquals("选择照片(5/100)", ((TextView) photos.findViewById(R.id.title_textview)).getText().toString());
		// each pick flies down to the strip on a layout that draws
		assertFalse(photos.findViewById(R.id.ll_move_layout).willNotDraw());
		// a text card before the first photo
		android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) photos.findViewById(R.id.gallery_babayalbum);
		// The strip item is built straight from its adapter, so its edit button works even if the
		// strip has not laid it out.
		View first = strip.getAdapter().getView(0, null, strip);
		first.findViewById(R.id.iv_filmEdit).performClick();
		Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) card.findViewById(R.id.et_editText)).setText("第一天");
		card.findViewById(R.id.ok_btn).performClick();
		idle();
		click(photos, R.id.rv_title_right);
		Intent toName = next(photos, FilmNameActivity.class);
		// Five photos plus one text card give six elements.
		assertEquals("6", toName.getStringExtra("photoNum")); // the text card counts too
		FilmNameActivity name = start(FilmNameActivity.class, toName);
		assertEquals("主演：豆豆", ((TextView) name.findViewById(R.id.et_mv_film_actor)).getText().toString());
		((EditText) name.findViewById(R.id.et_mv_name)).setText("满月");
		click(name, R.id.btn_complete);
		TestSupport.idleUntil(name::isFinishing, 5000);
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// Finishing the name screen also starts SyncService, so the new film gets uploaded.
		assertEquals(SyncService.class.getName(), shadowOf(name).getNextStartedService().getComponent().getClassName());

		ArrayList<BabyFilmBean> films = films(ctx);
		assertEquals(1, films.size());
		BabyFilmBean film = films.get(0);
		assertEquals("满月", film.filmName);
		assertEquals(1, film.isFinished);
		// Speed position 6 is stored as playSpeed 7; the drafts and editFilm checks rely on the
		// same offset of one.
		assertEquals(7, film.playSpeed);
		// Before the build the length holds minus the element count: six elements give "-6".
		assertEquals("-6", film.filmLength);
		assertEquals(0, film.buildMp4Status);
		ArrayList<BabyFilmElementBean> els = DBUtil.getBabyFilmElementByFilmId(ctx, film.filmId);
		assertEquals(6, els.size());
		// Elements come back unordered, so they are sorted by order before the card at 0 and p0 at
		// 1 are checked.
		els = BabyFilmElementBean.sortByElementOrder(els);
		assertEquals("第一天", els.get(0).photoDesc);
		assertEquals("p0", els.get(1).photoId);

		sync(); // upload_data: the backend builds it
		// A 200 here shows that the first sync's upload made the backend store the built mp4 under
		// the film's id.
		assertEquals(200, get("http://bcs.duapp.com/renvetix/" + BABY + "/film/" + film.filmId + ".mp4"));
		sync(); // download_data brings the built state back
		film = DBUtil.getbabyFilmByFilmId(ctx, film.filmId);
		assertEquals(1, film.buildMp4Status);
		// After the download the length is the backend's value, 42, in place of the negative
		// count.
		assertEquals("42", film.filmLength);
	}

	@Test
	public void draftIsKeptThenContinuedOrDeleted() throws Exception {
		FilmSelectTemplateActivity tpl = openTemplates();
		FilmSelectPhotoActivity photos = toPhotos(tpl);
		for (int k = 0; k < 5; k++) {
			pick(photos, k);
		}
		// Title-left acts as Back and finishes the photo screen; it is then destroyed by hand so
		// its controller is gone before the template screen goes back.
		click(photos, R.id.rv_title_left);
		assertTrue(photos.isFinishing());
		screens.get(photos).pause().stop().destroy();
		// back through the music screen to the templates, whose Back keeps the draft
		tpl.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The draft is written while the template screen closes, so the checks wait until it is
		// finishing.
		TestSupport.idleUntil(tpl::isFinishing, 5000);
		ArrayList<BabyFilmBean> films = films(ctx);
		assertEquals(1, films.size());
		// isFinished 0 marks a draft; it still holds the five photos, with no text card.
		assertEquals(0, films.get(0).isFinished);
		assertEquals(7, films.get(0).playSpeed);
		assertEquals(5, DBUtil.getBabyFilmElementByFilmId(ctx, films.get(0).filmId).size());

		// the baby's film list: continue
		RenveTixActivity home = start(RenveTixActivity.class, new Intent(ctx, RenveTixActivity.class));
		((BabyCoverView) home.findViewById(R.id.album_cover_view)).getButtonMV().performClick();
		idle();
		ListView list = (ListView) home.findViewById(R.id.listView);
		// Row 1 of the film list holds the draft, and its continue button reopens the template
		// screen.
		assertTrue(list.getChildAt(1).findViewById(R.id.ll_continue).performClick());
		FilmSelectTemplateActivity again = start(FilmSelectTemplateActivity.class, next(home, FilmSelectTemplateActivity.class));
		// playSpeed 7 from the draft comes back as progress 6.
		assertEquals(6, ((SeekBarSpeed) again.findViewById(R.id.seekbar)).getProgress());
		// The draft is loaded into a static bean on the template screen, which the later screens
		// read.
		assertEquals(5, FilmSelectTemplateActivity.babyFilmBean.babyFilmElementBeans.size());
		click(again, R.id.rv_title_right); // the saved template is still chosen
		next(again, FilmSelectMusicActivity.class);

		// ... or delete
		assertTrue(list.getChildAt(1).findViewById(R.id.ll_delete).performClick());
		// Delete asks for confirmation first; only the positive button removes the film.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(films(ctx).isEmpty());
		// films still holds the list read before the delete, so its id is used to check that the
		// elements went too.
		assertTrue(DBUtil.getBabyFilmElementByFilmId(ctx, films.get(0).filmId).isEmpty());
	}

	@Test
	public void templateAndMusicMustBeChosen() throws Exception {
		FilmSelectTemplateActivity tpl = openTemplates();
		click(tpl, R.id.rv_title_right);
		// With no template chosen, Next shows an alert instead of starting a screen.
		assertEquals(tpl.getString(R.string.select_mv_style_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(tpl).getNextStartedActivity());
		((ListView) tpl.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		click(tpl, R.id.rv_title_right);
		FilmSelectMusicActivity music = start(FilmSelectMusicActivity.class, next(tpl, FilmSelectMusicActivity.class));
		click(music, R.id.rv_title_right);
		// The music check reads its message through tpl because both screens share the app's
		// resources.
		assertEquals(tpl.getString(R.string.select_mv_music_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(music).getNextStartedActivity());
	}

	@Test
	public void fivePhotosAndANameAreNeeded() throws Exception {
		FilmSelectPhotoActivity photos = toPhotos(openTemplates());
		for (int k = 0; k < 4; k++) {
			pick(photos, k);
		}
		click(photos, R.id.rv_title_right);
		// Four photos is one short of the minimum, so only a toast appears.
		assertEquals("至少选择5张照片", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(photos).getNextStartedActivity());
		pick(photos, 4);
		// Without this pause the second Next tap would be ignored and no screen would start.
		Thread.sleep(3100); // Next ignores a second tap within 3 s
		click(photos, R.id.rv_title_right);
		FilmNameActivity name = start(FilmNameActivity.class, next(photos, FilmNameActivity.class));
		((EditText) name.findViewById(R.id.et_mv_name)).setText("  ");
		click(name, R.id.btn_complete);
		assertEquals(name.getString(R.string.invite_family_null), ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		// A rejected name leaves the database with no film.
		assertTrue(films(ctx).isEmpty());
	}

	@Test
	public void previewTemplate() throws Exception {
		FilmSelectTemplateActivity tpl = openTemplates();
		ListView styles = (ListView) tpl.findViewById(R.id.list_view);
		// The play icon on row 0 previews that template instead of choosing it.
		assertTrue(styles.getChildAt(0).findViewById(R.id.iv_mv_style_play).performClick());
		// Playing goes through WebService, which is started before the player.
		assertEquals(WebService.class.getName(), shadowOf(tpl).getNextStartedService().getComponent().getClassName());
		Intent play = next(tpl, OnlineBufferingMediaPlayerActivity1.class);
		assertTrue(play.getBooleanExtra("isTemplet", false));
		// Row 0 matches the first template in the database, so its id is part of the preview url.
		String templateId = DBUtil.getBabyFilmTemplate(ctx).get(0).babyFilmTemplateId;
		assertEquals("http://media.example/films/" + AppConstant.BABYFILM_SAMPLE_FILM_ID + "/babyFilmTemplate/" + templateId + ".mp4",
				play.getStringExtra("url"));
		assertEquals(200, get(play.getStringExtra("url")));
	}

	/** The baby's films in the app's DB. */
	static ArrayList<BabyFilmBean> films(Context ctx) {
		ArrayList<BabyFilmBean> l = DBUtil.getBabyNotDeletedFilm(ctx, BABY);
		// A null from the DB helper becomes an empty list, so callers can use size() and isEmpty()
		// directly.
		return l != null ? l : new ArrayList<BabyFilmBean>();
	}

	static int get(String url) throws Exception {
		// getInputStream throws for error statuses such as 404, so a failing url ends the test
		// with an exception rather than a returned code.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			// The whole body is read before the code is returned, so a broken transfer fails the
			// call as well.
			in.readAllBytes();
			return c.getResponseCode();
		}
	}
}
