/*
 * Keeps app settings, login state, third-party authorization data and serialized objects in one
 * private SharedPreferences file, reached through a lazily created singleton. getInstance must run
 * first: it opens the file and caches one shared Editor in static fields. Every put, remove and
 * clean method records its change on that Editor and then commits it synchronously. Getters read
 * straight from the preferences and fall back to fixed defaults. cleanAll wipes the file but
 * writes back a chosen set of values, and the serializable pair stores any object as Base64 Java
 * serialization.
 */
package com.renvetix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

/**
 * android中使用SharePreferences存储数据处理工具类
 */
public class SharedPreferencesUtil {
	
	/**
	 * Declared volatile so the unsynchronized null check in getInstance can see an instance
	 * written inside the lock.
	 */
	private volatile static SharedPreferencesUtil uniqueInstance;
	
	/**
	 * Private, so callers can only get the object through getInstance.
	 */
	private SharedPreferencesUtil() {}
	
	/**
	 * Set once by getInstance. Every accessor uses it without a null check, so calling one before
	 * getInstance throws NullPointerException.
	 */
	private static SharedPreferences saveInfo;  //存储信息
	/**
	 * One Editor shared by all methods, so each commit also writes any change another method
	 * recorded but has not committed yet.
	 */
	private static SharedPreferences.Editor saveEditor;
	/**
	 * Name of the preferences file; renaming it leaves all existing data behind in the old file.
	 */
	private static final String sh_data_name = "baby_home_data";
	/**
	 * Key strings are part of the stored data: changing one makes earlier saved values unreadable
	 * under the new key.
	 */
	private static final String isFirstIn = "isFirstIn";
	private static final String version_code = "versionCode";
	private static final String setupTime = "setupTime";
	private static final String uri_TakePhoto = "uriTakePhoto";
	
	//用户
	private static final String userId = "userId";
	private static final String no_register_user_id = "noRegisterUserId";
	/**
	 * Written by putLastAlbumId and read by getLastBabyId.
	 */
	private static final String lastBabyId = "lastBabyId";
	private static final String is_login = "is_login";
	
	
	private static final String is_original_wifi = "is_original_wifi";  //原图同步  
	private static final String is_sync_wifi = "is_sync_wifi";          //相册同步
	private static final String phone_num = "cellPhoneNumber";     // 电话
	private static final String ni_cheng = "niCheng";
	private static final String permisson_id = "permisson";
	
	private static final String isFirstInSelectPhoto= "isFirstInSelectPhoto";
	
	private static final String is_yangpian_del = "is_yangpian_del";
	
	//三方授权信息
	private static final String sina_exires_in = "sina_exires_in";
	private static final String sina_secret = "sina_secret";  
	private static final String sina_token = "sina_token";
	private static final String qq_exires_in = "qq_exires_in";
	private static final String qq_token = "qq_token";
	
	/**
	 * 返回SharedPreferencesUtil的实例(double-lockingcheck)
	 * @param context   上下文
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		// This first check skips the lock on every call after the instance exists.
		if(uniqueInstance == null) {
			synchronized (SharedPreferencesUtil.class) {
				// Checked again under the lock, so two threads that both saw null still create
				// only one instance.
				if(uniqueInstance == null) {
					uniqueInstance = new SharedPreferencesUtil();
					// Only the first call's context is used; later calls ignore their argument.
					saveInfo = context.getSharedPreferences(sh_data_name, Context.MODE_PRIVATE);
					saveEditor = saveInfo.edit();
				}
			}
		}
		return uniqueInstance;
	}
	
	/** 第一次启动标志*/
	public boolean getIsFirstIn() {
		// Defaults to true, so a fresh install counts as a first launch until putIsFirstIn(false)
		// is committed.
		return saveInfo.getBoolean(isFirstIn, true);
	}
	public boolean putIsFirstIn(boolean flag) {
		saveEditor.putBoolean(isFirstIn, flag);
		// commit writes to disk on the calling thread and returns false if the write failed.
		return saveEditor.commit();
	}
	
	/**
	 * 版本号
	 */
	public int getVersionCode() {
		// Returns 0 when no version has been stored yet.
		return saveInfo.getInt(version_code, 0);
	}
	public boolean putVersionCode(int flag) {
		saveEditor.putInt(version_code, flag);
		return saveEditor.commit();
	}
	
	/**
	 * 安装时间
	 */
	public String getSetupTime() {
		return saveInfo.getString(setupTime, null);
	}
	public boolean putSetupTime(String flag) {
		saveEditor.putString(setupTime, flag);
		return saveEditor.commit();
	}
	
	/** 用户是否登录过*/
	public boolean getIsLogin() {
		// False until a login is recorded.
		return saveInfo.getBoolean(is_login, false);
	}
	public boolean putIsLogin(boolean flag) {
		saveEditor.putBoolean(is_login, flag);
		return saveEditor.commit();
	}
	
	/** 用户登录成功后userId*/
	public String getUserId() {
		return saveInfo.getString(userId, null);
	}
	public boolean putUserId(String flag) {
		saveEditor.putString(userId, flag);
		return saveEditor.commit();
	}
	
	/** 最近一次宝宝相册id*/
	public String getLastBabyId() {
		return saveInfo.getString(lastBabyId, null);
	}
	/**
	 * The key is lastBabyId even though the method name says album.
	 */
	public boolean putLastAlbumId(String flag) {
		saveEditor.putString(lastBabyId, flag);
		return saveEditor.commit();
	}
	
	public boolean putMobile(String mobile) {
		saveEditor.putString(phone_num, mobile);
		return saveEditor.commit();
	}
	
	public String getMobile() {
		return saveInfo.getString(phone_num, null);
	}
	
	/** 存储昵称
	 * @param nicheng
	 */
	public boolean putNiCheng(String nicheng) {
		saveEditor.putString(ni_cheng, nicheng);
		return saveEditor.commit();
	}
	/** 获取昵称*/
	public String getNiCheng() {
		return saveInfo.getString(ni_cheng, null);
	}
	
	/** 存储权限
	 * @param permisson
	 */
	public boolean putPermisson(String permisson) {
		saveEditor.putString(permisson_id, permisson);
		return saveEditor.commit();
	}
	/** 获取权限*/
	public String getPermisson() {
		return saveInfo.getString(permisson_id, null);
	}
	
	/**
	 * 获取原图同步设置
	 */
	public boolean getIsOriginalWifi() {
		return saveInfo.getBoolean(is_original_wifi, false);
	}
	/** 保存原图同步设置
	 * @param isWifi
	 */
	public boolean putIsOriginalWifi(boolean isWifi) {
		saveEditor.putBoolean(is_original_wifi, isWifi);
		return saveEditor.commit();
	}
	
	/**
	 * 获取相册同步设置
	 */
	public boolean getIsSyncWifi() {
		return saveInfo.getBoolean(is_sync_wifi, false);
	}
	/** 相册同步设置
	 * @param isWifi
	 */
	public boolean putIsSyncWifi(boolean isWifi) {
		saveEditor.putBoolean(is_sync_wifi, isWifi);
		return saveEditor.commit();
	}
	
	
	/**
	 * 保存临时图片照相路径
	 * @param takePhopoto
	 */
	public boolean putUriTakePhoto(String takePhopoto) {
		saveEditor.putString(uri_TakePhoto, takePhopoto);
		return saveEditor.commit();
	}
	/** 获取临时图片照相路径*/
	public String getUriTakePhoto() {
		return saveInfo.getString(uri_TakePhoto, null);
	}
	
	/**
	 * 未注册用户登录成功userid
	 * @param userId
	 */
	public boolean putNoRegisterUserId(String userId) {
		saveEditor.putString(no_register_user_id, userId);
		return saveEditor.commit();
	}
	/** 获取未注册用户登录成功userid*/
	public String getNoRegisterUserId() {
		return saveInfo.getString(no_register_user_id, null);
	}
	/**
	 * 选择相册首次进入标志
	 * @param flag
	 */
	public boolean putIsFirstInSelectPhoto(boolean flag) {
		saveEditor.putBoolean(isFirstInSelectPhoto, flag);
		return saveEditor.commit();
	}
	/** 获取选择相册首次进入标志*/
	public boolean IsFirstInSelectPhoto() {
		// Defaults to true, like getIsFirstIn.
		return saveInfo.getBoolean(isFirstInSelectPhoto, true);
	}
	
	/**
	 * The result of commit is discarded, so callers cannot tell whether the removal was written.
	 */
	public void cleanNoRegisterUserId() {
		saveEditor.remove(no_register_user_id);
		saveEditor.commit();
	}
	
	
	/**
	 * 清除数据(不包括一些应用)
	 */
	public boolean cleanAll() {
		
		//清除时保留以下内容
		String phoNum = getMobile();
		// Every kept value is read before clear, because nothing can be read back once the clear
		// is committed.
		boolean isDel = getIsYangpianDel();
		boolean ifInPhoto = getIsFirstIn();
	    // synWifi holds the select-photo first-entry flag, not the album sync setting.
	    boolean synWifi = IsFirstInSelectPhoto();
		int versiCode = getVersionCode();	
		String no_register_id = getNoRegisterUserId();
		String setup = getSetupTime();
		// clear is only recorded here. It takes effect on the next commit, which is the first put
		// below, and the platform applies the clear before the puts of that same commit, so the
		// restored values survive it.
		saveEditor.clear();
		// Null or empty values are not rewritten and stay absent after the clear.
		if(!TextUtils.isEmpty(no_register_id)){
			putNoRegisterUserId(no_register_id);
		}
		if(!TextUtils.isEmpty(setup)){
			putSetupTime(setup);
		}
		putIsFirstInSelectPhoto(synWifi);
		// A null mobile number is passed to putString, which the platform treats as a removal of
		// the key.
		putMobile(phoNum);
		putIsDelYangpian(isDel);
		putIsFirstIn(ifInPhoto);
		putVersionCode(versiCode);
		
		// Every put above has already committed, so this commit has nothing new to write and only
		// reports success.
		return saveEditor.commit();
	}
	
	
	
	/**
	 * 样片删除标志
	 * @param del
	 * @return
	 */
	public boolean putIsDelYangpian(boolean del) {
		saveEditor.putBoolean(is_yangpian_del, del);
		return saveEditor.commit();
	}
	public boolean getIsYangpianDel() {
		return saveInfo.getBoolean(is_yangpian_del, false);
	}
	
	/**
	* 新浪授权信息
	*/
	public boolean putSinaExiresIn(String exiresIn) {
		saveEditor.putString(sina_exires_in, exiresIn);
		return saveEditor.commit();
	}
	public String getSinaExiresIn() {
		return saveInfo.getString(sina_exires_in, null);
	}
		
	public  boolean putSinaSecret(String secret) {
		saveEditor.putString(sina_secret, secret);
		return saveEditor.commit();
	}
	public  String getSinaSecret() {
		return saveInfo.getString(sina_secret, null);
	}
	
	public boolean putSinaToken(String token) {
		saveEditor.putString(sina_token, token);
		return saveEditor.commit();
	}	
	public String getSinaToken() {
		return saveInfo.getString(sina_token, null);
	}
	/** 清除新浪授权信息*/
	public void cleanSina(){
		// Only the token and expiry are removed; sina_secret stays stored.
		saveEditor.remove(sina_token);
		saveEditor.remove(sina_exires_in);
		saveEditor.commit();
	}
	
	/**
	* QQ授权信息 
	*/
	public boolean putQQExiresIn(String exiresIn) {
		saveEditor.putString(qq_exires_in, exiresIn);
		return saveEditor.commit();
	}
	public String getQQExiresIn() {
		return saveInfo.getString(qq_exires_in, null);
	}
	public boolean putQQToken(String token) {
		saveEditor.putString(qq_token, token);
		return saveEditor.commit();
	}	
	public String getQQToken() {
		return saveInfo.getString(qq_token, null);
	}
	/** 清除QQ授权信息*/
	public void cleanQQ(){
		saveEditor.remove(qq_token);
		saveEditor.remove(qq_exires_in);
		saveEditor.commit();
	}
	
	
	 /**
     * 保存对象
     * @param key
     * @param object
     */
    public void saveSerializable(String key, Object object) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
    		// object must be Serializable; otherwise writeObject throws an IOException, and
    		// nothing is saved.
    		ObjectOutputStream oos = new ObjectOutputStream(baos);
    		oos.writeObject(object);
    		oos.flush();
    		oos.close();
    		
    		// Base64 turns the serialized bytes into text that can be stored as a string
    		// preference.
    		String strData = new String(Base64.encodeBase64(baos.toByteArray()));  
    		
    		// The key is lowercased, so "User" and "user" share one entry; restoreSerializable
    		// lowercases its key in the same way.
    		saveEditor.putString(key.toLowerCase(), strData);
    		saveEditor.commit();
    		
    	} catch (IOException e) {
    		// On failure nothing is committed, and the caller gets no sign of it because the
    		// method returns void.
    		e.printStackTrace();
    	} finally {
    		try {
    			if(baos != null) {
    				baos.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * 根据键值得到对象
     * @param key_
     * @return
     */
    public Object restoreSerializable(String key_) {
    	// A null key throws NullPointerException here before anything is read.
    	final String key = key_.toLowerCase();
    	Object object = null;
    	
    	String objectInfo = saveInfo.getString(key, null);  
        if (objectInfo == null) {  
            return null;
        }
        
        // Reverses saveSerializable: the stored Base64 text is decoded back into the serialized
        // bytes.
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decodeBase64(objectInfo.getBytes()));  
        try {  
            ObjectInputStream ois = new ObjectInputStream(bais);  
            // The stored object's class must be loadable at read time, or ClassNotFoundException
            // is printed and null is returned.
            object = ois.readObject();  
            ois.close();  
        } catch (StreamCorruptedException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (ClassNotFoundException e) {  
            e.printStackTrace();  
        } finally {
        	try {
        		if(bais != null) {
        			bais.close();
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
      
        // Null means the key is missing, the data could not be read, or a null object was saved.
        return object;
    }
	
}
