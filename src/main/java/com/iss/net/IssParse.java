/*
 * Turns JSON reply text into the app's result beans with Gson, one method per bean type. Each
 * builds a TypeToken for its class and uses a new Gson instance per call. IssNetLib calls these
 * right after each request. Gson returns null for null input and throws its unchecked
 * JsonSyntaxException on malformed JSON, so a parse failure does not arrive as the declared
 * JSONException.
 */
package com.iss.net;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;

public class IssParse {

    /**
     * Shared by every IssNetLib call that returns SucGeneralBean.
     */
    public SucGeneralBean parseGeneralInfo(String json) throws JSONException {//通用结果解析
        // For a non-generic class this TypeToken gives the same Type as SucGeneralBean.class.
        Type type = new TypeToken<SucGeneralBean>() {}.getType();
        SucGeneralBean bean = new SucGeneralBean();
        // Gson ignores JSON members with no matching bean field and leaves bean fields without a
        // JSON member unset.
        bean = new Gson().fromJson(json, type);
        return bean;
    }

    /**
     * Both downloadBabyBabyUserUser and getUsersBabyBabyUser in IssNetLib route their replies
     * here.
     */
    public SucBabyBabyUserUserBean parseDownloadBabyBabyUserUser(String json) throws  JSONException{

        Type type = new TypeToken<SucBabyBabyUserUserBean>() {}.getType();
        SucBabyBabyUserUserBean bean = new SucBabyBabyUserUserBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }

    /**
     * Maps the downloadData reply; its size is printed by IssNetLib before it arrives here.
     */
    public WylDownloadDataBean parseDownloadData(String json) throws JSONException {
        Type type = new TypeToken<WylDownloadDataBean>() {}.getType();
        WylDownloadDataBean bean = new WylDownloadDataBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }
    public SucRegisterFristBean parseRegisterFrist(String json) throws JSONException{
        Type type = new TypeToken<SucRegisterFristBean>() {}.getType();
        SucRegisterFristBean bean = new SucRegisterFristBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }
    /**
     * Serves both getLogin and registerSecond in IssNetLib.
     */
    public SucUserBean parseLogin(String json) throws  JSONException{
        Type type = new TypeToken<SucUserBean>(){}.getType();
        SucUserBean bean = new SucUserBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }
    public SucFamiliesBean parseFamilies(String json) throws  JSONException{
        Type type = new TypeToken<SucFamiliesBean>(){}.getType();
        SucFamiliesBean bean = new SucFamiliesBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }
   public SucVersionBean parseVersionBean(String json) throws  JSONException{
        Type type = new TypeToken<SucVersionBean>(){}.getType();
        SucVersionBean bean = new SucVersionBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }
    public SucSearchBabyBean parseSearchBaby(String json) throws JSONException{
        Type type = new TypeToken<SucSearchBabyBean>(){}.getType();
        SucSearchBabyBean bean = new SucSearchBabyBean();
        bean = new Gson().fromJson(json, type);
        return bean;
   }

    public SucBabyPhotosBean parseGetBabyPhotos(String json) throws JSONException{
        Type type = new TypeToken<SucBabyPhotosBean>(){}.getType();
        SucBabyPhotosBean bean = new SucBabyPhotosBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }

    public SucWordsPinYinBean parseGetWordsPinYin(String json) throws JSONException{
        Type type = new TypeToken<SucWordsPinYinBean>(){}.getType();
        SucWordsPinYinBean bean = new SucWordsPinYinBean();
        bean = new Gson().fromJson(json, type);
        return bean;
    }

    /**
     * Named like a getter but parses the same way as the others; IssNetLib.getBabyFilmElement is
     * its caller.
     */
    public SucBabyFilmElement getBabyFilmElement(String json) throws JSONException {
        Type type = new TypeToken<SucBabyFilmElement>(){}.getType();
        SucBabyFilmElement bean = new SucBabyFilmElement();
        bean = new Gson().fromJson(json,type);
        return bean;
    }

}
