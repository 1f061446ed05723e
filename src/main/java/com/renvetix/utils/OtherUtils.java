/*
 * Gathers helpers, most of them on a lazily created shared instance: avatar choice from
 * relationship codes, Universal Image Loader option sets, half-width to full-width conversion, a
 * check deciding whether a film (MV) may be acted on, and display of pending follow notifications.
 * getUserOptions feeds the drawable from checkUserAvatar into its options, and every option set
 * decodes with getOptions. checkMVState combines the stored film state from DBUtil, network state
 * from NetUtils and the film script file parsed by Gson, and shows a toast whenever it refuses.
 */
package com.renvetix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.MovieBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ReceiveAttentionDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 其他工具类
 * 
 */
public class OtherUtils {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile OtherUtils uniqueInstance = null;
	private DisplayImageOptions optionsImage;// 实例化Options对象
	private DisplayImageOptions optionsBaby;
	private DisplayImageOptions optionsUser;

	public static OtherUtils getInstance(Context context) {

		if (uniqueInstance == null) {
			// Locks on SynBCSUtils.class; the second null check inside stops two threads that both
			// saw null from each creating an instance.
			synchronized (SynBCSUtils.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new OtherUtils();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 根据用户身份返回对应的默认头像资源id
	 * */
	public int checkUserAvatar(String identityId) {
		int id = R.drawable.avatar_default;

		if (identityId == null||identityId.equals("")) {
			return id;
		}

		if (identityId.equals("04")||identityId.equals("06")) {
			id = R.drawable.avatar_man_old;
		} else if (identityId.equals("02")||identityId.equals("07")||identityId.equals("10")||identityId.equals("11")||identityId.equals("14")||identityId.equals("16")||identityId.equals("17")||identityId.equals("19")) {
			id = R.drawable.avatar_woman;
		} else if (identityId.equals("03")||identityId.equals("05")) {
			id = R.drawable.avatar_woman_old;
		} else if (identityId.equals("20")) {
			id = R.drawable.avatar_default;
		}else{
			// Every remaining code, such as 01 or an unknown 99, gets avatar_man.
			id = R.drawable.avatar_man;
		}
		return id;
	}
	
	//半角转全角
	public static final String half2Fullchange(String QJstr)  
			throws UnsupportedEncodingException   
			{   
			      StringBuffer outStrBuf = new StringBuffer("");   
			      String Tstr = "";   
			      byte[] b = null;   
			      for (int i = 0; i < QJstr.length(); i++) {   
			         Tstr = QJstr.substring(i, i + 1);   
			             // A half-width space is kept as is instead of becoming the full-width
			             // space.
			             if(Tstr.equals(" ")){
			            	 outStrBuf.append(Tstr);
			            	 continue;
			              }
			            //全角空格为12288，半角空格为32 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248   
			            b = Tstr.getBytes("unicode");   
			            // Java's "unicode" charset is UTF-16 with a byte-order mark, so b[0..1]
			            // hold the mark and b[2..3] the character; ASCII 33-126 has a zero high
			            // byte.
			            if (b[2] == 0 && b[3] >= 33 && b[3] <= 126){
			                // Low byte minus 32 with high byte 0xFF adds 65248: 'A' 0x0041 becomes
			                // 0xFF21, which is full-width A.
			                b[3] = (byte) (b[3] - 32);
			                b[2] = -1;  
			                outStrBuf.append(new String(b, "unicode"));   
			            }else {
			            	outStrBuf.append(Tstr);
			            }
			          }   
			         return outStrBuf.toString();   
			}
	/**
	 * 一般图片加载的配置设置
	 * 
	 * @return
	 */

	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; // 表示16位位图 565代表对应三原色占的位数
		opt.inPurgeable = true;// 设置图片可以被回收，创建Bitmap用于存储Pixel的内存空间在系统内存不足时可以被回收
		opt.inInputShareable = true;// 设置解码器是否可以共享一个InputStream
		return opt;
	}
	/**
	 * 一般图片加载的配置设置
	 * 
	 * @return
	 */

	public DisplayImageOptions getImageOptions() {
		// Built once and reused, like optionsBaby, whereas getUserOptions rebuilds its set on
		// every call because its fallback drawable depends on identityId.
		if(optionsImage==null){
			optionsImage = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.photo_default) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.photo_default) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.photo_default) // 设置图片加载或解码过程中发生错误显示的图片
			.resetViewBeforeLoading() // 设置图片在下载前是否重置，复位
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.decodingOptions(getOptions())// 设置图片的解码配置
			.bitmapConfig(Bitmap.Config.RGB_565).
					build();// 构建完成
		}
		return optionsImage;
	}
	
	/**
	 * 宝宝头像加载的配置设置
	 * 
	 * @return
	 */
	public DisplayImageOptions getBabyOptions() {
		if(optionsBaby==null){
			// Unlike getImageOptions, this sets no stub image and does not call cacheInMemory or
			// cacheOnDisc.
			optionsBaby = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.avatar_baby) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.avatar_baby) // 设置图片加载或解码过程中发生错误显示的图片
			.resetViewBeforeLoading() // 设置图片在下载前是否重置，复位
			.decodingOptions(getOptions())// 设置图片的解码配置
			.bitmapConfig(Bitmap.Config.RGB_565).
					build();// 构建完成
		}
		return optionsBaby;
	}

	/**
	 * 用户头像的配置
	 * 
	 * @return
	 */
	public DisplayImageOptions getUserOptions(String identityId) {
		int id = checkUserAvatar(identityId);
		optionsUser = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(id) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(id) // 设置图片加载或解码过程中发生错误显示的图片
		.resetViewBeforeLoading() // 设置图片在下载前是否重置，复位
		.decodingOptions(getOptions())// 设置图片的解码配置
		.bitmapConfig(Bitmap.Config.RGB_565).
				build();// 构建完成

		return optionsUser;
	}
	/** 
	 * 判断当前MV是否处在暂停，继续，发布状态
	 * 
	 * @param mContext 上下文
	 * @param bean mv对象
	 * @return 为false时已提示用户当前无法操作
	 */
	public boolean checkMVState(Context mContext, BabyFilmBean bean) {
		boolean result = true;
		BabyFilmBean filmBean = null;
		MovieBean movieBean = null;
		// A positive status on the passed bean is used directly; otherwise the stored film with
		// the same filmId is preferred, falling back to the bean if none is stored.
		if (bean.buildMp4Status > 0) {
			filmBean = bean;
		} else {
			filmBean = DBUtil.getbabyFilmByFilmId(mContext,
					bean.filmId);
			if (filmBean == null) {
				filmBean = bean;
			}
		}
		// filmBean cannot be null here; a positive status means nothing blocks the action, so true
		// is returned without a toast.
		if (filmBean != null && filmBean.buildMp4Status > 0) {

		} else {
			// The checks run in order, and each refusal shows one toast and ends at result =
			// false: no network, then no Wi-Fi while needStopUploadPhoto is set, then a nonzero
			// localUpdateId, then status 0.
			if (NetUtils
					.isNetworkConnected(mContext) == false) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.net_disconnect),
						Toast.LENGTH_SHORT).show();
			} else if (!NetUtils.isWIFIConnected(mContext) && AppConstant.needStopUploadPhoto) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.need_wifi),
						Toast.LENGTH_SHORT).show();
			} else if (filmBean.localUpdateId != 0) {
				// The script path uses the passed bean's babyId and filmId; a missing file skips
				// the photo check and goes straight to the building toast.
				File jsonFile = new File(AppConstant.BBJ_FILE_PATH_SDCARD
						+ bean.babyId
						+ "/" + "filmScript" + "/" + bean.filmId + ".txtz");
				if (!jsonFile.exists()) {

				} else {
					String json = null;
					try {
						// A read failure leaves json null, and Gson returns null for null input,
						// so movieBean stays null and the loops are skipped.
						json = FileUtils.readFileContent(AppConstant.BBJ_FILE_PATH_SDCARD + bean.babyId + "/"
								+ "filmScript" + "/" + bean.filmId + ".txtz");
					} catch (IOException e) {
						e.printStackTrace();
					}

					try {
						movieBean = parseMovieBean(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					for(int i=0;movieBean!=null&&i<movieBean.chapters.size();i++){
						for(int j=0;j<movieBean.chapters.get(i).d_images.size();j++){
							PhotoBean p = DBUtil.getPhotoByPhotoId(mContext, movieBean.chapters.get(i).d_images.get(j).a_id);
							// Any referenced photo with an odd localUpdateId, e.g. 3, stops here
							// with the photo_upload toast; even values such as 2 pass.
							if(p!=null&&p.localUpdateId%2!=0){
								Toast.makeText(
										mContext,
										mContext.getResources().getString(
												R.string.photo_upload),
										Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
				}
				// Reached when no photo blocked; the action is still refused with the building
				// toast.
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.building),
						Toast.LENGTH_SHORT).show();
			} else {
				// localUpdateId is 0 here: status 0 is refused with the building toast, and only a
				// negative status returns true.
				if (filmBean.buildMp4Status == 0) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.building),
							Toast.LENGTH_SHORT).show();
				} else {
					return result;
				}
			}
			result = false;
		}
		return result;
	}
	
	private MovieBean parseMovieBean(String json) throws JSONException {
		Type type = new TypeToken<MovieBean>() {
		}.getType();
		MovieBean mMovie = new MovieBean();
		// The MovieBean created above is replaced by Gson's result; malformed JSON raises Gson's
		// unchecked JsonSyntaxException, which the caller's JSONException catch does not
		// intercept.
		mMovie = new Gson().fromJson(json, type);
		return mMovie;
	}

	/** 
	 * 弹出收到的关注提醒
	 * 
	 * @param mContext 上下文
	 * 
	 */
	public void hasReceiveAttention(Context mContext) {
		// Messages are loaded for AppConstant.currentUserId; each one whose baby exists, is not
		// marked deleted with "1" and has a non-empty identity for the sender gets its own dialog.
		ArrayList<MessageInfoBean> messageInfoBeans = DBUtil.getAttentionMessageInfo(mContext, AppConstant.currentUserId);
		if(messageInfoBeans!=null && messageInfoBeans.size()>0){
			for(int i=0;i<messageInfoBeans.size();i++){
				BabyBean babyBean = DBUtil.getBabyById(mContext,messageInfoBeans.get(i).babyId);
				String identityId = DBUtil.getIdentityId(mContext, messageInfoBeans.get(i).userId, messageInfoBeans.get(i).babyId);
				if(babyBean!= null && !babyBean.isDeleted.equals("1")&&!TextUtils.isEmpty(identityId)){
					ReceiveAttentionDialog dialog = new ReceiveAttentionDialog(mContext,messageInfoBeans.get(i));
					dialog.show();
					// Dialog.show returns at once, so the message is updated by messageInfoId
					// right after display, not when the user closes the dialog.
					DBUtil.updateMessageInfo(mContext, String.valueOf(messageInfoBeans.get(i).messageInfoId));
				}
			}
		}
	}
}
