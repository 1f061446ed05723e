/*
 * Robolectric tests that drive the app's baby, follow and family screens against a backend
 * replacement that setUp starts anew for each test. Each test first seeds the backend the way
 * other phones would, through IssNetLib calls in serverUser, serverBaby and uploadPhoto, then
 * signs in on a freshly reset phone and runs sync so the local database mirrors the server.
 * Screens are opened either through a MainActivity tab or from the intent the previous screen
 * started, which next() takes from the application's queue in start order. Results are checked on
 * both sides: in the views and local DBUtil queries, and in backend rows read through TestSupport.
 * Static AppConstant fields (babyId, currentUserId, phoneNum, the sync intent) carry state between
 * the helpers, so signIn must run before sync and before any screen is built.
 */
package com.renvetix;

import static com.renvetix.TestSupport.find;
import static com.renvetix.TestSupport.text;
import static com.renvetix.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.BackendServer;

import com.iss.net.IssNetLib;
import com.renvetix.activity.BabyActivity;
import com.renvetix.activity.BabyAttentionActivity;
import com.renvetix.activity.BabyConfirmAttentionActivity;
import com.renvetix.activity.BabyCreateActivity;
import com.renvetix.activity.BabyMessageRemindActivity;
import com.renvetix.activity.ChangeImageActivity;
import com.renvetix.activity.HomeActivity;
import com.renvetix.activity.MainActivity;
import com.renvetix.activity.SettingActivity;
import com.renvetix.activity.HomeAddFamilyActivity;
import com.renvetix.activity.HomeBabyInfoActivity;
import com.renvetix.activity.HomeMemberInfoActivity;
import com.renvetix.activity.HomeMemberListActivity;
import com.renvetix.activity.ImportContactActivity;
import com.renvetix.activity.MessagePermitAttentionActivity;
import com.renvetix.activity.PhotoCutActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.activity.RenveTixActivity;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.SucUserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.service.SyncService;
import com.renvetix.utils.SharedPreferencesUtil;

/**
 * The baby and family jobs. Each phone is a fresh install signed in to the backend replacement;
 * the other families' data reach the backend through the app's own requests.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyJobsTest {
	/**
	 * Three phone numbers; a test only registers the ones it needs, so an unused number such as C
	 * in the follow test stands for a phone the backend does not know.
	 */
	private static final String A = "13800000001", B = "13800000002", C = "13800000003";
	private Application app;
	/**
	 * Started in setUp and stopped in tearDown, so no backend data outlives a test.
	 */
	private BackendServer backend;
	/**
	 * The backend's storage directory, read directly to check uploaded files such as the baby
	 * avatar.
	 */
	private File dataDir;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The backend must be up before its data directory can be derived and before freshPhone,
		// whose first-run setup runs against it.
		backend = TestSupport.startBackend();
		dataDir = TestSupport.dataDir(backend);
		freshPhone();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * The baby list mixes title rows with baby rows: one owned and one followed baby give 4 rows,
	 * a title before each group.
	 */
	@Test
	public void babyTabListsMyAndFollowedBabiesAndOpensTheAlbum() throws Exception {
		// Each link is a triple of userId, identityId and nickName, so A is a follower of B's baby
		// with identity 05.
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String mine = serverBaby(a, "小明", a, "01", "爸爸");
		String other = serverBaby(b, "小红", b, "02", "妈妈", a, "05", "奶奶");
		uploadPhoto(b, other);
		signIn(A);
		sync();
		BabyActivity tab = tab(BabyActivity.class);
		assertEquals(4, count(tab, R.id.lv_baby));
		assertEquals(Arrays.asList("我的宝宝", "小明", "我关注的宝宝", "小红"), Arrays.asList(text(row(tab, R.id.lv_baby, 0), R.id.tv_title),
				text(row(tab, R.id.lv_baby, 1), R.id.tv_name), text(row(tab, R.id.lv_baby, 2), R.id.tv_title),
				text(row(tab, R.id.lv_baby, 3), R.id.tv_name)));
		View followed = row(tab, R.id.lv_baby, 3);
		// The single photo B uploaded counts as 1 photo, 0 films and 1 message on the followed
		// baby's row.
		assertEquals("1 0 1", text(followed, R.id.tv_photo_num) + " " + text(followed, R.id.tv_film_num) + " "
				+ text(followed, R.id.tv_baby_message_num));
		View own = row(tab, R.id.lv_baby, 1);
		// The message count is kept for followed babies; on an owned baby it is made invisible.
		assertEquals(View.INVISIBLE, own.findViewById(R.id.tv_baby_message_num).getVisibility());
		click(own, R.id.rl_root);
		// Tapping a baby row selects it by setting AppConstant.babyId before the album starts, and
		// the album reads the name from that selection.
		assertEquals(mine, AppConstant.babyId);
		RenveTixActivity album = open(RenveTixActivity.class);
		assertEquals("小明", text(album, R.id.tv_baby_name));
	}

	/**
	 * A phone with no babies shows the prompt; the title button opens a popup whose add entry
	 * starts the create screen.
	 */
	@Test
	public void createdBabyShowsInTheTabAndReachesTheServer() throws Exception {
		serverUser(A, "大伟");
		String a = signIn(A);
		BabyActivity tab = tab(BabyActivity.class);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_prompt).getVisibility());
		click(tab, R.id.rv_title_right);
		click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.ll_add);
		BabyCreateActivity create = open(BabyCreateActivity.class);
		type(create, R.id.et_nickname, "小雨");
		click(create, R.id.tv_birthday);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 becomes March and the label reads
		// 2015年03月07日.
		picker.updateDate(2015, 2, 7);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2015年03月07日", text(create, R.id.tv_birthday));
		click(create, R.id.ll_sex_gril);
		// Completing with no relation chosen is refused with the invite_family_null toast;
		// choosing the mother relation lets it through.
		click(create, R.id.btn_complete);
		assertEquals(app.getString(R.string.invite_family_null), ShadowToast.getTextOfLatestToast());
		click(create, R.id.ll_checkbox_mom);
		click(create, R.id.btn_complete);
		// Waits up to 10000 ms for the background upload to end the screen.
		TestSupport.idleUntil(create::isFinishing, 10000);

		tab = tab(BabyActivity.class);
		// Two rows: the my-babies title and the new baby.
		assertEquals(2, count(tab, R.id.lv_baby));
		assertEquals("小雨", text(row(tab, R.id.lv_baby, 1), R.id.tv_name));
		String babyId = DBUtil.getMyBabyID(app, a).get(0).babyId;
		sync();
		Map<String, String> baby = row("baby", babyId);
		// The girl choice reaches the server as sex 2, and the mother choice as identityId 02 on
		// the user's link row.
		assertEquals("小雨 2015年03月07日 2", baby.get("babyName") + " " + baby.get("birthday") + " " + baby.get("sex"));
		assertEquals("02", row("babyUser", babyId + "|" + a).get("identityId"));
		// a second baby takes the parent role of the first, so that choice is hidden
		create = Robolectric.buildActivity(BabyCreateActivity.class).setup().get();
		assertEquals(View.GONE, create.findViewById(R.id.rv_parent).getVisibility());
	}

	/**
	 * Edits the baby through its profile menu and replaces the avatar with one of its own photos,
	 * then checks the new name and avatar bytes on the server.
	 */
	@Test
	public void babyIsEditedWithAnAvatarFromItsOwnPhotos() throws Exception {
		String a = serverUser(A, "大伟");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸");
		signIn(A);
		sync();
		String photoId = addPhoto(babyId);
		ActivityController<HomeBabyInfoActivity> info = babyInfo(babyId);
		click(info.get(), R.id.rv_title_right);
		click(ShadowDialog.getLatestDialog(), R.id.btn_edit_baby_info);
		Intent edit = next(BabyCreateActivity.class);
		BabyCreateActivity create = Robolectric.buildActivity(BabyCreateActivity.class, edit).setup().get();
		assertEquals("小明", text(create, R.id.et_nickname));
		type(create, R.id.et_nickname, "小明明");
		click(create, R.id.ll_change_avatar);
		click(ShadowDialog.getLatestDialog(), R.id.btn_change_iamge_from_bbj);
		Intent pick = next(ChangeImageActivity.class);
		ChangeImageActivity change = Robolectric.buildActivity(ChangeImageActivity.class, pick).setup().get();
		// The picker is a list whose first row holds a grid of photos; clicking grid item 0 picks
		// the only photo.
		AdapterView<?> grid = (AdapterView<?>) row(change, R.id.lv_vertical, 0).findViewById(R.id.gv_home);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent cut = next(PhotoCutActivity.class);
		// The cut screen is given the small-size copy of the picked photo on the card.
		assertEquals(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/photoSmall/" + photoId + ".jpgz", cut.getStringExtra("imageUrl"));
		// PhotoCutActivity writes the square it cut to headPhotoTemp.jpgz and answers 1004
		byte[] face = "cut face".getBytes(StandardCharsets.UTF_8);
		Files.write(new File(AppConstant.BBJ_FILE_PATH_SDCARD + "headPhotoTemp.jpgz").toPath(), face);
		// The change screen gets the cut screen's 1004 result, finishes, and its result is then
		// handed to the create screen as the answer to its own pick request.
		shadowOf(change).receiveResult(cut, 1004, new Intent());
		assertTrue(change.isFinishing());
		shadowOf(create).receiveResult(pick, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		click(create, R.id.btn_complete);
		TestSupport.idleUntil(create::isFinishing, 10000);

		// The profile needs both the OK result and a pause and resume before it shows the new
		// name.
		shadowOf(info.get()).receiveResult(edit, Activity.RESULT_OK, null);
		info.pause().resume();
		assertEquals("小明明", text(info.get(), R.id.tv_name));
		sync();
		assertEquals("小明明", row("baby", babyId).get("babyName"));
		// The uploaded avatar is stored under the baby's babyFace folder named by babyId, holding
		// exactly the bytes the cut screen wrote.
		assertArrayEquals(face, Files.readAllBytes(new File(dataDir, "uploadfiles/" + babyId + "/babyFace/" + babyId + ".jpg").toPath()));
	}

	/**
	 * One baby has a local photo and one is empty; the checks cover the photo rule, the confirmed
	 * delete and the last-baby rule.
	 */
	@Test
	public void babyIsDeletedUnlessItHasPhotosOrIsTheLastOne() throws Exception {
		String a = serverUser(A, "大伟");
		String withPhotos = serverBaby(a, "小明", a, "01", "爸爸");
		String empty = serverBaby(a, "小红", a, "01", "爸爸");
		signIn(A);
		sync();
		addPhoto(withPhotos);
		deleteBaby(withPhotos);
		assertEquals(app.getString(R.string.not_delete), ShadowToast.getTextOfLatestToast());
		HomeBabyInfoActivity info = deleteBaby(empty);
		// In this confirm dialog the negative button is the one that deletes.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(info.isFinishing());
		assertEquals(1, DBUtil.getMyBabyID(app, a).size());
		deleteBaby(withPhotos);
		// With only one baby left, the last-baby toast is the one shown, though that baby also has
		// photos.
		assertEquals(app.getString(R.string.not_delete_final_baby), ShadowToast.getTextOfLatestToast());
		sync();
		// Deletion on the server is a flag: the row stays with isDeleted set to 1.
		assertEquals("1", row("baby", empty).get("isDeleted"));
		assertEquals("0", row("baby", withPhotos).get("isDeleted"));
	}

	/**
	 * Searches by phone for a family to follow, rejecting the user's own number and an
	 * unregistered one, then sends the request from the confirm screen and again from the found
	 * baby's profile.
	 */
	@Test
	public void followRequestIsSentForTheFoundFamily() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String babyId = serverBaby(b, "小红", b, "02", "妈妈");
		uploadPhoto(b, babyId);
		signIn(A);
		sync();
		BabyActivity tab = tab(BabyActivity.class);
		click(tab, R.id.rv_title_right);
		click(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.ll_apply_for);
		BabyAttentionActivity search = open(BabyAttentionActivity.class);
		type(search, R.id.et_apply_for_phone, A);
		click(search, R.id.btn_next);
		assertEquals(app.getString(R.string.not_attention), ShadowToast.getTextOfLatestToast());
		type(search, R.id.et_apply_for_phone, C);
		click(search, R.id.btn_next);
		// C was never registered, so the backend's reply comes back as a toast after the request
		// finishes.
		TestSupport.idleUntil(() -> "该手机号码还没有注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		type(search, R.id.et_apply_for_phone, B);
		click(search, R.id.btn_next);
		TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent found = next(BabyConfirmAttentionActivity.class);
		BabyConfirmAttentionActivity confirm = Robolectric.buildActivity(BabyConfirmAttentionActivity.class, found).setup().get();
		assertEquals("小芳", text(confirm, R.id.tv_nick_name));
		assertEquals("小红", text(row(confirm, R.id.gv_baby, 0), R.id.tv_name));
		click(confirm, R.id.btn_complete);
		// Completing without a remark is refused with the verification_information toast.
		assertEquals(app.getString(R.string.verification_information), ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.et_remark, "我是奶奶");
		click(confirm, R.id.btn_complete);
		TestSupport.idleUntil(confirm::isFinishing, 10000);
		assertEquals(app.getString(R.string.attention_has_send), ShadowToast.getTextOfLatestToast());
		// The search screen finishes once it receives the confirm screen's result code.
		shadowOf(search).receiveResult(found, shadowOf(confirm).getResultCode(), null);
		assertTrue(search.isFinishing());
		// A sent request becomes a type 13 message for the baby's parent, with the requester as
		// otherId and the remark as otherInfo.
		assertEquals(a, message(b, "13", "我是奶奶").get("otherId"));

		// the found baby's profile, whose photos come from the server, asks too
		click(row(confirm, R.id.gv_baby, 0), R.id.change_avatar);
		HomeBabyInfoActivity info = open(HomeBabyInfoActivity.class);
		// The profile of a baby not on this phone fills its photo slots only after the server
		// answers, so the wait is on the first slot turning visible.
		TestSupport.idleUntil(() -> info.findViewById(R.id.iv_photo1).getVisibility() == View.VISIBLE, 10000);
		click(info, R.id.btn_focus);
		Dialog ask = ShadowDialog.getLatestDialog();
		type(ask, R.id.et_info, "我是大伟");
		click(ask, R.id.btn_send);
		TestSupport.idleUntil(() -> !ask.isShowing(), 10000);
		assertEquals(app.getString(R.string.attention_has_send), ShadowToast.getTextOfLatestToast());
		assertEquals(a, message(b, "13", "我是大伟").get("otherId"));
	}

	/**
	 * B receives A's follow request, picks a relation and accepts; then a fresh phone signed in as
	 * A shows the baby under the followed group.
	 */
	@Test
	public void parentAcceptsTheRequestAndTheFollowerSeesTheBaby() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String babyId = serverBaby(b, "小红", b, "02", "妈妈");
		// The request is sent directly through IssNetLib as A, so B's phone only sees it after
		// sync.
		assertEquals(1, IssNetLib.getInstance(app).attentionBaby(a, A, "我是奶奶", babyId, b).result);
		signIn(B);
		sync();
		// Opening the family tab shows the pending request as a dialog with the requester's
		// remark.
		tab(HomeActivity.class);
		Dialog request = ShadowDialog.getLatestDialog();
		assertEquals("我是奶奶", text(request, R.id.tv_remark));
		click(request, R.id.btn_confirm);
		MessagePermitAttentionActivity permit = open(MessagePermitAttentionActivity.class);
		assertEquals(View.GONE, permit.findViewById(R.id.ll_phone_num).getVisibility());
		click(permit, R.id.btn_invite);
		assertEquals(app.getString(R.string.invite_family_null), ShadowToast.getTextOfLatestToast());
		// Picking a relation also fills in what the baby calls the member.
		relation(permit, "奶奶");
		assertEquals("奶奶", text(permit, R.id.et_baby_call_him));
		click(permit, R.id.btn_invite);
		TestSupport.idleUntil(permit::isFinishing, 10000);
		// Accepting gives A a link row to the baby with the chosen identity 05, and the local
		// request message is removed.
		assertEquals("05", row("babyUser", babyId + "|" + a).get("identityId"));
		assertTrue(DBUtil.getAttentionMessageInfo(app, b).isEmpty());

		// A different phone: the database and preferences are wiped before A signs in.
		freshPhone();
		signIn(A);
		sync();
		BabyActivity tab = tab(BabyActivity.class);
		// A owns no baby, so the list holds only the followed title and the baby.
		assertEquals(2, count(tab, R.id.lv_baby));
		assertEquals("我关注的宝宝", text(row(tab, R.id.lv_baby, 0), R.id.tv_title));
		assertEquals("小红", text(row(tab, R.id.lv_baby, 1), R.id.tv_name));
	}

	/**
	 * A follower sees the follow mark, gets no delete choice in the menu, and can only cancel
	 * following.
	 */
	@Test
	public void followerUnfollowsABaby() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String babyId = serverBaby(b, "小红", b, "02", "妈妈", a, "05", "奶奶");
		signIn(A);
		sync();
		HomeBabyInfoActivity info = babyInfo(babyId).get();
		assertEquals(View.VISIBLE, info.findViewById(R.id.has_focus).getVisibility());
		click(info, R.id.rv_title_right);
		Dialog operate = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, operate.findViewById(R.id.btn_delete_baby).getVisibility());
		click(operate, R.id.btn_cancel_concern);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(info.isFinishing());
		// The result carries finish=true, which the caller uses to close its own screen as well.
		assertTrue(shadowOf(info).getResultIntent().getBooleanExtra("finish", false));
		assertTrue(DBUtil.getFocusOnBaby(app, a).isEmpty());
		sync();
		// Unfollowing flags A's link row as deleted on the server instead of removing it.
		assertEquals("1", row("babyUser", babyId + "|" + a).get("isDeleted"));
	}

	/**
	 * One family row is named after the baby with the suffix 家, and its member count of 3 includes
	 * the baby itself beside its two parents.
	 */
	@Test
	public void familyTabShowsMembersBabiesAndAMembersOtherBabies() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳"), c = serverUser(C, "小丽");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸", b, "02", "妈妈");
		serverBaby(c, "小刚", c, "02", "妈妈", b, "07", "姨妈");
		uploadPhoto(b, babyId);
		signIn(A);
		sync();
		HomeActivity tab = tab(HomeActivity.class);
		assertEquals(1, count(tab, R.id.lv_home));
		View home = row(tab, R.id.lv_home, 0);
		assertEquals("小明家", text(home, R.id.tv_name));
		assertEquals(app.getString(R.string.member) + ": 3", text(home, R.id.tv_family_members_num));
		click(home, R.id.rl_root);
		HomeMemberListActivity members = open(HomeMemberListActivity.class);
		ListView list = (ListView) members.findViewById(R.id.listView);
		// The list's adapter includes footer rows in its count, so they are subtracted to count
		// members alone.
		assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("小明", text(row(members, R.id.listView, 0), R.id.tv_name));
		click(row(members, R.id.listView, 0), R.id.rl_root);
		HomeBabyInfoActivity info = open(HomeBabyInfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.iv_photo1).getVisibility());
		// With one uploaded photo, only the first photo slot is shown.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_photo2).getVisibility());
		// Row 0 is the baby and row 2 is the mother, B.
		View mother = row(members, R.id.listView, 2);
		assertEquals("小芳 " + B, text(mother, R.id.tv_name) + " " + text(mother, R.id.tv_phone_num));
		click(mother, R.id.rl_root);
		HomeMemberInfoActivity member = open(HomeMemberInfoActivity.class);
		// Another member's screen loads in the background the babies that member is linked to
		// elsewhere; B is an aunt (07) of C's baby, so one appears.
		TestSupport.idleUntil(() -> count(member, R.id.gv_my_focus) == 1, 10000);
		assertEquals("小刚", text(row(member, R.id.gv_my_focus, 0), R.id.tv_name));
		assertEquals("妈妈 " + B, text(member, R.id.tv_call_me) + " " + text(member, R.id.tv_phone_num));
	}

	/**
	 * Imports a contact into the invite screen, rejects a short number, and invites by SMS; the
	 * backend creates the invitee and links them to the baby.
	 */
	@Test
	public void relativeIsInvitedFromTheContactsBySms() throws Exception {
		String a = serverUser(A, "大伟");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸");
		signIn(A);
		sync();
		// Registers the single-contact provider under the contacts authority so the import
		// screen's query reaches it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		HomeMemberListActivity members = memberList(babyId);
		// The member list of the user's own family has one footer row.
		assertEquals(1, ((ListView) members.findViewById(R.id.listView)).getFooterViewsCount());
		click(members, R.id.rv_title_right);
		HomeAddFamilyActivity add = open(HomeAddFamilyActivity.class);
		click(add, R.id.btn_import_contact);
		Intent pick = next(ImportContactActivity.class);
		ImportContactActivity contacts = Robolectric.buildActivity(ImportContactActivity.class, pick).setup().get();
		TestSupport.idleUntil(() -> count(contacts, R.id.lv_import_contact) == 1, 10000);
		View contact = row(contacts, R.id.lv_import_contact, 0);
		assertEquals("王姥姥", text(contact, R.id.item_phone_book_list_tv_name));
		((ListView) contacts.findViewById(R.id.lv_import_contact)).performItemClick(contact, 0, 0);
		shadowOf(add).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// The contact's formatted number, +86 138-0000-0004, arrives in the phone field with the
		// country code and dashes removed.
		assertEquals("13800000004", text(add, R.id.et_invitees_phone));
		relation(add, "姥姥");
		// A number of fewer digits than a mobile number is refused with the error_phone_number
		// toast.
		type(add, R.id.et_invitees_phone, "1380000");
		click(add, R.id.btn_invite);
		assertEquals(app.getString(R.string.error_phone_number), ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_invitees_phone, "13800000004");
		click(add, R.id.btn_invite);
		TestSupport.idleUntil(add::isFinishing, 10000);
		Intent sms = shadowOf(app).getNextStartedActivity();
		// The invite ends by starting the SMS app with an smsto: address and a body naming the
		// baby.
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000004", sms.getAction() + " " + sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("小明"));
		String invitee = null;
		for (Map<String, String> u : TestSupport.backendTable(backend, "user").values()) {
			// Scans every backend user and keeps the last one with the invited number; if none
			// matches, invitee stays null and the lookup below fails.
			invitee = "13800000004".equals(u.get("cellPhoneNumber")) ? u.get("userId") : invitee;
		}
		assertEquals("03", row("babyUser", babyId + "|" + invitee).get("identityId"));
		// The backend records the SMS it sends as number, colon, text in its outbox, and the
		// newest entry is this invite.
		assertTrue(backend.outbox().get(backend.outbox().size() - 1).startsWith("13800000004: 宝宝小明的爸爸邀请您"));
	}

	/**
	 * Renames a family member, refusing an empty name, then removes the member, checking the
	 * screen, the local rows and the server.
	 */
	@Test
	public void memberIsRenamedAndRemoved() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸", b, "02", "妈妈");
		signIn(A);
		sync();
		// The member screen stores the server's links in the background: let it finish before the rename.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Row 2 of the list is B, after the baby and A.
		click(row(memberList(babyId), R.id.listView, 2), R.id.rl_root);
		HomeMemberInfoActivity member = open(HomeMemberInfoActivity.class);
		click(member, R.id.iv_edit);
		Dialog edit = ShadowDialog.getLatestDialog();
		type(edit, R.id.et_info, "");
		click(edit, R.id.btn_send);
		assertEquals(app.getString(R.string.invite_family_null), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_info, "孩子妈");
		click(edit, R.id.btn_send);
		// Lets the posted rename result reach the screen before its label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("孩子妈", text(member, R.id.tv_baby_call_me));
		sync();
		assertEquals("孩子妈", row("babyUser", babyId + "|" + b).get("nickName"));

		click(member, R.id.rv_title_right);
		click(ShadowDialog.getLatestDialog(), R.id.btn_delete_home_member);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(member.isFinishing());
		// After removal, A's link is the only one left for the baby locally.
		assertEquals(1, DBUtil.getRenveTixByBabyId(app, babyId).size());
		sync();
		assertEquals("1", row("babyUser", babyId + "|" + b).get("isDeleted"));
	}

	/**
	 * Adding a relative by phone creates a message row for A; tapping it opens that member and
	 * marks the message processed.
	 */
	@Test
	public void messageRowOpensTheMemberItNames() throws Exception {
		String a = serverUser(A, "大伟");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸");
		signIn(A);
		// Adds B as the mother by phone number before B has an account.
		assertEquals(1, IssNetLib.getInstance(app).getFamily(a, "02", "妈妈", B, babyId).result);
		sync();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_header_message).performClick();
		ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_message)).getAdapter();
		assertEquals(1, adapter.getCount());
		View joined = adapter.getView(0, null, null);
		assertEquals("妈妈", text(joined, R.id.tv_user));
		click(joined, R.id.rl_root);
		Intent open = next(HomeMemberInfoActivity.class);
		assertEquals("妈妈", ((BabyUserBean) open.getSerializableExtra("babyUserBean")).nickName);
		// isProcess is set to 1 once the row is tapped.
		assertEquals("1", DBUtil.getMessageInfo(app, a).get(0).isProcess);
	}

	/**
	 * C's follow request, accepted by B, reaches A as messages; the row about the new member opens
	 * A's own family.
	 */
	@Test
	public void parentOpensTheirFamilyFromANewMembersMessage() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳"), c = serverUser(C, "小丽");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸", b, "02", "妈妈");
		assertEquals(1, IssNetLib.getInstance(app).attentionBaby(c, C, "我是奶奶", babyId, b).result);
		assertEquals(1, IssNetLib.getInstance(app).confirmAttention(b, babyId, c, C, "05", "奶奶").result);
		signIn(A);
		sync();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_header_message).performClick();
		// the second row, after the request both parents got
		click(((ListView) main.findViewById(R.id.lv_message)).getAdapter().getView(1, null, null), R.id.rl_root);
		assertTrue(next(HomeMemberListActivity.class).getBooleanExtra("isMyFamily", false));
	}

	/**
	 * A photo uploaded by B becomes a reminder on A's album for the baby; the reminder list opens
	 * the new photo's group and can be cleared.
	 */
	@Test
	public void babyRemindersOpenTheNewPhotosAndAreCleared() throws Exception {
		String a = serverUser(A, "大伟"), b = serverUser(B, "小芳");
		String babyId = serverBaby(a, "小明", a, "01", "爸爸", b, "02", "妈妈");
		String photoId = uploadPhoto(b, babyId);
		signIn(A);
		sync();
		// The album shows the baby in AppConstant.babyId, so it is selected before the screen is
		// built.
		AppConstant.babyId = babyId;
		RenveTixActivity album = Robolectric.buildActivity(RenveTixActivity.class).setup().get();
		assertEquals(View.VISIBLE, album.findViewById(R.id.ll_messege).getVisibility());
		assertEquals(app.getString(R.string.remind_message) + " 1", text(album, R.id.tv_photo_messege));
		click(album, R.id.ll_messege);
		BabyMessageRemindActivity remind = open(BabyMessageRemindActivity.class);
		assertEquals("妈妈", text(row(remind, R.id.lv_message, 0), R.id.tv_user));
		click(row(remind, R.id.lv_message, 0), R.id.rl_root);
		assertTrue(next(PhotoGroupActivity.class).getBooleanExtra("isMessagePhotoGroup", false));
		// The photo group screen reads its photos from AppConstant.tempPhotoGroupBean, which the
		// reminder row fills before starting it.
		assertEquals(photoId, AppConstant.tempPhotoGroupBean.photos.get(0).photoId);
		click(remind, R.id.rv_title_right);
		// Here the positive button confirms clearing the reminders.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(remind.isFinishing());
		assertTrue(DBUtil.getRemindListMessageInfo(app, a, babyId).isEmpty());
	}

	// ---------------------------------------------------------------- phones and backend

	/** A new install: no database, no preferences, the first-run row and time GuideActivity writes. */
	private void freshPhone() throws Exception {
		// Constructing the helper and closing its database first makes sure no open handle holds
		// the file while it is deleted.
		new ItotemDB(app);
		ItotemDB.getDatabase(app).close();
		TestSupport.resetApp();
		// Deleting the database file and clearing the app's preference file removes everything an
		// earlier sign-in stored.
		app.deleteDatabase("renveTix.db");
		app.getSharedPreferences("baby_home_data", 0).edit().clear().commit();
		// Reopening creates an empty database with the app's schema.
		new ItotemDB(app).open();
		// Each phone gets a new random id for its first-run record.
		TestSupport.firstRun(app, UUID.randomUUID().toString());
		// The setup time is stored in seconds, set 60 seconds in the past.
		SharedPreferencesUtil.getInstance(app).putSetupTime(String.valueOf(System.currentTimeMillis() / 1000 - 60));
		// sync() starts the service from this intent, so it must be set again after each reset.
		AppConstant.intentHomeActSyncService = new Intent(app, SyncService.class);
	}

	/** Logs in on this phone, keeping what LoginActivity keeps after a good reply. */
	private String signIn(String phone) throws Exception {
		// The password matches the one serverUser registers with.
		SucUserBean reply = TestSupport.login(app, phone, "123456");
		TestSupport.signedIn(app, reply);
		AppConstant.phoneNum = phone;
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(app);
		prefs.putUserId(AppConstant.currentUserId);
		prefs.putMobile(phone);
		prefs.putNiCheng(reply.userBean.niCheng);
		// Returns the current user id as it stands after TestSupport.signedIn has stored the
		// reply.
		return AppConstant.currentUserId;
	}

	private void sync() throws Exception {
		// Runs one pass of the sync service with an empty list.
		TestSupport.sync(AppConstant.intentHomeActSyncService, new ArrayList<Integer>());
		AppLication.listener = null;
	}

	/** A user registered on the backend from another phone. */
	private String serverUser(String phone, String niCheng) throws Exception {
		// Registers through the app's own request with the same fixed password signIn uses, and
		// returns the new user's id.
		return TestSupport.register(app, phone, "123456", niCheng, "").userBean.userId;
	}

	/** A baby uploaded by its owner's phone, with its members given as userId, identityId, nickName. */
	private String serverBaby(String owner, String name, String... links) throws Exception {
		// The baby id is made on the client and also stamped on every link row.
		String id = UUID.randomUUID().toString();
		StringBuilder users = new StringBuilder();
		// Links come in triples of userId, identityId and nickName: six arguments give two link
		// objects joined by a comma, and a count that is not a multiple of 3 ends in an index
		// exception.
		for (int i = 0; i < links.length; i += 3) {
			users.append(i == 0 ? "" : ",").append(String.format("{\"babyId\":\"%s\",\"userId\":\"%s\",\"identityId\":\"%s\","
					+ "\"nickName\":\"%s\",\"isDeleted\":\"0\"}", id, links[i], links[i + 1], links[i + 2]));
		}
		// Values are inserted into the JSON without escaping, so names must not contain quotes or
		// backslashes; birthday and sex are fixed for every seeded baby.
		String baby = String.format("{\"babies\":[{\"babyId\":\"%s\",\"babyName\":\"%s\",\"birthday\":\"2014年05月01日\",\"sex\":\"1\","
				+ "\"userId\":\"%s\",\"isDeleted\":\"0\"}]}", id, name, owner);
		// The baby and its links go up in one request, which must report result 1.
		assertEquals(1, IssNetLib.getInstance(app).uploadBabyBabyUserUser(owner, null, baby, "{\"babyUsers\":[" + users + "]}").result);
		return id;
	}

	/** A photo uploaded from a member's phone; the backend tells the baby's other members. */
	private String uploadPhoto(String userId, String babyId) throws Exception {
		// The same bbj-prefixed id is passed twice in the request and returned so tests can find
		// the photo.
		String id = "bbj" + UUID.randomUUID();
		assertEquals(1, IssNetLib.getInstance(app).uploadOnePhoto(userId, id, "", "1400000000000", babyId, userId, "0", "0",
				UUID.randomUUID().toString(), "", "", id, "3", "1", "0", null).result);
		return id;
	}

	/** A photo imported on this phone as PhotoAddProgressDialog does it: a new group, both sizes on the card. */
	private String addPhoto(String babyId) throws Exception {
		// The photo helper takes its baby only from AppConstant.babyId, which stays set after the
		// call.
		AppConstant.babyId = babyId;
		return TestSupport.addPhoto(app, null, 1400000000000L).photoId;
	}

	/** The backend's message of that type and remark for the user. */
	private Map<String, String> message(String userId, String type, String remark) throws Exception {
		// Returns the first backend message matching user, type and remark, and fails the test
		// naming the remark if none does.
		for (Map<String, String> m : TestSupport.backendTable(backend, "messageInfo").values()) {
			if (userId.equals(m.get("userId")) && type.equals(m.get("messageType")) && remark.equals(m.get("otherInfo"))) {
				return m;
			}
		}
		throw new AssertionError("no message " + remark);
	}

	private Map<String, String> row(String table, String key) throws Exception {
		// Keys are a babyId for the baby table and babyId|userId for babyUser rows.
		return TestSupport.backendRow(backend, table, key);
	}

	// ---------------------------------------------------------------- screens

	/** A tab of MainActivity, opened by tapping its header. */
	private <T extends Activity> T tab(Class<T> type) {
		// A new MainActivity is built for each call, so every tab starts from the current
		// database.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// HomeActivity maps to the home header, SettingActivity to settings, and any other type to
		// the baby header.
		main.findViewById(type == HomeActivity.class ? R.id.tab_header_home : type == SettingActivity.class ? R.id.tab_header_setting
				: R.id.tab_header_baby).performClick();
		// The cast throws if the tab that opened is not the requested type.
		return type.cast(main.getLocalActivityManager().getCurrentActivity());
	}

	/** The screen the app started last, opened with the app's intent. */
	private <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, next(type)).setup().get();
	}

	private Intent next(Class<?> type) {
		// Taking the intent removes it from the queue, so each started screen is checked once and
		// in start order.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		// Fails the test unless the app's last start was exactly the expected screen.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The baby's profile as a family member row opens it. */
	private ActivityController<HomeBabyInfoActivity> babyInfo(String babyId) {
		Intent intent = new Intent(app, HomeBabyInfoActivity.class).putExtra("babyBean", DBUtil.getBabyById(app, babyId));
		return Robolectric.buildActivity(HomeBabyInfoActivity.class, intent).setup();
	}

	private HomeBabyInfoActivity deleteBaby(String babyId) {
		// Opens the profile and presses delete in its menu, leaving any toast or confirm dialog to
		// the caller.
		HomeBabyInfoActivity info = babyInfo(babyId).get();
		click(info, R.id.rv_title_right);
		click(ShadowDialog.getLatestDialog(), R.id.btn_delete_baby);
		return info;
	}

	/** My family's member list as the family tab's row opens it. */
	private HomeMemberListActivity memberList(String babyId) {
		// The extras mirror what the family tab row passes, with an empty home name.
		Intent intent = new Intent(app, HomeMemberListActivity.class).putExtra("babyIds", DBUtil.getMyBabyID(app, AppConstant.currentUserId))
				.putExtra("isMyFamily", true).putExtra("renveTixBeanList", DBUtil.getRenveTixByBabyId(app, babyId)).putExtra("homeName", "");
		return Robolectric.buildActivity(HomeMemberListActivity.class, intent).setup().get();
	}

	/** Picks the relation in InviteFamilyDialog, which the relation label opens. */
	private static void relation(Activity screen, String name) {
		// The relation label opens the dialog; its grid rows are compared by name, and the first
		// match is clicked.
		click(screen, R.id.tv_bady_elder);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < count(dialog, R.id.gvView); i++) {
			if (name.equals(text(row(dialog, R.id.gvView, i), R.id.tv_name))) {
				click(row(dialog, R.id.gvView, i), R.id.tv_name);
				return;
			}
		}
		// Fails the test when the dialog offers no relation of that name.
		throw new AssertionError("no relation " + name);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idles the main looper so whatever the button posts, such as finishing a screen or a
		// toast, has happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Object in, int id) {
		// TestSupport.find takes an activity, a dialog or a view as the place to look.
		find(in, id).performClick();
	}

	private static int count(Object in, int list) {
		// Counts adapter items, so any header or footer rows in a ListView are included.
		return ((AdapterView<?>) find(in, list)).getAdapter().getCount();
	}

	private static View row(Object in, int list, int position) {
		AdapterView<?> view = (AdapterView<?>) find(in, list);
		// Builds a fresh row view from the adapter with no recycled view, rather than reading the
		// child on screen; clicks on it reach whatever listeners the adapter sets.
		return view.getAdapter().getView(position, null, view);
	}

	/** The phone's contacts as ImportContactActivity queries them: one contact. */
	public static class Contacts extends TestSupport.StandInProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : projection) {
				// display_name, data1 and sort_key get the contact's name, formatted phone number
				// and sort key, and every other requested column gets 1.
				row.add(column.equals("display_name") ? "王姥姥" : column.equals("data1") ? "+86 138-0000-0004"
						: column.equals("sort_key") ? "wang lao lao" : "1");
			}
			return cursor;
		}
	}
}
