/*
 * Builds and sends the client's server requests: each request method fills a fresh ParamsList with
 * name/value pairs, hands it to HttpRequestUtil.postMethod and returns the text that
 * HttpRequestUtil.getRequestResult reads back, unparsed. All requests except uploadPhotoToBCS go
 * to the single BASE_URL and differ only in their m, c and a parameters, and each of them ends
 * with the APPVer and APPOS pair from getAppVersion and getOsVersion. Many requests also add
 * setupId. getSetupId loads it once from the local database through the application context the
 * constructor keeps, then caches it in a static field shared by every instance. The methods keep
 * no per-call state, so callers decide the order of calls, such as asking for a code with
 * RegisterFrist before submitting it with RegisterSecond.
 */
package com.iss.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvetix.AppConstant;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.Md5Util;
import com.renvetix.utils.PhoneInfo;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.httpclient.HttpRequestUtil;
import com.iss.httpclient.ParamsList;

import java.io.File;

/**
 * Apart from the static setupId cache, an instance carries only mContext. Instances built from
 * different Activities therefore behave the same, and creating a new one does not reset the cached
 * setupId.
 */
public class IssRequest {
    /**
     * Every request method except uploadPhotoToBCS posts here. The query string already carries a
     * db parameter, so the m, c and a parameters each method adds are what select the action on
     * the server.
     */
    private static final String BASE_URL = "http://www.service.example/api_venus/webapps/index.php?db=renveTix_Venus";
    /**
     * Always the application context, assigned once in the constructor. getSetupId reads it for
     * the database lookup, and every request method passes it to getAppVersion.
     */
    protected Context mContext;
    /**
     * Static and public, so one value is shared by all instances and any class may overwrite it.
     * Null means not loaded yet, and getSetupId treats that as the signal to query the database.
     */
    public static String setupId;

    /**
     * Lazy load: when the cache is null, the database value from DBUtil.getLocalAuthorize is
     * stored and returned, and later calls skip the database entirely. If the stored value is
     * itself null, the cache stays null and each call queries again. A value assigned directly to
     * the public field is returned as is.
     */
    public String getSetupId() {
        if (setupId == null) {
            setupId = DBUtil.getLocalAuthorize(mContext).setupId;
        }
        return setupId;
    }

    /**
     * Stores getApplicationContext instead of the passed context, so a long-lived instance does
     * not keep an Activity reachable. The argument must be non-null because it is dereferenced
     * immediately.
     */
    public IssRequest(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Delegates to PhoneInfo. Inside this class the argument is always mContext, so the version
     * comes from the application context.
     */
    public String getAppVersion(Context context) {
        return PhoneInfo.getAppVersion(context);
    }

    /**
     * Concatenates with no separator: a release string of "10" yields "Android10". Every BASE_URL
     * request sends this value as APPOS.
     */
    public String getOsVersion() {
        String os = "Android" + Build.VERSION.RELEASE;
        return os;
    }

    // 同步下载宝宝，宝宝用户，用户
    public String downloadBabyBabyUserUser(String currentUserId, String baby_serverUpdateId, String babyUser_serverUpdateId, String user_serverUpdateId) throws HttpRequest.HttpRequestException {
        // Writes the user id and the three update ids to standard output before the request is
        // built. The three serverUpdateId values are added as given, with none of the "0"
        // defaulting that downloadData applies, so null or empty values reach ParamsList
        // unchanged.
        System.out.println("===downloadBabyBabyUserUser==" + currentUserId + "--" + baby_serverUpdateId + "--" + babyUser_serverUpdateId + "--" + user_serverUpdateId);
        // Request for the sync_v2 download_baby_babyUser_user action. getSetupId may read the
        // database here if no earlier call has cached the value.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "download_baby_babyUser_user"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("baby_serverUpdateId", baby_serverUpdateId));
        list.add(new ParamsList.StringParameter("babyUser_serverUpdateId", babyUser_serverUpdateId));
        list.add(new ParamsList.StringParameter("user_serverUpdateId", user_serverUpdateId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        // Same ending as every method: postMethod builds the request from the list, and
        // getRequestResult reads the reply as a string, which is returned for the caller to parse.
        // The declared HttpRequest.HttpRequestException is unchecked in the kevinsawicki library,
        // so callers are not forced to catch it.
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 获取用户的宝宝宝宝用户
    public String getUsersBabyBabyUser(String userId, String currentUserBabies) throws HttpRequest.HttpRequestException {
        // Unlike the other sync_v2 calls, this one adds no setupId. currentUserBabies is sent as a
        // single string in whatever format the caller built.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "getUsersBabyBabyUser"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("currentUserBabies", currentUserBabies));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 上传用户，宝宝，宝宝用户关系
    public String uploadBabyBabyUserUser(String currentUserId, String usersJsonString, String babiesJsonString,
                                         String babyUsersJsonString) throws HttpRequest.HttpRequestException {
        // The three JSON payloads are optional, while currentUserId and setupId are always added.
        // Each payload is included only when it is non-null and not the empty string, so passing
        // null for babiesJsonString leaves out the babies key entirely rather than sending it
        // blank.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "upload_baby_babyUser_user"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        // Only null and the exact empty string are filtered. A payload of "[]" or a string of
        // spaces is still added under its key.
        if (usersJsonString != null && !usersJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("users", usersJsonString));
        }
        if (babiesJsonString != null && !babiesJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("babies", babiesJsonString));
        }
        if (babyUsersJsonString != null && !babyUsersJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("babyUsers", babyUsersJsonString));
        }
        // The version pair is appended after the optional payloads, so the request keeps the same
        // closing entries whichever payloads were included.
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 上传照片信息
    public String uploadPhoto(String currentUserId, String photoId, String photoTitle,
                              String photoTakeTime, String babyId, String userId, String hasSound,
                              String soundLength, String photoGroupId, String photoLongtitude,
                              String photoLatitude, String photoUploadId, String photoUploadFlag,
                              String photoGroupOk, String isDeleted, File sound_content) throws Exception {
        // Declares throws Exception rather than HttpRequestException, so callers must handle a
        // checked exception. The photo fields added below have no null or empty checks, unlike the
        // filtered payloads in uploadData, so every value is passed to ParamsList as received.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("a", "upload_photo"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("photoId", photoId));
        list.add(new ParamsList.StringParameter("photoTitle", photoTitle));
        list.add(new ParamsList.StringParameter("photoTakeTime", photoTakeTime));
        list.add(new ParamsList.StringParameter("babyId", babyId));
        list.add(new ParamsList.StringParameter("hasSound", hasSound));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("isDeleted", isDeleted));
        list.add(new ParamsList.StringParameter("photoGroupId", photoGroupId));
        // Coordinates and flags arrive as strings and are forwarded unchanged. No number
        // formatting or validation happens in this class.
        list.add(new ParamsList.StringParameter("photoLongtitude", photoLongtitude));
        list.add(new ParamsList.StringParameter("photoLatitude", photoLatitude));
        list.add(new ParamsList.StringParameter("photoUploadId", photoUploadId));
        list.add(new ParamsList.StringParameter("photoUploadFlag", photoUploadFlag));
        list.add(new ParamsList.StringParameter("photoGroupOk", photoGroupOk));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 上传照片、视频到BCS
    public String uploadPhotoToBCS(String url, File file) throws Exception {
        // Posts to the caller-supplied url instead of BASE_URL, with a single file parameter named
        // image. None of the m, c, a, setupId, APPVer or APPOS entries the other calls carry are
        // added. Like uploadPhoto, it declares a checked Exception.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.FileParameter("image", file));
        HttpRequest request = HttpRequestUtil.postMethod(url, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    /**
     * Sends one music record's fields for the sync_v2 uploadMusic action. No field is filtered, so
     * null or empty arguments are passed through, and setupId comes from getSetupId like the other
     * sync calls.
     */
    public String uploadMusic(String currentUserId, String babyFilmMusicId, String babyFilmMusicName,
                              String babyFilmMusicType, String babyFilmMusicLength, String userId, String isDeleted,
                              String babyFilmMusicNamePinYin)
            throws HttpRequest.HttpRequestException {
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("a", "uploadMusic"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("babyFilmMusicId", babyFilmMusicId));
        list.add(new ParamsList.StringParameter("babyFilmMusicName", babyFilmMusicName));
        list.add(new ParamsList.StringParameter("babyFilmMusicLength", babyFilmMusicLength));
        list.add(new ParamsList.StringParameter("babyFilmMusicType", babyFilmMusicType));
        list.add(new ParamsList.StringParameter("babyFilmMusicNamePinYin", babyFilmMusicNamePinYin));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("isDeleted", isDeleted));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));

        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 批量上传
    public String uploadData(String userID, String photoGroupJsonString, // 照片分组
                             String babyFilmJsonString, String photoJsonString, // 照片
                             String photoCommentJsonString, String babyFilmMusicJsonString) // 音乐
            throws HttpRequest.HttpRequestException {
        // Batch upload: currentUserId and setupId are always sent, and each of the five JSON
        // payloads is included only when non-null and non-empty. For example, a call with only
        // photoJsonString filled sends the photo key plus the fixed entries. userID goes out under
        // the name currentUserId.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "upload_data"));
        list.add(new ParamsList.StringParameter("currentUserId", userID));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));

        // A null photoGroupJsonString and an empty babyFilmJsonString both drop their keys, while
        // any other string, even whitespace, is sent.
        if (photoGroupJsonString != null && !photoGroupJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("photoGroup", photoGroupJsonString));
        }
        if (babyFilmJsonString != null && !babyFilmJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("babyFilm", babyFilmJsonString));
        }
        if (photoJsonString != null && !photoJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("photo", photoJsonString));
        }
        if (photoCommentJsonString != null && !photoCommentJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("photoComment", photoCommentJsonString));
        }
        if (babyFilmMusicJsonString != null && !babyFilmMusicJsonString.equals("")) {
            list.add(new ParamsList.StringParameter("babyFilmMusic", babyFilmMusicJsonString));
        }
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 批量下载
    public String downloadData(String currentUserId, String babyId, String photo_serverUpdateId, String photoGroup_serverUpdateId,
                               String photoComment_serverUpdateId, String babyFilm_serverUpdateId, String babyFilmTemplate_serverUpdateId, String babyFilmMusic_serverUpdateId, String messageInfo_serverUpdateId)
            throws HttpRequest.HttpRequestException {
        // Batch download with one serverUpdateId per kind of record, each under its own parameter
        // name, together with currentUserId, setupId and babyId.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "download_data"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));

        // Four of the seven ids are defaulted: photoGroup, photoComment, babyFilm and photo become
        // "0" when null or empty. For example, photo_serverUpdateId null becomes "0" and "42"
        // stays "42". The babyFilmTemplate, babyFilmMusic and messageInfo ids get no default and
        // go out exactly as passed.
        photoGroup_serverUpdateId = TextUtils.isEmpty(photoGroup_serverUpdateId) ? "0"
                : photoGroup_serverUpdateId;
        photoComment_serverUpdateId = TextUtils.isEmpty(photoComment_serverUpdateId) ? "0"
                : photoComment_serverUpdateId;
        babyFilm_serverUpdateId = TextUtils.isEmpty(babyFilm_serverUpdateId) ? "0"
                : babyFilm_serverUpdateId;
        photo_serverUpdateId = TextUtils.isEmpty(photo_serverUpdateId) ? "0" : photo_serverUpdateId;
        // Parameters are added only after the defaults are applied, so the list receives the
        // reassigned locals. Adding them before the reassignment would send the raw null or empty
        // values instead.
        list.add(new ParamsList.StringParameter("babyId", babyId));
        list.add(new ParamsList.StringParameter("photoGroup_serverUpdateId", photoGroup_serverUpdateId));
        list.add(new ParamsList.StringParameter("photoComment_serverUpdateId", photoComment_serverUpdateId));
        list.add(new ParamsList.StringParameter("babyFilm_serverUpdateId", babyFilm_serverUpdateId));
        list.add(new ParamsList.StringParameter("photo_serverUpdateId", photo_serverUpdateId));
        list.add(new ParamsList.StringParameter("babyFilmTemplate_serverUpdateId", babyFilmTemplate_serverUpdateId));
        list.add(new ParamsList.StringParameter("babyFilmMusic_serverUpdateId", babyFilmMusic_serverUpdateId));
        list.add(new ParamsList.StringParameter("messageInfo_serverUpdateId", messageInfo_serverUpdateId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 注册-则发送验证码
    public String RegisterFrist(String cellPhoneNumber, String smsType) throws HttpRequest.HttpRequestException {
        // Uses the register module and sends only the phone number, smsType and the version pair,
        // with no setupId. The reply is printed to standard output before it is returned.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "get_cellphone_identity_code"));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("smsType", smsType));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        System.out.println("get code == " + content);
        return content;
    }

    // 注册-第二步：提供注册信息
    public String RegisterSecond(String userId, String cellPhoneNumber, String password, String cellPhoneIdentityCode, String niCheng, String deviceToken)
            throws HttpRequest.HttpRequestException {
        // Registration step that submits the identity code together with the account details. This
        // call adds setupId, which the login call does not.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "register"));
        // userId is left out only when it is null. An empty string is still sent, unlike the
        // null-or-empty filtering used in uploadData.
        if (userId != null) {
            list.add(new ParamsList.StringParameter("userId", userId));
        }
        list.add(new ParamsList.StringParameter("deviceToken", deviceToken));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        // Only the value returned by Md5Util.getMD5Str is added, never the raw password argument.
        // requestLogin and requestUpdatePassword apply the same transform, so changing it in one
        // place alone would make these calls send differently derived values.
        list.add(new ParamsList.StringParameter("password", Md5Util.getMD5Str(password)));
        list.add(new ParamsList.StringParameter("niCheng", niCheng));
        // deviceType is the fixed "A", the same constant requestLogin and logout send.
        list.add(new ParamsList.StringParameter("deviceType", "A"));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("cellPhoneIdentityCode", cellPhoneIdentityCode));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 登陆
    public String requestLogin(String cellPhoneNumber, String password, String deviceIMEI, String deviceToken)
            throws HttpRequest.HttpRequestException {
        // Sends the hashed password, deviceToken and the fixed deviceType, with no setupId, unlike
        // RegisterSecond.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "login"));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("password", Md5Util.getMD5Str(password)));
        list.add(new ParamsList.StringParameter("deviceType", "A"));
        list.add(new ParamsList.StringParameter("deviceToken", deviceToken));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 忘记密码第一步：提交注册的手机号码
    public String requestRetrievePassword(String cellPhoneNumber) throws HttpRequest.HttpRequestException {
        // Sends only the phone number and the version pair under the forget action, and returns
        // the reply text unparsed.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "forget"));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 邀请家庭成员
    public String requestInviteFamily(String currentUserId, String identityId, String nickName, String cellPhoneNumber, String babyId)
            throws HttpRequest.HttpRequestException {
        // Home-module invite. setupId is included, and all five arguments are added with no null
        // checks.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "invite_home_user"));
        list.add(new ParamsList.StringParameter("currentUserId", currentUserId));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("identityId", identityId));
        list.add(new ParamsList.StringParameter("nickName", nickName));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("babyId", babyId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 短信邀请家庭成员
    public String smsInvite(String cellPhoneNumber, String babyName, String nickName, String type)
            throws HttpRequest.HttpRequestException {
        // Sends setupId but no user id. type is forwarded unchanged with no check in this method.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "smsInvite"));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("babyName", babyName));
        list.add(new ParamsList.StringParameter("nickName", nickName));
        list.add(new ParamsList.StringParameter("type", type));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 修改手机号
    public String requestReviseMobileNum(String userId, String cellPhoneNumber, String cellPhoneIdentityCode)
            throws HttpRequest.HttpRequestException {
        // The new number and its identity code go out in a single call, and cellPhoneIdentityCode
        // is passed through with no format check.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "update_cellphone_number"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("cellPhoneNumber", cellPhoneNumber));
        list.add(new ParamsList.StringParameter("cellPhoneIdentityCode", cellPhoneIdentityCode));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 修改密码
    public String requestUpdatePassword(String userId, String newPassword) throws HttpRequest.HttpRequestException {
        // newPassword goes through the same Md5Util.getMD5Str transform as in RegisterSecond and
        // requestLogin. This call sends no old password.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "update_password"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("newPassword", Md5Util.getMD5Str(newPassword)));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // app升级
    public String requestUpdateVersion(String versionNum, String type) throws HttpRequest.HttpRequestException {
        // cellPhoneType is fixed at "0". userId is read from the static AppConstant.currentUserId
        // at the moment of the call, so a value assigned after login is picked up without being
        // passed in; if it is still null, that null is what gets added.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "version"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "version"));
        // versionNum is sent under the name version, separately from the APPVer value appended at
        // the end.
        list.add(new ParamsList.StringParameter("version", versionNum));
        list.add(new ParamsList.StringParameter("cellPhoneType", "0"));
        list.add(new ParamsList.StringParameter("userId", AppConstant.currentUserId));
        list.add(new ParamsList.StringParameter("setupId", getSetupId()));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 关注宝宝
    public String attentionBaby(String applicantUserId, String applicantCellPhoneNumber, String remark, String babyId,
                                String userId) throws HttpRequest.HttpRequestException {
        // Sends the applicant's id and phone number together with the target babyId and userId.
        // remark is free text added unchanged.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "attentionBaby"));
        list.add(new ParamsList.StringParameter("applicantUserId", applicantUserId));
        list.add(new ParamsList.StringParameter("applicantCellPhoneNumber", applicantCellPhoneNumber));
        list.add(new ParamsList.StringParameter("remark", remark));
        list.add(new ParamsList.StringParameter("babyId", babyId));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 搜索宝宝
    public String searchBaby(String parentCellPhoneNumber, String applicantUserId) throws HttpRequest.HttpRequestException {
        // Sends the two arguments plus the version pair, with no setupId and no other session
        // value.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "searchBaby"));
        list.add(new ParamsList.StringParameter("parentCellPhoneNumber", parentCellPhoneNumber));
        list.add(new ParamsList.StringParameter("applicantUserId", applicantUserId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 注销
    public String logout(String userId, String deviceToken) throws HttpRequest.HttpRequestException {
        // Sends the same fixed deviceType as requestLogin together with the deviceToken argument
        // and userId.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "register"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "logout"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("deviceType", "A"));
        list.add(new ParamsList.StringParameter("deviceToken", deviceToken));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 确认（拒绝）关注
    public String confirmAttention(String userId, String babyId, String applicantUserId, String applicantCellPhoneNumber,
                                   String identityId, String nickName) throws HttpRequest.HttpRequestException {
        // babyId, userId, identityId and nickName are always sent. Only the two applicant fields
        // are conditional.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "confirmAttention"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("babyId", babyId));
        // Each applicant field is left out only when null. An empty string is still added, which
        // differs from the null-or-empty filtering in the upload methods.
        if (applicantUserId != null) {
            list.add(new ParamsList.StringParameter("applicantUserId", applicantUserId));
        }
        if (applicantCellPhoneNumber != null) {
            list.add(new ParamsList.StringParameter("applicantCellPhoneNumber", applicantCellPhoneNumber));
        }
        list.add(new ParamsList.StringParameter("identityId", identityId));
        list.add(new ParamsList.StringParameter("nickName", nickName));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 获取消息
    public String getMessageInfo(String userId, String messageInfo_serverUpdateId) throws HttpRequest.HttpRequestException {
        // messageInfo_serverUpdateId is sent as passed, without the "0" default that downloadData
        // applies to its first four ids.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "getMessageInfo"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("messageInfo_serverUpdateId", messageInfo_serverUpdateId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 短信好友主动分享照片
    public String freeShortMessageShare(String userId, String contentType, String photoId, String array,
                                        String conten) throws HttpRequest.HttpRequestException {
        // Argument names differ from the names sent: contentType goes as shareType, photoId as
        // shareContentId, array as userNamesPhoneNumbers and conten as leaveWord. The reply is
        // held in content, a separate variable from the conten argument.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "share"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "freeShortMessageShare"));
        list.add(new ParamsList.StringParameter("userId", userId));
        list.add(new ParamsList.StringParameter("shareType", contentType));
        list.add(new ParamsList.StringParameter("shareContentId", photoId));
        list.add(new ParamsList.StringParameter("userNamesPhoneNumbers", array));
        list.add(new ParamsList.StringParameter("leaveWord", conten));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 获取宝宝照片
    public String getBabyPhotos(String babyId) throws HttpRequest.HttpRequestException {
        // Only babyId and the version pair are sent, with no user id or setupId.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "home"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "getBabyPhotos"));
        list.add(new ParamsList.StringParameter("babyId", babyId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 电影完结
    public String babyFilmFinish(String filmId) throws HttpRequest.HttpRequestException {
        // Uses the film module and sends only filmId and the version pair.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "film"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "babyFilmFinish"));
        list.add(new ParamsList.StringParameter("filmId", filmId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 评论
    public String reviewInfo(String currentUserId, String reviewType, String contentId)
            throws HttpRequest.HttpRequestException {
        // currentUserId is sent under the name userId, the same key the other user-scoped calls
        // use.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "message"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "reviewInfo"));
        list.add(new ParamsList.StringParameter("userId", currentUserId));
        list.add(new ParamsList.StringParameter("reviewType", reviewType));
        list.add(new ParamsList.StringParameter("contentId", contentId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    ///// 获得汉字的拼音
    public String getWordsPinYin(String words) throws HttpRequest.HttpRequestException {
        // words is sent unchanged, and the converted result comes back inside the raw reply string
        // for the caller to parse.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "film"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "getWordsPinYin"));
        list.add(new ParamsList.StringParameter("words", words));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    // 获得电影元素状态
    public String getBabyFilmElement(String filmId) throws HttpRequest.HttpRequestException {
        // Although it concerns a film, this call uses the sync_v2 module, not film, and sends only
        // filmId and the version pair.
        ParamsList list = new ParamsList();
        list.add(new ParamsList.StringParameter("m", "sync_v2"));
        list.add(new ParamsList.StringParameter("c", "api"));
        list.add(new ParamsList.StringParameter("a", "getBabyFilmElement"));
        list.add(new ParamsList.StringParameter("filmId", filmId));
        list.add(new ParamsList.StringParameter("APPVer", getAppVersion(mContext)));
        list.add(new ParamsList.StringParameter("APPOS", getOsVersion()));
        HttpRequest request = HttpRequestUtil.postMethod(BASE_URL, list);
        String content = HttpRequestUtil.getRequestResult(request);
        return content;
    }

    /**
     * Nested callback type whose single method takes a long total and a float r. Implementers
     * receive whatever values the code calling onUploading supplies.
     */
    public interface OnUploadListener {
        void onUploading(long total, float r);
    }
}
