package com.renvetix.utils;

import android.content.Context;

import com.baidu.inf.iis.bcs.BaiduBCS;
import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.auth.BCSSignCondition;
import com.baidu.inf.iis.bcs.http.HttpMethodName;
import com.baidu.inf.iis.bcs.model.BCSClientException;
import com.baidu.inf.iis.bcs.model.BCSServiceException;
import com.baidu.inf.iis.bcs.request.GenerateUrlRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;
import com.iss.net.IssNetLib;

import java.io.File;

/**
 * Wraps one shared BaiduBCS client. The static methods here need getInstance to have run first,
 * because baiduBCS is set only there.
 */
public class SynBCSUtils {

	private volatile static SynBCSUtils uniqueInstance;
	private static BaiduBCS baiduBCS;
	
	public static SynBCSUtils getInstance(Context context) {
		if(uniqueInstance == null) {
			synchronized (SynBCSUtils.class) {
				if(uniqueInstance == null) {
					BCSCredentials credentials = new BCSCredentials("YOUR_BCS_ACCESS_KEY", "YOUR_BCS_SECRET_KEY");
					baiduBCS = new BaiduBCS(credentials, "bcs.duapp.com");
					baiduBCS.setDefaultEncoding("UTF-8");
					// Published last, so a thread that sees the instance also sees the client.
					uniqueInstance = new SynBCSUtils();
				}
			}
		}
		return uniqueInstance;
	}
	
	/* 上传文件
	 * @param fileName
	 * @param babyId
	 * @param path
	 * @param file
	 * @return (为真成功，为假失败)*/
	public boolean BCSUploadFile(final String fileName,String babyId,String path, File file) {
		boolean successState = false;
		try {
			// Objects are addressed as "/babyId/path/fileName" in the "renvetix" bucket. For
			// example, babyId 12, path "img" and fileName "a.jpg" give "/12/img/a.jpg".
			String url = generateUrl(baiduBCS, "renvetix", "/" + babyId + "/" + path + "/" + fileName);
			String uploadResult = IssNetLib.getInstance(null).uploadPhotoToBCS(url, file);
			// Counts as success only when the upload returns a non-null empty string; any other
			// reply or exception gives false.
			if(uploadResult != null && uploadResult.length() == 0) successState = true;
		} catch (BCSServiceException e) {
			
		} catch (BCSClientException e1) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return successState;
	}
	

	/**
	 * 下载文件
	 * @param fileName
	 * @param babyId
	 * @param path
	 * @param tmpFile  本地保存文件
	 * @return 0成功，否则为错误码
	 */
	public int BCSDownloadFile(String fileName,String babyId,String path,  File tmpFile) {
		// Returns 0 on success, the BCS error code on a service error, and 1 on a client error;
		// other exceptions reach the caller.
		int state = 1;
		try {
		    GetObjectRequest getObjectRequest = new GetObjectRequest("renvetix", "/" + babyId + "/" + path + "/" + fileName);
		    baiduBCS.getObject(getObjectRequest, tmpFile);
		    state = 0;	
		} catch(BCSServiceException e) {
			state = e.getBcsErrorCode();
		} catch(BCSClientException e) {
			state = 1;
		}
		return state;
	}
	  
   /*
   * 构造带签名的POST访问URL
   * @param baiduBCS BaiduBCS实例 */
	public static String generateUrl(BaiduBCS baiduBCS, String bucket, String object) {
		GenerateUrlRequest generateUrlRequest = new GenerateUrlRequest(HttpMethodName.POST, bucket, object);
		
		BCSSignCondition cond = new BCSSignCondition();
		
		generateUrlRequest.setBcsSignCondition(cond);
		return baiduBCS.generateUrl(generateUrlRequest);
	}
	
	
	public String generateUrl(String fileName,String babyId,String path) {
		return generateUrl(baiduBCS, "renvetix", "/" + babyId + "/" + path + "/" + fileName);
	}
	
	public static boolean doesFileExist(String fileName) {
		// Checks "/fileName" at the bucket root, not the babyId/path layout used for uploads.
		return baiduBCS.doesObjectExist("renvetix", "/" + fileName);
	}
}
