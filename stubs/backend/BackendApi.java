package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The API actions (form fields m + a) working on in-memory tables of rows. Each table maps a key
 * to a row of String columns; every insert or change takes the next value of one global counter
 * as serverUpdateId (messageInfoId for messages), so each row's value rises on every change.
 */
final class BackendApi {

	private static final String[] USER = {"userId", "niCheng", "cellPhoneNumber", "localUpdateId", "serverUpdateId"};
	private static final String[] BABY = {"babyId", "babyName", "birthday", "sex", "userId", "isDeleted", "localUpdateId", "serverUpdateId"};
	private static final String[] BABY_USER = {"babyId", "userId", "identityId", "nickName", "isDeleted", "localUpdateId", "serverUpdateId"};
	private static final String[] PHOTO_GROUP = {"photoGroupId", "photoGroupDate", "createType", "babyId", "userId", "photoGroupDesc",
			"photoTakeTimeStart", "photoTakeTimeEnd", "photoGroupLongtitude", "photoGroupLatitude", "photoGroupSite", "photoGroupSiteCountry",
			"photoGroupSiteProvince", "photoGroupSiteCity", "photoGroupSiteCounty", "photoGroupSiteStreet", "photoGroupSiteDetail", "filmId",
			"serverUpdateId"};
	private static final String[] PHOTO = {"photoId", "babyId", "photoGroupId", "photoLongtitude", "photoLatitude", "photoTitle",
			"photoTakeTime", "userId", "hasSound", "isDeleted", "serverUpdateId"};
	private static final String[] FILM = {"filmId", "babyId", "photoId", "filmName", "filmMakeTime", "filmLength", "hasSongWord", "userId",
			"identityId", "nickName", "babyFilmTemplateId", "babyFilmMusicId", "buildMp4Status", "playCount", "isDeleted", "playSpeed",
			"filmActor", "filmDirector", "serverUpdateId"};
	private static final String[] ELEMENT = {"elementId", "filmId", "elementType", "elementOrder", "photoId", "photoDesc"};
	private static final String[] COMMENT = {"commentId", "photoId", "commentCategory", "type", "content", "soundLength", "userId",
			"nickName", "commentTime", "babyId", "serverUpdateId"};
	private static final String[] TEMPLATE = {"babyFilmTemplateId", "babyFilmTemplateName", "babyFilmMusicId", "isDeleted", "addTime",
			"serverUpdateId"};
	private static final String[] MUSIC = {"babyFilmMusicId", "babyFilmMusicName", "babyFilmMusicNamePinYin", "babyFilmMusicType",
			"babyFilmMusicLength", "userId", "isDeleted", "addTime", "serverUpdateId"};
	private static final String[] MESSAGE = {"messageInfoId", "isProcess", "messageType", "messageContent", "babyId", "userId", "otherId",
			"otherInfo", "otherInfo2", "addTime"};
	private static final Set<String> INTS = new HashSet<String>(Arrays.asList("serverUpdateId", "localUpdateId", "buildMp4Status",
			"playCount", "playSpeed", "elementOrder", "messageInfoId"));
	private static final String LATEST_VERSION = "1.0";
	private static final String APP_URL = "http://www.photo-service.example/download/app.apk";
	private static final String SHARE_URL = "http://www.share.example/api_venus/webplayer/player.php"
			+ "?shareType=1&userId=%s&babyId=%s&shareContentType=%s&shareContentId=%s";
	private static final Type DB_TYPE = new TypeToken<Map<String, Map<String, Map<String, String>>>>() {
	}.getType();

	private final BackendServer server;
	private final File dbFile;
	private final SecureRandom random = new SecureRandom();
	private Map<String, Map<String, Map<String, String>>> db = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	private long seq;

	BackendApi(BackendServer server) {
		this.server = server;
		dbFile = new File(server.dataDir, "db.json");
		load();
		seed();
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Map<String, Object> call(Map<String, String> f) {
		String action = s(f, "m") + "/" + s(f, "a");
		Map<String, Object> r;
		try {
			switch (action) {
			case "register/get_cellphone_identity_code": r = identityCode(f); break;
			case "register/register": r = register(f); break;
			case "register/login": r = login(f); break;
			case "register/forget": r = forget(f); break;
			case "register/update_cellphone_number": r = updatePhone(f); break;
			case "register/update_password": r = updatePassword(f); break;
			case "register/logout": r = logout(f); break;
			case "sync_v2/upload_baby_babyUser_user": r = uploadBabyUsers(f); break;
			case "sync_v2/download_baby_babyUser_user": r = downloadBabyUsers(f); break;
			case "sync_v2/getUsersBabyBabyUser": r = usersBabies(f); break;
			case "sync_v2/upload_photo": r = uploadPhoto(f); break;
			case "sync_v2/upload_data": r = uploadData(f); break;
			case "sync_v2/download_data": r = downloadData(f); break;
			case "sync_v2/uploadMusic": r = uploadMusic(f); break;
			case "sync_v2/getBabyFilmElement": r = filmElements(f); break;
			case "sync_v2/getMessageInfo": r = messages(f); break;
			case "home/getBabyPhotos": r = babyPhotos(f); break;
			case "home/invite_home_user": r = invite(f); break;
			case "home/smsInvite": r = smsInvite(f); break;
			case "home/searchBaby": r = searchBaby(f); break;
			case "home/attentionBaby": r = attention(f); break;
			case "home/confirmAttention": r = confirmAttention(f); break;
			case "film/getWordsPinYin": r = wordsPinYin(f); break;
			case "film/babyFilmFinish": r = filmFinish(f); break;
			case "message/reviewInfo": r = review(f); break;
			case "share/freeShortMessageShare": r = share(f); break;
			case "version/version": r = version(f); break;
			default: r = err("未知的接口：" + action);
			}
		} catch (Refusal e) {
			r = err(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = err("服务器处理失败，请稍后再试");
		}
		save();
		return r;
	}

	// ---------------------------------------------------------------- account

	private Map<String, Object> identityCode(Map<String, String> f) {
		String phone = s(f, "cellPhoneNumber");
		String type = s(f, "smsType");
		need(validPhone(phone), "请输入正确的手机号码");
		Map<String, String> u = userByPhone(phone);
		need(u == null || !type.equals("1"), "该手机号码已注册，请直接登录");
		need(u == null || !type.equals("3"), "该手机号码已被使用");
		String code = digits();
		t("code").put(phone + "|" + type, row("code", code, "expire", String.valueOf(now() + 300)));
		server.sms(phone, "您的验证码是" + code + "，5分钟内有效，请勿告诉他人。");
		return ok("验证码已发送", "data", code);
	}

	private Map<String, Object> register(Map<String, String> f) {
		String phone = s(f, "cellPhoneNumber");
		String password = s(f, "password");
		String userId = s(f, "userId");
		need(validPhone(phone), "请输入正确的手机号码");
		need(!password.isEmpty(), "请输入密码");
		Map<String, String> other = userByPhone(phone);
		need(other == null || other.get("userId").equals(userId), "该手机号码已注册，请直接登录");
		need(checkCode(phone, "1", s(f, "cellPhoneIdentityCode")), "验证码错误或已过期");
		Map<String, String> u = userId.isEmpty() ? null : get("user", userId);
		if (u == null) {
			u = row("userId", userId.isEmpty() ? UUID.randomUUID().toString() : userId);
		}
		u.put("cellPhoneNumber", phone);
		u.put("password", password);
		if (!s(f, "niCheng").isEmpty()) {
			u.put("niCheng", s(f, "niCheng"));
		}
		u.put("deviceToken", s(f, "deviceToken"));
		u.put("setupId", s(f, "setupId"));
		u.put("token", UUID.randomUUID().toString());
		put("user", u.get("userId"), u);
		return userReply(u, "注册成功");
	}

	private Map<String, Object> login(Map<String, String> f) {
		Map<String, String> u = userByPhone(s(f, "cellPhoneNumber"));
		need(u != null && !s(f, "password").isEmpty() && s(f, "password").equals(u.get("password")), "手机号码或密码错误");
		u.put("deviceToken", s(f, "deviceToken"));
		u.put("token", UUID.randomUUID().toString());
		return userReply(u, "登录成功");
	}

	private Map<String, Object> userReply(Map<String, String> u, String message) {
		Map<String, Object> bean = out(u, USER);
		bean.put("token", s(u, "token"));
		bean.put("passwrod", s(u, "password"));
		boolean hasBabys = false;
		for (Map<String, String> bu : t("babyUser").values()) {
			Map<String, String> baby = get("baby", bu.get("babyId"));
			hasBabys |= u.get("userId").equals(bu.get("userId")) && "0".equals(bu.get("isDeleted"))
					&& baby != null && !"1".equals(baby.get("isDeleted"));
		}
		return ok(message, "serverDateTime", String.valueOf(now()), "hasBabys", hasBabys ? 1 : 0, "userBean", bean);
	}

	private Map<String, Object> forget(Map<String, String> f) {
		String phone = s(f, "cellPhoneNumber");
		Map<String, String> u = userByPhone(phone);
		need(u != null, "该手机号码还没有注册");
		String plain = digits();
		u.put("password", md5(plain));
		server.sms(phone, "您的新密码是" + plain + "，请登录后尽快修改密码。");
		return ok("新密码已发送到您的手机");
	}

	private Map<String, Object> updatePhone(Map<String, String> f) {
		String phone = s(f, "cellPhoneNumber");
		Map<String, String> u = get("user", s(f, "userId"));
		need(u != null, "用户不存在");
		need(validPhone(phone), "请输入正确的手机号码");
		Map<String, String> other = userByPhone(phone);
		need(other == null || other == u, "该手机号码已被使用");
		need(checkCode(phone, "3", s(f, "cellPhoneIdentityCode")), "验证码错误或已过期");
		u.put("cellPhoneNumber", phone);
		put("user", u.get("userId"), u);
		return ok("手机号码修改成功");
	}

	private Map<String, Object> updatePassword(Map<String, String> f) {
		Map<String, String> u = get("user", s(f, "userId"));
		need(u != null, "用户不存在");
		need(!s(f, "newPassword").isEmpty(), "请输入新密码");
		u.put("password", s(f, "newPassword"));
		return ok("密码修改成功");
	}

	private Map<String, Object> logout(Map<String, String> f) {
		Map<String, String> u = get("user", s(f, "userId"));
		need(u != null, "用户不存在");
		u.remove("deviceToken");
		u.remove("token");
		return ok("已退出登录");
	}

	// ---------------------------------------------------------------- babies, members, users

	private Map<String, Object> uploadBabyUsers(Map<String, String> f) {
		String cur = s(f, "currentUserId");
		need(!cur.isEmpty(), "用户不存在");
		for (JsonObject o : list(f, "users", "userId")) {
			String id = str(o, "userId");
			Map<String, String> u = orNew("user", id, "userId");
			copy(o, u, "niCheng");
			face(str(o, "userFace"), "userFace/" + id + ".jpg");
			put("user", id, u);
		}
		ensureUser(cur);
		for (JsonObject o : list(f, "babies", "babyId")) {
			String id = str(o, "babyId");
			Map<String, String> b = orNew("baby", id, "babyId");
			copy(o, b, "babyName", "birthday", "sex", "userId", "isDeleted");
			def(b, "userId", cur);
			def(b, "isDeleted", "0");
			face(str(o, "babyFace"), id + "/babyFace/" + id + ".jpg");
			put("baby", id, b);
		}
		Set<String> joined = new LinkedHashSet<String>();
		for (JsonObject o : list(f, "babyUsers", "babyId", "userId")) {
			String babyId = str(o, "babyId");
			String userId = str(o, "userId");
			Map<String, String> bu = get("babyUser", babyId + "|" + userId);
			boolean wasMember = bu != null && "0".equals(bu.get("isDeleted"));
			if (bu == null) {
				bu = row("babyId", babyId, "userId", userId);
			}
			copy(o, bu, "identityId", "nickName", "isDeleted");
			def(bu, "isDeleted", "0");
			put("babyUser", babyId + "|" + userId, bu);
			ensureUser(userId);
			if (!wasMember && "0".equals(bu.get("isDeleted"))) {
				joined.add(userId);
			}
		}
		for (String u : joined) {
			touch(u);
		}
		return ok("上传成功");
	}

	private Map<String, Object> downloadBabyUsers(Map<String, String> f) {
		String cur = s(f, "currentUserId");
		final long cBaby = num(f.get("baby_serverUpdateId"));
		final long cBabyUser = num(f.get("babyUser_serverUpdateId"));
		final long cUser = num(f.get("user_serverUpdateId"));
		final Set<String> vis = visibleBabies(cur, true);
		final Set<String> users = new HashSet<String>();
		users.add(cur);
		t("babyUser").values().stream().filter(bu -> vis.contains(bu.get("babyId"))).forEach(bu -> users.add(bu.get("userId")));
		return ok("下载成功",
				"baby", outAll(select("baby", b -> vis.contains(b.get("babyId")) && sid(b) > cBaby), BABY),
				"babyUser", outAll(select("babyUser", bu -> vis.contains(bu.get("babyId")) && sid(bu) > cBabyUser), BABY_USER),
				"user", outAll(select("user", u -> users.contains(u.get("userId")) && sid(u) > cUser), USER));
	}

	/** Another member's babies with their member rows and users; counters are ignored. */
	private Map<String, Object> usersBabies(Map<String, String> f) {
		String userId = s(f, "userId");
		need(get("user", userId) != null, "用户不存在");
		// currentUserBabies ('id1','id2') is only parsed: every baby of the member is sent.
		Set<String> babies = select("baby", b -> !"1".equals(b.get("isDeleted")) && isMember(b.get("babyId"), userId)).stream()
				.map(b -> b.get("babyId")).collect(Collectors.toSet());
		List<Map<String, String>> links = select("babyUser", bu -> babies.contains(bu.get("babyId")) && "0".equals(bu.get("isDeleted")));
		Set<String> users = links.stream().map(bu -> bu.get("userId")).collect(Collectors.toSet());
		return ok("获取成功",
				"baby", outAll(select("baby", b -> babies.contains(b.get("babyId"))), BABY),
				"babyUser", outAll(links, BABY_USER),
				"user", outAll(select("user", u -> users.contains(u.get("userId"))), USER));
	}

	private Map<String, Object> babyPhotos(Map<String, String> f) {
		final String babyId = s(f, "babyId");
		List<Map<String, String>> photos = select("photo", p -> babyId.equals(p.get("babyId")) && !"1".equals(p.get("isDeleted")));
		photos.sort(Comparator.comparingLong((Map<String, String> p) -> num(p.get("photoTakeTime"))).thenComparingLong(BackendApi::sid)
				.reversed());
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < photos.size() && i < 3; i++) {
			list.add(out(photos.get(i), "photoId"));
		}
		return ok("获取成功", "photos", list);
	}

	// ---------------------------------------------------------------- family and attention

	private Map<String, Object> invite(Map<String, String> f) {
		String cur = s(f, "currentUserId");
		String babyId = s(f, "babyId");
		String phone = s(f, "cellPhoneNumber");
		String identityId = s(f, "identityId");
		String nick = s(f, "nickName");
		Map<String, String> baby = get("baby", babyId);
		need(baby != null && !"1".equals(baby.get("isDeleted")), "请先创建宝宝，再邀请家人");
		need(isMember(babyId, cur), "您不是该宝宝的家人，不能邀请");
		need(!identityId.isEmpty() && !nick.isEmpty(), "请填写家人的身份和称呼");
		need(validPhone(phone), "请输入正确的手机号码");
		Map<String, String> u = userByPhone(phone);
		int inviteType = 0;
		String plain = "";
		if (u == null) {
			plain = digits();
			u = row("userId", UUID.randomUUID().toString(), "cellPhoneNumber", phone, "niCheng", nick, "password", md5(plain));
			put("user", u.get("userId"), u);
			t("invite").put(phone, row("password", plain));
			inviteType = 1;
		}
		String invitee = u.get("userId");
		need(!invitee.equals(cur), "不能邀请自己");
		need(!isMember(babyId, invitee), "该用户已经是宝宝的家人了");
		join(babyId, invitee, identityId, nick);
		String babyName = s(baby, "babyName");
		msg(invitee, "18", babyId, "您已成为<b" + babyName + "b>的<b" + nick + "b>，邀请人<b" + name(cur, babyId) + "b>", cur, "", "");
		msg(cur, "17", babyId, "<b" + nick + "b>已加入<b" + babyName + "b>的本家", invitee, invitee, "");
		notifyMembers(babyId, set(cur, invitee), "19", "<b" + name(cur, babyId) + "b>邀请<b" + nick + "b>加入了<b" + babyName + "b>的本家",
				invitee, invitee, "");
		return ok("邀请成功", "inviteType", inviteType, "password", plain, "appUrl", APP_URL);
	}

	private Map<String, Object> smsInvite(Map<String, String> f) {
		String phone = s(f, "cellPhoneNumber");
		need(validPhone(phone), "请输入正确的手机号码");
		Map<String, String> pending = t("invite").remove(phone);
		String who = s(f, "nickName").isEmpty() ? "家人" : s(f, "nickName");
		String text = "宝宝" + s(f, "babyName") + "的" + who + "邀请您一起记录宝宝的成长。";
		if (s(f, "type").equals("1") && pending != null) {
			text += "登录账号为本手机号，初始密码" + pending.get("password") + "，请登录后尽快修改密码。";
		} else {
			text += "请用本手机号登录查看。";
		}
		server.sms(phone, text + "下载地址：" + APP_URL);
		return ok("邀请短信已发送");
	}

	private Map<String, Object> searchBaby(Map<String, String> f) {
		Map<String, String> u = userByPhone(s(f, "parentCellPhoneNumber"));
		need(u != null, "该手机号码还没有注册");
		String userId = u.get("userId");
		String applicant = s(f, "applicantUserId");
		need(!userId.equals(applicant), "不能关注自己的宝宝");
		List<Map<String, Object>> babies = new ArrayList<Map<String, Object>>();
		String identityId = "";
		boolean attention = false;
		for (Map<String, String> bu : select("babyUser", bu -> userId.equals(bu.get("userId")) && isParent(bu))) {
			Map<String, String> baby = get("baby", bu.get("babyId"));
			if (baby != null && !"1".equals(baby.get("isDeleted"))) {
				babies.add(out(baby, BABY));
				identityId = identityId.isEmpty() ? bu.get("identityId") : identityId;
				attention |= isMember(bu.get("babyId"), applicant);
			}
		}
		need(!babies.isEmpty(), "该用户还没有创建宝宝");
		return ok("查找成功", "family", map("userId", userId, "niCheng", s(u, "niCheng"), "identityId", identityId,
				"isAttention", attention ? "1" : "0", "babies", babies));
	}

	/** Follow request: a message 13 (known applicant) or 14 (phone only) for the baby's parents. */
	private Map<String, Object> attention(Map<String, String> f) {
		String babyId = s(f, "babyId");
		Map<String, String> baby = get("baby", babyId);
		need(baby != null && !"1".equals(baby.get("isDeleted")), "宝宝不存在");
		Map<String, String> applicant = get("user", s(f, "applicantUserId"));
		String phone = s(f, "applicantCellPhoneNumber");
		need(applicant != null || !phone.isEmpty(), "申请人不存在");
		String key = applicant != null ? applicant.get("userId") : phone;
		need(applicant == null || !isMember(babyId, key), "您已经是该宝宝的家人了");
		String remark = s(f, "remark");
		t("attention").put(babyId + "|" + key, row("babyId", babyId, "applicant", key, "remark", remark, "time", String.valueOf(now())));
		String tail = "申请关注<b" + s(baby, "babyName") + "b>" + (remark.isEmpty() ? "" : "：" + remark);
		Set<String> parents = new LinkedHashSet<String>();
		for (Map<String, String> bu : select("babyUser", bu -> babyId.equals(bu.get("babyId")) && isParent(bu))) {
			parents.add(bu.get("userId"));
		}
		if (parents.isEmpty()) {
			parents.add(s(baby, "userId"));
		}
		for (String p : parents) {
			if (applicant != null) {
				msg(p, "13", babyId, "<b" + niCheng(key) + "b>" + tail, key, remark, "");
			} else {
				msg(p, "14", babyId, "?" + tail, phone, remark, "");
			}
		}
		return ok("申请已发送，请等待对方确认");
	}

	private Map<String, Object> confirmAttention(Map<String, String> f) {
		String approver = s(f, "userId");
		String babyId = s(f, "babyId");
		String identityId = s(f, "identityId");
		String nick = s(f, "nickName");
		Map<String, String> baby = get("baby", babyId);
		need(baby != null && !"1".equals(baby.get("isDeleted")), "宝宝不存在");
		Map<String, String> ab = get("babyUser", babyId + "|" + approver);
		need(ab != null && isParent(ab), "只有宝宝的爸爸妈妈可以通过申请");
		need(!identityId.isEmpty() && !nick.isEmpty(), "请填写家人的身份和称呼");
		String phone = s(f, "applicantCellPhoneNumber");
		Map<String, String> u = !s(f, "applicantUserId").isEmpty() ? get("user", s(f, "applicantUserId")) : userByPhone(phone);
		if (u == null && validPhone(phone)) {
			String plain = digits();
			u = row("userId", UUID.randomUUID().toString(), "cellPhoneNumber", phone, "niCheng", nick, "password", md5(plain));
			put("user", u.get("userId"), u);
			server.sms(phone, "您关注宝宝" + s(baby, "babyName") + "的申请已通过。登录账号为本手机号，初始密码" + plain + "。下载地址：" + APP_URL);
		}
		need(u != null, "申请人不存在");
		String applicant = u.get("userId");
		need(!isMember(babyId, applicant), "对方已经是宝宝的家人了");
		join(babyId, applicant, identityId, nick);
		t("attention").remove(babyId + "|" + applicant);
		t("attention").remove(babyId + "|" + phone);
		String babyName = s(baby, "babyName");
		msg(applicant, "16", babyId, "您已成为<b" + babyName + "b>的<b" + nick + "b>", approver, "", "");
		notifyMembers(babyId, set(approver, applicant), "16", "<b" + nick + "b>成为了<b" + babyName + "b>的家人", applicant, identityId, "");
		return ok("已通过申请");
	}

	// ---------------------------------------------------------------- photos, films, comments, music

	private Map<String, Object> uploadPhoto(Map<String, String> f) {
		String cur = s(f, "currentUserId");
		String id = s(f, "photoId");
		String babyId = s(f, "babyId");
		need(!id.isEmpty() && !babyId.isEmpty(), "照片信息不完整");
		Map<String, String> p = orNew("photo", id, "photoId");
		copy(f, p, "babyId", "photoGroupId", "photoLongtitude", "photoLatitude", "photoTitle", "photoTakeTime", "userId", "hasSound",
				"isDeleted");
		def(p, "userId", cur);
		def(p, "isDeleted", "0");
		put("photo", id, p);
		// A batch (photoUploadId, per baby) opens with flag 2 and closes with 1; 3 is a batch of one.
		String flag = s(f, "photoUploadFlag");
		String key = s(f, "photoUploadId") + "|" + babyId;
		Map<String, String> batch = t("photoBatch").get(key);
		if (batch == null || flag.equals("2") || flag.equals("3")) {
			batch = row("ids", "");
			t("photoBatch").put(key, batch);
		}
		if (!"1".equals(p.get("isDeleted"))) {
			batch.put("ids", batch.get("ids").isEmpty() ? id : batch.get("ids") + "," + id);
		}
		if (flag.equals("1") || flag.equals("3")) {
			t("photoBatch").remove(key);
			String ids = batch.get("ids");
			if (!ids.isEmpty()) {
				int n = ids.split(",").length;
				notifyMembers(babyId, set(cur), "01", "<b" + name(cur, babyId) + "b>上传了<b" + n + "b>张新照片", cur, ids, String.valueOf(n));
			}
		}
		return ok("上传成功");
	}

	private Map<String, Object> uploadData(Map<String, String> f) {
		String cur = s(f, "currentUserId");
		for (JsonObject o : list(f, "photoGroup", "photoGroupId")) {
			String id = str(o, "photoGroupId");
			Map<String, String> g = orNew("photoGroup", id, "photoGroupId");
			copy(o, g, Arrays.copyOfRange(PHOTO_GROUP, 1, PHOTO_GROUP.length - 1));
			def(g, "userId", cur);
			put("photoGroup", id, g);
		}
		for (JsonObject o : list(f, "photo", "photoId")) {
			Map<String, String> p = get("photo", str(o, "photoId"));
			if (p != null) {
				copy(o, p, "photoTitle", "photoTakeTime", "photoGroupId", "photoLongtitude", "photoLatitude", "isDeleted");
				put("photo", p.get("photoId"), p);
			}
		}
		for (JsonObject o : list(f, "babyFilm", "filmId")) {
			uploadFilm(o, cur);
		}
		for (JsonObject o : list(f, "photoComment", "commentId")) {
			uploadComment(o, cur);
		}
		for (JsonObject o : list(f, "babyFilmMusic", "babyFilmMusicId")) {
			String id = str(o, "babyFilmMusicId");
			Map<String, String> m = orNew("babyFilmMusic", id, "babyFilmMusicId");
			copy(o, m, Arrays.copyOfRange(MUSIC, 1, MUSIC.length - 1));
			def(m, "userId", cur);
			def(m, "isDeleted", "0");
			put("babyFilmMusic", id, m);
		}
		return ok("上传成功");
	}

	private void uploadFilm(JsonObject o, String cur) {
		String id = str(o, "filmId");
		Map<String, String> film = get("babyFilm", id);
		boolean isNew = film == null;
		if (isNew) {
			film = row("filmId", id, "playCount", "0", "buildMp4Status", "0");
		}
		long built = num(film.get("buildMp4Status"));
		copy(o, film, "babyId", "photoId", "filmName", "filmMakeTime", "hasSongWord", "userId", "identityId", "nickName",
				"babyFilmTemplateId", "babyFilmMusicId", "isDeleted", "playSpeed", "filmActor", "filmDirector");
		if (built == 0) {
			copy(o, film, "filmLength");
		}
		def(film, "userId", cur);
		def(film, "isDeleted", "0");
		String script = str(o, "babyFilmFile");
		if (!script.isEmpty()) {
			BackendServer.write(server.file("scripts", id + ".txt"), script.getBytes(StandardCharsets.UTF_8));
		}
		List<JsonObject> elements = objects(o.get("babyFilmElement"));
		if (!elements.isEmpty()) {
			t("babyFilmElement").values().removeIf(e -> id.equals(e.get("filmId")));
			for (JsonObject e : elements) {
				Map<String, String> el = row("filmId", id);
				copy(e, el, "elementId", "elementType", "elementOrder", "photoId", "photoDesc");
				def(el, "elementId", UUID.randomUUID().toString());
				t("babyFilmElement").put(el.get("elementId"), el);
			}
		}
		// A remake comes back with status 0 and no elements (the client dropped them): build from the stored ones.
		long stored = t("babyFilmElement").values().stream().filter(e -> id.equals(e.get("filmId"))).count();
		// A photo group's own film (sample owner, no elements) is made from that group's uploaded photos.
		if (stored == 0 && BackendServer.SAMPLE_ID.equals(film.get("userId"))) {
			Set<String> groups = new HashSet<String>();
			select("photoGroup", g -> id.equals(g.get("filmId"))).forEach(g -> groups.add(g.get("photoGroupId")));
			stored = select("photo", p -> groups.contains(p.get("photoGroupId")) && !"1".equals(p.get("isDeleted"))).size();
		}
		if ("0".equals(str(o, "buildMp4Status")) && stored > 0 && !"1".equals(film.get("isDeleted"))) {
			render(film, (int) stored, cur);
		} else {
			put("babyFilm", id, film);
		}
	}

	/** Stands in for the film renderer: marks the film built and writes a placeholder mp4 to BCS. */
	private void render(Map<String, String> film, int elements, String actor) {
		long status = num(film.get("buildMp4Status")) + 1;
		long speed = num(film.get("playSpeed")) > 0 ? num(film.get("playSpeed")) : 2;
		String id = film.get("filmId");
		String babyId = s(film, "babyId");
		film.put("buildMp4Status", String.valueOf(status));
		film.put("filmLength", String.valueOf(Math.max(2, elements * speed)));
		film.put("isFinished", "1");
		BackendServer.write(server.file("bcs", "renvetix/" + babyId + "/film/" + id + ".mp4"), BackendServer.placeholderMp4(id));
		put("babyFilm", id, film);
		String title = s(film, "filmName").isEmpty() ? "一部电影" : "<b" + film.get("filmName") + "b>";
		String who = "<b" + name(actor, babyId) + "b>";
		if (status == 1) {
			notifyMembers(babyId, set(actor), "02", who + "制作了新电影" + title, actor, id, "");
			notifyMembers(babyId, set(actor), "05", who + "制作了新电影" + title, actor, id, "");
		} else {
			notifyMembers(babyId, set(actor), "06", who + "更新了电影" + title, actor, id, "");
		}
	}

	private void uploadComment(JsonObject o, String cur) {
		String id = str(o, "commentId");
		Map<String, String> c = get("photoComment", id);
		boolean isNew = c == null;
		if (isNew) {
			c = row("commentId", id, "commentTime", String.valueOf(now()));
		}
		copy(o, c, "photoId", "commentCategory", "type", "content", "soundLength", "userId", "nickName", "babyId");
		def(c, "userId", cur);
		def(c, "type", "1");
		String target = s(c, "photoId");
		if (s(c, "babyId").isEmpty()) {
			for (String table : new String[] {"photo", "babyFilm", "photoGroup"}) {
				Map<String, String> owner = get(table, target);
				if (owner != null && !s(owner, "babyId").isEmpty()) {
					c.put("babyId", owner.get("babyId"));
					break;
				}
			}
		}
		def(c, "babyId", "");
		String babyId = c.get("babyId");
		String sound = str(o, "commentFile");
		if (!sound.isEmpty()) {
			BackendServer.write(server.file("uploadfiles", babyId + "/soundPhotoComment/" + id + ".mp3"), Base64.getMimeDecoder().decode(sound));
		}
		put("photoComment", id, c);
		if (isNew && !babyId.isEmpty()) {
			String category = s(c, "commentCategory");
			String type = category.equals("2") ? "09" : category.equals("4") ? "10" : "07";
			String what = category.equals("1") || category.isEmpty() ? "照片" : "电影";
			String kind = s(c, "type");
			String text = kind.equals("2") ? "给" + what + "发了语音留言" : kind.equals("3") ? "亲了亲" + what
					: kind.equals("4") ? "赞了" + what : "评论了" + what + "：" + s(c, "content");
			String who = s(c, "nickName").isEmpty() ? name(c.get("userId"), babyId) : c.get("nickName");
			notifyMembers(babyId, set(c.get("userId")), type, "<b" + who + "b>" + text, c.get("userId"), target, "");
		}
	}

	private Map<String, Object> downloadData(Map<String, String> f) {
		final String cur = s(f, "currentUserId");
		Set<String> vis = visibleBabies(cur, false);
		String[] babies = s(f, "babyId").isEmpty() ? new String[0] : s(f, "babyId").split(",");
		Map<String, Object> r = ok("下载成功");
		// Per-baby tables: each baby's rows together, serverUpdateId ascending, counters parallel to babyId.
		for (Object[] table : new Object[][] {{"photoGroup", PHOTO_GROUP}, {"photo", PHOTO}, {"babyFilm", FILM}, {"photoComment", COMMENT}}) {
			String[] counters = s(f, table[0] + "_serverUpdateId").split(",");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (int i = 0; i < babies.length; i++) {
				final String b = babies[i].trim();
				final long c = i < counters.length ? num(counters[i]) : 0;
				if (vis.contains(b)) {
					rows.addAll(select((String) table[0], x -> b.equals(x.get("babyId")) && sid(x) > c));
				}
			}
			r.put((String) table[0], outAll(rows, (String[]) table[1]));
		}
		final long cTemplate = num(f.get("babyFilmTemplate_serverUpdateId"));
		final long cMusic = num(f.get("babyFilmMusic_serverUpdateId"));
		r.put("babyFilmTemplate", outAll(select("babyFilmTemplate", x -> sid(x) > cTemplate), TEMPLATE));
		r.put("babyFilmMusic", outAll(select("babyFilmMusic", x -> (cur.equals(x.get("userId")) || BackendServer.SAMPLE_ID.equals(x.get("userId")))
				&& sid(x) > cMusic), MUSIC));
		r.put("messageInfo", outAll(messagesFor(cur, num(f.get("messageInfo_serverUpdateId"))), MESSAGE));
		return r;
	}

	private Map<String, Object> messages(Map<String, String> f) {
		return ok("获取成功", "messageInfo", outAll(messagesFor(s(f, "userId"), num(f.get("messageInfo_serverUpdateId"))), MESSAGE));
	}

	private List<Map<String, String>> messagesFor(final String userId, final long after) {
		List<Map<String, String>> l = select("messageInfo", m -> userId.equals(m.get("userId")) && num(m.get("messageInfoId")) > after);
		l.sort(Comparator.comparingLong(m -> num(m.get("messageInfoId"))));
		return l;
	}

	private Map<String, Object> uploadMusic(Map<String, String> f) {
		String id = s(f, "babyFilmMusicId");
		need(!id.isEmpty() && !s(f, "babyFilmMusicName").isEmpty(), "音乐信息不完整");
		Map<String, String> m = orNew("babyFilmMusic", id, "babyFilmMusicId");
		copy(f, m, "babyFilmMusicName", "babyFilmMusicLength", "babyFilmMusicType", "babyFilmMusicNamePinYin", "userId", "isDeleted");
		def(m, "userId", s(f, "currentUserId"));
		def(m, "isDeleted", "0");
		def(m, "babyFilmMusicType", "mp3");
		def(m, "babyFilmMusicNamePinYin", pinyin(m.get("babyFilmMusicName")));
		def(m, "addTime", String.valueOf(System.currentTimeMillis()));
		put("babyFilmMusic", id, m);
		// Sync fetches a cover <id>.jpg next to every music file.
		File cover = server.file("bcs", "renvetix/" + BackendServer.SAMPLE_ID + "/babyFilmMusic/" + id + ".jpg");
		if (!cover.exists()) {
			BackendServer.write(cover, BackendServer.jpeg(id));
		}
		return ok("音乐上传成功");
	}

	private Map<String, Object> wordsPinYin(Map<String, String> f) {
		need(f.get("words") != null, "请输入文字");
		return ok("转换成功", "wordsPinYin", pinyin(f.get("words")));
	}

	private Map<String, Object> filmElements(Map<String, String> f) {
		String filmId = s(f, "filmId");
		need(get("babyFilm", filmId) != null, "该电影不存在");
		List<Map<String, String>> l = elementsOf(filmId);
		return ok(l.isEmpty() ? "该电影没有可编辑的照片" : "获取成功", "babyFilmElement", outAll(l, ELEMENT));
	}

	private List<Map<String, String>> elementsOf(final String filmId) {
		List<Map<String, String>> l = select("babyFilmElement", e -> filmId.equals(e.get("filmId")));
		l.sort(Comparator.comparingLong(e -> num(e.get("elementOrder"))));
		return l;
	}

	private Map<String, Object> filmFinish(Map<String, String> f) {
		Map<String, String> film = get("babyFilm", s(f, "filmId"));
		need(film != null, "该电影不存在");
		int n = elementsOf(film.get("filmId")).size();
		need(n > 0, "电影还没有添加照片");
		if (num(film.get("buildMp4Status")) == 0) {
			render(film, n, s(film, "userId"));
		}
		return ok("电影制作完成");
	}

	private Map<String, Object> review(Map<String, String> f) {
		String userId = s(f, "userId");
		String type = s(f, "reviewType");
		String contentId = s(f, "contentId");
		need(!contentId.isEmpty(), "内容不存在");
		String key = userId + "|" + type + "|" + contentId;
		Map<String, String> rv = t("review").get(key);
		long count = rv == null ? 0 : num(rv.get("count"));
		t("review").put(key, row("userId", userId, "reviewType", type, "contentId", contentId, "count", String.valueOf(count + 1),
				"time", String.valueOf(now())));
		Map<String, String> film = type.equals("2") ? get("babyFilm", contentId) : null;
		if (film != null) {
			film.put("playCount", String.valueOf(num(film.get("playCount")) + 1));
			put("babyFilm", contentId, film);
		}
		return ok("已记录");
	}

	private Map<String, Object> share(Map<String, String> f) {
		String userId = s(f, "userId");
		String type = s(f, "shareType");
		String contentId = s(f, "shareContentId");
		boolean film = type.equals("3") || type.equals("4");
		Map<String, String> content = film ? get("babyFilm", contentId) : get("photo", contentId);
		if (content == null && !film) {
			content = get("photoGroup", contentId);
		}
		need(content != null, "分享的内容不存在");
		List<JsonObject> to = list(f, "userNamesPhoneNumbers", "phone");
		need(!to.isEmpty(), "请选择联系人");
		String sender = niCheng(userId);
		String link = String.format(SHARE_URL, userId, s(content, "babyId"), type, contentId);
		String leave = s(f, "leaveWord");
		for (JsonObject o : to) {
			String phone = str(o, "phone").replace(" ", "").replace("-", "");
			if (!phone.isEmpty()) {
				String hello = str(o, "name").isEmpty() ? "" : str(o, "name") + "，";
				server.sms(phone, hello + sender + "给您分享了" + (film ? "宝宝的电影" : "宝宝的照片") + (leave.isEmpty() ? "" : "：" + leave)
						+ " 点击查看：" + link);
			}
		}
		return ok("分享短信已发送");
	}

	private Map<String, Object> version(Map<String, String> f) {
		Map<String, String> latest = get("version", "latest");
		need(latest != null && compareVersions(latest.get("version"), s(f, "version")) > 0, "已是最新版本");
		return ok("发现新版本" + latest.get("version"), "newVersion", map("version", latest.get("version"), "url", latest.get("url")));
	}

	// ---------------------------------------------------------------- membership rules

	/**
	 * Babies a user sees, as the client walks them: babies he is linked to, then
	 * baby → parents → their babies, twice, over parent links (identityId <= "02"). With
	 * withLeft, babies he was removed from are added too, so the deleted link reaches him.
	 */
	private Set<String> visibleBabies(String userId, boolean withLeft) {
		Set<String> babies = new LinkedHashSet<String>();
		t("babyUser").values().stream().filter(bu -> userId.equals(bu.get("userId")) && "0".equals(bu.get("isDeleted")))
				.forEach(bu -> babies.add(bu.get("babyId")));
		for (int hop = 0; hop < 2; hop++) {
			Set<String> parents = new HashSet<String>();
			t("babyUser").values().stream().filter(bu -> isParent(bu) && babies.contains(bu.get("babyId")))
					.forEach(bu -> parents.add(bu.get("userId")));
			t("babyUser").values().stream().filter(bu -> isParent(bu) && parents.contains(bu.get("userId")))
					.forEach(bu -> babies.add(bu.get("babyId")));
		}
		t("babyUser").values().stream().filter(bu -> withLeft && userId.equals(bu.get("userId"))).forEach(bu -> babies.add(bu.get("babyId")));
		t("baby").values().stream().filter(b -> userId.equals(b.get("userId"))).forEach(b -> babies.add(b.get("babyId")));
		return babies;
	}

	private static boolean isParent(Map<String, String> bu) {
		String id = s(bu, "identityId");
		return "0".equals(bu.get("isDeleted")) && !id.isEmpty() && id.compareTo("02") <= 0;
	}

	private boolean isMember(String babyId, String userId) {
		Map<String, String> bu = get("babyUser", babyId + "|" + userId);
		return bu != null && "0".equals(bu.get("isDeleted"));
	}

	private void join(String babyId, String userId, String identityId, String nick) {
		Map<String, String> bu = get("babyUser", babyId + "|" + userId);
		if (bu == null) {
			bu = row("babyId", babyId, "userId", userId);
		}
		bu.put("identityId", identityId);
		bu.put("nickName", nick);
		bu.put("isDeleted", "0");
		put("babyUser", babyId + "|" + userId, bu);
		touch(userId);
	}

	/**
	 * A new member must receive babies, links and users whose counters his client has passed
	 * already, so every row he can now see gets a new serverUpdateId.
	 */
	private void touch(String userId) {
		for (String babyId : visibleBabies(userId, false)) {
			Map<String, String> baby = get("baby", babyId);
			if (baby != null) {
				put("baby", babyId, baby);
			}
			for (Map<String, String> bu : select("babyUser", x -> babyId.equals(x.get("babyId")))) {
				put("babyUser", babyId + "|" + bu.get("userId"), bu);
				Map<String, String> u = get("user", bu.get("userId"));
				if (u != null) {
					put("user", u.get("userId"), u);
				}
			}
		}
	}

	private void ensureUser(String userId) {
		if (get("user", userId) == null) {
			put("user", userId, row("userId", userId, "niCheng", ""));
		}
	}

	/** What the baby calls the user, else his nickname. */
	private String name(String userId, String babyId) {
		Map<String, String> bu = get("babyUser", babyId + "|" + userId);
		return bu != null && !s(bu, "nickName").isEmpty() ? bu.get("nickName") : niCheng(userId);
	}

	private String niCheng(String userId) {
		Map<String, String> u = get("user", userId);
		String name = u == null ? "" : !s(u, "niCheng").isEmpty() ? u.get("niCheng") : s(u, "cellPhoneNumber");
		return name.isEmpty() ? "家人" : name;
	}

	private void notifyMembers(String babyId, Set<String> except, String type, String content, String otherId, String otherInfo,
			String otherInfo2) {
		select("babyUser", x -> babyId.equals(x.get("babyId")) && "0".equals(x.get("isDeleted")) && !except.contains(x.get("userId")))
				.forEach(bu -> msg(bu.get("userId"), type, babyId, content, otherId, otherInfo, otherInfo2));
	}

	private void msg(String to, String type, String babyId, String content, String otherId, String otherInfo, String otherInfo2) {
		String id = String.valueOf(++seq);
		t("messageInfo").put(id, row("messageInfoId", id, "isProcess", "0", "messageType", type, "messageContent", content, "babyId",
				babyId, "userId", to, "otherId", otherId, "otherInfo", otherInfo, "otherInfo2", otherInfo2, "addTime", String.valueOf(now())));
	}

	private boolean checkCode(String phone, String type, String code) {
		Map<String, String> c = t("code").get(phone + "|" + type);
		if (c == null || code.isEmpty() || !code.equals(c.get("code")) || num(c.get("expire")) < now()) {
			return false;
		}
		t("code").remove(phone + "|" + type);
		return true;
	}

	private Map<String, String> userByPhone(String phone) {
		return t("user").values().stream().filter(u -> !phone.isEmpty() && phone.equals(u.get("cellPhoneNumber"))).findFirst().orElse(null);
	}

	// ---------------------------------------------------------------- tables

	private Map<String, Map<String, String>> t(String table) {
		return db.computeIfAbsent(table, k -> new LinkedHashMap<String, Map<String, String>>());
	}

	private Map<String, String> get(String table, String key) {
		return key == null ? null : t(table).get(key);
	}

	private Map<String, String> orNew(String table, String key, String idField) {
		Map<String, String> r = get(table, key);
		return r != null ? r : row(idField, key);
	}

	/** Stores the row under a new serverUpdateId. */
	private void put(String table, String key, Map<String, String> r) {
		r.put("serverUpdateId", String.valueOf(++seq));
		t(table).put(key, r);
	}

	private List<Map<String, String>> select(String table, Predicate<Map<String, String>> p) {
		return t(table).values().stream().filter(p).sorted(Comparator.comparingLong(BackendApi::sid)).collect(Collectors.toList());
	}

	private static long sid(Map<String, String> r) {
		return num(r.get("serverUpdateId"));
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	/** Bean-shaped copy: only the named fields, ints as numbers, missing strings as "" ("0" for flags). */
	private static Map<String, Object> out(Map<String, String> r, String... fields) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		for (String k : fields) {
			String v = r.get(k);
			if (INTS.contains(k)) {
				o.put(k, num(v));
			} else if (v == null || (v.isEmpty() && (k.equals("isDeleted") || k.equals("hasSound")))) {
				o.put(k, k.equals("isDeleted") || k.equals("hasSound") || k.equals("isProcess") ? "0" : "");
			} else {
				o.put(k, v);
			}
		}
		return o;
	}

	private static List<Map<String, Object>> outAll(Collection<Map<String, String>> rows, String[] fields) {
		return rows.stream().map(r -> out(r, fields)).collect(Collectors.toList());
	}

	synchronized void save() {
		BackendServer.write(dbFile, server.gson.toJson(db, DB_TYPE).getBytes(StandardCharsets.UTF_8));
	}

	private void load() {
		if (!dbFile.isFile()) {
			return;
		}
		try {
			Map<String, Map<String, Map<String, String>>> m = server.gson.fromJson(
					new String(Files.readAllBytes(dbFile.toPath()), StandardCharsets.UTF_8), DB_TYPE);
			if (m != null) {
				db = m;
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("backend: cannot read " + dbFile + ": " + e);
		}
		for (Map<String, Map<String, String>> table : db.values()) {
			for (Map<String, String> r : table.values()) {
				seq = Math.max(seq, Math.max(num(r.get("serverUpdateId")), num(r.get("messageInfoId"))));
			}
		}
	}

	/** Reference data: film templates, sample music and the latest release, with their files. */
	private void seed() {
		if (t("babyFilmTemplate").isEmpty()) {
			String[][] music = {{"摇篮曲", "2"}, {"小星星", "2"}, {"生日快乐", "2"}};
			String[] templates = {"成长足迹", "甜蜜时光", "快乐童年"};
			String time = String.valueOf(System.currentTimeMillis());
			for (int i = 0; i < music.length; i++) {
				String id = "00000000-0000-0000-0001-00000000000" + (i + 1);
				put("babyFilmMusic", id, row("babyFilmMusicId", id, "babyFilmMusicName", music[i][0], "babyFilmMusicNamePinYin",
						pinyin(music[i][0]), "babyFilmMusicType", "mp3", "babyFilmMusicLength", music[i][1], "userId", BackendServer.SAMPLE_ID,
						"isDeleted", "0", "addTime", time));
			}
			for (int i = 0; i < templates.length; i++) {
				String id = "00000000-0000-0000-0002-00000000000" + (i + 1);
				put("babyFilmTemplate", id, row("babyFilmTemplateId", id, "babyFilmTemplateName", templates[i], "babyFilmMusicId",
						"00000000-0000-0000-0001-00000000000" + (i + 1), "isDeleted", "0", "addTime", time));
			}
			t("version").put("latest", row("version", LATEST_VERSION, "url", "/download/app-" + LATEST_VERSION + ".apk"));
			save();
		}
		String base = "renvetix/" + BackendServer.SAMPLE_ID;
		for (Map<String, String> m : t("babyFilmMusic").values()) {
			String id = m.get("babyFilmMusicId");
			if (BackendServer.SAMPLE_ID.equals(m.get("userId"))) {
				seedFile(server.file("bcs", base + "/babyFilmMusic/" + id + ".mp3"), BackendServer.silentMp3((int) Math.max(1,
						num(m.get("babyFilmMusicLength")))));
				seedFile(server.file("bcs", base + "/babyFilmMusic/" + id + ".jpg"), BackendServer.jpeg(id));
			}
		}
		for (Map<String, String> tp : t("babyFilmTemplate").values()) {
			String id = tp.get("babyFilmTemplateId");
			seedFile(server.file("bcs", base + "/babyFilmTemplate/" + id + ".jpg"), BackendServer.jpeg(id));
			seedFile(server.file("films", BackendServer.SAMPLE_ID + "/babyFilmTemplate/" + id + ".mp4"), BackendServer.placeholderMp4(id));
		}
	}

	private static void seedFile(File f, byte[] data) {
		if (!f.exists()) {
			BackendServer.write(f, data);
		}
	}

	// ---------------------------------------------------------------- small helpers

	/** A refused request: the action answers result 0 with this message. */
	private static final class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message, null, false, false);
		}
	}

	private static void need(boolean condition, String message) {
		if (!condition) {
			throw new Refusal(message);
		}
	}

	/** Success, with the extra reply fields given as name, value pairs. */
	private static Map<String, Object> ok(String message, Object... fields) {
		Map<String, Object> r = map("result", 1, "message", message);
		r.putAll(map(fields));
		return r;
	}

	private static Map<String, Object> err(String message) {
		return map("result", 0, "message", message);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	private static String s(Map<String, String> m, String k) {
		String v = m.get(k);
		return v == null ? "" : v.trim();
	}

	private static void def(Map<String, String> m, String k, String v) {
		if (m.get(k) == null || m.get(k).isEmpty()) {
			m.put(k, v);
		}
	}

	private static long num(String v) {
		try {
			return v == null ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Set<String> set(String... v) {
		return new HashSet<String>(Arrays.asList(v));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static boolean validPhone(String phone) {
		return phone.matches("\\+?\\d{5,20}");
	}

	/** A random 6-digit code or password. */
	private String digits() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Chinese characters become toneless lowercase pinyin; everything else is kept. */
	static String pinyin(String words) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder b = new StringBuilder();
		for (char c : words.toCharArray()) {
			try {
				String[] p = PinyinHelper.toHanyuPinyinStringArray(c, format);
				b.append(p != null && p.length > 0 ? p[0] : String.valueOf(c));
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** The objects of the JSON list in form field key ({key: [...]} or a bare array) that have all the required fields. */
	private static List<JsonObject> list(Map<String, String> f, String key, String... required) {
		JsonElement e = s(f, key).isEmpty() ? null : JsonParser.parseString(f.get(key));
		return objects(e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : e).stream()
				.filter(o -> Arrays.stream(required).noneMatch(k -> str(o, k).isEmpty())).collect(Collectors.toList());
	}

	private static List<JsonObject> objects(JsonElement e) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					l.add(x.getAsJsonObject());
				}
			}
		}
		return l;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static void copy(Map<String, String> form, Map<String, String> r, String... fields) {
		for (String k : fields) {
			if (form.containsKey(k)) {
				r.put(k, s(form, k));
			}
		}
	}

	private static void copy(JsonObject o, Map<String, String> r, String... fields) {
		for (String k : fields) {
			if (o.has(k) && !o.get(k).isJsonNull()) {
				r.put(k, str(o, k));
			}
		}
	}

	private void face(String base64, String rel) {
		if (!base64.isEmpty()) {
			BackendServer.write(server.file("uploadfiles", rel), Base64.getMimeDecoder().decode(base64));
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? num(x[i].replaceAll("\\D", "")) : 0;
			long q = i < y.length ? num(y[i].replaceAll("\\D", "")) : 0;
			if (p != q) {
				return Long.compare(p, q);
			}
		}
		return 0;
	}
}
