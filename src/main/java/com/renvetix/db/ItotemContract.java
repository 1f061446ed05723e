/*
 * Declares the content-provider URI pieces and the schema of the app's local tables, and turns
 * that schema into SQL. Each nested table class holds its table name plus one string constant per
 * column, and annotations on those constants give the column's type, key, null, default,
 * uniqueness, index and position. getCreateStatments reads the annotations by reflection and
 * returns a CREATE TABLE statement followed by any CREATE INDEX statements. A static block
 * separately registers each class's table name and column-name set in two maps, which getTables,
 * getTableName and getTableColumns serve. Nothing links the annotations to that registry, so a new
 * column must be added in both places.
 */
package com.renvetix.db;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members: the version number, the URI constants and the nested Tables class
 * with its schema helpers.
 */
public class ItotemContract {
	
    /**
     *  数据库版本
     */
    public static final int DB_VERSION = 3;
 
	/**
	 * The authority for the ItotemDB content providers.
	 */
	public static final String AUTHORITY = "com.renvetix.db";
	
	/**
	 * The scheme part for this provider's URI
	 */
	public static final String SCHEME = "content";

	/**
	 * The content:// style URL for this provider
	 */
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);
	
	/**
	 * The paths to the tables and content
	 */
	public static final String USER_URI = "user_uri/";
	public static final String BABY_USER_URI = "baby_user_uri/";
	public static final String BABY_URI = "baby_uri/";
	public static final String PHOTO_GROUP_URI = "photo_group_url/";
	public static final String PHOTO_URI = "photo_url/";
	public static final String PHOTO_COMMENT_URI = "photo_comment_url/";
	public static final String COMMON_URI = "common_url/";
	public static final String BABY_FILM_URI = "baby_film_uri/";
	public static final String BABY_FILM_TEMPLATE_URI = "baby_film_template_url/";
	public static final String BABY_FILM_MUSIC_URI = "baby_film_music_url/";
	public static final String REFRESH_HOME_MEMBER_URI = "refresh_home_member_url/";
	public static final String SYN_ID_URI = "syn_url/";
	public static final String Refresh_URI = "refresh_url/";
	public static final String MESSAGE_PHONE_NUMBER_URI = "message_phone_number_url/";
	public static final String MESSAGE_INFO_URI = "message_info_url/";
	public static final String REVIEW_RECORD_URI = "review_record_url/";
	public static final String BABY_FILM_ELEMENT_URI = "baby_film_element_url/";
	public static final String LOCAL_AUTHORIZE_URI = "localAuthorize_url/";
	public static final String SOUND_URI = "sound_uri/";
	public static final String PICTURE_DB_CONTENT_URI = "picture_db/";
	public static final String PICTURE_SDCARD_CONTENT_URI = "picture_sdcard/";
	
	
	/**
	 * Final container for the table classes, the two schema annotations, the registry maps and the
	 * SQL builder; every member reached from outside is static.
	 */
	public static final class Tables{
		
		/**
		 * Common supertype that bounds the registry keys and the getCreateStatments parameter. It
		 * declares no public fields, which matters because Class.getFields also returns inherited
		 * public fields and getCreateStatments sizes its column list from that count; a public
		 * field added here would add one slot to every table.
		 */
		public static abstract class AbstractTable{
			public AbstractTable(){}
		}
		
		@Table(name = UserTable.TABLE_NAME)
		public static class UserTable extends AbstractTable{
			public static final String TABLE_NAME = "user";
			/**
			 * A primary column emits only PRIMARY KEY, so isNotNull here adds nothing to the SQL
			 * and the column becomes userId  TEXT PRIMARY KEY.
			 */
			@TableColumn(isNotNull = true, isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String USER_ID = "userId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String CELL_PHONE_NUMBER= "cellPhoneNumber";
			
			/**
			 * defaultValue is written into the SQL verbatim, so the two single quotes here produce
			 * DEFAULT '' and any text default must carry its own quotes.
			 */
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String NI_CHENG = "niCheng";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "04")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";
		}
		@Table(name = LocalAuthorizeTable.TABLE_NAME)
		public static class LocalAuthorizeTable extends AbstractTable{
			public static final String TABLE_NAME = "localAuthorize";
			/**
			 * An INTEGER key column, emitted as id  INTEGER PRIMARY KEY; its isNotNull flag is
			 * dropped like every flag other than isIndex on a primary column.
			 */
			@TableColumn(isNotNull = true, isPrimary = true, type = TableColumn.Types.INTEGER, fieldOrder = "01")
			public static final String ID = "id";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "02")
			public static final String SETUP_ID = "setupId";//是否授权  0否1是
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "03")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";
			
			/**
			 * The only column in this table without isNotNull, so setupTime is created nullable
			 * and may be left out of an insert.
			 */
			@TableColumn( type = TableColumn.Types.INTEGER, fieldOrder = "04")
			public static final String SETUP_TIME = "setupTime";//授权时间
		}
		
		/**
		 * No column here is flagged isPrimary; getCreateStatments recognises this table by name
		 * and appends a two-column key on babyId and tableName instead.
		 */
		@Table(name = SyncIdTable.TABLE_NAME)
		public static class SyncIdTable extends AbstractTable{
			
			public static final String TABLE_NAME = "syncId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String BABY_ID = "babyId";//主键
			
			/**
			 * TABLE_NAME_FIELD is a column called tableName and is unrelated to the TABLE_NAME
			 * constant that names this table. Both are public static Strings, so getFields sees
			 * four fields here and getCreateStatments makes three column slots.
			 */
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String TABLE_NAME_FIELD = "tableName";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "03")
			public static final String SERVER_UPDATE_ID = "serverUpdateId";//serverUpdateId
			
		}
		
		@Table(name = BabyTable.TABLE_NAME)
		public static class BabyTable extends AbstractTable{
			
			public static final String TABLE_NAME = "baby";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String BABY_ID = "babyId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String BABY_NAME = "babyName";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String BIRTHDAY = "birthday";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String SEX = "sex";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String USER_ID = "userId";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String IS_DELETED = "isDeleted";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "07")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
		}
		
		@Table(name = BabyUserTable.TABLE_NAME)
		public static class BabyUserTable extends AbstractTable{
			
			public static final String TABLE_NAME = "babyUser";
			
			/**
			 * Because this table's key is added as a composite clause, babyId and userId stay
			 * ordinary entries in the column list and still get NOT NULL.
			 */
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String BABY_ID = "babyId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String USER_ID = "userId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String IDENTITY_ID = "identityId";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String NICK_NAME = "nickName";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String IS_DELETED = "isDeleted";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "06")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
		}
		
		@Table(name = PhotoGroupTable.TABLE_NAME)
		public static class PhotoGroupTable extends AbstractTable{
			
			public static final String TABLE_NAME = "photoGroup";
			
			/**
			 * Every non-key text column in this table defaults to an empty string, so an insert
			 * may omit them despite NOT NULL; only localUpdateId, which has no default, must be
			 * supplied.
			 */
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String PHOTO_GROUP_ID = "photoGroupId";//主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String PHOTO_GROUP_DATE = "photoGroupDate";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String CREATE_TYPE = "createType";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String BABY_ID = "babyId";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String USER_ID = "userId";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String PHOTO_GROUP_DESC = "photoGroupDesc";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String PHOTO_TAKE_TIME_START = "photoTakeTimeStart";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String PHOTO_TAKE_TIME_END = "photoTakeTimeEnd";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "09")
			public static final String PHOTO_GROUP_LONGTITUDE = "photoGroupLongtitude";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "10")
			public static final String PHOTO_GROUP_LATITUDE = "photoGroupLatitude";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "11")
			public static final String PHOTO_GROUP_SITE = "photoGroupSite";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "12")
			public static final String PHOTO_GROUP_SITE_COUNTRY= "photoGroupSiteCountry";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "13")
			public static final String PHOTO_GROUP_SITE_PROVINCE= "photoGroupSiteProvince";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "14")
			public static final String PHOTO_GROUP_SITE_CITY= "photoGroupSiteCity";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "15")
			public static final String PHOTO_GROUP_SITE_COUNTY= "photoGroupSiteCounty";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "16")
			public static final String PHOTO_GROUP_SITE_STREET= "photoGroupSiteStreet";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "17")
			public static final String PHOTO_GROUP_SITE_DETAIL= "photoGroupSiteDetail";//非主键
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "18")
			public static final String FILM_ID = "filmId";
			
			/**
			 * NOT NULL without a default, so every insert into photoGroup has to give
			 * localUpdateId a value.
			 */
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "19")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
		}
		
		@Table(name = PhotoTable.TABLE_NAME)
		public static class PhotoTable extends AbstractTable{
			
			public static final String TABLE_NAME = "photo";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String PHOTO_ID = "photoId";//主键
			
			/**
			 * isIndex adds a separate statement after the CREATE TABLE: CREATE INDEX
			 * index_babyId_photo ON photo(babyId);
			 */
			@TableColumn(isNotNull = true, isIndex = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String BABY_ID = "babyId";
			
			/**
			 * Likewise produces CREATE INDEX index_photoGroupId_photo ON photo(photoGroupId); so
			 * this table gets two index statements.
			 */
			@TableColumn(isNotNull = true, isIndex = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String PHOTO_GROUP_ID = "photoGroupId";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String PHOTO_LONGTITUDE = "photoLongtitude";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String PHOTO_LATITUDE = "photoLatitude";
			
			/**
			 * The default is unquoted, so this TEXT column is written as photoTakeTime  TEXT NOT
			 * NULL DEFAULT 0.
			 */
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String PHOTO_TAKE_TIME = "photoTakeTime";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String PHOTO_TITLE = "photoTitle";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String USER_ID = "userId";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "09")
			public static final String HAS_SOUND = "hasSound";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "10")
			public static final String SOUND_LENGTH = "soundLength";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "11")
			public static final String ORIGINAL_PHOTO_ADDRESS = "originalPhotoAddress";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "12")
			public static final String IS_BACKUPED = "isBackuped";//非主键
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "13")
			public static final String PHOTO_DOWNLOAD_STATUS = "photoDownloadStatus";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "14")
			public static final String IS_DELETED = "isDeleted";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "15")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
		}
		
		@Table(name = PhotoCommentTable.TABLE_NAME)
		public static class PhotoCommentTable extends AbstractTable{
			
			public static final String TABLE_NAME = "photoComment";
			
			/**
			 * Combines three flags: the column reads commentId  TEXT NOT NULL UNIQUE, and CREATE
			 * INDEX index_commentId_photoComment ON photoComment(commentId); is returned after the
			 * table statement.
			 */
			@TableColumn(isNotNull = true, isUnique = true, isIndex = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String COMMENT_ID = "commentId";
			
			@TableColumn(isNotNull = true, isIndex = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String PHOTO_ID = "photoId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String COMMENT_CATEGORY = "commentCategory";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String CONTENT = "content";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String TYPE = "type";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String SOUND_LENGTH = "soundLength";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String USER_ID = "userId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String NICK_NAME = "nickName";//非主键
			
			/**
			 * Has no isNotNull, so commentTime is the one nullable column in this table.
			 */
			@TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "09")
			public static final String COMMENT_TIME = "commentTime";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "10")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
			/**
			 * The key of this table is readId; its fieldOrder of 11 places it last in the column
			 * list even though it is the primary key.
			 */
			@TableColumn(isPrimary = true, type = TableColumn.Types.INTEGER, fieldOrder = "11")
			public static final String READ_ID = "readId";
			
		}
		
		@Table(name= BabyFilmTable.TABLE_NAME)
		public static class BabyFilmTable extends AbstractTable{
			public static final String TABLE_NAME = "babyFilm";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String FILM_ID = "filmId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String BABY_ID = "babyId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String PHOTO_ID = "photoId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String FILM_NAME = "filmName";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String FILM_MAKE_TIME = "filmMakeTime";
			
			@TableColumn(defaultValue = "0",isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String FILM_LENGTH = "filmLength";
			
			@TableColumn(defaultValue = "0",isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String HAS_SONG_WORD = "hasSongWord";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String USER_ID = "userId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "09")
			public static final String IDENTITY_ID = "identityId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "10")
			public static final String NICK_NAME = "nickName";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "11")
			public static final String BABY_FILM_TEMPLATE_ID = "babyFilmTemplateId";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "12")
			public static final String BABY_FILM_MUSIC_ID = "babyFilmMusicId";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "13")
			public static final String BUILD_MP4_STATUS = "buildMp4Status";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "14")
			public static final String IS_DOWNLOAD = "isDownload";
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "15")
			public static final String IS_DELETED = "isDeleted";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "16")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
			@TableColumn(defaultValue = "0",isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "17")
			public static final String PLAY_COUNT_APP = "playCountApp";
			
			@TableColumn(defaultValue = "0",isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "18")
			public static final String PLAY_COUNT = "playCount";
			
			/**
			 * Unlike its neighbours, isShared is NOT NULL with no default, so inserts must supply
			 * it.
			 */
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "19")
			public static final String IS_SHARED = "isShared";//非主键
			
			@TableColumn(defaultValue = "0", isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "20")
			public static final String PLAY_SPEED = "playSpeed";//play_speed
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "21")
			public static final String FILM_ACTOR = "filmActor";//film_actor
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "22")
			public static final String FILM_DIRECTOR = "filmDirector";//film_director
			
			/**
			 * fieldOrder values must cover 1 up to the column count with no gaps or repeats. This
			 * class has 24 public fields including TABLE_NAME, so getCreateStatments makes 23
			 * slots, and 23 here is the highest order.
			 */
			@TableColumn(defaultValue = "1", isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "23")
			public static final String IS_FINISHED = "isFinished";
			
		}
		
		@Table(name= BabyFilmTemplateTable.TABLE_NAME)
		public static class BabyFilmTemplateTable extends AbstractTable{
			public static final String TABLE_NAME = "babyFilmTemplate";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String BABY_FILM_TEMPLATE_ID = "babyFilmTemplateId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String BABY_FILM_TEMPLATE_NAME = "babyFilmTemplateName";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String BABY_FILM_MUSIC_ID = "babyFilmMusicId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String IS_DELETED = "isDeleted";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String ADD_TIME = "addTime";
		}
		
		@Table(name= BabyFilmMusicTable.TABLE_NAME)
		public static class BabyFilmMusicTable extends AbstractTable{
			public static final String TABLE_NAME = "babyFilmMusic";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String BABY_FILM_MUSIC_ID = "babyFilmMusicId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String BABY_FILM_MUSIC_NAME = "babyFilmMusicName";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String BABY_FILM_MUSIC_NAME_PIN_YIN = "babyFilmMusicNamePinYin";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String BABY_FILM_MUSIC_TYPE = "babyFilmMusicType";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String BABY_FILM_MUSIC_LENGTH = "babyFilmMusicLength";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String USER_ID = "userId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String IS_DELETED = "isDeleted";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String ADD_TIME = "addTime";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "09")
			public static final String LOCAL_UPDATE_ID = "localUpdateId";//非主键
			
		}	
		
		/**
		 * No column is primary and this table is not one of the composite-key cases, so its CREATE
		 * TABLE declares no key at all.
		 */
		@Table(name = MessagePhoneNumberTable.TABLE_NAME)
		public static class MessagePhoneNumberTable extends AbstractTable{
			public static final String TABLE_NAME = "messagePhoneNumber";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String CELL_PHONE_NUMBER = "cellPhoneNumber";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String USE_RNAME = "userName";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String USER_ID = "userId";
			
		}
		
		@Table(name = MessageInfoTable.TABLE_NAME)
		public static class MessageInfoTable extends AbstractTable{
			
			public static final String TABLE_NAME = "messageInfo";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.INTEGER, fieldOrder = "01")
			public static final String MESSAGE_INFO_ID = "messageInfoId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String IS_PROCESS = "isProcess";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String MESSAGE_TYPE = "messageType";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "04")
			public static final String MESSAGE_CONTENT = "messageContent";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String BABY_ID = "babyId";//非主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String USER_ID = "userId";//非主键

			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "07")
			public static final String OTHER_ID = "otherId";

			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "08")
			public static final String OTHER_INFO = "otherInfo";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "09")
			public static final String OTHER_INFO2 = "otherInfo2";
			
			/**
			 * The only column in this table with a default; every other non-key column is NOT NULL
			 * without one and must be given on insert.
			 */
			@TableColumn(defaultValue = "0",isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "10")
			public static final String IS_CLEAR = "isClear";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "11")
			public static final String ADD_TIME = "addTime";
			
			
		}
		
		/**
		 * Traced through getCreateStatments this yields CREATE TABLE reviewRecord (userId  TEXT
		 * NOT NULL, contentId  TEXT NOT NULL, reviewTime  TEXT NOT NULL,  PRIMARY
		 * KEY("userId","contentId") ); with the key clause coming from the name check rather than
		 * from any column flag.
		 */
		@Table(name = ReviewRecordTable.TABLE_NAME)
		public static class ReviewRecordTable extends AbstractTable{
			
			public static final String TABLE_NAME = "reviewRecord";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String USER_ID = "userId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String CONTENT_ID = "contentId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String REVIEW_TIME = "reviewTime";//非主键
			
		}
		
		@Table(name= BabyFilmElementTable.TABLE_NAME)
		public static class BabyFilmElementTable extends AbstractTable{
			public static final String TABLE_NAME = "babyFilmElement";
			
			@TableColumn(isPrimary = true, type = TableColumn.Types.TEXT, fieldOrder = "01")
			public static final String ELEMENT_ID = "elementId";//主键
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "02")
			public static final String FILM_ID = "filmId";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "03")
			public static final String ELEMENT_TYPE = "elementType";
			
			@TableColumn(isNotNull = true, type = TableColumn.Types.INTEGER, fieldOrder = "04")
			public static final String ELEMENT_ORDER = "elementOrder";
			
			/**
			 * PHOTO_ID and PHOTO_DESC default to an empty string, so element rows may omit them,
			 * while the first four columns have no default and must be given.
			 */
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "05")
			public static final String PHOTO_ID = "photoId";
			
			@TableColumn(defaultValue = "''", isNotNull = true, type = TableColumn.Types.TEXT, fieldOrder = "06")
			public static final String PHOTO_DESC = "photoDesc";
			
		}	
		
		// 常量定义表注解
				@Retention(RetentionPolicy.RUNTIME)
				protected static @interface Table {
					/**
					 * The RUNTIME retention on this annotation is what lets getCreateStatments
					 * read the name with getAnnotation; without it the lookup returns null and the
					 * method throws IllegalArgumentException.
					 */
					String name();
				}
				
				// 常量定义表列注解
				@Retention(RetentionPolicy.RUNTIME)
				protected static @interface TableColumn {
					/**
					 * getCreateStatments writes INTEGER, BLOB or TEXT for those three constants
					 * and DATETIME for anything else, so DATETIME is the fallback branch rather
					 * than a tested case.
					 */
					public static enum Types {
						INTEGER, TEXT, BLOB, DATETIME;
					}
					
					Types type();
					/**
					 * When true, isNotNull, defaultValue and isUnique are ignored for that column;
					 * isIndex still applies.
					 */
					boolean isPrimary() default false;
					boolean isIndex() default false;
					boolean isNotNull() default false;
					boolean isUnique() default false;
					/**
					 * An empty string means no DEFAULT clause; any other text is appended after
					 * DEFAULT exactly as written, with no quoting or escaping.
					 */
					String defaultValue() default "";
					/**
					 * Parsed with Integer.valueOf, so "07" becomes 7 and the column lands in slot
					 * 6. A non-numeric value throws NumberFormatException, and the orders within a
					 * class must run from 1 to its column count without gaps or repeats.
					 */
					String fieldOrder() default "";
				}
				
				// 常量定义表字段列表
				private static final HashMap<Class<? extends AbstractTable>, HashSet<String>> tableFields = new HashMap<Class<? extends AbstractTable>, HashSet<String>>();
				/**
				 * Both maps are filled once in the static block and only read afterwards through
				 * the getters. tableNames also drives getTables, so an annotated table class not
				 * put here is never returned by it.
				 */
				private static final  HashMap<Class<? extends AbstractTable>, String> tableNames = new HashMap<Class<? extends AbstractTable>, String>();

				/***
				 * 登记各表的表名和字段
				 */
				static {
					
					// Each table contributes one tableNames entry and one set of its column names.
					// The sets are HashSets, so their iteration order has nothing to do with the
					// fieldOrder used in the SQL.
					tableNames.put(LocalAuthorizeTable.class, LocalAuthorizeTable.TABLE_NAME);
					
					HashSet<String> ids = new HashSet<String>();
					ids.add(LocalAuthorizeTable.ID);
					ids.add(LocalAuthorizeTable.SETUP_ID);
					ids.add(LocalAuthorizeTable.LOCAL_UPDATE_ID);
					ids.add(LocalAuthorizeTable.SETUP_TIME);
					
					tableFields.put(LocalAuthorizeTable.class, ids);
					
					tableNames.put(SyncIdTable.class, SyncIdTable.TABLE_NAME);
					
					HashSet<String> syncIdtIds = new HashSet<String>();
					syncIdtIds.add(SyncIdTable.BABY_ID);
					syncIdtIds.add(SyncIdTable.TABLE_NAME_FIELD);
					syncIdtIds.add(SyncIdTable.SERVER_UPDATE_ID);
					
					tableFields.put(SyncIdTable.class, syncIdtIds);
					
					tableNames.put(UserTable.class, UserTable.TABLE_NAME);
					
					HashSet<String> userTableIds = new HashSet<String>();
					userTableIds.add(UserTable.USER_ID);
					userTableIds.add(UserTable.CELL_PHONE_NUMBER);
					userTableIds.add(UserTable.NI_CHENG);
					userTableIds.add(UserTable.LOCAL_UPDATE_ID);
					
					tableFields.put(UserTable.class, userTableIds);
					
					tableNames.put(BabyTable.class, BabyTable.TABLE_NAME);
					
					HashSet<String> babyTableIds = new HashSet<String>();
					babyTableIds.add(BabyTable.BABY_ID);
					babyTableIds.add(BabyTable.BABY_NAME);
					babyTableIds.add(BabyTable.BIRTHDAY);
					babyTableIds.add(BabyTable.SEX);
					babyTableIds.add(BabyTable.USER_ID);
					babyTableIds.add(BabyTable.IS_DELETED);
					babyTableIds.add(BabyTable.LOCAL_UPDATE_ID);
					
					tableFields.put(BabyTable.class, babyTableIds);
					
					tableNames.put(BabyUserTable.class, BabyUserTable.TABLE_NAME);
					
					HashSet<String> babyUserTableIds = new HashSet<String>();
					babyUserTableIds.add(BabyUserTable.BABY_ID);
					babyUserTableIds.add(BabyUserTable.USER_ID);
					babyUserTableIds.add(BabyUserTable.IDENTITY_ID);
					babyUserTableIds.add(BabyUserTable.NICK_NAME);
					babyUserTableIds.add(BabyUserTable.IS_DELETED);
					babyUserTableIds.add(BabyUserTable.LOCAL_UPDATE_ID);
					
					tableFields.put(BabyUserTable.class, babyUserTableIds);
					
					tableNames.put(PhotoGroupTable.class, PhotoGroupTable.TABLE_NAME);
					
					HashSet<String> photoGroupTableIds = new HashSet<String>();
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_ID);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_DATE);
					photoGroupTableIds.add(PhotoGroupTable.CREATE_TYPE);
					photoGroupTableIds.add(PhotoGroupTable.BABY_ID);
					photoGroupTableIds.add(PhotoGroupTable.USER_ID);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_DESC);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_TAKE_TIME_START);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_TAKE_TIME_END);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_LONGTITUDE);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_LATITUDE);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_COUNTRY);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_PROVINCE);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_CITY);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_COUNTY);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_STREET);
					photoGroupTableIds.add(PhotoGroupTable.PHOTO_GROUP_SITE_DETAIL);
					photoGroupTableIds.add(PhotoGroupTable.FILM_ID);
					photoGroupTableIds.add(PhotoGroupTable.LOCAL_UPDATE_ID);
					
					tableFields.put(PhotoGroupTable.class, photoGroupTableIds);
					
					tableNames.put(PhotoTable.class, PhotoTable.TABLE_NAME);
					
					HashSet<String> photoTableIds = new HashSet<String>();
					photoTableIds.add(PhotoTable.PHOTO_ID);
					photoTableIds.add(PhotoTable.BABY_ID);
					photoTableIds.add(PhotoTable.PHOTO_GROUP_ID);
					photoTableIds.add(PhotoTable.PHOTO_LONGTITUDE);
					photoTableIds.add(PhotoTable.PHOTO_LATITUDE);
					photoTableIds.add(PhotoTable.PHOTO_TAKE_TIME);
					photoTableIds.add(PhotoTable.PHOTO_TITLE);
					photoTableIds.add(PhotoTable.USER_ID);
					photoTableIds.add(PhotoTable.HAS_SOUND);
					photoTableIds.add(PhotoTable.SOUND_LENGTH);
					photoTableIds.add(PhotoTable.ORIGINAL_PHOTO_ADDRESS);
					photoTableIds.add(PhotoTable.IS_BACKUPED);
					photoTableIds.add(PhotoTable.PHOTO_DOWNLOAD_STATUS);
					photoTableIds.add(PhotoTable.IS_DELETED);
					photoTableIds.add(PhotoTable.LOCAL_UPDATE_ID);
					
					tableFields.put(PhotoTable.class, photoTableIds);
					
					
					// As in every set here, the key column (readId) is listed alongside the other
					// columns.
					tableNames.put(PhotoCommentTable.class, PhotoCommentTable.TABLE_NAME);
					
					HashSet<String> photoCommentTableIds = new HashSet<String>();
					photoCommentTableIds.add(PhotoCommentTable.COMMENT_ID);
					photoCommentTableIds.add(PhotoCommentTable.PHOTO_ID);
					photoCommentTableIds.add(PhotoCommentTable.COMMENT_CATEGORY);
					photoCommentTableIds.add(PhotoCommentTable.CONTENT);
					photoCommentTableIds.add(PhotoCommentTable.TYPE);
					photoCommentTableIds.add(PhotoCommentTable.SOUND_LENGTH);
					photoCommentTableIds.add(PhotoCommentTable.USER_ID);
					photoCommentTableIds.add(PhotoCommentTable.NICK_NAME);
					photoCommentTableIds.add(PhotoCommentTable.COMMENT_TIME);
					photoCommentTableIds.add(PhotoCommentTable.READ_ID);
					photoCommentTableIds.add(PhotoCommentTable.LOCAL_UPDATE_ID);
					
					tableFields.put(PhotoCommentTable.class, photoCommentTableIds);
					
					tableNames.put(BabyFilmTable.class, BabyFilmTable.TABLE_NAME);
					
					HashSet<String> babyFilmTableIds = new HashSet<String>();
					babyFilmTableIds.add(BabyFilmTable.FILM_ID);
					babyFilmTableIds.add(BabyFilmTable.BABY_ID);
					babyFilmTableIds.add(BabyFilmTable.PHOTO_ID);
					babyFilmTableIds.add(BabyFilmTable.FILM_NAME);
					babyFilmTableIds.add(BabyFilmTable.FILM_MAKE_TIME);
					babyFilmTableIds.add(BabyFilmTable.FILM_LENGTH);
					babyFilmTableIds.add(BabyFilmTable.HAS_SONG_WORD);
					babyFilmTableIds.add(BabyFilmTable.USER_ID);
					babyFilmTableIds.add(BabyFilmTable.IDENTITY_ID);
					babyFilmTableIds.add(BabyFilmTable.NICK_NAME);
					babyFilmTableIds.add(BabyFilmTable.BABY_FILM_TEMPLATE_ID);
					babyFilmTableIds.add(BabyFilmTable.BABY_FILM_MUSIC_ID);
					babyFilmTableIds.add(BabyFilmTable.BUILD_MP4_STATUS);
					babyFilmTableIds.add(BabyFilmTable.IS_DOWNLOAD);
					babyFilmTableIds.add(BabyFilmTable.IS_DELETED);
					babyFilmTableIds.add(BabyFilmTable.LOCAL_UPDATE_ID);
					babyFilmTableIds.add(BabyFilmTable.PLAY_COUNT_APP);
					babyFilmTableIds.add(BabyFilmTable.PLAY_COUNT);
					babyFilmTableIds.add(BabyFilmTable.IS_SHARED);
					babyFilmTableIds.add(BabyFilmTable.PLAY_SPEED);
					babyFilmTableIds.add(BabyFilmTable.FILM_ACTOR);
					babyFilmTableIds.add(BabyFilmTable.FILM_DIRECTOR);
					babyFilmTableIds.add(BabyFilmTable.IS_FINISHED);
					
					tableFields.put(BabyFilmTable.class, babyFilmTableIds);
					
					tableNames.put(BabyFilmTemplateTable.class, BabyFilmTemplateTable.TABLE_NAME);
					
					HashSet<String> babyFilmTemplateTableIds = new HashSet<String>();
					babyFilmTemplateTableIds.add(BabyFilmTemplateTable.BABY_FILM_TEMPLATE_ID);
					babyFilmTemplateTableIds.add(BabyFilmTemplateTable.BABY_FILM_TEMPLATE_NAME);
					babyFilmTemplateTableIds.add(BabyFilmTemplateTable.BABY_FILM_MUSIC_ID);
					babyFilmTemplateTableIds.add(BabyFilmTemplateTable.IS_DELETED);
					babyFilmTemplateTableIds.add(BabyFilmTemplateTable.ADD_TIME);
					
					tableFields.put(BabyFilmTemplateTable.class, babyFilmTemplateTableIds);
					
					tableNames.put(BabyFilmMusicTable.class, BabyFilmMusicTable.TABLE_NAME);
					
					HashSet<String> babyFilmMusicTableIds = new HashSet<String>();
					babyFilmMusicTableIds.add(BabyFilmMusicTable.BABY_FILM_MUSIC_ID);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.BABY_FILM_MUSIC_NAME);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.BABY_FILM_MUSIC_NAME_PIN_YIN);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.BABY_FILM_MUSIC_TYPE);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.BABY_FILM_MUSIC_LENGTH);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.USER_ID);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.IS_DELETED);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.ADD_TIME);
					babyFilmMusicTableIds.add(BabyFilmMusicTable.LOCAL_UPDATE_ID);
					
					tableFields.put(BabyFilmMusicTable.class, babyFilmMusicTableIds);
					
					tableNames.put(MessagePhoneNumberTable.class, MessagePhoneNumberTable.TABLE_NAME);
					
					HashSet<String> messagePhoneNumberIds = new HashSet<String>();
					messagePhoneNumberIds.add(MessagePhoneNumberTable.CELL_PHONE_NUMBER);
					messagePhoneNumberIds.add(MessagePhoneNumberTable.USE_RNAME);
					messagePhoneNumberIds.add(MessagePhoneNumberTable.USER_ID);
					
					tableFields.put(MessagePhoneNumberTable.class, messagePhoneNumberIds);
					
					tableNames.put(MessageInfoTable.class, MessageInfoTable.TABLE_NAME);
					
					HashSet<String> messageInfoIds = new HashSet<String>();
					messageInfoIds.add(MessageInfoTable.MESSAGE_INFO_ID);
					messageInfoIds.add(MessageInfoTable.IS_PROCESS);
					messageInfoIds.add(MessageInfoTable.MESSAGE_TYPE);
					messageInfoIds.add(MessageInfoTable.MESSAGE_CONTENT);
					messageInfoIds.add(MessageInfoTable.BABY_ID);
					messageInfoIds.add(MessageInfoTable.USER_ID);
					messageInfoIds.add(MessageInfoTable.OTHER_ID);
					messageInfoIds.add(MessageInfoTable.OTHER_INFO);
					messageInfoIds.add(MessageInfoTable.OTHER_INFO2);
					messageInfoIds.add(MessageInfoTable.IS_CLEAR);
					messageInfoIds.add(MessageInfoTable.ADD_TIME);
					
					tableFields.put(MessageInfoTable.class, messageInfoIds);
					
					tableNames.put(ReviewRecordTable.class, ReviewRecordTable.TABLE_NAME);
					
					HashSet<String> reviewRecordIds = new HashSet<String>();
					reviewRecordIds.add(ReviewRecordTable.USER_ID);
					reviewRecordIds.add(ReviewRecordTable.CONTENT_ID);
					reviewRecordIds.add(ReviewRecordTable.REVIEW_TIME);
					
					tableFields.put(ReviewRecordTable.class, reviewRecordIds);
					
					tableNames.put(BabyFilmElementTable.class, BabyFilmElementTable.TABLE_NAME);
					
					HashSet<String> babyFilmElementIds = new HashSet<String>();
					babyFilmElementIds.add(BabyFilmElementTable.ELEMENT_ID);
					babyFilmElementIds.add(BabyFilmElementTable.FILM_ID);
					babyFilmElementIds.add(BabyFilmElementTable.ELEMENT_TYPE);
					babyFilmElementIds.add(BabyFilmElementTable.ELEMENT_ORDER);
					babyFilmElementIds.add(BabyFilmElementTable.PHOTO_ID);
					babyFilmElementIds.add(BabyFilmElementTable.PHOTO_DESC);
					
					tableFields.put(BabyFilmElementTable.class, babyFilmElementIds);

				}
				
				/**
				 * Reads a static field's value by passing null as the receiver and returns its
				 * string form. Any exception, such as a null value or a non-static field, is
				 * swallowed and yields null, which both loops in getCreateStatments treat as skip
				 * this field.
				 */
				private static final String getFieldValue(Field f) {
					String fieldValue = null;
					try {
						fieldValue = f.get(null).toString();
					} catch (Exception e) {
					}
					return fieldValue;
				}
				
				/**
				 * Returns the key-set view of tableNames itself. Its order follows HashMap
				 * hashing, not declaration order, so a caller creating tables in this order gets
				 * no fixed sequence.
				 */
				public static final Set<Class<? extends AbstractTable>> getTables(){
					return tableNames.keySet();
				}
				
				/**
				 * Returns null for a class that the static block did not register.
				 */
				public static final String getTableName(Class<? extends AbstractTable> tableClass){
					return tableNames.get(tableClass);
				}
				
				/**
				 * Returns the registry's own HashSet, not a copy, or null for an unregistered
				 * class.
				 */
				public static final HashSet<String> getTableColumns(Class<? extends AbstractTable> tableClass){
					return tableFields.get(tableClass);
				}
				
				/**
				 * Builds one CREATE TABLE statement from the class's annotations, then one CREATE
				 * INDEX statement per indexed column. Columns are emitted by fieldOrder, not by
				 * declaration order, and composite keys are added by matching the table name. Each
				 * call builds a fresh list.
				 */
				public static final List<String> getCreateStatments(Class<? extends AbstractTable> tableClass){
				 	Table tableNameAnnotation = ((Class<?>) tableClass).getAnnotation(Table.class);
					List<String> createStatments = new ArrayList<String>();
					List<String> indexStatments = new ArrayList<String>();
					// Fails before any SQL is built when the class carries no @Table annotation.
					if (tableNameAnnotation == null) {
						throw new IllegalArgumentException("No 'name' annotation for table: " + tableClass.getSimpleName());
					}
					StringBuilder build = new StringBuilder();
					String tableName = tableNameAnnotation.name();
					// one slot per column; TABLE_NAME is the only field without a column annotation
					ArrayList<Object> listField = new ArrayList<Object>(); 
					// For PhotoTable getFields returns 16 fields, so 15 placeholder slots are
					// made, one for each fieldOrder from 01 to 15.
					for (int i = 0; i < tableClass.getFields().length - 1; i++) { 
						listField.add(new Object()); 
					} 
					// The first pass only positions fields: each field with a TableColumn
					// annotation replaces the placeholder in slot fieldOrder minus one. TABLE_NAME
					// has no TableColumn annotation and is left out.
					for (Field f : tableClass.getFields()) {
						f.setAccessible(true);
						String fieldValue = getFieldValue(f);
						if (fieldValue != null) {
							TableColumn columnAnnotation = f.getAnnotation(TableColumn.class);
							if (columnAnnotation != null) {
								if (columnAnnotation.fieldOrder() != "") {
 									// "01" parses to 1 and fills slot 0; an order larger than the
 									// slot count makes set throw IndexOutOfBoundsException.
 									int j = Integer.valueOf(columnAnnotation.fieldOrder());
									listField.set(j - 1, f); 
 								} 
							} 
						}
					}
					// The statement opens as CREATE TABLE name ( and each column then appends its
					// definition followed by a comma and a space.
					build.append("CREATE TABLE ")
						.append(tableName)
						.append(" (");
					for (int i = 0; i < listField.size(); i++) { 
						// A slot that still holds a placeholder Object, left by a gap or a
						// repeated fieldOrder, makes this cast throw ClassCastException.
						Field f = (Field) listField.get(i); 
						f.setAccessible(true); 
						String fieldValue = getFieldValue(f); 
						if (fieldValue != null) { 
							TableColumn columnAnnotation = f.getAnnotation(TableColumn.class); 
							if (columnAnnotation != null) { 
								// The name is followed by this space and then by the leading space
								// of the type word, giving two spaces as in babyId  TEXT.
								build.append(fieldValue);  
								build.append(" "); 
								if (columnAnnotation.type() == TableColumn.Types.INTEGER){ 
									build.append(" INTEGER"); 
								} else if (columnAnnotation.type() == TableColumn.Types.BLOB){ 
									build.append(" BLOB"); 
								} else if (columnAnnotation.type() == TableColumn.Types.TEXT){ 
									build.append(" TEXT"); 
								} else { 
									build.append(" DATETIME"); 
								} 
								// Primary columns get only PRIMARY KEY; for the others the clauses
								// follow a fixed order of NOT NULL, then DEFAULT, then UNIQUE, for
								// example niCheng  TEXT NOT NULL DEFAULT ''.
								if (columnAnnotation.isPrimary()){ 
									build.append(" PRIMARY KEY"); 
								} else { 
									if (columnAnnotation.isNotNull()){ 
										build.append(" NOT NULL"); 
									} 
									if (!columnAnnotation.defaultValue().equals("")){ 
										build.append(" DEFAULT " + columnAnnotation.defaultValue()); 
									} 
									if (columnAnnotation.isUnique()){ 
										build.append(" UNIQUE"); 
									} 
								} 
								// Index names join the column and table names, for example
								// index_photoId_photoComment, so the same column name indexed in
								// two tables gives two distinct index names.
								if (columnAnnotation.isIndex()) { 
									indexStatments.add("CREATE INDEX index_" + fieldValue + "_" + tableName + " ON " + tableName + "(" + fieldValue + ");"); 
								}
								build.append(", ");
							} 
						} 
					}
					// composite primary keys
					if (tableNameAnnotation.name().equals(BabyUserTable.TABLE_NAME)){
						// The three tables with two-column keys get a table-level PRIMARY KEY
						// clause with double-quoted column names. Their key columns carry no
						// isPrimary flag, so no column-level key is emitted alongside it.
						build.append(" PRIMARY KEY(").append("\"" + BabyUserTable.BABY_ID + "\",\"" + BabyUserTable.USER_ID + "\") ");
						build.append(", ");
					} else if (tableNameAnnotation.name().equals(ReviewRecordTable.TABLE_NAME)){
						build.append(" PRIMARY KEY(").append("\"" + ReviewRecordTable.USER_ID + "\",\"" + ReviewRecordTable.CONTENT_ID + "\") ");
						build.append(", ");
					} else if (tableNameAnnotation.name().equals(SyncIdTable.TABLE_NAME)){
						build.append(" PRIMARY KEY(").append("\"" + SyncIdTable.BABY_ID + "\",\"" + SyncIdTable.TABLE_NAME_FIELD + "\") ");
						build.append(", ");
					}
					// Drops the trailing comma and space left by the last column or key clause, so
					// the statement closes as ...NOT NULL); or as ...) ); after a key clause.
					build.setLength(build.length() - 2);
					build.append(");");
					// The table statement is first in the list and the index statements follow in
					// fieldOrder, so a caller running them in list order creates each table before
					// its indexes.
					createStatments.add(build.toString());
					createStatments.addAll(indexStatments);
					return createStatments;
					
				}
	}
}
