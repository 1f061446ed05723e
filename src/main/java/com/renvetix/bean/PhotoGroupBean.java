/*
 * Holds one photo group row: owner IDs, the time span, coordinates, a reverse-geocoded address,
 * and a filmId that links the group to a baby film. cursorToBean and beanToValues map the same 19
 * columns between a Cursor and ContentValues, while getPhotoGroupByPhotoGroupDate fills only five
 * of them. addPhotoGroup builds a group from a single photo. It tags that photo with a fresh group
 * ID, geocodes the photo's coordinates through getAddress, then stores a new baby film and the
 * group through DBUtil, film first. sortByAddTime orders a list by compareTo and hands back a new
 * list.
 */
package com.renvetix.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.renvetix.AppConstant;
import com.renvetix.db.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 照片组实体
 * 
 */
public class PhotoGroupBean extends BaseBean<PhotoGroupBean> implements
		Comparable<PhotoGroupBean> {

	private static final long serialVersionUID = 8792681602620684940L;
	public String photoGroupId;// 主键
	public String photoGroupDate;// 照片在文件中的创建日期
	public String createType;
	public String babyId;
	public String userId;
	public String photoGroupDesc;
	public String photoTakeTimeStart;
	public String photoTakeTimeEnd;
	public String photoGroupLongtitude;
	public String photoGroupLatitude;
	public String photoGroupSite;
	public String photoGroupSiteCountry;
	public String photoGroupSiteProvince;
	public String photoGroupSiteCity;
	public String photoGroupSiteCounty;
	public String photoGroupSiteStreet;
	public String photoGroupSiteDetail;
	public String filmId;
	public int localUpdateId = 0;// 本地更改的id,新建，奇数递增，修改，偶数递增

	public int serverUpdateId;// 服务器数据更新ID

	public ArrayList<PhotoBean> photos;// 关联的照片数据，不写在表里

	private boolean isSelected = false;// 显示是否选择

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public PhotoGroupBean parseJSON(JSONObject jsonObj) {

		return null;
	}

	@Override
	public JSONObject toJSON() {
		return null;
	}

	/**
	 * Copies the 19 columns from the cursor's current row into this object and returns it;
	 * serverUpdateId, photos and isSelected are left as they were. The cursor must be on a row and
	 * each column must exist, because getColumnIndex gives -1 for a missing column and getString
	 * rejects that index.
	 */
	@Override
	public PhotoGroupBean cursorToBean(Cursor cursor) {
		photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
		photoGroupDate = cursor.getString(cursor
				.getColumnIndex("photoGroupDate"));
		createType = cursor.getString(cursor.getColumnIndex("createType"));
		babyId = cursor.getString(cursor.getColumnIndex("babyId"));
		userId = cursor.getString(cursor.getColumnIndex("userId"));
		photoGroupDesc = cursor
				.getString(cursor.getColumnIndex("photoGroupDesc"));
		photoTakeTimeStart = cursor.getString(cursor
				.getColumnIndex("photoTakeTimeStart"));
		photoTakeTimeEnd = cursor.getString(cursor
				.getColumnIndex("photoTakeTimeEnd"));
		photoGroupLongtitude = cursor.getString(cursor
				.getColumnIndex("photoGroupLongtitude"));
		photoGroupLatitude = cursor.getString(cursor
				.getColumnIndex("photoGroupLatitude"));
		photoGroupSite = cursor
				.getString(cursor.getColumnIndex("photoGroupSite"));
		photoGroupSiteCountry = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteCountry"));
		photoGroupSiteProvince = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteProvince"));
		photoGroupSiteCity = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteCity"));
		photoGroupSiteCounty = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteCounty"));
		photoGroupSiteStreet = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteStreet"));
		photoGroupSiteDetail = cursor.getString(cursor
				.getColumnIndex("photoGroupSiteDetail"));
		filmId = cursor.getString(cursor.getColumnIndex("filmId"));
		localUpdateId = cursor.getInt(cursor.getColumnIndex("localUpdateId"));
		return this;
	}

	/**
	 * Reads only the ID, start and end times, site and description. Every other field keeps
	 * whatever value this object already had, so reusing one bean across rows can mix values from
	 * different rows.
	 */
	public PhotoGroupBean getPhotoGroupByPhotoGroupDate(Cursor cursor) {
		photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
		photoTakeTimeStart = cursor.getString(cursor
				.getColumnIndex("photoTakeTimeStart"));
		photoTakeTimeEnd = cursor.getString(cursor
				.getColumnIndex("photoTakeTimeEnd"));
		photoGroupSite = cursor
				.getString(cursor.getColumnIndex("photoGroupSite"));
		photoGroupDesc = cursor
				.getString(cursor.getColumnIndex("photoGroupDesc"));
		return this;
	}

	/**
	 * Writes the same 19 columns that cursorToBean reads. serverUpdateId, photos and isSelected
	 * are not stored, so they do not survive a save and reload.
	 */
	@Override
	public ContentValues beanToValues() {
		ContentValues values = new ContentValues();
		values.put("photoGroupId", photoGroupId);// 主键
		values.put("photoGroupDate", photoGroupDate);// 照片在文件中的创建日期
		values.put("createType", createType);
		values.put("babyId", babyId);
		values.put("userId", userId);
		values.put("photoGroupDesc", photoGroupDesc);
		values.put("photoTakeTimeStart", photoTakeTimeStart);
		values.put("photoTakeTimeEnd", photoTakeTimeEnd);
		values.put("photoGroupLongtitude", photoGroupLongtitude);
		values.put("photoGroupLatitude", photoGroupLatitude);
		values.put("photoGroupSite", photoGroupSite);
		values.put("photoGroupSiteCountry", photoGroupSiteCountry);
		values.put("photoGroupSiteProvince", photoGroupSiteProvince);
		values.put("photoGroupSiteCity", photoGroupSiteCity);
		values.put("photoGroupSiteCounty", photoGroupSiteCounty);
		values.put("photoGroupSiteStreet", photoGroupSiteStreet);
		values.put("photoGroupSiteDetail", photoGroupSiteDetail);
		values.put("filmId", filmId);
		values.put("localUpdateId", localUpdateId);
		return values;
	}

	/**
	 * 添加相册组，返回组ID
	 */
	public String addPhotoGroup(Context mContext, PhotoBean photoBean,
			String photoGroupDate, String createType) {
		// Creates and stores a group that starts with one photo. The caller's photoBean is
		// changed: its photoGroupId is set to the new UUID, and that same ID is returned.
		// photoBean.photoTakeTime must not be null, since it is trimmed.
		PhotoGroupBean photoGroupBean = new PhotoGroupBean();
		photoGroupBean.photoGroupId = UUID.randomUUID().toString();
		photoBean.photoGroupId = photoGroupBean.photoGroupId;
		photoGroupBean.photoGroupDate = photoGroupDate;
		photoGroupBean.createType = createType;
		photoGroupBean.babyId = AppConstant.babyId;// 宝宝ID
		photoGroupBean.userId = AppConstant.currentUserId;// 用户ID
		photoGroupBean.photoGroupDesc = "";

		photoGroupBean.photoTakeTimeStart = photoBean.photoTakeTime.trim();// 相册开始时间
		photoGroupBean.photoTakeTimeEnd = photoBean.photoTakeTime.trim();// 相册结束时间
		photoGroupBean.photoGroupLongtitude = "";
		photoGroupBean.photoGroupLatitude = "";

		photoGroupBean.photoGroupSiteCountry = "";
		photoGroupBean.photoGroupSiteProvince = "";
		photoGroupBean.photoGroupSiteCity = "";
		photoGroupBean.photoGroupSiteCounty = "";
		photoGroupBean.photoGroupSiteStreet = "";
		photoGroupBean.photoGroupSiteDetail = "";

		photoGroupBean.photoGroupSite = "";

		// These overwrite the empty strings set above and may be null when the photo has no
		// location.
		photoGroupBean.photoGroupLongtitude = photoBean.photoLongtitude;
		photoGroupBean.photoGroupLatitude = photoBean.photoLatitude;
		// Geocoding runs only when both coordinates are non-empty. They must then parse as
		// doubles, or parseDouble throws NumberFormatException. LatLonPoint takes latitude first.
		if (photoGroupBean.photoGroupLongtitude != null
				&& photoGroupBean.photoGroupLatitude != null
				&& !TextUtils.isEmpty(photoGroupBean.photoGroupLongtitude)
				&& !TextUtils.isEmpty(photoGroupBean.photoGroupLatitude)) {
			LatLonPoint latLonPoint = new LatLonPoint(
					Double.parseDouble(photoGroupBean.photoGroupLatitude),
					Double.parseDouble(photoGroupBean.photoGroupLongtitude));
			RegeocodeAddress temAddress = getAddress(mContext, latLonPoint);
			if (temAddress != null) {
				photoGroupBean.photoGroupSiteProvince = temAddress.getProvince();
				photoGroupBean.photoGroupSiteCity = temAddress.getCity();
				photoGroupBean.photoGroupSiteCounty = temAddress.getDistrict();
				// Only the first road's name is kept; with no roads the street stays empty.
				// Country is never taken from the geocoder.
				if (temAddress.getRoads().size() > 0) {
					photoGroupBean.photoGroupSiteStreet = temAddress.getRoads()
							.get(0).getName();
				}
				photoGroupBean.photoGroupSiteDetail = temAddress
						.getFormatAddress();
				// If geocoding is skipped or returns null, the site and every address part stay
				// empty strings.
				photoGroupBean.photoGroupSite = photoGroupBean.photoGroupSiteDetail;
			}
		}

		photoGroupBean.localUpdateId = DBUtil
				.getMaxOddNumLocalUpdateId(mContext);
		// Each new group gets its own baby film, linked through filmId; the film records this
		// photo's ID and a make time of "0".
		BabyFilmBean babyFilmBean = new BabyFilmBean();
		babyFilmBean.filmId = UUID.randomUUID().toString();
		babyFilmBean.babyId = AppConstant.babyId;
		babyFilmBean.photoId = photoBean.photoId;
		babyFilmBean.filmName = "";
		babyFilmBean.filmMakeTime = "0";
		babyFilmBean.userId = AppConstant.BABYFILM_SAMPLE_FILM_ID;
		// The link between the current user and the current baby must exist, because the returned
		// bean is dereferenced directly.
		BabyUserBean babyUserBean = DBUtil.getBabyUserBean(mContext,
				AppConstant.currentUserId, AppConstant.babyId);
		babyFilmBean.identityId = babyUserBean.identityId;
		babyFilmBean.nickName = babyUserBean.nickName;
		babyFilmBean.isDeleted = "0";
		babyFilmBean.localUpdateId = DBUtil
				.getMaxOddNumLocalUpdateId(mContext);
		babyFilmBean.babyFilmTemplateId = "";
		babyFilmBean.babyFilmMusicId = "";
		photoGroupBean.filmId = babyFilmBean.filmId;
		// 添加新的相册组
		try {
			// The film is inserted before the group that refers to it by filmId.
			DBUtil.addBabyFilm(mContext, babyFilmBean);// 添加宝宝电影
			DBUtil.addPhotoGroup(mContext, photoGroupBean);
		} catch (Exception e) {
		}
		return photoBean.photoGroupId;
	}

	/**
	 * 逆地理编码
	 */
	public RegeocodeAddress getAddress(Context mContext, LatLonPoint latLonPoint) {
		// 最后一个参数表示地址请求的数据源
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// Queries the AMap data source for the address near the point, with a radius of 200.
		// getFromLocation returns the result directly, so addPhotoGroup waits for it. An
		// AMapException is printed and turned into null, which addPhotoGroup treats as no address.
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		RegeocodeAddress temAddress;
		try {
			temAddress = geocoderSearch.getFromLocation(query);
		} catch (AMapException e) {
			e.printStackTrace();
			temAddress = null;
		}

		return temAddress;
	}

	/**
	 * Sorts with Arrays.sort and compareTo, then copies the result into a new ArrayList, because
	 * Arrays.asList is fixed-size. The caller's list is emptied by clear(), so it must be
	 * modifiable. The object sort is stable: [A, B, C] with every compare at 0 comes back as [A,
	 * B, C], and entityList ends empty.
	 */
	public static ArrayList<PhotoGroupBean> sortByAddTime(
			List<PhotoGroupBean> entityList) {
		PhotoGroupBean[] entityArray = new PhotoGroupBean[entityList.size()];
		int index = 0;
		for (PhotoGroupBean entity : entityList) {
			entityArray[index] = entity;
			index++;
		}
		Arrays.sort(entityArray);
		entityList.clear();
		List<PhotoGroupBean> mTempList = Arrays.asList(entityArray);

		ArrayList<PhotoGroupBean> mTabsList = new ArrayList<PhotoGroupBean>();
		for (int i = 0; i < mTempList.size(); i++) {
			mTabsList.add(mTempList.get(i));
		}

		return mTabsList;
	}

	@Override
	public int compareTo(PhotoGroupBean another) {
		return 0;
	}
}
