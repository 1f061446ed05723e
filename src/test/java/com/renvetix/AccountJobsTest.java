/*
 * Drives the app's account screens under Robolectric against a backend that is started for each
 * test. The tests cover first start, registration, login, use without registering and later
 * binding, password recovery, logout and my-account edits, plus their validation messages. Each
 * test builds activities, then types and clicks through TestSupport and the private helpers. It
 * checks the next started intent, the latest toast or dialog, preferences, DBUtil rows, static
 * AppConstant fields and logins made straight through the network API. Codes and new passwords are
 * read back from the backend's SMS outbox.
 */
package com.renvetix;

import static com.renvetix.TestSupport.text;
import static com.renvetix.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendServer;

import com.iss.net.IssNetLib;
import com.renvetix.activity.GuideActivity;
import com.renvetix.activity.LoginActivity;
import com.renvetix.activity.LoginNoRegister;
import com.renvetix.activity.MainActivity;
import com.renvetix.activity.PhotoCutActivity;
import com.renvetix.activity.RegisterFristActivity;
import com.renvetix.activity.RegisterLastActivity;
import com.renvetix.activity.RegisterSecondActivity;
import com.renvetix.activity.SettingActivity;
import com.renvetix.activity.SettingChangeMyInfoActivity;
import com.renvetix.activity.SettingChangeNiChengActivity;
import com.renvetix.activity.SettingChangePasswordActivity;
import com.renvetix.activity.SettingChangePhoneActivity;
import com.renvetix.activity.SettingRetrievePasswordActivity;
import com.renvetix.activity.UserProtocolActivity;
import com.renvetix.activity.WelcomeAct;
import com.renvetix.bean.SucUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.service.SyncService;
import com.renvetix.utils.PhoneInfo;
import com.renvetix.utils.SharedPreferencesUtil;

/** First start, register, log in, use without registering and bind, forgot password, log out, my account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Two numbers the app accepts; lastSms tells their texts apart by the number and colon at the
	 * start of each message.
	 */
	private static final String PHONE = "13800000001", PHONE2 = "13900000002";

	private Application app;
	private SharedPreferencesUtil prefs;
	/**
	 * A fresh backend for each test; its outbox lists the texts it has sent, and lastSms scans it
	 * from the end.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before anything reads prefs, so each test starts from the state TestSupport resets
		// to.
		TestSupport.resetApp();
		// The guide's star animations never end; Robolectric's own animation runner would spin on them forever.
		ShadowView.setUseRealViewAnimations(true);
		app = RuntimeEnvironment.getApplication();
		prefs = SharedPreferencesUtil.getInstance(app);
		server = TestSupport.startBackend();
	}

	@After
	public void tearDown() {
		// The flag is global to Robolectric, so it is put back for any tests that run after this
		// class.
		ShadowView.setUseRealViewAnimations(false);
		server.stop();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void firstStartShowsGuideThenLogin() {
		// With nothing stored yet, the welcome screen goes to the guide, and the guide is then
		// built from that same intent.
		Intent next = assertStarts(GuideActivity.class, Robolectric.buildActivity(WelcomeAct.class).create().get());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		// The guide records the install's setupId in the local DB when it starts; the end of the
		// test checks that another guide run keeps it.
		String setupId = DBUtil.getLocalAuthorize(guide).setupId;
		assertNotNull(setupId);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(1);
		click(guide, R.id.button);
		// The button on the middle page starts nothing; only the last page's button leaves the
		// guide.
		assertNull(shadowOf(guide).getNextStartedActivity());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.button).getVisibility());
		click(guide, R.id.button);
		assertStarts(LoginActivity.class, guide);
		// Leaving the guide clears the first-in flag, which sends the next start straight to
		// login.
		assertFalse(prefs.getIsFirstIn());
		// a later start skips the guide and keeps the install's setupId
		assertStarts(LoginActivity.class, Robolectric.buildActivity(WelcomeAct.class).create().get());
		install();
		assertEquals(setupId, DBUtil.getLocalAuthorize(app).setupId);
	}

	@Test
	public void laterStartWithUserShowsSplashThenMain() {
		// A stored version code equal to the running app's, plus a user id, turn the welcome
		// screen into a splash that opens the main screen by itself.
		prefs.putVersionCode(PhoneInfo.getAppVersionCode(app));
		prefs.putUserId("u-1");
		WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		// Nothing starts until the splash delay has passed on the main looper clock.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertStarts(MainActivity.class, welcome);
		assertEquals("u-1", AppConstant.currentUserId);
	}

	@Test
	public void backDuringSplashOpensNothing() {
		prefs.putVersionCode(PhoneInfo.getAppVersionCode(app));
		prefs.putUserId("u-1");
		ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
		// Pressing back and fully tearing down the screen before the 2 seconds pass must cancel
		// the delayed start.
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void registerFromLogin() throws Exception {
		install();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		// Register is opened for a result, so its intent is read from the for-result queue and not
		// through startedBy.
		Intent toFirst = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterFristActivity first = Robolectric.buildActivity(RegisterFristActivity.class, toFirst).setup().get();
		click(first, R.id.tv_user_protocol);
		assertStarts(UserProtocolActivity.class, first);
		Intent toSecond = fillFirst(first, PHONE);
		// The first step passes the code the backend texted in the data extra.
		assertEquals(code(PHONE), toSecond.getStringExtra("data"));

		ActivityController<RegisterSecondActivity> secondScreen = Robolectric.buildActivity(RegisterSecondActivity.class, toSecond).setup();
		RegisterSecondActivity second = secondScreen.get();
		type(second, R.id.et_checkcode, code(PHONE));
		click(second, R.id.btn_next_step);
		RegisterLastActivity last = Robolectric.buildActivity(RegisterLastActivity.class, startedBy(second)).setup().get();
		type(last, R.id.et_nick_name, "妈妈");
		type(last, R.id.et_password, "abc123");
		click(last, R.id.btn_complete_register);

		assertStarts(MainActivity.class, last);
		// Completing registration finishes the whole chain, login included.
		assertTrue(last.isFinishing() && first.isFinishing() && second.isFinishing() && login.isFinishing());
		secondScreen.pause().stop().destroy();
		// TestSupport.registeredScreens must drop a screen once it is destroyed.
		assertFalse(TestSupport.registeredScreens().contains(second));
		// An API login confirms that the server holds the typed password and nickname, and that
		// the stored user id is the server's.
		SucUserBean onServer = serverLogin(PHONE, "abc123");
		assertEquals(onServer.userBean.userId, prefs.getUserId());
		assertEquals("妈妈", onServer.userBean.niCheng);
		assertEquals(PHONE, prefs.getMobile());
		assertEquals("妈妈", prefs.getNiCheng());
		// Registration also records a sync id for the new user's messageInfo table.
		assertNotNull(DBUtil.getSyncId(app, prefs.getUserId(), "messageInfo"));
	}

	@Test
	public void loginWithPassword() throws Exception {
		String userId = registerOnServer(PHONE, "abc123");
		LoginActivity login = login(PHONE, "abc123");
		assertStarts(MainActivity.class, login);
		assertEquals(userId, prefs.getUserId());
		assertEquals(userId, AppConstant.currentUserId);
		assertEquals(PHONE, prefs.getMobile());
	}

	@Test
	public void loginWithBabiesOnServerWaitsForFirstSync() throws Exception {
		String userId = registerOnServer(PHONE, "abc123");
		// One baby, and this user's link to it, are put on the server before login, so login has
		// data to fetch.
		IssNetLib.getInstance(app).uploadBabyBabyUserUser(userId, "",
				"[{\"babyId\":\"b-1\",\"babyName\":\"小宝\",\"birthday\":\"2013-05-01\",\"sex\":\"1\",\"userId\":\"" + userId + "\"}]",
				"[{\"babyId\":\"b-1\",\"userId\":\"" + userId + "\",\"identityId\":\"01\",\"nickName\":\"爸爸\"}]");
		LoginActivity login = login(PHONE, "abc123");
		// Instead of opening the main screen, login shows a waiting dialog and starts SyncService;
		// the wait ends when that service start is seen.
		TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 10000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
		// Only after the sync runs does login open the main screen, with the synced baby selected
		// and the dialog closed.
		TestSupport.startSync(sync);
		assertStarts(MainActivity.class, login);
		assertEquals("b-1", AppConstant.babyId);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void useWithoutRegisteringThenBindPhone() throws Exception {
		install();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_no_register);
		LoginNoRegister noRegister = Robolectric.buildActivity(LoginNoRegister.class, startedBy(login)).setup().get();
		// The no-register screen creates a local user, stores its id both as the no-register id
		// and as the current user, and opens the main screen.
		click(noRegister, R.id.btn_no_register);
		assertStarts(MainActivity.class, noRegister);
		String userId = prefs.getNoRegisterUserId();
		assertEquals(userId, prefs.getUserId());
		assertNotNull(DBUtil.getUserByUserId(app, userId));

		// My account asks a no-register user to bind a phone first
		SettingChangeMyInfoActivity info = Robolectric.buildActivity(SettingChangeMyInfoActivity.class).setup().get();
		click(info, R.id.rl_change_nicheng);
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定手机号后才能修改昵称", shadowOf(bind).getMessage().toString());
		// The dialog button is clicked directly, not through click, so earlier starts are cleared
		// here to let startedBy see only the bind screen.
		shadowOf(info).clearNextStartedActivities();
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent toFirst = startedBy(info);
		// The bind flag puts the register steps into bind mode, which the last step's button text
		// then shows.
		assertTrue(toFirst.getBooleanExtra("isBind", false));

		RegisterFristActivity first = Robolectric.buildActivity(RegisterFristActivity.class, toFirst).setup().get();
		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, fillFirst(first, PHONE)).setup().get();
		type(second, R.id.et_checkcode, code(PHONE));
		click(second, R.id.btn_next_step);
		RegisterLastActivity last = Robolectric.buildActivity(RegisterLastActivity.class, startedBy(second)).setup().get();
		assertEquals("完成绑定", ((TextView) last.findViewById(R.id.btn_complete_register)).getText().toString());
		type(last, R.id.et_nick_name, "爸爸");
		type(last, R.id.et_password, "abc123");
		click(last, R.id.btn_complete_register);
		// Binding finishes the last screen without opening another one.
		TestSupport.idleUntil(last::isFinishing, 10000);

		assertNull(shadowOf(last).getNextStartedActivity());
		// The server account for the new phone keeps the no-register user id, so the same user id
		// stays in the prefs.
		assertEquals(userId, serverLogin(PHONE, "abc123").userBean.userId);
		assertEquals(userId, prefs.getUserId());
		assertNull(prefs.getNoRegisterUserId());
		assertEquals(PHONE, prefs.getMobile());
	}

	@Test
	public void forgotPasswordSendsNewOne() throws Exception {
		registerOnServer(PHONE, "abc123");
		SettingRetrievePasswordActivity act = Robolectric.buildActivity(SettingRetrievePasswordActivity.class).setup().get();
		type(act, R.id.et_mobile, PHONE);
		click(act, R.id.btn_confirm);
		// The dialog appears only after the server answers, hence the wait.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新密码已通过短信发送至" + PHONE, shadowOf(sent).getMessage().toString());
		// The negative button closes the dialog, and the screen finishes once the main looper
		// runs.
		sent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(act.isFinishing());
		// The new password comes from the text the backend sent; result 1 is an accepted login and
		// 0 a refused one, so the old password no longer works.
		String newPassword = lastSms(PHONE, "新密码是(\\d+)");
		assertEquals(1, serverLogin(PHONE, newPassword).result);
		assertEquals(0, serverLogin(PHONE, "abc123").result);
	}

	@Test
	public void logoutClearsSessionAndOpensLogin() {
		// Session state is set by hand, so logout has a user, a baby and a sync intent to clear.
		prefs.putUserId("u-1");
		prefs.putMobile(PHONE);
		AppConstant.currentUserId = "u-1";
		AppConstant.babyId = "b-1";
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.rl_logout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出当前帐号吗？", shadowOf(confirm).getMessage().toString());
		// In this dialog the positive button keeps the session: nothing starts and the user id
		// stays.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals("u-1", prefs.getUserId());

		click(setting, R.id.rl_logout);
		// The negative button logs out: login opens, the setting screen finishes, and the user,
		// baby and sync intent are cleared, while the phone number is kept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertStarts(LoginActivity.class, setting);
		assertTrue(setting.isFinishing());
		assertNull(prefs.getUserId());
		assertNull(AppConstant.currentUserId);
		assertNull(AppConstant.babyId);
		assertNull(AppConstant.intentHomeActSyncService);
		assertEquals(PHONE, prefs.getMobile());
	}

	@Test
	public void myAccountChangesAvatarNicknamePasswordAndPhone() throws Exception {
		// loggedIn also adds the local user row, which is where the info screen gets the phone and
		// nickname it shows.
		String userId = loggedIn(PHONE, "abc123");
		SettingChangeMyInfoActivity info = Robolectric.buildActivity(SettingChangeMyInfoActivity.class).setup().get();
		assertEquals(PHONE, text(info, R.id.tv_phone));
		assertEquals("妈妈", text(info, R.id.tv_nicheng));

		// avatar: camera -> crop -> userFace file, then a sync
		click(info, R.id.change_avatar);
		Dialog chose = ShadowDialog.getLatestDialog();
		// The choice dialog hides the btn_change_iamge_from_bbj option here and offers the camera.
		assertEquals(View.GONE, chose.findViewById(R.id.btn_change_iamge_from_bbj).getVisibility());
		chose.findViewById(R.id.btn_shoot_iamge).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz");
		// The app reads the camera result from this fixed path, so a 300 by 600 JPEG is written
		// there before the result is delivered.
		writeJpeg(shot, 300, 600);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent toCut = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(shot.getPath(), toCut.getStringExtra("imageUrl"));
		// visible() attaches the window so the crop views are laid out and have a size; the cover
		// view is then drawn once into an offscreen bitmap before Done is pressed.
		PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, toCut).setup().visible().get();
		View cover = cut.findViewById(R.id.cutCoverView1);
		cover.draw(new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888)));
		click(cut, R.id.btn_done);
		assertTrue(cut.isFinishing());
		// Done finishes the crop screen with result code 1004, which is handed back to the info
		// screen together with the crop's result intent.
		assertEquals(1004, shadowOf(cut).getResultCode());
		shadowOf(info).receiveResult(toCut, 1004, shadowOf(cut).getResultIntent());
		// Half a second of main looper time lets the save run; afterwards the face is stored under
		// userFace by user id, the camera file is gone and a sync has been started.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		File face = new File(AppConstant.BBJ_FILE_PATH_SDCARD + "userFace/" + userId + ".jpgz");
		assertTrue(face.exists());
		assertFalse(shot.exists());
		assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// nickname: local row only, uploaded at the next sync
		click(info, R.id.rl_change_nicheng);
		SettingChangeNiChengActivity nick = Robolectric.buildActivity(SettingChangeNiChengActivity.class, startedBy(info)).setup().get();
		assertEquals("妈妈", text(nick, R.id.et_nickname));
		type(nick, R.id.et_nickname, "大宝妈妈");
		click(nick, R.id.btn_alter);
		assertTrue(nick.isFinishing());
		// Only the local user row changes at this point.
		assertEquals("大宝妈妈", DBUtil.getUserByUserId(app, userId).niCheng);

		// password
		click(info, R.id.rl_change_password);
		SettingChangePasswordActivity pwd = Robolectric.buildActivity(SettingChangePasswordActivity.class, startedBy(info)).setup().get();
		type(pwd, R.id.et_password, "xyz789");
		type(pwd, R.id.et_confirm_password, "xyz789");
		click(pwd, R.id.btn_alter);
		// The change goes through the server, so the wait ends when the screen finishes; the new
		// password then logs in through the API.
		TestSupport.idleUntil(pwd::isFinishing, 10000);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverLogin(PHONE, "xyz789").result);

		// phone: get a code, then change
		click(info, R.id.rl_change_phone);
		Intent toPhone = shadowOf(info).getNextStartedActivityForResult().intent;
		SettingChangePhoneActivity phone = Robolectric.buildActivity(SettingChangePhoneActivity.class, toPhone).setup().get();
		type(phone, R.id.et_new_phone, PHONE2);
		click(phone, R.id.btn_get_checkcode);
		// The code button turns disabled once the code has been sent, which is the sign that the
		// text can be read.
		TestSupport.idleUntil(() -> !phone.findViewById(R.id.btn_get_checkcode).isEnabled(), 10000);
		type(phone, R.id.et_checkcode, lastSms(PHONE2, "验证码是(\\d+)"));
		click(phone, R.id.btn_alter);
		TestSupport.idleUntil(phone::isFinishing, 10000);
		assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
		assertEquals(PHONE2, prefs.getMobile());
		assertEquals(PHONE2, DBUtil.getUserByUserId(app, userId).cellPhoneNumber);
		assertEquals(userId, serverLogin(PHONE2, "xyz789").userBean.userId);
		// Feeding the result back makes the info screen show the new number.
		shadowOf(info).receiveResult(toPhone, Activity.RESULT_OK, null);
		assertEquals(PHONE2, text(info, R.id.tv_phone));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void loginChecksFieldsAndShowsServerMessage() throws Exception {
		registerOnServer(PHONE, "abc123");
		login("", "");
		assertEquals("请输入手机号码和密码", ShadowToast.getTextOfLatestToast());
		login("", "abc123");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// A ten-digit number starting with 2 fails the number check.
		login("2380000000", "abc123");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		login(PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		LoginActivity wrong = login(PHONE, "abc124");
		// The server refuses the wrong password and its message is shown as a toast; nothing
		// starts and no user is stored.
		TestSupport.idleUntil(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(prefs.getUserId());
	}

	@Test
	public void registerStepsCheckAgreementCodeAndPassword() throws Exception {
		registerOnServer(PHONE2, "abc123");
		RegisterFristActivity first = Robolectric.buildActivity(RegisterFristActivity.class).setup().get();
		// Ten digits keep the next button disabled, so this length is caught before any click.
		type(first, R.id.et_phone, "1380000000");
		assertFalse(first.findViewById(R.id.btn_next_step).isEnabled());
		type(first, R.id.et_phone, PHONE);
		click(first, R.id.btn_next_step);
		// The agreement check comes before the number check.
		assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) first.findViewById(R.id.check_box)).setChecked(true);
		// Eleven digits starting with 2 enable the button but fail the number check on click.
		type(first, R.id.et_phone, "23800000001");
		click(first, R.id.btn_next_step);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(first, R.id.et_phone, PHONE2);
		click(first, R.id.btn_next_step);
		// PHONE2 was registered at the start of this test, so the server reports it as taken.
		TestSupport.idleUntil(() -> "该手机号码已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()), 10000);

		Intent toSecond = fillFirst(first, PHONE);
		RegisterSecondActivity second = Robolectric.buildActivity(RegisterSecondActivity.class, toSecond).setup().get();
		String oldCode = code(PHONE);
		// This picks a code that is sure to differ from the one that was sent.
		type(second, R.id.et_checkcode, "000000".equals(oldCode) ? "111111" : "000000");
		click(second, R.id.btn_next_step);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// after 5 minutes the code is stale; only a resent one is taken
		ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
		// By this point the resend countdown has ended, and the button shows its retry text.
		assertEquals("重新获取", text(second, R.id.btn_resend));
		type(second, R.id.et_checkcode, oldCode);
		click(second, R.id.btn_next_step);
		assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
		click(second, R.id.btn_resend);
		// Resending disables the button while the new countdown runs, which marks the new code as
		// sent.
		TestSupport.idleUntil(() -> !second.findViewById(R.id.btn_resend).isEnabled(), 10000);
		type(second, R.id.et_checkcode, code(PHONE));
		click(second, R.id.btn_next_step);

		RegisterLastActivity last = Robolectric.buildActivity(RegisterLastActivity.class, startedBy(second)).setup().get();
		type(last, R.id.et_password, "abc123");
		click(last, R.id.btn_complete_register);
		// A missing nickname is reported before any password rule.
		assertEquals("请填写昵称和密码", ShadowToast.getTextOfLatestToast());
		type(last, R.id.et_nick_name, "妈妈");
		type(last, R.id.et_password, "abc12");
		click(last, R.id.btn_complete_register);
		// Five characters are too short and an underscore is not allowed; both give the same 6-20
		// letters-or-digits message.
		assertEquals("密码为6-20位字母或数字", ShadowToast.getTextOfLatestToast());
		type(last, R.id.et_password, "abc_123");
		click(last, R.id.btn_complete_register);
		assertEquals("密码为6-20位字母或数字", ShadowToast.getTextOfLatestToast());
		// None of the failed attempts opened another screen.
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordChecksPhone() throws Exception {
		// No account is registered in this test.
		SettingRetrievePasswordActivity act = Robolectric.buildActivity(SettingRetrievePasswordActivity.class).setup().get();
		click(act, R.id.btn_confirm);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(act, R.id.et_mobile, "1380000000");
		click(act, R.id.btn_confirm);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(act, R.id.et_mobile, PHONE);
		click(act, R.id.btn_confirm);
		TestSupport.idleUntil(() -> "该手机号码还没有注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(act.isFinishing());
		// An unknown number gets the server's not-registered message; the screen stays open and no
		// text is sent.
		assertTrue(server.outbox().isEmpty());
	}

	@Test
	public void changePasswordRules() throws Exception {
		loggedIn(PHONE, "abc123");
		SettingChangePasswordActivity pwd = Robolectric.buildActivity(SettingChangePasswordActivity.class).setup().get();
		// Each row is the text for et_password, the text for et_confirm_password and the toast
		// expected from that pair.
		String[][] cases = { { "", "", "请输入密码" }, { "", "abc123", "请输入新密码" }, { "abc123", "", "请再次输入新密码" },
				{ "abc123", "abc124", "两次输入的密码不一致" }, { "abc12", "abc12", "密码不能少于6位" },
				{ "abc_123", "abc_123", "密码只能由字母或数字组成" } };
		for (String[] c : cases) {
			type(pwd, R.id.et_password, c[0]);
			type(pwd, R.id.et_confirm_password, c[1]);
			click(pwd, R.id.btn_alter);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(pwd.isFinishing());
		// The server password is unchanged after all the failed attempts.
		assertEquals(1, serverLogin(PHONE, "abc123").result);
	}

	@Test
	public void changePhoneNeedsFreshCodeAndShowsServerMessage() throws Exception {
		String userId = loggedIn(PHONE, "abc123");
		SettingChangePhoneActivity phone = Robolectric.buildActivity(SettingChangePhoneActivity.class).setup().get();
		// Asking for a code with no number typed is refused on the device.
		click(phone, R.id.btn_get_checkcode);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.et_new_phone, PHONE2);
		type(phone, R.id.et_checkcode, "123456");
		// A code typed before any was requested counts as expired.
		click(phone, R.id.btn_alter);
		assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
		click(phone, R.id.btn_get_checkcode);
		TestSupport.idleUntil(() -> !phone.findViewById(R.id.btn_get_checkcode).isEnabled(), 10000);
		String code = lastSms(PHONE2, "验证码是(\\d+)");
		// The typed code is made to differ from the real one, so the server rejects it with its
		// own message.
		type(phone, R.id.et_checkcode, "123456".equals(code) ? "654321" : "123456");
		click(phone, R.id.btn_alter);
		TestSupport.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(phone.isFinishing());
		// The failed change leaves the stored phone and the server account as they were.
		assertEquals(PHONE, prefs.getMobile());
		assertEquals(userId, serverLogin(PHONE, "abc123").userBean.userId);
	}

	@Test
	public void emptyNicknameIsNotSaved() throws Exception {
		String userId = loggedIn(PHONE, "abc123");
		SettingChangeNiChengActivity nick = Robolectric.buildActivity(SettingChangeNiChengActivity.class).setup().get();
		// A nickname of only spaces counts as empty, and the saved nickname stays.
		type(nick, R.id.et_nickname, "   ");
		click(nick, R.id.btn_alter);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());
		assertEquals("妈妈", DBUtil.getUserByUserId(app, userId).niCheng);
	}

	// ------------------------------------------------------------------ helpers

	/** The first start of the app: the guide stores the install's setupId. */
	private void install() {
		// Runs the guide from create to destroy without touching its UI.
		Robolectric.buildActivity(GuideActivity.class).setup().pause().stop().destroy();
	}

	/** Registered on the server through the app's API, with nickname 妈妈. */
	private String registerOnServer(String phone, String password) throws Exception {
		install();
		// Registers through the app's network API rather than through the screens, and returns the
		// new user id.
		return TestSupport.register(app, phone, password, "妈妈", "t").userBean.userId;
	}

	/** Registered and logged in through the login screen, with the user row the first sync downloads. */
	private String loggedIn(String phone, String password) throws Exception {
		String userId = registerOnServer(phone, password);
		// Waits until login has opened its next screen, that is, until login has completed.
		startedBy(login(phone, password));
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
		TestSupport.addUser(app, userId, "妈妈", phone, "1");
		return userId;
	}

	private LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	private SucUserBean serverLogin(String phone, String password) throws Exception {
		// Logs in through the network API without the screens; tests read result (1 accepted, 0
		// refused) and userBean.
		return IssNetLib.getInstance(app).getLogin(phone, password, "", "t");
	}

	/** Fills the first register step and returns the intent it starts for the second. */
	private Intent fillFirst(RegisterFristActivity first, String phone) throws InterruptedException {
		((CheckBox) first.findViewById(R.id.check_box)).setChecked(true);
		type(first, R.id.et_phone, phone);
		// A valid number must enable the next button before it is clicked.
		assertTrue(first.findViewById(R.id.btn_next_step).isEnabled());
		click(first, R.id.btn_next_step);
		return assertStarts(RegisterSecondActivity.class, first);
	}

	private String code(String phone) {
		return lastSms(phone, "验证码是(\\d+)");
	}

	private String lastSms(String phone, String regex) {
		List<String> out = server.outbox();
		// Scans from the newest text back; a text counts only if it starts with the number and a
		// colon and the regex finds a match, and then group 1 is returned. Example: with
		// "13900000002:验证码是111" and then "13800000001:验证码是222" in the outbox, code(PHONE) returns
		// 222.
		for (int i = out.size() - 1; i >= 0; i--) {
			Matcher m = Pattern.compile(regex).matcher(out.get(i));
			if (out.get(i).startsWith(phone + ":") && m.find()) {
				return m.group(1);
			}
		}
		// The failure message includes the whole outbox, so it shows which texts were sent.
		throw new AssertionError("no SMS to " + phone + " in " + out);
	}

	private static Intent startedBy(Activity a) {
		try {
			// Waits until a start is queued; InterruptedException becomes an AssertionError so
			// callers need no throws clause.
			TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// getNextStartedActivity also removes the intent, so a later call sees the next start.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Intent assertStarts(Class<?> screen, Activity a) {
		Intent next = startedBy(a);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void click(Activity a, int id) {
		// Starts left over from earlier steps are cleared first, so startedBy and assertStarts see
		// only what this click starts.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(id).performClick();
	}

	private static void writeJpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The bitmap is filled with one solid colour and then compressed at quality 90.
		b.eraseColor(0xff3f8fd0);
		// try-with-resources closes the file even if compressing throws.
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
