/*
 * Tests what happens once a film exists: playback through the player screens and the local proxy,
 * likes and text and voice comments, editing, deleting and remaking, and adding a song from the
 * phone's library as music. Each test begins with FilmJobsTest.begin() and shares that class's
 * static helpers and screens map, so screens opened here are closed by FilmJobsTest.closeAll().
 * builtFilm() writes a film and its elements straight into the database as the name screen would
 * and runs two syncs, so the backend builds it and the built state comes back. Effects on the
 * server side are checked through backendRow() and by fetching uploaded files.
 */
package com.renvetix;

import static com.renvetix.FilmJobsTest.BABY;
import static com.renvetix.FilmJobsTest.USER;
import static com.renvetix.FilmJobsTest.click;
import static com.renvetix.FilmJobsTest.films;
import static com.renvetix.FilmJobsTest.idle;
import static com.renvetix.FilmJobsTest.next;
import static com.renvetix.FilmJobsTest.start;
import static com.renvetix.FilmJobsTest.sync;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import backend.BackendServer;

import com.renvetix.activity.FilmDetailsActivity;
import com.renvetix.activity.FilmPlayActivity;
import com.renvetix.activity.FilmSelectMusicActivity;
import com.renvetix.activity.FilmSelectMusicLocalActivity;
import com.renvetix.activity.FilmSelectPhotoActivity;
import com.renvetix.activity.FilmSelectTemplateActivity;
import com.renvetix.activity.PhotoAddFromCameraActivity;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.activity.player.OnlineBufferingMediaPlayerActivity1;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.BabyFilmMusicBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.dao.BabyFilmDAO;
import com.renvetix.db.DBUtil;
import com.renvetix.server.WebService;

/**
 * Own music, and what is done with a built film: watch it, like and comment on it, edit, delete
 * or remake it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmWatchJobsTest {
	Context ctx;
	BackendServer backend;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		backend = TestSupport.startBackend();
		ctx = RuntimeEnvironment.getApplication();
		FilmJobsTest.begin(ctx);
	}

	@After
	public void tearDown() {
		// The fake audio source set in likeAndComment is cleared first, so no later test records
		// from it.
		ShadowAudioRecord.clearSource();
		FilmJobsTest.closeAll();
		backend.stop();
	}

	/** A film of 5 photos as the name screen stores it, made and brought back by two syncs. */
	BabyFilmBean builtFilm(String owner) throws Exception {
		// blank() fills every String column first; the fields set next then overwrite the ones
		// that matter.
		BabyFilmBean f = FilmJobsTest.blank(new BabyFilmBean());
		f.filmId = UUID.randomUUID().toString();
		f.babyId = BABY;
		f.userId = owner;
		f.identityId = "01";
		f.nickName = "爸爸";
		f.filmName = "周岁";
		f.photoId = "p0";
		f.filmMakeTime = String.valueOf(System.currentTimeMillis());
		// Minus the element count, as stored before a build: five elements give "-5".
		f.filmLength = "-5";
		f.isDeleted = "0";
		f.isShared = "0";
		f.isDownload = "0";
		f.isFinished = 1;
		// playSpeed 3 is shown as seekbar progress 2, which editFilm checks.
		f.playSpeed = 3;
		// The template at index 1 and the music at index 0; both lists must already have been
		// filled by the sync in begin().
		f.babyFilmTemplateId = DBUtil.getBabyFilmTemplate(ctx).get(1).babyFilmTemplateId;
		f.babyFilmMusicId = DBUtil.getBabyFilmMusic(ctx).get(0).babyFilmMusicId;
		f.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(ctx);
		DBUtil.addBabyFilm(ctx, f);
		for (int i = 0; i < 5; i++) {
			BabyFilmElementBean e = new BabyFilmElementBean();
			e.elementId = UUID.randomUUID().toString();
			e.filmId = f.filmId;
			e.elementType = "1";
			// Orders run from 1 to 5 and point at photos p0 to p4, which seed() created.
			e.elementOrder = i + 1;
			e.photoId = "p" + i;
			DBUtil.addBabyFilmElement(ctx, e);
		}
		// The first sync uploads the film so the backend builds it; the second brings the built
		// state back, which the assert below then requires.
		sync();
		sync();
		f = DBUtil.getbabyFilmByFilmId(ctx, f.filmId);
		assertEquals(1, f.buildMp4Status);
		return f;
	}

	FilmDetailsActivity details(BabyFilmBean f) {
		Intent i = new Intent(ctx, FilmDetailsActivity.class);
		// The page takes the whole bean as an extra, so edits made to it before this call, as in
		// unbuiltFilmDoesNotPlay, reach the page without touching the database.
		i.putExtra("babyFilmBean", f);
		return start(FilmDetailsActivity.class, i);
	}

	/** A row of the backend replacement's data (db.json, written after every call). */
	Map<String, String> backendRow(String table, String key) throws Exception {
		// Reads the named table row by key from the backend's data, which is rewritten after every
		// call, so it reflects the latest request.
		return TestSupport.backendRow(backend, table, key);
	}

	static byte[] read(String url) throws Exception {
		// Reads the whole body into memory; an error status throws instead of returning bytes.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void watchFilm() throws Exception {
		BabyFilmBean film = builtFilm(USER);
		FilmDetailsActivity page = details(film);
		assertEquals("周岁", ((TextView) page.findViewById(R.id.tv_film_name)).getText().toString());
		click(page, R.id.iv_play);
		// The play tap raises the local play count at once, before any playback.
		assertEquals(1, DBUtil.getbabyFilmByFilmId(ctx, film.filmId).playCountApp);
		Intent started = shadowOf(page).getNextStartedService();
		assertEquals(WebService.class.getName(), started.getComponent().getClassName());
		// The proxy service is created by hand because Robolectric only records started services
		// and never runs them.
		ServiceController<WebService> proxy = Robolectric.buildService(WebService.class, started).create();
		try {
			Intent play = next(page, OnlineBufferingMediaPlayerActivity1.class);
			// The player gets the film's remote url from the backend's file store.
			String remote = "http://bcs.duapp.com/renvetix/" + BABY + "/film/" + film.filmId + ".mp4";
			assertEquals(remote, play.getStringExtra("url"));
			OnlineBufferingMediaPlayerActivity1 player = start(OnlineBufferingMediaPlayerActivity1.class, play);
			// The VideoView is the first child of the layout's root frame; it has no id to look
			// up.
			ViewGroup frame = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
			VideoView video = (VideoView) frame.getChildAt(0);
			// The path is set later, once the proxy is ready, so this polls for up to 10 s.
			TestSupport.idleUntil(() -> shadowOf(video).getVideoPath() != null, 10000);
			// The proxy keeps the remote path and swaps only the host for localhost:7766.
			String local = "http://localhost:7766/renvetix/" + BABY + "/film/" + film.filmId + ".mp4";
			assertEquals(local, shadowOf(video).getVideoPath());
			// what the video view reads through the local proxy is the stored film, and it is cached
			byte[] stored = read(remote);
			assertArrayEquals(stored, read(local));
			File cache = new File(AppConstant.LOCAL_FILM_DIR + film.filmId + ".mp4z");
			// The proxy also writes what it serves into LOCAL_FILM_DIR under the film id with a
			// ".mp4z" suffix, and it must match the stored bytes exactly.
			assertArrayEquals(stored, Files.readAllBytes(cache.toPath()));
			// The download flag is set asynchronously after the cache is written, so it is polled.
			TestSupport.idleUntil(() -> BabyFilmDAO.checkIsDownload(ctx, film.filmId), 10000);
			// the view reached the server: its play count, and the local record of it
			assertEquals("1", backendRow("babyFilm", film.filmId).get("playCount"));
			// The review record is looked up with the current time, so it must exist for today.
			assertTrue(DBUtil.getReviewRecord(ctx, USER, film.filmId, String.valueOf(System.currentTimeMillis())));
		} finally {
			// Destroyed in finally, so the proxy stops even when an assertion above fails.
			proxy.destroy();
		}
	}

	/** A film whose size the server can't give starts anyway, and the wait dialog goes. */
	@Test
	@Config(qualifiers = "land")
	public void filmOfUnknownSizeStillPlays() throws Exception {
		Intent play = new Intent(ctx, OnlineBufferingMediaPlayerActivity1.class);
		// A random film id the backend has never stored, so it cannot report a size.
		play.putExtra("url", "http://bcs.duapp.com/renvetix/" + BABY + "/film/" + UUID.randomUUID() + ".mp4");
		OnlineBufferingMediaPlayerActivity1 player = start(OnlineBufferingMediaPlayerActivity1.class, play);
		// The wait dialog shown while the player starts; it is captured now, before anything
		// dismisses it.
		Dialog wait = ShadowDialog.getLatestDialog();
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Passes only once the dialog has gone and the video is playing, within 5 s.
		TestSupport.idleUntil(() -> !wait.isShowing() && video.isPlaying(), 5000);
	}

	/** Leaving the player while it still asks the server for the film's size does not crash it. */
	@Test
	@Config(qualifiers = "land")
	public void leavingThePlayerBeforeTheSizeComes() throws Exception {
		Intent play = new Intent(ctx, OnlineBufferingMediaPlayerActivity1.class);
		play.putExtra("url", "http://bcs.duapp.com/renvetix/" + BABY + "/film/" + UUID.randomUUID() + ".mp4");
		ActivityController<OnlineBufferingMediaPlayerActivity1> player;
		// a proxy that answers nothing until it closes holds the size lookup
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			player = Robolectric.buildActivity(OnlineBufferingMediaPlayerActivity1.class, play).create();
			// The screen is started and then stopped and destroyed while the lookup is still
			// waiting on the silent proxy.
			player.start().stop().destroy();
		}
		// After the socket closes, the blocked lookup fails on its own thread; the pause and idle
		// let its late callbacks run against the destroyed screen.
		Thread.sleep(1000);
		idle();
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void playFilmFromItsIntent() throws Exception {
		BabyFilmBean film = builtFilm(USER);
		Intent i = new Intent(ctx, FilmPlayActivity.class);
		String url = "http://bcs.duapp.com/renvetix/" + BABY + "/film/" + film.filmId + ".mp4";
		i.putExtra("url", url);
		i.putExtra("isFilm", true);
		i.putExtra("filmId", film.filmId);
		// This screen plays the url from its intent directly, without the local proxy.
		FilmPlayActivity player = start(FilmPlayActivity.class, i);
		assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
		// The review record and play count are sent in the background, so this polls for up to 10
		// s.
		TestSupport.idleUntil(() -> DBUtil.getReviewRecord(ctx, USER, film.filmId, String.valueOf(System.currentTimeMillis())), 10000);
		assertEquals("1", backendRow("babyFilm", film.filmId).get("playCount"));
	}

	@Test
	public void unbuiltFilmDoesNotPlay() throws Exception {
		BabyFilmBean film = builtFilm(USER);
		// Only the in-memory copy is marked unbuilt; the database row keeps status 1.
		film.buildMp4Status = 0;
		FilmDetailsActivity page = details(film);
		click(page, R.id.iv_play);
		assertEquals(page.getString(R.string.mv_no_make), ShadowToast.getTextOfLatestToast());
		// The unbuilt film shows a toast and opens no player.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void likeAndComment() throws Exception {
		// Voice comments record audio, so the permission is granted before the page opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		BabyFilmBean film = builtFilm(USER);
		FilmDetailsActivity page = details(film);
		View heart = page.findViewById(R.id.iv_kiss_anim);
		for (int i = 0; i < 2; i++) { // one like a person
			assertTrue(page.findViewById(R.id.ll_like).performClick());
			// Each tap starts the heart animation, but the count checked below shows only the
			// first tap was counted.
			assertNotNull(heart.getAnimation());
			heart.clearAnimation(); // its alpha repeats without end
		}
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_kiss_num)).getText().toString());
		assertEquals(R.drawable.icon_like_pressed, shadowOf(((ImageView) page.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId());
		click(page, R.id.tv_send);
		// An empty text box only shows a toast; no comment is added.
		assertEquals(page.getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.btn_word_discuss)).setText("真可爱");
		click(page, R.id.tv_send);
		assertEquals("1", ((TextView) page.findViewById(R.id.tv_discuss_num)).getText().toString());
		// by voice: hold the button for more than a second
		click(page, R.id.iv_left);
		View hold = page.findViewById(R.id.btn_sound_discuss);
		assertEquals(View.VISIBLE, hold.getVisibility());
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() { // a tone, in real time
			@Override
			public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
				// Each read sleeps size/8 ms, which is real time at 8000 samples a second: 1024
				// samples take 128 ms.
				SystemClock.sleep(Math.max(1, size / 8));
				for (int i = 0; i < size; i++) {
					// A sine wave of amplitude 8000, stepping 0.35 radians a sample, so the
					// recording is not silent.
					buf[off + i] = (short) (8000 * Math.sin(i * 0.35));
				}
				return size;
			}
		});
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The hold must last over a second; 1300 ms, with matching event times of 0 and 1300,
		// counts as a voice comment.
		Thread.sleep(1300);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.idleUntil(() -> "2".equals(((TextView) page.findViewById(R.id.tv_discuss_num)).getText().toString()), 10000);

		// One sync uploads both comments and the voice file.
		sync();
		CommentBean voice = null;
		for (CommentBean c : DBUtil.getComment(ctx, film.filmId, "2")) {
			// Each comment reaches the backend's photoComment table with the film id in its
			// photoId column.
			assertEquals(film.filmId, backendRow("photoComment", c.commentId).get("photoId"));
			voice = "2".equals(c.type) ? c : voice;
		}
		assertNotNull(voice);
		// The voice file must be on the upload path under the comment's id and not empty.
		assertTrue(read("http://www.app-server.example/uploadfiles/" + BABY + "/soundPhotoComment/" + voice.commentId + ".mp3").length > 0);
		// The first comment found with category "4" must also have type "4" on the backend.
		assertEquals("4", backendRow("photoComment", DBUtil.getCommentByCommentCategory(ctx, film.filmId, "2", "4").get(0).commentId).get("type"));
	}

	@Test
	public void editFilm() throws Exception {
		BabyFilmBean film = builtFilm(USER);
		// With the local elements deleted, the five counted after Edit can only have come from the
		// server.
		DBUtil.deleteBabyFilmElement(ctx, film.filmId);
		FilmDetailsActivity page = details(film);
		click(page, R.id.rv_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick();
		// peek leaves the intent in the queue, so next() below can still take and check it.
		TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
		assertEquals(5, DBUtil.getBabyFilmElementByFilmId(ctx, film.filmId).size()); // from the server
		FilmSelectTemplateActivity tpl = start(FilmSelectTemplateActivity.class, next(page, FilmSelectTemplateActivity.class));
		// playSpeed 3 of the built film gives progress 2.
		assertEquals(2, ((android.widget.SeekBar) tpl.findViewById(R.id.seekbar)).getProgress());
		click(tpl, R.id.rv_title_right);
		FilmSelectMusicActivity music = start(FilmSelectMusicActivity.class, next(tpl, FilmSelectMusicActivity.class));
		// Next works on both screens with nothing chosen, so the film's template and music were
		// restored.
		click(music, R.id.rv_title_right); // template and music are kept
		FilmSelectPhotoActivity photos = start(FilmSelectPhotoActivity.class, next(music, FilmSelectPhotoActivity.class));
		assertEquals("选择照片(5/100)", ((TextView) photos.findViewById(R.id.title_textview)).getText().toString());
	}

	@Test
	public void deleteFilm() throws Exception {
		BabyFilmBean film = builtFilm(USER);
		FilmDetailsActivity page = details(film);
		click(page, R.id.rv_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(page.getString(R.string.del_ok), ShadowToast.getTextOfLatestToast());
		// A confirmed delete closes the details page and removes the film from the local list.
		assertTrue(page.isFinishing());
		assertTrue(films(ctx).isEmpty());
		sync();
		// After sync the backend keeps the row but marks it deleted.
		assertEquals("1", backendRow("babyFilm", film.filmId).get("isDeleted"));
	}

	/** An imported memory's own film: built by sync, played from the album home, then remade from More. */
	@Test
	public void playAndRemakeGroupFilm() throws Exception {
		File shot = new File(ctx.getCacheDir(), "shot.jpg");
		// A 64 by 48 black JPEG is written to the cache, so the import has a real image file to
		// read.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
		PhotoBean photo = new PhotoBean();
		photo.photoTakeTime = String.valueOf(System.currentTimeMillis());
		photo.originalPhotoAddress = shot.getPath();
		PhotoAddFromCameraActivity add = start(PhotoAddFromCameraActivity.class, new Intent(ctx, PhotoAddFromCameraActivity.class)
				.putExtra("listPhotos", new ArrayList<PhotoBean>(Arrays.asList(photo))));
		GridView grid = (GridView) add.findViewById(R.id.grid);
		// The tick on the single grid item marks the photo for import.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_red_draw).performClick();
		click(add, R.id.tv_confirm_import);
		TestSupport.idleUntil(add::isFinishing, 10000);
		// Wi-Fi is switched on before the two syncs that upload the import and bring the group's
		// film back.
		TestSupport.wifi(ctx, true);
		sync();
		sync();

		RenveTixActivity home = start(RenveTixActivity.class, new Intent(ctx, RenveTixActivity.class));
		int row = 0;
		// Finds the first group that has a film id; if none has one, get() throws and the test
		// fails.
		while (AppConstant.photoGroupBeans.get(row).filmId.isEmpty()) {
			row++;
		}
		String filmId = AppConstant.photoGroupBeans.get(row).filmId;
		ListView timeline = (ListView) home.findViewById(R.id.listView);
		// Header views come before the groups in the adapter, so the header count is added to the
		// group's index.
		timeline.getAdapter().getView(timeline.getHeaderViewsCount() + row, null, timeline).findViewById(R.id.ll_play).performClick();
		FilmDetailsActivity page = start(FilmDetailsActivity.class, next(home, FilmDetailsActivity.class));
		assertEquals(page.getString(R.string.photo_group_mv_detail), ((TextView) page.findViewById(R.id.title_textview)).getText().toString());
		click(page, R.id.iv_play);
		click(page, R.id.iv_play);
		// Two taps make two local plays on the group film.
		assertEquals(2, DBUtil.getbabyFilmByFilmId(ctx, filmId).playCountApp);
		assertEquals(OnlineBufferingMediaPlayerActivity1.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		click(page, R.id.rv_title_right);
		// The root view of the edit button is the whole menu, so the other buttons can be found in
		// it.
		View menu = ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).getRootView();
		// A memory's own film offers no Edit, only Remake.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_edit).getVisibility());
		menu.findViewById(R.id.btn_remake).performClick();
		assertEquals(page.getString(R.string.wait_remake), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Remake resets the build status locally to 0 before any sync.
		assertEquals(0, DBUtil.getbabyFilmByFilmId(ctx, filmId).buildMp4Status);
		sync();
		sync();
		// After two syncs the backend's answer sets the status to 2.
		assertEquals(2, DBUtil.getbabyFilmByFilmId(ctx, filmId).buildMp4Status);
	}

	/** The phone's audio library, with one song. */
	public static class Media extends TestSupport.StandInProvider {
		/**
		 * Set by the test before the provider is registered; the one row returned points at this
		 * file.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, selection and order are ignored; the row's three values must line up with
			// the projection the caller asks for.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {path, "宝宝之歌", 5000});
			return c;
		}
	}

	@Test
	public void addOwnMusic() throws Exception {
		File song = new File(ctx.getCacheDir(), "song.mp3");
		byte[] bytes = new byte[64 * 1024];
		// Seed 7 makes the 64 KiB of bytes the same on every run; they are compared with the
		// upload later.
		new java.util.Random(7).nextBytes(bytes);
		Files.write(song.toPath(), bytes);
		Media.path = song.getPath();
		// Registered under the media authority, so the app's queries to the phone's media library
		// reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		FilmSelectTemplateActivity tpl = FilmJobsTest.openTemplates();
		((ListView) tpl.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		click(tpl, R.id.rv_title_right);
		FilmSelectMusicActivity music = start(FilmSelectMusicActivity.class, next(tpl, FilmSelectMusicActivity.class));
		click(music, R.id.select_local_music);
		FilmSelectMusicLocalActivity local = start(FilmSelectMusicLocalActivity.class, next(music, FilmSelectMusicLocalActivity.class));
		click(local, R.id.rv_title_right);
		// Next with no song picked shows the same alert as the music screen.
		assertEquals(local.getString(R.string.select_mv_music_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ListView songs = (ListView) local.findViewById(R.id.listView);
		assertEquals(1, songs.getCount());
		songs.performItemClick(null, 0, 0);
		click(local, R.id.rv_title_right);
		// Uploading finishes the screen, so the test waits up to 15 s for it.
		TestSupport.idleUntil(local::isFinishing, 15000);
		// The progress dialog must have reached 100% before the screen finished.
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_count)).getText().toString());
		Intent result = shadowOf(local).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
		String id = result.getStringExtra("babyFilmMusicId");
		// The uploaded file must match the song byte for byte, stored under the new music id.
		assertArrayEquals(bytes, read("http://bcs.duapp.com/renvetix/" + AppConstant.BABYFILM_SAMPLE_FILM_ID + "/babyFilmMusic/" + id + ".mp3"));
		assertEquals("宝宝之歌", backendRow("babyFilmMusic", id).get("babyFilmMusicName"));
		BabyFilmMusicBean stored = DBUtil.getBabyFilmMusicByMusicName(ctx, "宝宝之歌");
		assertEquals(id, stored.babyFilmMusicId);
		// The stored music also gets a pinyin form of its name.
		assertEquals("baobaozhige", stored.babyFilmMusicNamePinYin);

		// back on the music list the new track is chosen
		shadowOf(music).receiveResult(new Intent(ctx, FilmSelectMusicLocalActivity.class), Activity.RESULT_OK, result);
		// The music screen was stopped by next(), so it is restarted and resumed before its Next
		// is used.
		FilmJobsTest.screens.get(music).restart().resume();
		idle();
		click(music, R.id.rv_title_right);
		Intent photos = next(music, FilmSelectPhotoActivity.class);
		// The photo screen receives the new track as the chosen music.
		assertEquals(id, ((BabyFilmMusicBean) photos.getSerializableExtra("babyFilmMusicBean")).babyFilmMusicId);
		assertFalse(id.isEmpty());
	}
}
