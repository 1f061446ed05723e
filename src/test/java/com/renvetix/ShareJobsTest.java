/*
 * Robolectric tests that drive the sharing flows end to end: a photo's share dialog to Weibo,
 * WeChat, QQ, QZone and SMS, a film's share dialog, recommending the app, binding Weibo, clearing
 * the film cache and the About version check. setUp signs in one fixed user with a baby, a
 * membership row and one photo. It also clears the Weibo account and the last WeChat request, so
 * each test starts from nothing shared. The tests read what the SDK classes record (lastShared,
 * lastReq), the next started activity and the latest dialog or toast, idling the main looper after
 * clicks so that posted work has run. Only tests that need server data start the backend, and
 * tearDown stops it.
 */
package com.renvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvetix.activity.GuideActivity;
import com.renvetix.activity.PhotoDetailsActivity;
import com.renvetix.activity.RegisterFristActivity;
import com.renvetix.activity.SettingAboutActivity;
import com.renvetix.activity.SettingActivity;
import com.renvetix.activity.SettingShareSetupActivity;
import com.renvetix.activity.ShareActivity;
import com.renvetix.activity.ShareSMSActivity;
import com.renvetix.activity.ShareSMSFreeActivity;
import com.renvetix.activity.UserProtocolActivity;
import com.renvetix.bean.MessagePhoneNumberBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.RecommendFriendDialog;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/** Sharing (photo, group, film), recommending the app, Weibo binding, film cache, About. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	/**
	 * The same ids go into the local rows and the server rows, so the share links and the SMS text
	 * can be checked for userId, babyId and shareContentId.
	 */
	private static final String USER = "u-share-1", BABY = "b-share-1", PHOTO = "p-share-1", FILM = "f-share-1";

	private Application app;
	/**
	 * Stays null unless startBackend ran, which tearDown relies on.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		app = RuntimeEnvironment.getApplication();
		// The user id is set both in AppConstant and in preferences; every share URL asserted
		// below carries userId=USER.
		AppConstant.currentUserId = USER;
		SharedPreferencesUtil.getInstance(app).putUserId(USER);
		TestSupport.firstRun(app, "setup-share");
		TestSupport.addBaby(app, BABY, USER, "小宝", "2014年05月01日", 0);
		TestSupport.addBabyUser(app, BABY, USER, "01", "爸爸", 0);
		PhotoBean photo = new PhotoBean();
		photo.photoId = PHOTO;
		photo.babyId = BABY;
		photo.photoGroupId = "g-share-1";
		photo.userId = USER;
		DBUtil.addPhoto(app, photo);
		// Clears any Weibo binding an earlier test left, since bindAndUnbindSinaWeibo expects the
		// unbound label first.
		ShareSDK.getPlatform(app, SinaWeibo.NAME).removeAccount();
		// lastReq is a static field, so it is cleared to make the WeChat assertions read only this
		// test's request.
		WXAPIFactory.lastReq = null;
	}

	@After
	public void tearDown() {
		// Tests that never called startBackend leave server null and skip the stop.
		if (server != null) {
			server.stop();
		}
	}

	/** The backend replacement, with the latest release and this user's photo on the server. */
	private void startBackend(String latestVersion) throws Exception {
		// Starting and at once stopping a server on the empty folder leaves a db.json there. That
		// file is edited below and then served by the second start.
		File dir = Files.createTempDirectory("backend").toFile();
		new BackendServer(dir).stop();
		File db = new File(dir, "db.json");
		JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		// The About and Baby tests compare this latest version with the installed one: "1.0" gives
		// no update notice and "2.0" gives one, with the download url built here.
		JsonObject latest = json.getAsJsonObject("version").getAsJsonObject("latest");
		latest.addProperty("version", latestVersion);
		latest.addProperty("url", "/download/app-" + latestVersion + ".apk");
		// json.add replaces the whole "photo" and "user" tables, each with one row keyed by its
		// id.
		json.add("photo", row(PHOTO, "photoId", PHOTO, "babyId", BABY, "userId", USER, "isDeleted", "0"));
		json.add("user", row(USER, "userId", USER, "niCheng", "小宝爸爸", "cellPhoneNumber", "13800000000"));
		Files.write(db.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		server = TestSupport.startBackend(dir);
	}

	/**
	 * kv alternates names and values; an odd count throws at kv[i + 1]. Example: row("p", "a",
	 * "1", "b", "2") gives {"p":{"a":"1","b":"2"}}, a one-row table.
	 */
	private static JsonObject row(String key, String... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			r.addProperty(kv[i], kv[i + 1]);
		}
		JsonObject table = new JsonObject();
		table.add(key, r);
		return table;
	}

	/** Photo details → "share", as the app opens the share menu for a photo. */
	private PhotoDetailsActivity photoDetails() {
		// Carries the photo as read back from the database plus type "detailed", which is what the
		// details screen is built from here.
		Intent i = new Intent(app, PhotoDetailsActivity.class).putExtra("PhotoBean", DBUtil.getPhotoByPhotoId(app, PHOTO))
				.putExtra("type", "detailed");
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views can be clicked.
		return Robolectric.buildActivity(PhotoDetailsActivity.class, i).setup().get();
	}

	private ShareDialog openPhotoShare(PhotoDetailsActivity act) {
		act.findViewById(R.id.ll_share).performClick();
		// The cast fails if the click showed another dialog, as the bind prompt does for an
		// unregistered user; that test reads the dialog itself.
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Work the click posts to the main looper runs here, before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static Intent next(Activity a) {
		// Each call takes the oldest queued started intent off the queue and returns null when
		// none is left, so a second call yields the next intent.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * A ListView has no child views until it is measured and laid out, so it is laid out at 480 by
	 * 800 first. The child index matches the adapter position only while the list starts at its
	 * first row, as it does here.
	 */
	private View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void sharePhotoToWeiboWithEditedText() {
		PhotoDetailsActivity host = photoDetails();
		// The Weibo icon does not send at once: it opens ShareActivity with editable text.
		click(openPhotoShare(host), R.id.iv_sinaweibo);
		Intent intent = next(host);
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.share_to_sina), ((TextView) share.findViewById(R.id.title_textview)).getText().toString());
		EditText content = (EditText) share.findViewById(R.id.et_share_content);
		assertEquals(app.getString(R.string.share_photo_content), content.getText().toString());
		content.setText("宝宝会笑了");
		share.findViewById(R.id.btn_send).performClick();
		ShadowLooper.idleMainLooper();

		// lastShared holds the params of the latest share call on that platform.
		Platform.ShareParams sent = ShareSDK.getPlatform(app, SinaWeibo.NAME).lastShared;
		// The sent text is the edited text with the share link appended; the link's query names
		// the share type, user, baby, content type and the photo id.
		assertTrue(sent.text, sent.text.startsWith("宝宝会笑了http://www.share.example/"));
		assertTrue(sent.text, sent.text.contains("shareType=6&userId=" + USER + "&babyId=" + BABY + "&shareContentType=1&shareContentId=" + PHOTO));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.share_succeed_weibo), message(done));
		// Dismissing the success dialog with its negative button also finishes ShareActivity.
		press(done, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(share.isFinishing());
	}

	@Test
	public void sharePhotoToWeChatAndQQ() throws Exception {
		PhotoDetailsActivity host = photoDetails();
		// WeChat is called straight from the dialog: the request lands in WXAPIFactory.lastReq and
		// WXEntryActivity is started to receive the answer.
		click(openPhotoShare(host), R.id.iv_weixin);
		Intent entry = next(host);
		assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("小宝爸爸分享了照片", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("shareType=2&userId=" + USER));
		// shareTo holds 1 while the session share waits for its answer; the entry activity sets it
		// back to 0.
		assertEquals(1, AppConstant.shareTo);
		// WeChat answers through the entry activity.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).setup().get();
		assertEquals(app.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppConstant.shareTo);
		assertTrue(wx.isFinishing());

		// QQ friend: the local thumbnail is sent when it exists.
		File thumb = new File(AppConstant.BBJ_FILE_PATH_SDCARD + BABY + "/photoSmall/" + PHOTO + ".jpgz");
		// An empty file is enough, since the assertion compares only the path that is sent.
		thumb.getParentFile().mkdirs();
		new FileOutputStream(thumb).close();
		ShareDialog dialog = openPhotoShare(host);
		click(dialog, R.id.iv_qqfriend);
		Platform.ShareParams sent = ShareSDK.getPlatform(app, QQ.NAME).lastShared;
		assertEquals(thumb.getPath(), sent.imagePath);
		assertEquals("小宝爸爸分享了照片", sent.title);
		assertTrue(sent.titleUrl.contains("shareType=4"));
		// QQ shares directly from the dialog, which closes, and success shows as an alert rather
		// than a toast.
		assertFalse(dialog.isShowing());
		assertEquals(app.getString(R.string.share_succeed), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void shareFilmToMomentsAndQZone() {
		Activity host = photoDetails();
		// as FilmDetailsActivity opens it for a finished film
		click(new ShareDialog(host, BABY, "3", FILM, PHOTO, "第一次走路"), R.id.iv_weixinfriend);
		// The timeline scene carries a video object whose link names the film (content type 3);
		// shareTo is 2 while the answer is awaited.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXVideoObject) req.message.mediaObject).videoUrl.contains("shareType=3&userId=" + USER + "&babyId=" + BABY
				+ "&shareContentType=3&shareContentId=" + FILM));
		assertEquals(2, AppConstant.shareTo);

		// Discards the WXEntryActivity intent queued by the timeline share, so the next call
		// returns the ShareActivity started for QZone.
		next(host);
		click(new ShareDialog(host, BABY, "3", FILM, PHOTO, "第一次走路"), R.id.iv_qqzone);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next(host)).setup().get();
		assertEquals(app.getString(R.string.share_to_qqzone), ((TextView) share.findViewById(R.id.title_textview)).getText().toString());
		String text = ((EditText) share.findViewById(R.id.et_share_content)).getText().toString();
		// The default film text is share_mv_content formatted with the film's name.
		assertEquals(app.getString(R.string.share_mv_content, "第一次走路"), text);
		share.findViewById(R.id.btn_send).performClick();
		ShadowLooper.idleMainLooper();
		QZone.ShareParams sent = (QZone.ShareParams) ShareSDK.getPlatform(app, QZone.NAME).lastShared;
		// For QZone, the title is the film-title prefix plus the name, and the sent text is the
		// shown text plus a QZone suffix.
		assertEquals(app.getString(R.string.share_babyfilm_title) + "第一次走路", sent.title);
		assertEquals(text + app.getString(R.string.share_babyfilm_suffix_qzone), sent.text);
		assertTrue(sent.titleUrl.contains("shareType=5"));
		assertEquals(app.getString(R.string.share_succeed), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void sharePhotoBySmsToSavedAndAddedNumbers() throws Exception {
		// The SMS send goes through the backend, whose outbox records each message that is sent.
		startBackend("1.0");
		MessagePhoneNumberBean saved = new MessagePhoneNumberBean();
		saved.cellPhoneNumber = "13800000001";
		saved.userName = "外婆";
		saved.userId = USER;
		// One number is saved for this user, so the list opens with a single row.
		DBUtil.addMessagePhoneNumber(app, saved);
		PhotoDetailsActivity host = photoDetails();
		click(openPhotoShare(host), R.id.iv_sms);
		ShareSMSFreeActivity free = Robolectric.buildActivity(ShareSMSFreeActivity.class, next(host)).setup().get();
		ListView list = (ListView) free.findViewById(R.id.list_view);
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.iv_select).performClick();

		free.findViewById(R.id.btn_add_number).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_name)).setText("舅舅");
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000002");
		// A valid new number is saved to the database and appended to the list as row 1; the
		// dialog closes.
		click(add, R.id.btn_add);
		assertFalse(add.isShowing());
		assertEquals(2, DBUtil.getMessagePhoneNumber(app, USER).size());
		assertEquals("舅舅", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
		row(list, 1).findViewById(R.id.iv_select).performClick();

		free.findViewById(R.id.btn_next).performClick();
		Intent intent = next(free);
		assertEquals(ShareSMSActivity.class.getName(), intent.getComponent().getClassName());
		final ShareSMSActivity sms = Robolectric.buildActivity(ShareSMSActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.share_sms_content_photo), ((TextView) sms.findViewById(R.id.tv_content)).getText().toString());
		((EditText) sms.findViewById(R.id.et_share_content)).setText("宝宝满月了");
		sms.findViewById(R.id.btn_send).performClick();
		// Sending runs off the main thread; idleUntil keeps idling for up to 10000 ms until the
		// activity finishes.
		TestSupport.idleUntil(sms::isFinishing, 10000);

		assertEquals(app.getString(R.string.share_send), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
		List<String> out = server.outbox();
		// One message for each selected number, in list order, each starting with the number, a
		// colon and the contact's name.
		assertEquals(2, out.size());
		assertTrue(out.get(0), out.get(0).startsWith("13800000001: 外婆，小宝爸爸给您分享了宝宝的照片：宝宝满月了"));
		assertTrue(out.get(1), out.get(1).startsWith("13800000002: 舅舅，"));
		assertTrue(out.get(1), out.get(1).contains("shareContentId=" + PHOTO));
		// Handing RESULT_OK back to the number screen finishes it as well, closing the whole
		// chain.
		shadowOf(free).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(free.isFinishing());
	}

	@Test
	public void smsShareNeedsAChosenNumber() {
		// Opened directly with the content type, content id and baby id, and with no saved
		// numbers, so nothing can be chosen.
		Intent intent = new Intent(app, ShareSMSFreeActivity.class).putExtra("shareContentType", "1")
				.putExtra("shareContentId", PHOTO).putExtra("babyId", BABY);
		ShareSMSFreeActivity free = Robolectric.buildActivity(ShareSMSFreeActivity.class, intent).setup().get();
		free.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择号码", ShadowToast.getTextOfLatestToast());
		// Nothing is started without a chosen number.
		assertNull(next(free));
	}

	@Test
	public void addedNumberMustBeValidAndNew() {
		MessagePhoneNumberBean saved = new MessagePhoneNumberBean();
		saved.cellPhoneNumber = "13800000001";
		saved.userName = "外婆";
		saved.userId = USER;
		DBUtil.addMessagePhoneNumber(app, saved);
		Intent intent = new Intent(app, ShareSMSFreeActivity.class).putExtra("shareContentType", "1")
				.putExtra("shareContentId", PHOTO).putExtra("babyId", BABY);
		ShareSMSFreeActivity free = Robolectric.buildActivity(ShareSMSFreeActivity.class, intent).setup().get();
		free.findViewById(R.id.btn_add_number).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_name)).setText("舅舅");
		((EditText) add.findViewById(R.id.et_phone)).setText("1380000");
		// Seven digits are refused as not a phone number; the dialog stays open for a second try.
		click(add, R.id.btn_add);
		assertEquals(app.getString(R.string.right_phoneNum), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone)).setText("13800000001");
		// A number already saved for this user is refused as a duplicate, and nothing new is
		// stored.
		click(add, R.id.btn_add);
		assertEquals(app.getString(R.string.already_exist_phoneNum), ShadowToast.getTextOfLatestToast());
		assertTrue(add.isShowing());
		assertEquals(1, DBUtil.getMessagePhoneNumber(app, USER).size());
	}

	@Test
	public void noRegisterUserIsAskedToBindBeforeSharing() {
		// Marks the current user as unregistered, which makes the share button prompt for binding
		// a phone instead of opening the share dialog.
		SharedPreferencesUtil.getInstance(app).putNoRegisterUserId(USER);
		PhotoDetailsActivity host = photoDetails();
		host.findViewById(R.id.ll_share).performClick();
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.bind_phone) + app.getString(R.string.share_oh), message(bind));
		assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		press(bind, DialogInterface.BUTTON_POSITIVE);
		Intent intent = next(host);
		assertEquals(RegisterFristActivity.class.getName(), intent.getComponent().getClassName());
		// The registration screen is told with isBind that it is binding the current account.
		assertTrue(intent.getBooleanExtra("isBind", false));
	}

	@Test
	public void recommendAppToWeiboAndBySms() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_recommend_to_friend).performClick();
		RecommendFriendDialog dialog = (RecommendFriendDialog) ShadowDialog.getLatestDialog();
		// From the recommend dialog, Weibo shares the fixed share_content text at once, toasts and
		// closes the dialog.
		click(dialog, R.id.iv_sinaweibo);
		assertEquals(app.getString(R.string.share_content), ShareSDK.getPlatform(app, SinaWeibo.NAME).lastShared.text);
		assertEquals(app.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		setting.findViewById(R.id.rl_recommend_to_friend).performClick();
		// The SMS choice hands off to the system SMS app: ACTION_SENDTO with an empty smsto:
		// recipient and the text in sms_body.
		click(ShadowDialog.getLatestDialog(), R.id.iv_sms);
		Intent sms = next(setting);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(app.getString(R.string.share_content), sms.getStringExtra("sms_body"));
	}

	@Test
	public void bindAndUnbindSinaWeibo() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_share_setting).performClick();
		SettingShareSetupActivity act = Robolectric.buildActivity(SettingShareSetupActivity.class, next(setting)).setup().get();
		TextView bind = (TextView) act.findViewById(R.id.sina_bind);
		assertEquals(app.getString(R.string.bind), bind.getText().toString());
		bind.performClick();
		// Binding finishes in posted work, so the label and the toast change only after idling.
		ShadowLooper.idleMainLooper();
		assertTrue(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
		assertEquals(app.getString(R.string.cancel_bind), bind.getText().toString());
		assertEquals("恭喜绑定成功！", ShadowToast.getTextOfLatestToast());

		// Unbinding takes effect within the click itself, with no idling needed.
		bind.performClick();
		assertFalse(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
		assertEquals(app.getString(R.string.bind), bind.getText().toString());
		assertEquals("取消绑定成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearFilmCache() throws Exception {
		File dir = new File(AppConstant.LOCAL_FILM_DIR, "b1");
		dir.mkdirs();
		// The cache holds 2 MiB in a subfolder plus 0.5 MiB at the top: 2.5 MiB, shown as "2.5M",
		// which needs the subfolder counted.
		Files.write(new File(dir, "f1.mp4").toPath(), new byte[2 * 1024 * 1024]);
		Files.write(new File(AppConstant.LOCAL_FILM_DIR, "f2.mp4").toPath(), new byte[512 * 1024]);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final TextView size = (TextView) setting.findViewById(R.id.tv_cached_size);
		TestSupport.idleUntil(() -> "2.5M".equals(size.getText().toString()), 5000);

		setting.findViewById(R.id.rl_cache_cleanup).performClick();
		// After cleanup the size reads "0.0M" and the folder is empty, including the subfolder.
		TestSupport.idleUntil(() -> "0.0M".equals(size.getText().toString()), 5000);
		assertEquals("清除缓存成功.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new File(AppConstant.LOCAL_FILM_DIR).list().length);
	}

	/**
	 * Opening About starts a version check against the backend. The wait ends once isRenew is set
	 * or newVersion is "0", and the assertion then fails the "0" case.
	 */
	private SettingAboutActivity openAbout() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.rl_about).performClick();
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, next(setting)).setup().get();
		TestSupport.idleUntil(() -> AppConstant.isRenew != null || "0".equals(AppConstant.newVersion), 10000);
		assertTrue(AppConstant.isRenew != null);
		return about;
	}

	@Test
	public void aboutWhenCurrentAgreementAndGuide() throws Exception {
		startBackend("1.0");
		SettingAboutActivity about = openAbout();
		// The installed version shows as "1.0"; with the same latest version there is no notice,
		// and the button answers already_new_version.
		assertEquals(app.getString(R.string.version) + "1.0",
				((TextView) about.findViewById(R.id.tv_baobaojia_version)).getText().toString());
		assertEquals(View.GONE, about.findViewById(R.id.tv_foundnewversion).getVisibility());
		about.findViewById(R.id.btn_load_replace).performClick();
		assertEquals(app.getString(R.string.already_new_version), message(ShadowAlertDialog.getLatestAlertDialog()));

		about.findViewById(R.id.btn_show_userprotocol).performClick();
		assertEquals(UserProtocolActivity.class.getName(), next(about).getComponent().getClassName());
		// Tapping the icon replays the guide, flagged by the "from" extra.
		about.findViewById(R.id.icon).performClick();
		Intent guide = next(about);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(guide.getBooleanExtra("from", false));
	}

	@Test
	public void aboutOffersNewerVersion() throws Exception {
		startBackend("2.0");
		SettingAboutActivity about = openAbout();
		TextView found = (TextView) about.findViewById(R.id.tv_foundnewversion);
		assertEquals(View.VISIBLE, found.getVisibility());
		// With latest "2.0" the notice shows find_new_edition plus the version, and the button
		// turns into download_update.
		assertEquals(app.getString(R.string.find_new_edition) + "2.0", found.getText().toString());
		TextView btn = (TextView) about.findViewById(R.id.btn_load_replace);
		assertEquals(app.getString(R.string.download_update), btn.getText().toString());
		btn.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.check_update), message(ask));
		// Confirming opens the apk url that startBackend wrote, through ACTION_VIEW.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		Intent view = next(about);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString(), view.getDataString().endsWith("/download/app-2.0.apk"));
	}

	@Test
	public void babyTabPromptsForNewerVersionAtStart() throws Exception {
		startBackend("2.0");
		Activity baby = Robolectric.buildActivity(com.renvetix.activity.BabyActivity.class).setup().get();
		// The baby home screen runs the same version check at start and prompts on its own once
		// isRenew is set.
		TestSupport.idleUntil(() -> AppConstant.isRenew != null, 10000);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.find_new_edition) + "2.0", message(ask));
		press(ask, DialogInterface.BUTTON_POSITIVE);
		Intent view = next(baby);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString(), view.getDataString().endsWith("/download/app-2.0.apk"));
	}
}
