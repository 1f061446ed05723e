/*
 * Exposes the storage behind ItotemDB to ContentResolver callers under one authority. Each
 * registered path maps to a code, and each code maps to a method on the ItotemDB instance opened
 * in onCreate. Insert, delete, query and update switch on that code. For queries and deletes, the
 * selection string mostly acts as a command keyword that chooses the ItotemDB method, while
 * projection or selectionArgs carry its parameters instead of columns and filters. Several query
 * cases fall through into the next case when no keyword matches, and successful inserts and some
 * updates notify observers.
 */
package com.renvetix.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class ItotemContentProvider extends ContentProvider {
	// create content URIs from the authority by appending path to database
	// table
	private static final String AUTHORITY = "com.renvetix.db";
	/**
	 * The MIME type of a directory of items.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/itotem.db";

	/**
	 * The MIME type of a single item.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/itotem.db";

	// used for the UriMatcher
	private static final int LOCAL_AUTHORIZE_INFO = 40;
	/**
	 * Match codes are only compared inside the switches below, so they just need to be distinct,
	 * and each one is tied to exactly one path in the static block.
	 */
	private static final int SYN_ID_INFO = 50;
	private static final int PICTURE_DB = 20;
	private static final int PICTURE_SDCARD = 30;
	private static final int PHOTO_INFO = 300;
	private static final int USER_INFO = 60;
	private static final int BABY_USER_INFO = 70;
	private static final int BABY_INFO = 500;
	private static final int PHOTO_GROUP_INFO = 90;
	private static final int PHOTO_COMMENT_INFO = 900;
	private static final int SOUND_INFO = 700;
	private static final int MOVIE_FILE_INFO = 800;
	private static final int COMMON_EXEC_SQL = 110;
	private static final int BABY_FILM_TEMPLATE_INFO = 100;
	private static final int BABY_FILM_MUSIC_INFO = 120;
	/** 短信与其对应的姓名 */
	private static final int MESSAGE_PHONE_NUMBER_INFO = 130;
	/** 消息记录表*/
	private static final int MESSAGE_INFO_INFO = 140;
	/** 设置读取短信的最后更新日期*/
	private static final int REVIEW_RECORD_INFO = 150;
	/** 相册（电影）元素表*/
	private static final int BABY_FILM_ELEMENT_INFO = 160;
	// 创建并初始化URI matcher
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// The patterns carry no wildcard, so only these exact paths match; anything else yields
		// NO_MATCH and reaches the default branch of each switch.
		sURIMatcher.addURI(AUTHORITY, "localAuthorize_url/", LOCAL_AUTHORIZE_INFO);
		sURIMatcher.addURI(AUTHORITY, "syn_url/", SYN_ID_INFO);
		sURIMatcher.addURI(AUTHORITY, "picture_db/", PICTURE_DB);
		sURIMatcher.addURI(AUTHORITY, "picture_sdcard/", PICTURE_SDCARD);
		sURIMatcher.addURI(AUTHORITY, "photo_url/", PHOTO_INFO);
		sURIMatcher.addURI(AUTHORITY, "user_uri/", USER_INFO);
		sURIMatcher.addURI(AUTHORITY, "baby_user_uri/", BABY_USER_INFO);
		sURIMatcher.addURI(AUTHORITY, "baby_uri/", BABY_INFO);
		sURIMatcher.addURI(AUTHORITY, "photo_group_url/", PHOTO_GROUP_INFO);
		sURIMatcher.addURI(AUTHORITY, "photo_comment_url/", PHOTO_COMMENT_INFO);
		sURIMatcher.addURI(AUTHORITY, "sound_uri/", SOUND_INFO);
		sURIMatcher.addURI(AUTHORITY, "baby_film_uri/", MOVIE_FILE_INFO);
		sURIMatcher.addURI(AUTHORITY, "common_url/", COMMON_EXEC_SQL);
		sURIMatcher.addURI(AUTHORITY, "baby_film_template_url/",
				BABY_FILM_TEMPLATE_INFO);
		sURIMatcher.addURI(AUTHORITY, "baby_film_music_url/",
				BABY_FILM_MUSIC_INFO);
		sURIMatcher.addURI(AUTHORITY, "message_phone_number_url/",MESSAGE_PHONE_NUMBER_INFO);
		sURIMatcher.addURI(AUTHORITY, "message_info_url/",MESSAGE_INFO_INFO);
		sURIMatcher.addURI(AUTHORITY, "review_record_url/",REVIEW_RECORD_INFO);
		sURIMatcher.addURI(AUTHORITY, "baby_film_element_url/",BABY_FILM_ELEMENT_INFO);
	}

	// 数据库
	private ItotemDB itotemDB;

	public ItotemContentProvider() {
	}

	/**
	 * The database is opened once here, because every other method dereferences itotemDB and
	 * Android calls onCreate before routing any request to the provider. Returning true marks the
	 * provider as loaded.
	 */
	@Override
	public boolean onCreate() {
		itotemDB = new ItotemDB(getContext());
		itotemDB.open();
		return true;
	}

	/**
	 * No case is listed, so every URI, registered or not, reaches default and throws
	 * IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Adds one row through the ItotemDB method for the matched code and builds a result URI from
	 * the path and the returned id.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret = null;
		long id = -1;
		switch (sURIMatcher.match(uri)) {
		case LOCAL_AUTHORIZE_INFO:
			id = itotemDB.addLocalAuthorize(values);
			ret = buildResultUri("localAuthorize_url/", id);
			break;
		case SYN_ID_INFO:
			id = itotemDB.addSyncId(values);
			ret = buildResultUri("syn_url/", id);
			break;
		case USER_INFO:
			id = itotemDB.addUser(values);
			ret = buildResultUri("user_uri/", id);
			break;
		case BABY_USER_INFO:
			id = itotemDB.addBabyUser(values);
			ret = buildResultUri("baby_user_uri/", id);
			break;
		case PHOTO_INFO:
			id = itotemDB.addPhoto(values);
			ret = buildResultUri("photo_url/", id);
			break;
		case BABY_INFO:
			id = itotemDB.addAblum(values);
			ret = buildResultUri("baby_uri/", id);
			break;
		case PHOTO_GROUP_INFO:
			id = itotemDB.addPhotoGroup(values);
			ret = buildResultUri("photo_group_url/", id);
			break;
		case PHOTO_COMMENT_INFO:
			id = itotemDB.addComment(values);
			ret = buildResultUri("photo_comment_url/", id);
			break;
		case MOVIE_FILE_INFO:
			id = itotemDB.addBabyFilm(values);
			ret = buildResultUri("baby_film_uri/", id);
			break;
		case BABY_FILM_TEMPLATE_INFO:
			id = itotemDB.addBabyFilmTemplate(values);
			ret = buildResultUri("baby_film_template_url/", id);
			break;
		case BABY_FILM_MUSIC_INFO:
			id = itotemDB.addBabyFilmMusic(values);
			ret = buildResultUri("baby_film_music_url/", id);
			break;
		case MESSAGE_PHONE_NUMBER_INFO:
			id = itotemDB.addMessagePhoneNumber(values);
			ret = buildResultUri("message_phone_number_url/", id);
			break;
		case MESSAGE_INFO_INFO:
			id = itotemDB.addMessageInfo(values);
			ret = buildResultUri("message_info_url/", id);
			break;
		case REVIEW_RECORD_INFO:
			id = itotemDB.addReviewRecord(values);
			ret = buildResultUri("review_record_url/", id);
			break;
		case BABY_FILM_ELEMENT_INFO:
			id = itotemDB.addBabyFilmElement(values);
			ret = buildResultUri("baby_film_element_url/", id);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (id == 0 || id == -1) {
			ret = null;
		} else {
			// 通知内容已经改变
			getContext().getContentResolver().notifyChange(ret, null);
		}
		return ret;
	}

	/**
	 * Depending on the table, selection is either a mode keyword or the key value itself. The row
	 * count from ItotemDB is returned, and no change notification is sent.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		switch (sURIMatcher.match(uri)) {
		case PHOTO_INFO: {
			// Selection "photoId" deletes using the first two selectionArgs, and "babyId" uses
			// only selectionArgs[0]. Any other keyword leaves ret at 0.
			if (selection.equals("photoId")){
				ret = itotemDB.deleteChoosePhoto(selectionArgs[0],
						selectionArgs[1]);
				
			} else if (selection.equals("babyId")) {
				ret = itotemDB.deleteAllPhotoByAlbum(selectionArgs[0]);
			}
		}
			break;
		case BABY_INFO: {
			// A null selection clears the whole table; otherwise the selection string itself is
			// handed on as the key to delete.
			if (selection == null) {
				ret = itotemDB.deleteAllAlbum();
			} else {
				ret = itotemDB.deleteChooseAlbum(selection);
			}
		}
			break;
		case MOVIE_FILE_INFO: {
			if (selection == null) {
				ret = itotemDB.deleteAllMovieFile();
			} else {
				ret = itotemDB.deleteBabyFilmByFilmId(selection);
			}
		}
			break;
		case PHOTO_COMMENT_INFO: {
			// The selection string is passed straight on as the key, with no keyword check.
			ret = itotemDB.deleteCommentByCommentId(selection);
		}
			break;
		// Photo group deletes are accepted but remove nothing and return 0.
		case PHOTO_GROUP_INFO: {
		}
			break;
		// Only this case forwards selection and selectionArgs together, leaving their meaning to
		// ItotemDB.
		case MESSAGE_PHONE_NUMBER_INFO:{
			ret = itotemDB.deleteMessagePhoneNumber(selection,selectionArgs);
		}
		break;
		case BABY_FILM_ELEMENT_INFO:{
			ret = itotemDB.deleteBabyFilmElement(selection);
		}
		break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return ret;
	}

	/**
	 * Queries treat selection as a command keyword and projection as positional parameters, not
	 * column names. Keywords are compared exactly, case-sensitively, with String.equals, sortOrder
	 * is never used, and cursors come straight from ItotemDB.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (sURIMatcher.match(uri)) {
		// The selection string goes unchanged to commonExecSql.
		case COMMON_EXEC_SQL:
			return itotemDB.commonExecSql(selection);
		case LOCAL_AUTHORIZE_INFO:
			return itotemDB.getLocalAuthorize();
		case SYN_ID_INFO:
			// Sync id lookups read the first two projection entries.
			return itotemDB.getSyncId(projection[0],projection[1]);
		case PHOTO_INFO: {
			// With a null projection no keyword is tested and the full photo query runs; an
			// unknown keyword also falls back to it. "photoId" and
			// "getPhotoLocalUpdateIdByPhotoId" reach the same getPhotoByPhotoId call.
			if (projection != null) {
				if (selection.equals("babyId")) {
					return itotemDB.getPhotoByAlbumId(projection[0]);
				} else if (selection.equals("top4")) {
					return itotemDB.getPhotoTop4(projection[0]);
				}else if (selection.equals("getMaxPhoto")) {
					return itotemDB.getMaxPhoto(projection[0]);
				}else if (selection.equals("getBackupPhoto")) {
					return itotemDB.getBackupPhoto();
				}else if (selection.equals("album_id_0")) {
					return itotemDB.getPhotoByAlbumIdWith0(projection[0],projection[1]);
				}else if (selection.equals("getUpdatePhotos")) {
					return itotemDB.getUpdatePhotos();
				} else if (selection.equals("uploadPhoto")) {
					return itotemDB.getUploadPhoto();
				}else if (selection.equals("getPriorUploadPhotos")) {
					return itotemDB.getPriorUploadPhotos(projection[0]);
				} else if (selection.equals("getPhotoByPhotoGroupId")) {
					return itotemDB.getPhotoByPhotoGroupId(projection[0],
							projection[1], projection[2]);
				} else if (selection.equals("photoId")) {
					return itotemDB.getPhotoByPhotoId(projection[0]);
				}else if (selection.equals("getPhotoLocalUpdateIdByPhotoId")) {
					return itotemDB.getPhotoByPhotoId(projection[0]);
				}else if(selection.equals("originalPhotoAddress")){
					return itotemDB.getPhotoOriginalInfoByBabyId(projection[0], projection[1]);
				}
			}
			return itotemDB.getPhoto();
		}
		// Only "filmId" with a non-null projection is answered here, by the element rows for
		// projection[0].
		case BABY_FILM_ELEMENT_INFO:{
			if (projection != null) {
			if (selection.equals("filmId")) {
				return itotemDB.getBabyFilmElementByFilmId(projection[0]);
			}
			}
		}
		// unmatched element queries continue with the baby user queries
		case BABY_USER_INFO: {
			// With a projection present, only the listed keywords return, and "myIdentity" and
			// "getBabyUserBean" give the same query. With a null projection, only "uploadBabyUser"
			// returns.
			if (projection != null) {
				if (selection.equals("allBaby")) {
					return itotemDB.getAllBaby(projection[0]);
				} else if (selection.equals("getSortAllBaby")) {
					return itotemDB.getSortAllBaby(projection[0]);
				} else if (selection.equals("getIdentityId")) {
					return itotemDB.getIdentityId(projection[0],
							projection[1]);
				} else if (selection.equals("MyBabies")) {
					return itotemDB.getMyBabyID(projection[0]);
				} else if (selection.equals("getBabyByBabyId")) {
					return itotemDB.getBabyByBabyId(projection[0]);
				} else if (selection.equals("babyId")) {
					return itotemDB.getRenveTixByBabyId(projection[0]);
				} else if (selection.equals("getIdentityIdByUserId")) {
					return itotemDB.getIdentityIdByUserId(projection[0]);
				} else if (selection.equals("getSpouseUserByUserId")) {
					return itotemDB.getSpouseUserByUserId(projection[0]);
				} else if (selection.equals("focusOnBaby")) {
					return itotemDB.getFocusOnBabyId(projection[0]);
				}  else if (selection.equals("myIdentity")) {
					return itotemDB.getMyIdentity(projection[0],projection[1]);
				}  else if (selection.equals("getBabyUserBean")) {
					return itotemDB.getMyIdentity(projection[0],projection[1]);
				} 
			} else {
				if (selection.equals("uploadBabyUser")) {
					return itotemDB.getAllUploadBabyUser();
				}
			}

		}
		// unmatched baby user queries continue with the user queries
		case USER_INFO: {
			// Traced example: baby_user_uri with selection "user" and projection {"42"} matches no
			// baby user keyword, drops into this case and returns getUser("42"). Any query still
			// unmatched, whether from this table or the two above it, ends at the sync id lookup
			// using projection[0] and projection[1].
			if (projection == null) {
				if (selection.equals("uploadUser")) {
					return itotemDB.getUploadUser();
				}
			} else {
				if (selection.equals("user")) {
					return itotemDB.getUser(projection[0]);
				}
			}
			return itotemDB.getSyncId(projection[0], projection[1]);
		}
		// Here selectionArgs, not projection, decides the branch. With arguments, selection is a
		// keyword and any unknown keyword returns the film template query. Without them, a
		// non-null selection is passed straight to getAblum, and a null one runs the no-argument
		// getAblum; every path returns.
		case BABY_INFO: {
			if (selectionArgs != null) {
				if (selection.equals("uploadBaby")) {
					return itotemDB.getUploadBaby();
				} else if (selection.equals("babyId")) {
					return itotemDB.getAblumByAlbumId(selectionArgs[0],
							selectionArgs[1]);
				} else if (selection.equals("getBabyByUserId")) {
					return itotemDB.getAblum(selectionArgs[0]);
				} else if (selection.equals("permisson")) {
					return itotemDB.getAblumPermisson0();
				} else {
					return itotemDB.getBabyFilmTemplate();
				}
			} else {
				if (selection != null) {
					return itotemDB.getAblum(selection);
				} else {
					return itotemDB.getAblum();
				}
			}
		}
		// Without selectionArgs, parameters come from projection, and an unknown selection is
		// itself passed to getPhotoGroupByBabyId. With selectionArgs, only "uploadPhotoGroup"
		// returns, and other keywords continue into the comment queries.
		case PHOTO_GROUP_INFO: {
			if (selectionArgs == null) {
				if (selection.equals("photoGroupDate")) {
					return itotemDB.getPhotoGroupByPhotoGroupDate(
							projection[0], projection[1]);
				} else if (selection.equals("getPhotoGroupById")) {
					return itotemDB.getPhotoGroupById(projection[0]);
				} else {
					return itotemDB.getPhotoGroupByBabyId(selection);
				}
			} else {
				if (selection.equals("uploadPhotoGroup")) {
					return itotemDB.getAllUploadPhotoGroup();
				}
			}
		}
		// unmatched photo group queries continue with the comment queries
		case PHOTO_COMMENT_INFO: {
			// Comment queries read their parameters from selectionArgs, up to four for
			// "HasComment". Any other non-null selection passes selectionArgs[0] to
			// getCommentByCommentId.
			if (selection.equals("getAllUploadComment")) {
				return itotemDB.getAllUploadComment();
			} else if (selection.equals("getComment")) {
				return itotemDB.getComment(selectionArgs[0],
						selectionArgs[1]);
			} else if (selection.equals("getCommentByCommentCategory")) {
				return itotemDB.getCommentByCommentCategory(selectionArgs[0], selectionArgs[1], selectionArgs[2]);
			}else if (selection.equals("getDistinctCommentByCommentCategory")) {
				return itotemDB.getDistinctCommentByCommentCategory(selectionArgs[0], selectionArgs[1], selectionArgs[2]);
			}else if (selection.equals("HasComment")) {
				return itotemDB.HasComment(selectionArgs[0], selectionArgs[1], selectionArgs[2], selectionArgs[3]);
			}else {
				if (selection != null) {
					return itotemDB.getCommentByCommentId(selectionArgs[0]);
				}
			}

		}
		// fall through to the film queries
		case MOVIE_FILE_INFO: {
			// Film lookups take their parameter from projection[0]. Any keyword other than
			// "filmId" or "uploadBabyFilm" gets the same not-deleted query as
			// "getBabyNotDeletedFilm", so this case always returns and ends every chain that
			// starts at the photo group case.
			if (selection.equals("filmId")) {
				return itotemDB
						.getbabyFilmByFilmId(projection[0]);
			} else if (selection.equals("uploadBabyFilm")) {
				return itotemDB.getAllUploadBabyFilm();
			}else if (selection.equals("getBabyNotDeletedFilm")) {
				return itotemDB.getBabyNotDeletedFilm(projection[0]);
			} else {
				return itotemDB.getBabyNotDeletedFilm(projection[0]);
			}

		}
		// Template queries ignore every argument.
		case BABY_FILM_TEMPLATE_INFO:{
			return itotemDB.getBabyFilmTemplate();
		}
		case BABY_FILM_MUSIC_INFO:{
			// Any keyword other than the three listed returns the full music query.
			if (selection.equals("getUploadBabyFilmMusic")) {
				return itotemDB.getUploadBabyFilmMusic();
			} else if (selection.equals("getAllUploadMusic")) {
				return itotemDB.getAllUploadMusic();
			} else if (selection.equals("getBabyFilmMusicByMusicName")) {
				return itotemDB.getBabyFilmMusicByMusicName(projection[0]);
			} else {
				return itotemDB.getBabyFilmMusic();
			}
		}
		case MESSAGE_PHONE_NUMBER_INFO:{
			// Only this case checks selection for null; a null or unlisted keyword returns
			// getMessagePhoneNumber(projection[0]).
			if(selection!=null&&selection.equals("getMessagePhoneNumberByNum")){
				return itotemDB.getMessagePhoneNumberByNum(projection[0]);
			}else{
				return itotemDB.getMessagePhoneNumber(projection[0]);
			}
		}
		case MESSAGE_INFO_INFO:{
			// The listed keywords take one to three projection entries, and unknown ones fall back
			// to getMessageInfo with projection[0].
			if(selection.equals("getMessageNoReadCount")){
				return itotemDB.getMessageNoReadCount(projection[0],projection[1],projection[2]);
			}else if(selection.equals("getMessageNoReadCountNum")){
				return itotemDB.getMessageNoReadCountNum(projection[0]);
			}else if(selection.equals("getMessageNoReadPhotoNum")){
				return itotemDB.getMessageNoReadPhotoNum(projection[0],projection[1]);
			}else if(selection.equals("getNoReadPhotoCountNumByUserId")){
				return itotemDB.getNoReadPhotoCountNumByUserId(projection[0]);
			}else if(selection.equals("getNoReadMVCountNumByUserId")){
				return itotemDB.getNoReadMVCountNumByUserId(projection[0]);
			}else if(selection.equals("getBabyMessageCountNoProcess")){
				return itotemDB.getBabyMessageCountNoProcess(projection[0]);
			}else if(selection.equals("getRemindListMessageInfo")){
				return itotemDB.getRemindListMessageInfo(projection[0],projection[1]);
			}else if(selection.equals("getAttentionMessageInfo")){
				return itotemDB.getAttentionMessageInfo(projection[0]);
			}else{
				return itotemDB.getMessageInfo(projection[0]);
			}
		}
		case REVIEW_RECORD_INFO:{
			return itotemDB.getReviewRecord(projection[0],projection[1]);
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Updates pass values, selection and selectionArgs unchanged to the ItotemDB method for the
	 * code. Most cases return at once, so the notifyChange at the end is reached only by the
	 * comment and message info cases, and only when at least one row changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = 0;

		switch (sURIMatcher.match(uri)) {
		// The selection runs through commonSql, and the call reports 0 rows whatever it did.
		case COMMON_EXEC_SQL: {
			itotemDB.commonSql(selection);
		}
			return ret;
		case LOCAL_AUTHORIZE_INFO:
			ret = itotemDB
					.updateLocalAuthorize(values, selection, selectionArgs);
			return ret;
		case SYN_ID_INFO:
			ret = itotemDB.updateSyncId(values, selection, selectionArgs);
			return ret;
		case USER_INFO:
			ret = itotemDB.updateUser(values, selection, selectionArgs);
			return ret;
		case BABY_USER_INFO:
			ret = itotemDB.updateBabyUser(values, selection, selectionArgs);
			return ret;
		case PHOTO_INFO:
			ret = itotemDB.updatePhoto(values, selection, selectionArgs);
			return ret;
		case BABY_INFO:
			ret = itotemDB.updateAblum(values, selection, selectionArgs);
			return ret;
		case PHOTO_GROUP_INFO:
			ret = itotemDB.updatePhotoGroup(values, selection, selectionArgs);
			return ret;
		// Using break instead of return sends this case, like the message info case, on to the
		// notification step below.
		case PHOTO_COMMENT_INFO:{
			ret = itotemDB.updateSynComment(values, selection, selectionArgs);
		}
		break;
		case MOVIE_FILE_INFO: {
			ret = itotemDB.updateMovieFile(values, selection, selectionArgs);
		}
		return ret;
		case MESSAGE_INFO_INFO:{
			ret = itotemDB.updateMessageInfo(values, selection, selectionArgs);
		}
		break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (ret > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return ret;
	}

	/**
	 * Every URI goes to ContentProvider's default bulkInsert, which calls insert once per
	 * ContentValues and returns the array length. Each element therefore gets insert's
	 * null-on-failure handling and notification.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		switch (sURIMatcher.match(uri)) {
		default:
			return super.bulkInsert(uri, values);
		}
	}

	private Uri buildResultUri(String path, long id) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
		uriBuilder.authority(AUTHORITY);
		uriBuilder.path(path);
		uriBuilder.appendPath(String.valueOf(id));
		Uri resultUri = uriBuilder.build();
		return resultUri;

	}
}
