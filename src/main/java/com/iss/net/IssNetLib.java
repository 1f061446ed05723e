/*
 * Offers one entry point for the app's server calls. Each public method hands its arguments to an
 * IssRequest method that returns the raw JSON reply text, then passes that text to an IssParse
 * method that maps it onto a result bean with Gson. Every method returning SucGeneralBean uses
 * parseGeneralInfo, and uploadPhotoToBCS is the only method that skips parsing. A single instance,
 * created lazily under the class lock, holds one IssRequest and one IssParse. Each method returns
 * only after the reply text is in hand, so it blocks its calling thread.
 */
package com.iss.net;

import android.content.Context;
import android.util.Log;

import com.renvetix.bean.SucBabyBabyUserUserBean;
import com.renvetix.bean.SucBabyFilmElement;
import com.renvetix.bean.SucBabyPhotosBean;
import com.renvetix.bean.SucFamiliesBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.bean.SucRegisterFristBean;
import com.renvetix.bean.SucSearchBabyBean;
import com.renvetix.bean.SucUserBean;
import com.renvetix.bean.SucVersionBean;
import com.renvetix.bean.SucWordsPinYinBean;
import com.renvetix.bean.WylDownloadDataBean;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

import org.json.JSONException;

public class IssNetLib {
    /**
     * Set once by getInstance and never cleared, so every caller shares the same request and
     * parser objects.
     */
    private static IssNetLib mLib;
    private IssRequest mRequest;
    private IssParse mParse;

    /**
     * Private, so instances come only from getInstance; the Context is handed to IssRequest and
     * not kept here.
     */
    private IssNetLib(Context context){
        mRequest = new IssRequest(context);
        mParse = new IssParse();
    }

    /**
     * 单例模式
     * @param context
     * @return
     */
    public synchronized static IssNetLib getInstance(Context context){
        if (null == mLib){
            mLib = new IssNetLib(context);
        }
        return mLib;
    }

    //开始调用到数据
    //--------------------------------下载-----------------------------
    public SucBabyFilmElement getBabyFilmElement(String filmId) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.getBabyFilmElement(filmId);
        System.out.println("-getBabyFilmElement-" + json);
        SucBabyFilmElement bean = mParse.getBabyFilmElement(json);

        return bean;
    }

    /**
     * All nine ids are printed joined by three dashes before the request. The seven serverUpdateId
     * values go to IssRequest in the same order they arrive.
     */
    public WylDownloadDataBean downloadData(String userId, String babyId, String photoServerUpdateId,
                                                        String photoGroupServerUpdateId, String photoCommentServerUpdateId,
                                                        String babyFilmServerUpdateId, String babyFilmTemplate_serverUpdateId,
                                                        String babyFilmMusic_serverUpdateId, String messageInfo_serverUpdateId) throws HttpRequest.HttpRequestException, JSONException {
        System.out.println("=====downloadData==" + userId + "---" + babyId + "---" + photoServerUpdateId + "---" + photoGroupServerUpdateId + "---" + photoCommentServerUpdateId + "---" + babyFilmServerUpdateId + "---" + babyFilmTemplate_serverUpdateId + "---" + babyFilmMusic_serverUpdateId + "---" + messageInfo_serverUpdateId);
        String json = mRequest.downloadData(userId, babyId, photoServerUpdateId, photoGroupServerUpdateId,
                photoCommentServerUpdateId, babyFilmServerUpdateId, babyFilmTemplate_serverUpdateId,
                babyFilmMusic_serverUpdateId, messageInfo_serverUpdateId);
        // Prints the reply length in thousands of characters by integer division: a 5000-character
        // reply prints 4, and one under 1024 prints 0. A null reply throws NullPointerException
        // here, before parsing.
        System.out.println("======downloadData======" + json.length() / 1024);
        WylDownloadDataBean bean = mParse.parseDownloadData(json);
        return bean;
    }

    /**
     * Shares parseDownloadBabyBabyUserUser with getUsersBabyBabyUser, so both replies are mapped
     * onto the same SucBabyBabyUserUserBean fields.
     */
    public SucBabyBabyUserUserBean downloadBabyBabyUserUser(String currentUserId, String babyServerUpdateId, String babyUserServerUpdateId, String userServerUpdateId) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.downloadBabyBabyUserUser(currentUserId, babyServerUpdateId, babyUserServerUpdateId, userServerUpdateId);
        SucBabyBabyUserUserBean bean = mParse.parseDownloadBabyBabyUserUser(json);
        return bean;
    }

    /**
     * 获取用户信息
     * @param userId
     * @param currentUserBabies
     * @return
     * @throws HttpRequest.HttpRequestException
     * @throws JSONException
     */
    public SucBabyBabyUserUserBean getUsersBabyBabyUser(String userId , String currentUserBabies) throws HttpRequest.HttpRequestException, JSONException {
        // Only the user id and the currentUserBabies string are sent; no update ids are involved,
        // unlike downloadBabyBabyUserUser.
        String json = mRequest.getUsersBabyBabyUser(userId, currentUserBabies);
        SucBabyBabyUserUserBean bean = mParse.parseDownloadBabyBabyUserUser(json);
        return bean;
    }

//--------------------------------上传文件----------------------------------------
    public SucGeneralBean uploadData(String userId, String photoGroup, String babyFilm, String photo,
                                         String photoComment, String babyFilmMusic) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.uploadData(userId, photoGroup, babyFilm, photo,
                photoComment, babyFilmMusic);
        // The raw reply is printed before parsing, followed by a fixed marker.
        System.out.println(json + "------uploadData:");
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    public SucGeneralBean uploadBabyBabyUserUser(String currentUserId, String users, String babies, String babyUsers) throws HttpRequest.HttpRequestException, JSONException {
        // Works the same way as uploadData but prints nothing; the three record strings go to
        // IssRequest exactly as passed.
        String json = mRequest.uploadBabyBabyUserUser(currentUserId, users, babies, babyUsers);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    /**
     * Declares throws Exception rather than the two specific types, so callers must catch
     * Exception. sound_content is the only File argument; it travels with fifteen string fields to
     * IssRequest.uploadPhoto.
     */
    public SucGeneralBean uploadOnePhoto(String currentUserId, String photoId, String photoTitle,
                                         String photoTakeTime, String babyId, String userId,
                                         String hasSound, String soundLength, String photoGroupId,
                                         String photoLongtitude, String photoLatitude, String photoUploadId,
                                         String photoUploadFlag, String photoGroupOk, String isDeleted, File sound_content) throws Exception {
        String json = mRequest.uploadPhoto(currentUserId, photoId, photoTitle, photoTakeTime,
                babyId, userId, hasSound, soundLength, photoGroupId, photoLongtitude, photoLatitude,
                photoUploadId, photoUploadFlag, photoGroupOk, isDeleted, sound_content);
        System.out.println("----" + json + "-------uploadOnePhoto---json-----");
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    public String uploadPhotoToBCS(String url, File image) throws Exception {
        // Returns the raw reply string as IssRequest gives it, so callers do any parsing
        // themselves.
        String json = mRequest.uploadPhotoToBCS(url, image);
        return json;
    }

    public SucFamiliesBean getFamily( String userId, String identityId, String nickName, String cellPhoneNumber, String babyId) throws HttpRequest.HttpRequestException, JSONException {
        // The five values go through requestInviteFamily, and the reply is mapped by parseFamilies
        // into a SucFamiliesBean.
        String json = mRequest.requestInviteFamily(userId, identityId, nickName, cellPhoneNumber, babyId);
        SucFamiliesBean families= mParse.parseFamilies(json);
        return families;
    }
    //短信邀请
    public SucGeneralBean smsInvite(String cellPhoneNumber, String babyName, String nickName,String type) throws HttpRequest.HttpRequestException, JSONException {

        // Prints the phone number, names and type to standard output before sending, and prints
        // the reply afterwards.
        System.out.println("--------smsInvite----"+cellPhoneNumber+"----"+babyName+"----"+nickName+"----"+type);
        String json = mRequest.smsInvite(cellPhoneNumber, babyName, nickName,type);
        System.out.println("--------smsInvite----"+json+"----");
        SucGeneralBean families= mParse.parseGeneralInfo(json);
        return families;
    }

    public SucRegisterFristBean getRegisterFrist(String cellPhoneNumber,String smsType) throws HttpRequest.HttpRequestException, JSONException {
        // The phone number and smsType go to IssRequest.RegisterFrist, and the reply is mapped
        // with parseRegisterFrist.
        String json = mRequest.RegisterFrist(cellPhoneNumber, smsType);
        SucRegisterFristBean registerBean =  mParse.parseRegisterFrist(json);
        return registerBean;
    }
    public SucUserBean registerSecond(String userId,String cellPhoneNumber,String password,String cellPhoneIdentityCode,String niCheng,String deviceToken) throws HttpRequest.HttpRequestException, JSONException {
        // Parsed with parseLogin like getLogin, so this call and a login both yield a SucUserBean
        // from the same mapping.
        String json = mRequest.RegisterSecond(userId, cellPhoneNumber, password, cellPhoneIdentityCode, niCheng, deviceToken);
        SucUserBean loginBean =  mParse.parseLogin(json);
        return loginBean;
    }

    public SucUserBean getLogin(String cellPhoneNumber, String password, String deviceIMEI, String androidToken) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.requestLogin(cellPhoneNumber, password, deviceIMEI, androidToken);
        // Prints the raw login reply to standard output before it is parsed.
        System.out.println("-----getLogin-" +json + "===");
        SucUserBean loginBean =  mParse.parseLogin(json);
        return loginBean;
    }
    //找回密码
    public SucGeneralBean getRetrievePassword(String cellPhoneNumber) throws HttpRequest.HttpRequestException, JSONException {
        // Only the phone number is sent; the reply is a general result.
        String json = mRequest.requestRetrievePassword(cellPhoneNumber);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    //修改手机号码
    public SucGeneralBean ReviseMobileNum(String userId,String cellPhoneNumber,String cellPhoneIdentityCode) throws HttpRequest.HttpRequestException, JSONException {
        // The new number and its identity code are sent together with userId in one request.
        String json = mRequest.requestReviseMobileNum(userId,cellPhoneNumber,cellPhoneIdentityCode);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    //修改密码
    public SucGeneralBean RevisePassWord(String userId,String newPassword ) throws HttpRequest.HttpRequestException, JSONException {
        // Sends userId with the new password only.
        String json = mRequest.requestUpdatePassword(userId, newPassword);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    //APP版本更新
    public SucVersionBean GetVersion(String version,String cellPhoneType) throws HttpRequest.HttpRequestException, JSONException {
        // The client's version string and phone type go to requestUpdateVersion, and the reply is
        // mapped with parseVersionBean.
        String json = mRequest.requestUpdateVersion(version, cellPhoneType);
        SucVersionBean bean = mParse.parseVersionBean(json);
        return bean;
    }

    public SucGeneralBean attentionBaby(String applicantUserId,String applicantCellPhoneNumber,String remark,String babyId,String userId) throws HttpRequest.HttpRequestException, JSONException {
        // Prints the raw reply with a dashed prefix before it is parsed.
        String json = mRequest.attentionBaby(applicantUserId, applicantCellPhoneNumber, remark, babyId, userId);
        System.out.println("-------" + json);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    public SucSearchBabyBean searchBaby(String parentCellPhoneNumber,String applicantUserId) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.searchBaby(parentCellPhoneNumber,applicantUserId);
        System.out.println("--" + json + "-----searchBaby-------");
        // A null reply would throw NullPointerException on this length call, before Log.d or the
        // parser runs.
        System.out.println("--" + json.length());
        Log.d("searchBaby",json);
        SucSearchBabyBean bean = mParse.parseSearchBaby(json);
        return bean;
    }

    public SucGeneralBean logout(String userId, String deviceToken) throws HttpRequest.HttpRequestException, JSONException {
        // The reply is printed before parsing; userId and deviceToken are sent unchanged.
        String json = mRequest.logout(userId, deviceToken);
        System.out.println("-----logout-------" + json);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    public SucGeneralBean confirmAttention(String userId, String babyId,String applicantUserId,String applicantCellPhoneNumber,String identityId,String nickName) throws HttpRequest.HttpRequestException, JSONException {
        // Sends all six applicant and identity fields in one request and returns a general result.
        String json = mRequest.confirmAttention(userId, babyId, applicantUserId, applicantCellPhoneNumber, identityId, nickName);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    public SucGeneralBean getMessageInfo(String userId, String messageInfo_serverUpdateId) throws HttpRequest.HttpRequestException, JSONException {
        // Takes the same messageInfo_serverUpdateId that downloadData also sends, but maps this
        // reply only onto SucGeneralBean.
        String json = mRequest.getMessageInfo(userId, messageInfo_serverUpdateId);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    public SucGeneralBean freeShortMessageShare(String userId, String shareType,String targetId,String phoneNumbers,String leaveWord) throws HttpRequest.HttpRequestException, JSONException {
        // phoneNumbers is a single string, passed through unchanged by this method.
        String json = mRequest.freeShortMessageShare(userId, shareType, targetId, phoneNumbers, leaveWord);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    public SucGeneralBean uploadMusic(String currentUserId, String babyFilmMusicId, String babyFilmMusicName,String babyFilmMusicType,String babyFilmMusicLength,String userId,String isDeleted,String babyFilmMusicNamePinYin) throws HttpRequest.HttpRequestException, JSONException {

        // The eight music fields go to IssRequest.uploadMusic in the same order they arrive.
        String json = mRequest.uploadMusic(currentUserId, babyFilmMusicId, babyFilmMusicName, babyFilmMusicType, babyFilmMusicLength, userId, isDeleted,babyFilmMusicNamePinYin);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }
    public SucBabyPhotosBean getBabyPhotos(String babyId) throws HttpRequest.HttpRequestException, JSONException {
        String json = mRequest.getBabyPhotos(babyId);
        // The reply is concatenated into the message, so a null reply logs the text null here. It
        // then reaches Gson, which returns null for null input, so this method returns null.
        Log.v("getBabyPhotos:","--getBabyPhotos---" + json);
        SucBabyPhotosBean bean = mParse.parseGetBabyPhotos(json);
        return bean;
    }

    public SucGeneralBean babyFilmFinish(String babyId) throws HttpRequest.HttpRequestException, JSONException {
        // Only babyId is sent; the reply is a general result.
        String json = mRequest.babyFilmFinish(babyId);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    public SucGeneralBean reviewInfo(String userId, String reviewType, String contentId) throws HttpRequest.HttpRequestException, JSONException {
        // userId, reviewType and contentId are sent as given, and the reply is read as a general
        // result.
        String json = mRequest.reviewInfo(userId, reviewType, contentId);
        SucGeneralBean bean = mParse.parseGeneralInfo(json);
        return bean;
    }

    public SucWordsPinYinBean getWordsPinYin(String words) throws HttpRequest.HttpRequestException, JSONException {
        // Sends the words text and maps the reply with parseGetWordsPinYin.
        String json = mRequest.getWordsPinYin(words);
        SucWordsPinYinBean bean = mParse.parseGetWordsPinYin(json);
        return bean;
    }







}
