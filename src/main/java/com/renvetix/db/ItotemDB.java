/*
 * Wraps one SQLite database for the app: a shared connection, CRUD helpers for its tables (babies,
 * their user links, photos, photo groups, comments, films, music, templates, messages, sync ids),
 * and the schema creation and upgrade logic. A constructed instance stores the Context. open()
 * then creates the helper and the writable connection that every instance method uses through the
 * static fields. Most writes are upserts: an update keyed on the row's id runs first, and an
 * insert follows only when no row was changed. Many reads walk the babyUser link table through
 * nested subqueries limited to rows with identityId <= '02'. The methods return Cursors straight
 * from rawQuery, so each caller owns and must close the cursor it gets.
 */
package com.renvetix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renvetix.utils.Md5Util;
import com.renvetix.utils.SharedPreferencesUtil;

import java.util.Set;

/**
 * 操作本地数据库 提供方法
 * 
 */
public class ItotemDB {

	/**
	 * Database file name handed to the helper; both open() and getDatabase() also pass schema
	 * version 3, which decides whether onUpgrade runs.
	 */
	private static final String DATABASE_NAME = "renveTix.db";
	/**
	 * Static, so every ItotemDB instance shares one helper; open() and getDatabase() replace it
	 * with a new helper each time they build a connection.
	 */
	private static ItotemDBOpenHelper mDBOpenHelper;
	private static final String TAG = ItotemDB.class.getSimpleName();
	/**
	 * Static Context set by the constructor. open(), getDatabase() and onUpgrade (through
	 * SharedPreferencesUtil) read it, so an instance must be constructed before any of them run.
	 */
	private static Context mContext;

	/**
	 * The single connection that every instance method uses. It stays null until open() or
	 * getDatabase() has run, and calls made before then throw NullPointerException.
	 */
	private static SQLiteDatabase mSQLiteDB;

	/**
	 * Only stores the context; no database is touched until open() is called.
	 */
	public ItotemDB(Context context) {
		// 初始化上下文
		mContext = context;
	}

	/**
	 * Builds a new helper and gets a writable database, which runs onCreate or onUpgrade first if
	 * the file is missing or older than version 3. Returns this so calls can be chained after the
	 * constructor.
	 */
	public ItotemDB open() {
		mDBOpenHelper = new ItotemDBOpenHelper(mContext, DATABASE_NAME, null, 3);
		mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Opens the shared connection lazily when it is null or closed, otherwise returns the existing
	 * one. The helper is built from the stored mContext, so the context argument has no effect on
	 * the result.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (mSQLiteDB == null || !mSQLiteDB.isOpen()) {
			mDBOpenHelper = new ItotemDBOpenHelper(mContext, DATABASE_NAME, null, 3);
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}

		return mSQLiteDB;
	}

	/**
	 * Closes the current helper, which closes the shared connection; getDatabase() reopens it on
	 * its next call.
	 */
	public void close() {
		mDBOpenHelper.close();
	}

	public void beginTransaction() {
		mSQLiteDB.beginTransaction();
	}

	/**
	 * The inTransaction check lets this run from a finally block even when beginTransaction was
	 * never reached. Without a prior setTransactionSuccessful, the work rolls back.
	 */
	public void endTransaction() {
		if (mSQLiteDB.inTransaction()) {
			mSQLiteDB.endTransaction();
		}
	}

	public void setTransactionSuccessful() {
		mSQLiteDB.setTransactionSuccessful();
	}

	/**
	 * Runs arbitrary SQL with no bound arguments and returns the result cursor, which the caller
	 * must close.
	 */
	public Cursor commonExecSql(String sql) {
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * Runs a statement that returns no rows; SQL errors surface as SQLException.
	 */
	public void commonSql(String sql) {
		mSQLiteDB.execSQL(sql);
	}

	/**
	 * Converts each value with String.valueOf, so a null element becomes the four-letter text
	 * "null" rather than SQL NULL. A query given a null id therefore matches rows whose column
	 * holds that text, not rows where it is NULL.
	 */
	private static String[] toArgs(String... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

	/**
	 * Trims a table that has an _id column. The table name is concatenated straight into the SQL,
	 * so it must be an exact table name from the schema.
	 */
	public void cleanTable(String tableName, int cleanSize, int leftSize) {
		String sql = "select count(_id) from " + tableName;
		Cursor cursor = mSQLiteDB.rawQuery(sql, null);
		// A count query always returns one row; the checks only guard the cursor before reading
		// column 0.
		if (cursor.getCount() != 0 && cursor.moveToFirst()) {
			if (!cursor.isAfterLast()) {
				int count = cursor.getInt(0);
				if (count >= cleanSize) {
					// The number deleted comes from the thresholds, not the actual count. With
					// cleanSize 100 and leftSize 80, a table of 120 rows loses its 20 lowest _id
					// rows and keeps 100, and a table of 99 rows is left untouched.
					int deleteCount = cleanSize - leftSize;

					sql = "delete from " + tableName + " where _id in (select _id from " + tableName
							+ " order by _id   limit " + deleteCount + " )";
					mSQLiteDB.execSQL(sql);
				}
			}
		}

		cursor.close();
	}

	// baby_user
	public long addBabyUser(ContentValues cv) {
		// Upsert keyed on babyId and userId. It returns the number of rows updated, the new rowid,
		// or -1 if the insert fails. When cv lacks babyId, nothing is written and 0 is returned.
		long comment = 0;
		if (cv.containsKey("babyId")) {
			comment = updateBabyUser(cv, "babyId=? and userId=?",
					new String[] { cv.getAsString("babyId"), cv.getAsString("userId") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("babyUser", "", cv);
			}
		}
		return comment;
	}

	public int updateBabyUser(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("babyUser", cv, whereClause, whereArgs);
	}

	// 获取所有关注的baby
	public Cursor getFocusOnBabyId(String currentUserId) {
		// Temp tables live only on this connection; dropping them first lets the method run again
		// without a "table already exists" error.
		mSQLiteDB.execSQL("DROP TABLE IF EXISTS tempMyCaringBaby");
		mSQLiteDB.execSQL("DROP TABLE IF EXISTS tempHome");

		// The innermost query takes the babies where the current user has an identityId above
		// '02'. Each outer level then alternates between users and babies linked at identityId <=
		// '02', and the table keeps every distinct (babyId, userId) pair reached. The comparisons
		// are between strings, so '01' and '02' pass and '03' does not.
		String sql = "CREATE TEMP TABLE " + "tempMyCaringBaby AS SELECT DISTINCT babyId, userId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' "
				+ "AND userId IN ( SELECT userId FROM babyUser WHERE isDeleted = 0 "
				+ "AND identityId <= '02' AND babyId IN ( SELECT babyId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' AND userId IN ( SELECT userId "
				+ "FROM babyUser WHERE isDeleted = 0 AND identityId <= '02' AND babyId IN ( "
				+ "SELECT babyId FROM babyUser WHERE isDeleted = 0 AND identityId > '02' AND userId = ? "
				+ "))))";
		mSQLiteDB.execSQL(sql, toArgs(currentUserId));
		// For each baby linked to more than one user, group_concat joins those userIds with commas
		// into one homeId, so users who share a baby form one group. Babies with a single user
		// produce no row here.
		sql = "CREATE TEMP TABLE " + "tempHome AS SELECT DISTINCT group_concat(userId) "
				+ "AS homeId FROM tempMyCaringBaby GROUP BY babyId HAVING count(*) > 1 ";
		mSQLiteDB.execSQL(sql);
		// The function form LIKE(pattern, homeId) tests homeId LIKE '%userId%', which matches when
		// the pair's user appears inside a joined homeId. Unmatched pairs fall back to their own
		// userId through ifnull. Example: users A and B share baby X, so a pair (Y, A) gets homeId
		// "A,B" and sorts with X.
		String sql1 = "SELECT DISTINCT tempMyCaringBaby.babyId, "
				+ "ifnull( tempHome.homeId, tempMyCaringBaby.userId ) AS homeId, "
				+ "baby.* FROM tempMyCaringBaby LEFT JOIN tempHome " + "ON LIKE ( '%' || tempMyCaringBaby.userId || '%', "
				+ "tempHome.homeId ) " + "INNER JOIN baby ON tempMyCaringBaby.babyId = baby.babyId AND baby.isDeleted = 0 "
				+ "ORDER BY homeId, birthday DESC";

		return mSQLiteDB.rawQuery(sql1, null);
	}

	public Cursor getAllUploadBabyUser() {
		// A positive localUpdateId marks a link row with unsent local changes; ascending order
		// replays them in that order.
		String sql = "select * from babyUser where localUpdateId > 0 order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	public Cursor getIdentityId(String userId, String babyId) {
		// Returns the given user's own non-deleted link rows for every baby reachable from babyId
		// by four hops at identityId <= '02'. The bound arguments are userId first, then babyId.
		String sql = "select * from babyUser where isDeleted=0 and userId=?"
				+ " and babyId in ( select babyId from babyUser where isDeleted=0 and identityId<='02' and userId in ( "
				+ "select userId from babyUser where isDeleted=0 and identityId<='02' and babyId in (select babyId "
				+ "from babyUser where isDeleted=0 and identityId<='02' and " + "userId in (select userId from babyUser where isDeleted=0 and identityId<='02' and babyId=?"
				+ "))))";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, babyId));
	}

	// 查询所有影像簿
	public Cursor getAllBaby(String currentUserId) {
		// Starts from every baby the user has a non-deleted link to, at any identity, then
		// alternates users and babies linked at identityId <= '02' over four more hops. It returns
		// the non-deleted baby rows reached.
		String sql = "select * from baby where isDeleted=0 and babyId in (" + "select distinct babyId from babyUser "
				+ "where isDeleted=0 and identityId<='02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (" + "select babyId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (select babyId from babyUser where "
				+ "isDeleted=0 and userId=? )))))";
		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId));
	}

	/**
	 * 通过宝宝ID获取该宝宝
	 * 
	 * @param currentBabyId
	 * @return
	 */
	public Cursor getBabyByBabyId(String currentBabyId) {
		// Joins link rows to non-deleted babies reached from currentBabyId over three hops at
		// identityId <= '02'. DISTINCT merges the duplicate rows the join yields for babies with
		// several links, and the newest birthday comes first.
		String sql = "SELECT DISTINCT babyUser.babyId, baby.babyName, baby.birthday, baby.sex , "
				+ "baby.userId, baby.isDeleted , baby.localUpdateId " + "  FROM babyUser INNER JOIN baby "
				+ "ON babyUser.babyId = baby.babyId AND baby.isDeleted = 0 " + "WHERE babyUser.isDeleted = 0 "
				+ "AND babyUser.identityId <= '02' AND " + "babyUser.userId IN ( SELECT userId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' " + "AND babyId IN ( SELECT babyId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' " + "AND userId IN ( SELECT userId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' " + "AND babyId = ? " + ") )) "
				+ "ORDER BY birthday DESC";

		return mSQLiteDB.rawQuery(sql, toArgs(currentBabyId));
	}

	/**
	 * 获取用户的宝宝ID
	 * 
	 * @param currentUserId
	 * @return
	 */
	public Cursor getMyBabyID(String currentUserId) {
		// Like getBabyByBabyId, but it starts from the user: the babies the user links to at <=
		// '02', then their users at <= '02', then those users' babies.
		String sql = "SELECT DISTINCT babyUser.babyId, baby.babyName, baby.birthday, baby.sex , "
				+ "baby.userId, baby.isDeleted , baby.localUpdateId " + "  FROM babyUser INNER JOIN baby "
				+ "ON babyUser.babyId = baby.babyId AND baby.isDeleted = 0 " + "WHERE babyUser.isDeleted = 0 "
				+ "AND babyUser.identityId <= '02' AND babyUser.userId IN ( SELECT userId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' AND babyId IN ( SELECT babyId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' AND userId = ? "
				+ ")) ORDER BY birthday DESC";

		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId));
	}

	public Cursor getSortAllBaby(String currentUserId) {
		// Rebuilds the same two temp tables as getFocusOnBabyId, so calling either method replaces
		// the other's temp tables on this connection.
		mSQLiteDB.execSQL("DROP TABLE IF EXISTS tempMyCaringBaby");
		mSQLiteDB.execSQL("DROP TABLE IF EXISTS tempHome");

		String sql = "CREATE TEMP TABLE " + "tempMyCaringBaby AS SELECT DISTINCT babyId, userId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' "
				+ "AND userId IN ( SELECT userId FROM babyUser WHERE isDeleted = 0 "
				+ "AND identityId <= '02' AND babyId IN ( SELECT babyId FROM babyUser "
				+ "WHERE isDeleted = 0 AND identityId <= '02' AND userId IN ( SELECT userId "
				+ "FROM babyUser WHERE isDeleted = 0 AND identityId <= '02' AND babyId IN ( "
				+ "SELECT babyId FROM babyUser WHERE isDeleted = 0 AND identityId > '02' AND userId = ? "
				+ "))))";
		mSQLiteDB.execSQL(sql, toArgs(currentUserId));
		sql = "CREATE TEMP TABLE " + "tempHome AS SELECT DISTINCT group_concat(userId) "
				+ "AS homeId FROM tempMyCaringBaby GROUP BY babyId HAVING count(*) > 1";
		mSQLiteDB.execSQL(sql);
		// The first UNION branch lists the user's own family babies and gives them the literal
		// homeId '0000'; the second lists the cared-for babies grouped as in getFocusOnBabyId.
		// UNION removes duplicate rows, and the outer query sorts by homeId and then by ascending
		// birthday.
		String sql1 = "SELECT * FROM ( SELECT DISTINCT babyUser.babyId, " + "'0000' AS homeId, baby.babyName, baby.birthday "
				+ "FROM babyUser INNER JOIN baby ON babyUser.babyId = baby.babyId AND baby.isDeleted = "
				+ "0 WHERE babyUser.isDeleted = 0 AND babyUser.identityId <= '02' "
				+ "AND babyUser.userId IN ( SELECT userId FROM babyUser WHERE isDeleted = "
				+ "0 AND identityId <= '02' AND babyId IN ( SELECT babyId FROM babyUser WHERE "
				+ "isDeleted = 0 AND identityId <= '02' AND userId = ?"
				+ " )) UNION SELECT DISTINCT tempMyCaringBaby.babyId, "
				+ "ifnull( tempHome.homeId, tempMyCaringBaby.userId ) AS homeId, baby.babyName, baby.birthday "
				+ "FROM tempMyCaringBaby LEFT JOIN tempHome ON LIKE ( '%' || tempMyCaringBaby.userId || '%', "
				+ "tempHome.homeId ) INNER JOIN baby ON tempMyCaringBaby.babyId = baby.babyId AND baby.isDeleted = 0 ) AS a "
				+ "ORDER BY homeId, birthday";
		return mSQLiteDB.rawQuery(sql1, toArgs(currentUserId));
	}

	public Cursor getRenveTixByBabyId(String currentBabyId) {
		mSQLiteDB.execSQL("drop table if exists homeUser");
		mSQLiteDB.execSQL("drop table if exists reservedUser");
		// A comma-joined list of kinship nicknames. The temp-table query checks each link's
		// nickName against it.
		String nickName = "爸爸,妈妈,姥姥,姥爷,奶奶,爷爷,姨妈,姨夫,舅舅,舅妈,姑姑,姑父,伯父,伯母,叔叔,婶婶,姐姐,哥哥,妹妹,其他";
		// LIKE('%'||nickName||'%', list) yields 1 when the nickName appears inside the list and 0
		// otherwise. '妈妈' gives 1 and a custom name gives 0; an empty nickName gives the pattern
		// '%%', which also gives 1. The rows cover every non-deleted link, at any identity, of
		// babies reached from currentBabyId.
		String sql = "create temp table homeUser as select distinct userId, identityId, babyId,nickName, "
				+ "like ( '%' || nickName || '%', '" + nickName + "' ) "
				+ "as nickNameIndex from babyUser where isDeleted = 0 and babyId in ( select babyId from babyUser "
				+ "where isDeleted = 0 and identityId <= '02' and userId in ( select userId from babyUser "
				+ "where isDeleted = 0 and identityId <= '02' and babyId in ( select babyId from babyUser "
				+ "where isDeleted = 0 and identityId <= '02' and userId in ( select userId from babyUser "
				+ "where isDeleted = 0 and identityId <= '02' and babyId = ?))))";
		mSQLiteDB.execSQL(sql, toArgs(currentBabyId));

		// Keeps one row per (userId, identityId) with the smallest index. A 0 wins, so a user with
		// any nickname outside the list is represented by such a nickname.
		sql = "create temp table reservedUser as select userId, identityId, min(nickNameIndex) as nickNameIndex "
				+ "from homeUser group by userId, identityId";
		mSQLiteDB.execSQL(sql);

		// Joins back to homeUser to recover a babyId and nickName whose index equals the chosen
		// minimum. The GROUP BY collapses multiple matches to one row per user and identity,
		// ordered by identityId.
		sql = "select reservedUser.*,homeUser.babyId, homeUser.nickName from reservedUser "
				+ "left join homeUser on reservedUser.userId = homeUser.userId and reservedUser.identityId "
				+ "= homeUser.identityId and reservedUser.nickNameIndex = homeUser.nickNameIndex group by "
				+ "reservedUser.userId, reservedUser.identityId order by reservedUser.identityId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	public Cursor getIdentityIdByUserId(String currentUserId) {
		// Lists the identityIds of other users who share, at <= '02', a baby that the current user
		// also links to at <= '02'. The same id is bound twice, once for the exclusion and once
		// for the subquery.
		String sql = "select identityId from babyUser where isDeleted=0 and identityId<='02' "
				+ "and userId!=? and babyId in (select babyId from babyUser "
				+ "where isDeleted=0 and identityId<='02' and userId=?) ";
		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId, currentUserId));
	}

	public Cursor getSpouseUserByUserId(String currentUserId) {
		// Same selection as getIdentityIdByUserId, but it returns those other users' full user
		// rows. Several shared babies can repeat the same user.
		String sql = "select user.* FROM babyUser INNER JOIN user ON babyUser.userId = user.userId  "
				+ " where isDeleted=0 and identityId<='02' and babyUser.userId!=? "
				+ "and babyId in (select babyId from babyUser where isDeleted=0 "
				+ "and identityId<='02' and userId=?) ";
		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId, currentUserId));
	}

	/**
	 * 获取我在该宝宝的亲属关系
	 * 
	 * @param babyId
	 * @param currentUserId
	 * @return
	 */
	public Cursor getMyIdentity(String babyId, String currentUserId) {
		// Same query as getIdentityId, but the parameters are declared as (babyId, currentUserId);
		// the bound order is still user first, then baby.
		String sql = "select * from babyUser where isDeleted=0 and userId=?"
				+ " and babyId in ( select babyId from babyUser where isDeleted=0 "
				+ "and identityId<='02' and userId in ( select userId from babyUser where isDeleted=0 "
				+ "and identityId<='02' and babyId in (select babyId from babyUser where isDeleted=0 "
				+ "and identityId<='02' and userId in (select userId from babyUser where isDeleted=0 "
				+ "and identityId<='02' and babyId=?))))";
		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId, babyId));
	}

	/**
	 * Plain insert with no update first, so a second call for the same key adds a row unless a
	 * table constraint rejects it.
	 */
	public long addSyncId(ContentValues cv) {
		return mSQLiteDB.insert("syncId", "", cv);
	}

	public int updateSyncId(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("syncId", cv, whereClause, whereArgs);
	}

	/**
	 * 获取当前取服务器上的同步ID
	 * 
	 * @param babyId
	 * @param tableName
	 * @return
	 */
	public Cursor getSyncId(String babyId, String tableName) {
		// Looks up a sync marker by babyId and tableName. In the upgrade, rows are also keyed with
		// a userId or a fixed text in the babyId column.
		String sql = "select * from syncId where babyId =? and tableName =?";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId, tableName));
	}

	/**
	 * 添加权限同步ID
	 * 
	 * @param cv
	 * @return
	 */
	public long addLocalAuthorize(ContentValues cv) {
		return mSQLiteDB.insert("localAuthorize", "", cv);
	}

	public int updateLocalAuthorize(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("localAuthorize", cv, whereClause, whereArgs);
	}

	/**
	 * 获取权限同步ID
	 * 
	 * @return
	 */
	public Cursor getLocalAuthorize() {
		// The table is read only through the row whose id is 1, so callers must insert that row
		// before this returns anything.
		String sql = "select * from localAuthorize where id = 1 ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 这个用户,这个影像簿下,commentTime大于setupTime,readId 大于阅读id的评论--未读评论------评论提醒
	 * 
	 * @param currentUserId
	 * @param babyId
	 * @return
	 */
	public Cursor getNotReadCountByDateSet(String currentUserId, String babyId, String dateSetId, String setupTime) {

		// Counts a comment as unread when its readId is greater than the user's last-read readId
		// for that photo, or greater than 0 if no read record exists. Its commentTime must also be
		// later than setupTime. Only photos of the given group and baby that are not deleted
		// count, and no qualifying comment means no row at all.
		String sql = "SELECT dateSet.photoGroupId, count(photoComment.readId) as notReadCount "
				+ "FROM dateSet INNER JOIN photo ON photo.photoGroupId = dateSet.photoGroupId "
				+ "AND photo.babyId = dateSet.babyId " + "INNER JOIN photoComment on photo.photoId = photoComment.photoId "
				+ " LEFT OUTER JOIN photoCommentRead ON photoComment.photoId = photoCommentRead.photoId "
				+ "AND photoCommentRead.userId = ?"
				+ " where dateSet.babyId = ?"
				+ " and photo.isDeleted = '0' and photoComment.readId > IFNULL(photoCommentRead.readId, 0) "
				+ "and ? < photoComment.commentTime " + "and dateSet.photoGroupId = ?"
				+ " GROUP BY dateSet.photoGroupId";

		// The bound order follows the placeholders in the SQL: user, baby, setupTime, group.
		return mSQLiteDB.rawQuery(sql, toArgs(currentUserId, babyId, setupTime, dateSetId));
	}

	// photoComment
	/**
	 * 查询需要上传的评论
	 * 
	 * @return
	 */
	public Cursor getAllUploadComment() {
		// Comments with a positive localUpdateId have unsent local changes, returned oldest-marked
		// first.
		String sql = "select * from photoComment where  photoComment.localUpdateId > 0 order by localUpdateId ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 添加照片评论
	 */
	public long addComment(ContentValues cv) {
		// Upsert keyed on commentId and photoId. Without commentId in cv, the method writes
		// nothing and returns 0.
		long comment = 0;
		if (cv.containsKey("commentId")) {
			comment = updateComment(cv, "commentId=? and photoId=?",
					new String[] { cv.getAsString("commentId"), cv.getAsString("photoId") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("photoComment", "", cv);
			}
		}
		return comment;
	}

	/**
	 * 更新评论
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int updateComment(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("photoComment", cv, whereClause, whereArgs);
	}

	/**
	 * 更新评论
	 * 
	 * @param cv
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public int updateSynComment(ContentValues cv, String whereClause, String[] whereArgs) {
		// Runs the same update on photoComment as updateComment.
		return mSQLiteDB.update("photoComment", cv, whereClause, whereArgs);
	}

	/**
	 * 以photoId来查询照片的评论
	 */
	public Cursor getComment(String photoId, String commentCategory) {
		// Only comments of type 1 or 2 are included, in readId order.
		String sql = "select * from photoComment where photoId = ? " + "and commentCategory = ?"
				+ " and (type = 1 or type = 2) order by readId ";

		return mSQLiteDB.rawQuery(sql, toArgs(photoId, commentCategory));
	}

	/**
	 * 通过照片ID、评论类别和类型获取评论
	 * 
	 * @param photoId
	 * @return
	 */
	public Cursor getCommentByCommentCategory(String photoId, String commentCategory, String category) {
		String sql = "select * from photoComment where photoId = ? "//
				+ "and commentCategory = ? and type = ? order by readId ";
		return mSQLiteDB.rawQuery(sql, toArgs(photoId, commentCategory, category));
	}

	/**
	 * 获取评论过该图片的用户(无重复)
	 * 
	 * @param photoId
	 * @return
	 */

	public Cursor getDistinctCommentByCommentCategory(String photoId, String commentCategory, String category) {
		// DISTINCT over the (userId, nickName) pair, so a user who commented under two nicknames
		// appears twice.
		String sql = "select distinct userId , nickName from photoComment where photoId = ? "//
				+ "and commentCategory = ? and type = ? order by readId";
		return mSQLiteDB.rawQuery(sql, toArgs(photoId, commentCategory, category));
	}

	/**
	 * 查询该用户是否已有相同类别和类型的评论
	 */
	public Cursor HasComment(String userId, String photoId, String commentCategory, String category) {
		// The method takes the userId first, but the bound order is photoId then userId to match
		// the SQL. An empty cursor means the user has no such comment.
		String sql = "select * from photoComment where photoId = ? and userId = ? " //
				+ "and commentCategory = ? and type = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(photoId, userId, commentCategory, category));
	}

	/**
	 * 获取commentID对应的评论
	 * 
	 * @param commentId
	 * @return
	 */
	public Cursor getCommentByCommentId(String commentId) {
		String sql = "select * from photoComment where commentId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(commentId));
	}

	/**
	 * 删除所有评论
	 * 
	 * @return
	 */
	public int deleteAllComment() {
		return mSQLiteDB.delete("photoComment", null, null);
	}

	/**
	 * 删除其中一个评论
	 * 
	 * @param id
	 * @return
	 */
	public int deleteCommentByCommentId(String id) {
		return mSQLiteDB.delete("photoComment", "commentId=?", new String[] { id });
	}

	// photo

	/**
	 * 获取需要更新的照片
	 * 
	 * @return
	 */
	public Cursor getUpdatePhotos() {
		// Selects positive, even localUpdateId values; getUploadPhoto takes the odd ones, so each
		// pending photo falls into only one of the two lists.
		String sql = "select * from photo where localUpdateId > 0 and localUpdateId % 2 = 0 order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 获取localUpdateId为1的照片
	 * 
	 * @param babyId
	 * @return
	 */
	public Cursor getPriorUploadPhotos(String babyId) {
		// Only photos of this baby whose localUpdateId is exactly 1, the smallest odd value that
		// getUploadPhoto also returns.
		String sql = "select * from photo where babyId = ? and localUpdateId = 1";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 获取需要上传的照片
	 */
	public Cursor getUploadPhoto() {
		// Odd localUpdateId values, ordered by baby, then group, then take time, which groups
		// uploads per group.
		String sql = "select * from photo where " //
				+ " localUpdateId % 2 = 1 " //
				+ "order by babyId,photoGroupId,photoTakeTime";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 添加照片
	 */
	public long addPhoto(ContentValues cv) {
		// Upsert keyed on photoId and babyId. Without photoId in cv, the method writes nothing and
		// returns 0.
		long comment = 0;
		if (cv.containsKey("photoId")) {
			comment = updatePhoto(cv, "photoId=? and babyId=? ",
					new String[] { cv.getAsString("photoId"), cv.getAsString("babyId") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("photo", "", cv);
			}
		}
		return comment;
	}

	/**
	 * 返回照片
	 * 
	 */
	public Cursor getPhoto() {
		String sql = "select * from photo";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 获取最后一张照片
	 * 
	 */
	public Cursor getMaxPhoto(String babyId) {
		// An aggregate without GROUP BY always returns one row. The bare photoId comes from the
		// row with the maximum, and when the baby has no photos both columns are null.
		String sql = "select photoId, max(photoTakeTime) from photo where babyId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 获取需要备份的照片
	 * 
	 */
	public Cursor getBackupPhoto() {
		// Photos not yet backed up that have a non-empty original file path.
		String sql = "select * from photo where isBackuped = '0' and originalPhotoAddress != '' ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 获取当前影像簿下所有照片
	 * 
	 */
	public Cursor getPhotoByAlbumId(String babyId) {
		String sql = "select * from photo where babyId = ? and isDeleted != 1 ";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 获取最新的4张照片
	 * 
	 * @param babyId
	 * @return
	 */
	public Cursor getPhotoTop4(String babyId) {
		// The cast makes the ordering numeric, so 9000 sorts below 10000 even though the column is
		// TEXT. LIMIT 0,4 means offset 0 and four rows.
		String sql = "select * from photo where babyId = ?"
				+ " and isDeleted != 1 order by cast (photoTakeTime as integer) DESC limit 0,4 ";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 获取当前影像簿下指定删除状态的照片
	 * 
	 */
	public Cursor getPhotoByAlbumIdWith0(String babyId, String isDeleted) {
		String sql = "select * from photo where babyId = ? and isDeleted = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId, isDeleted));
	}

	/**
	 * 获取影像簿中某照单下指定删除状态的照片
	 * 
	 * @param babyId
	 * @return
	 */
	public Cursor getPhotoByPhotoGroupId(String babyId, String photoGroupId, String isDeleted) {
		// Ordered by the numeric value of photoTakeTime, oldest first.
		String sql = "select * from photo where babyId = ? " //
				+ "and photoGroupId = ? " //
				+ "and isDeleted = ? " //
				+ "order by cast (photoTakeTime as integer)";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId, photoGroupId, isDeleted));
	}

	/**
	 * 根据照片ID获取照片
	 * 
	 * @param photoId
	 * @return
	 */
	public Cursor getPhotoByPhotoId(String photoId) {
		String sql = "select * from photo where  photoId = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(photoId));
	}

	/**
	 * 获取照片的localUpdateId值
	 * 
	 * @param photoId
	 * @return
	 */
	public Cursor getPhotoLocalUpdateIdByPhotoId(String photoId) {
		String sql = "select localUpdateId from photo where  photoId = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(photoId));
	}

	public Cursor getPhotoOriginalInfoByBabyId(String babyId, String dirFileName) {
		// Matches paths that start with dirFileName; any % or _ inside dirFileName acts as a LIKE
		// wildcard.
		String sql = "select originalPhotoAddress from photo where babyId = ?" //
				+ " and isDeleted = '0' and originalPhotoAddress like ? || '%' " //
				+ "and originalPhotoAddress is not null and originalPhotoAddress != ''";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId, dirFileName));
	}

	/**
	 * 更新照片
	 */
	public int updatePhoto(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("photo", cv, whereClause, whereArgs);
	}

	/**
	 * 删除影像簿对应的照片
	 * 
	 * @param babyId
	 * @return
	 */
	public int deleteAllPhotoByAlbum(String babyId) {
		return mSQLiteDB.delete("photo", "babyId=?", new String[] { babyId });
	}

	/**
	 * 删除选中的本地图片
	 * 
	 * @param babyId
	 * @param photoId
	 * @return
	 */
	public int deleteChoosePhoto(String babyId, String photoId) {
		return mSQLiteDB.delete("photo", "babyId=? and photoId=?", new String[] { babyId, photoId });
	}

	// photogroup
	/**
	 * 以babyID和照单日期获取照单
	 * 
	 */
	public Cursor getPhotoGroupByPhotoGroupDate(String babyId, String photoGroupDate) {
		// Returns the groups of a baby for one date, in localUpdateId order.
		String sql = "select photoGroupId , photoTakeTimeStart , photoTakeTimeEnd,photoGroupSite,photoGroupDesc from photoGroup where babyId = ? "
				+ "and photoGroupDate = ? order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId, photoGroupDate));
	}

	/**
	 * 添加或更新照单
	 * 
	 * @param cv
	 * @return
	 */
	public long addPhotoGroup(ContentValues cv) {
		// Upsert keyed on babyId and photoGroupId. Without photoGroupId in cv, nothing is written
		// and 0 is returned.
		long dateSet = 0;
		if (cv.containsKey("photoGroupId")) {
			dateSet = updatePhotoGroup(cv, "babyId=? and photoGroupId =?",
					new String[] { cv.getAsString("babyId"), cv.getAsString("photoGroupId") });
			if (dateSet == 0) {
				dateSet = mSQLiteDB.insert("photoGroup", "", cv);
			}
		}
		return dateSet;
	}

	public int updatePhotoGroup(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("photoGroup", cv, whereClause, whereArgs);
	}

	/**
	 * 获取所有需要上传的照单
	 * 
	 * @return
	 */
	public Cursor getAllUploadPhotoGroup() {
		String sql = "select * from photoGroup where localUpdateId > 0  order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 获取该宝贝的所有照单
	 * 
	 * @param babyId
	 * @return
	 */
	public Cursor getPhotoGroupByBabyId(String babyId) {
		// Newest date first, and within a date the latest start time first.
		String sql = "select * from photoGroup where babyId = ? " //
				+ "order by photoGroupDate desc , photoTakeTimeStart desc";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 根据照单ID获取本地照单数据(获取照单的地理位置等信息)
	 * 
	 * @param id
	 * @return
	 */
	public Cursor getPhotoGroupById(String id) {
		String sql = "select * from photoGroup where photoGroupId = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(id));
	}

	// babyFilmTemplate

	public long addBabyFilmTemplate(ContentValues cv) {
		long dateSet = 0;
		if (cv.containsKey("babyFilmTemplateId")) {
			// Upsert keyed only on babyFilmTemplateId; without it in cv, nothing is written and 0
			// is returned.
			dateSet = updateBabyFilmTemplate(cv, "babyFilmTemplateId=? ", new String[] { cv.getAsString("babyFilmTemplateId") });
			if (dateSet == 0) {
				dateSet = mSQLiteDB.insert("babyFilmTemplate", "", cv);
			}
		}
		return dateSet;
	}

	public int updateBabyFilmTemplate(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("babyFilmTemplate", cv, whereClause, whereArgs);
	}

	public Cursor getBabyFilmTemplate() {
		// Only templates not deleted, ordered by their id.
		String sql = "select * from babyFilmTemplate where isDeleted = '0' order by babyFilmTemplateId  ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	// babyFilmMusic
	public long addBabyFilmMusic(ContentValues cv) {
		long musicId = 0;
		if (cv.containsKey("babyFilmMusicId")) {
			// Upsert keyed only on babyFilmMusicId; without it in cv, nothing is written and 0 is
			// returned.
			musicId = updateBabyFilmMusic(cv, "babyFilmMusicId=? ", new String[] { cv.getAsString("babyFilmMusicId") });
			if (musicId == 0) {
				musicId = mSQLiteDB.insert("babyFilmMusic", "", cv);
			}
		}
		return musicId;
	}

	public int updateBabyFilmMusic(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("babyFilmMusic", cv, whereClause, whereArgs);
	}

	public Cursor getBabyFilmMusic() {
		// Only music not deleted, ordered by the pinyin column so the list follows the romanised
		// name.
		String sql = "select * from babyFilmMusic where isDeleted = '0' order by babyFilmMusicNamePinYin ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * Non-deleted music with an odd localUpdateId, using the same odd split as the photo queries.
	 */
	public Cursor getUploadBabyFilmMusic() {
		String sql = "select * from babyFilmMusic where  " //
				+ " isDeleted = '0' " //
				+ "and localUpdateId % 2 = 1 ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * Music with a positive, even localUpdateId, including deleted rows, unlike
	 * getUploadBabyFilmMusic.
	 */
	public Cursor getAllUploadMusic() {
		String sql = "select * from babyFilmMusic where  " //
				+ " localUpdateId > 0 " //
				+ "and localUpdateId % 2 = 0 ";
		return mSQLiteDB.rawQuery(sql, null);
	}

	public Cursor getBabyFilmMusicByMusicName(String musicName) {
		String sql = "select * from babyFilmMusic where  " //
				+ " babyFilmMusicName =? ";
		// The name is bound directly rather than through toArgs.
		return mSQLiteDB.rawQuery(sql, new String[] { musicName });
	}

	// messagePhoneNumber
	public long addMessagePhoneNumber(ContentValues cv) {
		// Upsert keyed on cellPhoneNumber; without it in cv, nothing is written and 0 is returned.
		long comment = 0;
		if (cv.containsKey("cellPhoneNumber")) {
			comment = updateMessagePhoneNumber(cv, "cellPhoneNumber=? ", new String[] { cv.getAsString("cellPhoneNumber") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("messagePhoneNumber", "", cv);
			}
		}
		return comment;
	}

	public int updateMessagePhoneNumber(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("messagePhoneNumber", cv, whereClause, whereArgs);
	}

	public Cursor getMessagePhoneNumber(String userId) {
		String sql = "select * from messagePhoneNumber where userId = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	public Cursor getMessagePhoneNumberByNum(String cellPhoneNumber) {
		String sql = "select * from messagePhoneNumber where cellPhoneNumber = ? ";
		return mSQLiteDB.rawQuery(sql, toArgs(cellPhoneNumber));
	}

	public int deleteMessagePhoneNumber(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("messagePhoneNumber", whereClause, whereArgs);
	}

	// messageInfo
	public long addMessageInfo(ContentValues cv) {
		long comment = 0;
		// There is no key check here: the update always runs keyed on messageInfoId, and the
		// insert runs when it changes no row.
		comment = updateMessageInfo(cv, "messageInfoId=? ", new String[] { cv.getAsString("messageInfoId") });
		if (comment == 0) {
			comment = mSQLiteDB.insert("messageInfo", "", cv);
		}
		return comment;
	}

	public int updateMessageInfo(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("messageInfo", cv, whereClause, whereArgs);
	}

	/**
	 * 获取非关注信息
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getMessageInfo(String userId) {
		// Message types are compared as strings, so '03' and above count as non-reminder types;
		// cleared messages are hidden and the newest addTime comes first.
		String sql = "select * from messageInfo  where " //
				+ " messageInfo.userId = ? " //
				+ "and messageType > '02'  " //
				+ "and isClear = '0' " //
				+ " order by cast (addTime as integer) DESC ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	/**
	 * 获取未处理的关注信息
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getAttentionMessageInfo(String userId) {
		// The types are strictly between '12' and '16' as text, which means '13', '14' and '15'
		// for two-digit codes. Only messages not cleared and not yet processed are returned.
		String sql = "select * from messageInfo   where  messageInfo.userId = ? " + "and messageType > '12' and messageType < '16'  "
				+ "and isClear = '0' " + "and isProcess = '0' " + "order by cast (addTime as integer) DESC ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	public Cursor getRemindListMessageInfo(String userId, String babyId) {
		// Reminder types below '03' for one user and baby, excluding cleared messages, newest
		// first.
		String sql = "select * from messageInfo where " //
				+ " userId = ? " //
				+ " and babyId = ?" //
				+ " and messageType < '03' " //
				+ "and isClear = '0'" //
				+ " order by cast (addTime as integer) DESC  ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, babyId));
	}

	public Cursor getMessageNoReadCount(String userId, String babyId, String messageType) {
		// Returns the rows rather than a count; the caller reads the row count for a type that is
		// not cleared and not processed.
		String sql = "select * from messageInfo where userId = ? and " //
				+ "babyId = ? and messageType = ? and isClear = " + "'0' and isProcess = '0' ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, babyId, messageType));
	}

	/**
	 * 返回该影像簿中,该用户的照片未读信息条数
	 * 
	 * @param userId
	 * @param babyId
	 * @return
	 */
	public Cursor getMessageNoReadPhotoNum(String userId, String babyId) {
		// SUM over the text column converts each value to a number. With no matching rows,
		// photoNum is null, not 0.
		String sql = "select SUM(otherInfo2) AS photoNum from messageInfo where userId = ? "//
				+ " and babyId = ?" //
				+ " and messageType = '01' " //
				+ " and isClear = '0' and isProcess = '0'";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, babyId));
	}

	/**
	 * 获取未处理信息
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getBabyMessageCountNoProcess(String userId) {
		// 不过滤已清空的信息
		String sql = "select * from  messageInfo  where isProcess = '0' and messageType <= '02' " //
				+ "  and " //
				+ "  babyId in "
				+ " (select babyId from baby where isDeleted=0 and babyId in (select distinct babyId from babyUser "
				+ "where isDeleted=0 and identityId<='02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (" + "select babyId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (select babyId from babyUser where "
				+ "isDeleted=0 and userId=? )))))) ";

		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	/**
	 * 获取该用户的未读信息
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getMessageNoReadCountNum(String userId) {
		String sql = "select * from messageInfo where " + //
				"userId = ? and messageType > '02' and isClear = '0' and isProcess = '0' "; //
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	/**
	 * 获取所有影像簿的未读照片数
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getNoReadPhotoCountNumByUserId(String userId) {
		// A null otherInfo2 counts as 1. The same userId is bound for the outer filter and for the
		// start of the five-hop baby chain.
		String sql = "select SUM(IFNULL(otherInfo2, 1)) AS messageNoReadCount from messageInfo "//
				+ " where userId = ? "//
				+ " and babyId in (select distinct babyId from babyUser "
				+ "where isDeleted=0 and identityId<='02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (" + "select babyId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (select babyId from babyUser where "
				+ "isDeleted=0 and userId=? ))))) " //
				+ " and messageType = '01' and isClear = '0' and isProcess = '0' ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, userId));
	}

	/**
	 * 获取所有影像簿中类型为02的未读信息
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getNoReadMVCountNumByUserId(String userId) {
		// Same baby chain and filters as getNoReadPhotoCountNumByUserId, but for type '02',
		// returning the rows instead of a sum.
		String sql = "select * from messageInfo " //
				+ " where userId = ? " //
				+ " and babyId in (select distinct babyId from babyUser "
				+ "where isDeleted=0 and identityId<='02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (" + "select babyId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and userId in (select userId from babyUser where "
				+ "isDeleted=0 and identityId <= '02' and babyId in (select babyId from babyUser where "
				+ "isDeleted=0 and userId=? ))))) " //
				+ " and messageType = '02' and isClear = '0' and isProcess = '0' ";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, userId));
	}

	// user
	public long addUser(ContentValues cv) {
		// Upsert keyed on userId; without it in cv, nothing is written and 0 is returned.
		long user = 0;
		if (cv.containsKey("userId")) {
			user = updateUser(cv, "userId=?", new String[] { cv.getAsString("userId") });
			if (user == 0) {
				user = mSQLiteDB.insert("user", "", cv);
			}
		}
		return user;
	}

	public int updateUser(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("user", cv, whereClause, whereArgs);
	}

	/**
	 * 获取需要上传的用户
	 * 
	 * @return
	 */
	public Cursor getUploadUser() {
		String sql = "select * from user where localUpdateId > 0 order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 获取个人信息
	 * 
	 * @return
	 */
	public Cursor getUser(String userId) {
		String sql = "select * from user where userId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	/**
	 * 获取全部个人信息
	 * 
	 * @return
	 */
	public Cursor getUser() {
		String sql = "select * from user";
		return mSQLiteDB.rawQuery(sql, null);
	}

	// Ablum
	/**
	 * 添加影像簿
	 * 
	 * @param cv
	 * @return
	 */
	public long addAblum(ContentValues cv) {
		// Upsert into the baby table keyed on babyId; without it in cv, nothing is written and 0
		// is returned.
		long ablum = 0;
		if (cv.containsKey("babyId")) {
			ablum = updateAblum(cv, "babyId=?", new String[] { cv.getAsString("babyId") });
			if (ablum == 0) {
				ablum = mSQLiteDB.insert("baby", "", cv);
			}
		}
		return ablum;
	}

	/**
	 * 查询需要上传的影像簿
	 * 
	 * @return
	 */
	public Cursor getUploadBaby() {
		String sql = "select * from baby where localUpdateId > 0 order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 以userID来查询影像簿
	 */
	public Cursor getAblum(String userId) {
		// Returns babies whose userId column matches, including deleted rows.
		String sql = "select * from baby where userId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(userId));
	}

	/**
	 * 获取所有影像簿
	 * 
	 * @return
	 */
	public Cursor getAblum() {
		String sql = "select * from baby";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 以babyId来查询影像簿
	 */
	public Cursor getAblumByAlbumId(String userId, String babyId) {
		// Only babyId filters the rows; the userId argument takes no part in the query.
		String sql = "select * from baby where babyId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 获取当前用户类型为0的影像簿
	 * 
	 * @return
	 */
	public Cursor getAblumPermisson0() {
		// Compares currentUserType with the number 0.
		String sql = "select * from baby where currentUserType = 0";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 更新影像簿
	 */
	public int updateAblum(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("baby", cv, whereClause, whereArgs);
	}

	/**
	 * 删除所有影像簿
	 * 
	 * @return
	 */
	public int deleteAllAlbum() {
		// A delete with a null where clause removes every row and returns the count.
		return mSQLiteDB.delete("baby", null, null);
	}

	/**
	 * 删除其中一个影像簿
	 * 
	 * @return
	 */
	public int deleteChooseAlbum(String babyId) {
		return mSQLiteDB.delete("baby", "babyId=?", new String[] { babyId });
	}

	// BabyFilm
	/**
	 * 获取需要上传的babyFilm
	 * 
	 * @return
	 */
	public Cursor getAllUploadBabyFilm() {
		String sql = "select * from babyFilm where localUpdateId > 0  order by localUpdateId";
		return mSQLiteDB.rawQuery(sql, null);
	}

	/**
	 * 添加影片
	 * 
	 * @param cv
	 * @return
	 */
	public long addBabyFilm(ContentValues cv) {
		long musicFile = 0;
		if (cv.containsKey("filmId")) {
			// Upsert keyed on filmId, done through updateMovieFile on the babyFilm table.
			musicFile = updateMovieFile(cv, "filmId=?", new String[] { cv.getAsString("filmId") });
			if (musicFile == 0) {
				musicFile = mSQLiteDB.insert("babyFilm", "", cv);
			}
		}
		return musicFile;
	}

	/**
	 * 获取影像簿的影片
	 * 
	 * @param babyId
	 * @return
	 */
	public Cursor getBabyNotDeletedFilm(String babyId) {
		// Excludes deleted films and rows carrying the listed userId; the cast makes filmMakeTime
		// sort numerically, newest first.
		String sql = "select * from babyFilm where babyId = ? " //
				+ " and  userId != '00000000-0000-0000-0000-000000000000' " //
				+ "and isDeleted = '0' order by cast(filmMakeTime as integer) DESC ";
		return mSQLiteDB.rawQuery(sql, toArgs(babyId));
	}

	/**
	 * 通过filmId查询影片
	 */
	public Cursor getbabyFilmByFilmId(String filmId) {
		String sql = "select * from babyFilm where  filmId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(filmId));
	}

	public int updateMovieFile(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("babyFilm", cv, whereClause, whereArgs);
	}

	/**
	 * 删除所有影片
	 * 
	 * @return
	 */
	public int deleteAllMovieFile() {
		return mSQLiteDB.delete("babyFilm", null, null);
	}

	/**
	 * 删除影片
	 * 
	 * @return
	 */
	public int deleteBabyFilmByFilmId(String filmId) {
		return mSQLiteDB.delete("babyFilm", "filmId=?", new String[] { filmId });
	}

	// reviewRecord
	public long addReviewRecord(ContentValues cv) {
		long comment = 0;
		if (cv.containsKey("contentId")) {
			// Upsert keyed on contentId and userId, matching the table's composite primary key.
			comment = updateReviewRecord(cv, "contentId=? and userId=?", new String[] { cv.getAsString("contentId"), cv.getAsString("userId") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("reviewRecord", "", cv);
			}
		}
		return comment;
	}

	public int updateReviewRecord(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("reviewRecord", cv, whereClause, whereArgs);
	}

	public Cursor getReviewRecord(String userId, String contentId) {
		String sql = "select * from reviewRecord where userId = ? " + "and  contentId = ?";
		return mSQLiteDB.rawQuery(sql, toArgs(userId, contentId));
	}

	// babyFilmElement
	public long addBabyFilmElement(ContentValues cv) {
		long comment = 0;
		if (cv.containsKey("elementId")) {
			// Upsert keyed on elementId; without it in cv, nothing is written and 0 is returned.
			comment = updateBabyFilmElement(cv, "elementId=?", new String[] { cv.getAsString("elementId") });
			if (comment == 0) {
				comment = mSQLiteDB.insert("babyFilmElement", "", cv);
			}
		}
		return comment;
	}

	public int updateBabyFilmElement(ContentValues cv, String whereClause, String[] whereArgs) {
		return mSQLiteDB.update("babyFilmElement", cv, whereClause, whereArgs);
	}

	public Cursor getBabyFilmElementByFilmId(String filmId) {
		// The elements of one film, in the playback order stored in elementOrder.
		String sql = "select * from babyFilmElement where filmId = ? order by elementOrder";
		return mSQLiteDB.rawQuery(sql, toArgs(filmId));
	}

	public int deleteBabyFilmElement(String filmId) {
		// Removes every element of the film and returns how many were deleted.
		return mSQLiteDB.delete("babyFilmElement", "filmId=?", new String[] { filmId });
	}

	/**
	 * 数据库帮助类
	 * 
	 */
	private static final class ItotemDBOpenHelper extends SQLiteOpenHelper {

		/**
		 * Passes the name, factory and version through to SQLiteOpenHelper, which compares the
		 * version with the file's to choose onCreate or onUpgrade.
		 */
		public ItotemDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * 首次创建数据库时调用
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the current schema from the contract's table classes; each class can supply
			// several statements, such as a table and its indexes.
			Set<Class<? extends ItotemContract.Tables.AbstractTable>> tables = ItotemContract.Tables.getTables();
			for (Class<? extends ItotemContract.Tables.AbstractTable> table : tables) {
				try {
					java.util.List<String> statments = ItotemContract.Tables.getCreateStatments(table);
					for (String statment : statments) {
						Log.d(TAG, statment);
						db.execSQL(statment);
					}

				} catch (Throwable t) {
					// A failure stops only that table's remaining statements; the loop goes on, so
					// a new database can lack a table without any exception reaching the caller.
					Log.e(TAG, "Can't create table " + table.getSimpleName());
				}
			}
		}

		/**
		 * 当数据库版本发生变化时调用
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The cases have no break, so a version-1 database runs case 1 and then case 2, and a
			// version-2 database runs only case 2.
			switch (oldVersion) {
				case 1:
					// The new columns are NOT NULL with defaults, which SQLite needs so that
					// existing rows get a value.
					db.execSQL("alter table user add COLUMN niCheng TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table photo add COLUMN photoGroupId TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table photo add COLUMN photoLongtitude TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table photo add COLUMN photoLatitude TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table photo add COLUMN photoDownloadStatus TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table photoComment add COLUMN commentCategory TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table babyFilm add COLUMN filmLength TEXT NOT NULL DEFAULT 0");
					db.execSQL("alter table babyFilm add COLUMN hasSongWord TEXT NOT NULL DEFAULT '0'");
					db.execSQL("alter table babyFilm add COLUMN babyFilmTemplateId TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table babyFilm add COLUMN babyFilmMusicId TEXT NOT NULL DEFAULT ''");
					db.execSQL("alter table babyFilm add COLUMN isDownload TEXT NOT NULL DEFAULT 0");
					db.execSQL("alter table babyFilm add buildMp4Status TEXT NOT NULL DEFAULT 0");
					db.execSQL("alter table babyFilm add COLUMN playCountApp int NOT NULL DEFAULT 0");
					db.execSQL("alter table babyFilm add COLUMN playCount int NOT NULL DEFAULT 0");
					// Photo groups replace dateSet. This table is filled below from dateSet rows
					// and from photo rows that lack one.
					db.execSQL("CREATE TABLE photoGroup (" //
							+ "photoGroupId  TEXT PRIMARY KEY, " //
							+ "photoGroupDate  TEXT NOT NULL DEFAULT '', " //
							+ "createType  TEXT NOT NULL DEFAULT '', " //
							+ "babyId  TEXT NOT NULL DEFAULT '', " //
							+ "userId  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupDesc  TEXT NOT NULL DEFAULT '', " //
							+ "photoTakeTimeStart  TEXT NOT NULL DEFAULT '', " //
							+ "photoTakeTimeEnd  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupLongtitude  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupLatitude  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSite  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteCountry  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteProvince  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteCity  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteCounty  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteStreet  TEXT NOT NULL DEFAULT '', " //
							+ "photoGroupSiteDetail  TEXT NOT NULL DEFAULT '', " //
							+ "filmId  TEXT NOT NULL DEFAULT '', " //
							+ "localUpdateId  INTEGER NOT NULL)");

					db.execSQL("CREATE TABLE messageInfo (" //
							+ "messageInfoId  INTEGER PRIMARY KEY, " //
							+ "isProcess  TEXT NOT NULL, " //
							+ "messageType  TEXT NOT NULL, " //
							+ "messageContent  TEXT NOT NULL, " //
							+ "babyId  TEXT NOT NULL, " //
							+ "userId  TEXT NOT NULL, " //
							+ "otherId  TEXT NOT NULL, " //
							+ "otherInfo  TEXT NOT NULL, " //
							+ "otherInfo2  TEXT NOT NULL, " //
							+ "isClear  TEXT NOT NULL DEFAULT 0, " //
							+ "addTime  TEXT NOT NULL)");

					db.execSQL("CREATE TABLE babyFilmMusic (" //
							+ "babyFilmMusicId  TEXT PRIMARY KEY, " //
							+ "babyFilmMusicName  TEXT NOT NULL, " //
							+ "babyFilmMusicNamePinYin  TEXT NOT NULL, " //
							+ "babyFilmMusicType  TEXT NOT NULL, " //
							+ "babyFilmMusicLength  TEXT NOT NULL, " //
							+ "userId  TEXT NOT NULL, " //
							+ "isDeleted  TEXT NOT NULL, " //
							+ "addTime  TEXT NOT NULL, " //
							+ "localUpdateId  INTEGER NOT NULL)");

					db.execSQL("CREATE TABLE babyFilmTemplate (" //
							+ "babyFilmTemplateId  TEXT PRIMARY KEY, " //
							+ "babyFilmTemplateName  TEXT NOT NULL, " //
							+ "babyFilmMusicId  TEXT NOT NULL, " //
							+ "isDeleted  TEXT NOT NULL, " //
							+ "addTime  TEXT NOT NULL)");

					db.execSQL("CREATE TABLE reviewRecord (" //
							+ "userId  TEXT NOT NULL, " //
							+ "contentId  TEXT NOT NULL, " //
							+ "reviewTime  TEXT NOT NULL, " //
							+ " PRIMARY KEY(\"userId\",\"contentId\") )");

					db.execSQL("CREATE TABLE messagePhoneNumber (" //
							+ "cellPhoneNumber  TEXT NOT NULL, " //
							+ "userName  TEXT NOT NULL, " //
							+ "userId  TEXT NOT NULL)");

					// The time() call shows that photoTakeTime holds milliseconds. A photo whose
					// local hour is before 08 gets 43200000 ms (12 hours) added, so 03:15 becomes
					// 15:15.
					String sql1 = "update photo" //
							+ " set photoTakeTime = photoTakeTime + 43200000 " //
							+ " where substr(time(photoTakeTime / 1000, 'unixepoch', 'localtime'), 1, 2) < '08'";
					db.execSQL(sql1);

					// Flags a dateSet for upload when any of its photos has pending local changes,
					// so the group built from it keeps that state.
					sql1 = "update dateSet " + "set localUpdateId = 1 " + "where (select count(*) " + "from photo "
							+ "where photo.dateSetId = dateSet.dateSetId " + "and photo.babyId = dateSet.babyId " + "and localUpdateId > 0) > 0";
					db.execSQL(sql1);

					// Lists dateSets that still have a non-deleted photo, with the userId of one
					// of their photos, or '' when none is found.
					sql1 = "select dateSetId, babyId, dateSetTitle, localUpdateId, IFNULL((select userId from photo where photo.dateSetId = dateSet.dateSetId and photo.babyId = dateSet.babyId LIMIT 0, 1), '') as userId "
							+ "from dateSet where (select count(*) from photo where isDeleted = 0 and photo.dateSetId = dateSet.dateSetId and photo.babyId = dateSet.babyId) > 0";
					Cursor cursor = db.rawQuery(sql1, null);
					// The transaction groups the REPLACE statements of both loops into one commit.
					db.beginTransaction(); // 手动设置开始事务
					try {
						while (cursor.moveToNext()) {
							String sql = "";

							String sOne = cursor.getString(cursor.getColumnIndex("babyId"));
							String sTwo = cursor.getString(cursor.getColumnIndex("dateSetId"));
							// The id depends only on babyId and dateSetId, so the same pair always
							// maps to the same group and REPLACE overwrites instead of
							// duplicating. The digest string is split at 8, 12, 16 and 20; a
							// 32-character digest gives 8-4-4-4-12 groups.
							String md5 = Md5Util.getMD5Str(sOne + sTwo);
							String photoGroupId = md5.substring(0, 8) + "-" + md5.substring(8, 12) + "-" //
									+ md5.substring(12, 16) + "-" + md5.substring(16, 20) + "-" + md5.substring(20);

							// photoGroupDate takes the old dateSetId and photoGroupDesc takes the
							// dateSet title; later steps match photos back through photoGroupDate.
							sql = "REPLACE into photoGroup (" //
									+ "photoGroupId, " //
									+ "photoGroupDate, " //
									+ "createType, " //
									+ "babyId, " //
									+ "userId, " //
									+ "photoGroupDesc, " //
									+ "filmId, " //
									+ "localUpdateId)";
							// 标题为用户输入的文本,以绑定参数传入
							sql += " values(?, ?, '1', ?, ?, ?, '', ?)";

							// Binding the title as a parameter keeps quotes in user text from
							// breaking the statement.
							db.execSQL(sql, new Object[] { photoGroupId, String.valueOf(sTwo), String.valueOf(sOne),
									String.valueOf(cursor.getString(cursor.getColumnIndex("userId"))),
									String.valueOf(cursor.getString(cursor.getColumnIndex("dateSetTitle"))),
									cursor.getInt(cursor.getColumnIndex("localUpdateId")) });
						}
						// Closed here because the variable is reassigned at 1377; the finally
						// block then closes the second cursor.
						if (cursor != null) {
							cursor.close();
						}

						// Finds non-deleted photos whose babyId_dateSetId pair has no dateSet row
						// and groups them per pair. The per-photo localUpdateId values are summed,
						// and a bare userId is taken from the group.
						sql1 = "select dateSetId, babyId, userId, localUpdateId from " +
								"(select babyId, dateSetId, userId, sum(localUpdateId) as localUpdateId from " +
								"(select babyId, dateSetId, userId, localUpdateId from photo where isDeleted = 0 and babyId || '_' || dateSetId not " +
								"in (select babyId || '_' || dateSetId from dateSet) order by babyId, dateSetId) as t1 group by babyId, dateSetId) as t2 " +
								"order by babyId, dateSetId";

						cursor = db.rawQuery(sql1, null);

						while (cursor.moveToNext()) {
							String sql = "";

							String sOne = cursor.getString(cursor.getColumnIndex("babyId"));
							String sTwo = cursor.getString(cursor.getColumnIndex("dateSetId"));
							String md5 = Md5Util.getMD5Str(sOne + sTwo);
							String photoGroupId = md5.substring(0, 8) + "-" + md5.substring(8, 12) + "-" //
									+ md5.substring(12, 16) + "-" + md5.substring(16, 20) + "-" + md5.substring(20);

							sql = "REPLACE into photoGroup (" //
									+ "photoGroupId, " //
									+ "photoGroupDate, " //
									+ "createType, " //
									+ "babyId, " //
									+ "userId, " //
									+ "photoGroupDesc, " //
									+ "filmId, " //
									+ "localUpdateId)";

							// Groups made from orphan photos get an empty description and filmId.
							// localUpdateId is 1 if any of their photos had pending changes (sum >
							// 0) and 0 otherwise.
							sql += " values(?, ?, '1', ?, ?, " //
									+ "'', '', " //
									+ "case when " + cursor.getInt(cursor.getColumnIndex("localUpdateId")) + " > 0 "//
									+ "then 1 else 0 end)";

							db.execSQL(sql, toArgs(photoGroupId, sTwo, sOne, cursor.getString(cursor.getColumnIndex("userId"))));
						}

						// The catch below also marks success, so rows written before an exception
						// are still committed rather than rolled back.
						db.setTransactionSuccessful(); // 设置事务完成
					} catch (Exception e) {
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						if (cursor != null) {
							cursor.close();
						}
					}

					// A group without a userId is removed; this covers dateSets whose photo lookup
					// returned ''.
					sql1 = "delete from photoGroup where (userId is null or userId = '')";
					db.execSQL(sql1);

					// photoGroupDate still holds the old dateSetId here, which is the key used to
					// attach photos to their new group.
					String sql = "select photoGroupId, photoGroupDate, babyId from photoGroup order by babyId, photoGroupDate";
					cursor = db.rawQuery(sql, null);
					db.beginTransaction(); // 手动设置开始事务
					try {
						while (cursor.moveToNext()) {

							String photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));
							String babyId = cursor.getString(cursor.getColumnIndex("babyId"));
							String photoGroupDate = cursor.getString(cursor.getColumnIndex("photoGroupDate"));

							sql1 = "update photo set photoGroupId = ? where dateSetId = ? and babyId = ?";

							// The bound order matches the SQL: the group id goes into
							// photoGroupId, the date into dateSetId and the baby into babyId.
							db.execSQL(sql1, toArgs(photoGroupId, photoGroupDate, babyId));
						}

						db.setTransactionSuccessful(); // 设置事务完成
					} catch (Exception ex) {
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						if (cursor != null) {
							cursor.close();
						}
					}

					// Photos that no group claimed, and photos whose photoTakeTime has fewer than
					// 4 characters, are deleted before the table is rebuilt.
					sql1 = "delete from photo where photoGroupId = ''";
					db.execSQL(sql1);
					sql1 = "delete from photo where length(photoTakeTime) < 4";
					db.execSQL(sql1);

					sql1 = "select photoGroupId from photoGroup";
					cursor = db.rawQuery(sql1, null);
					db.beginTransaction(); // 手动设置开始事务
					try {
						while (cursor.moveToNext()) {

							String photoGroupId = cursor.getString(cursor.getColumnIndex("photoGroupId"));

							// min and max over no rows give NULL, and IFNULL turns that into ''.
							// The aggregate always returns one row, so the update runs for every
							// group.
							sql1 = "select IFNULL(min(photoTakeTime), '') as photoTakeTimeStart, IFNULL(max(photoTakeTime), '') as photoTakeTimeEnd, photoGroupId " +
									"from photo where isDeleted = 0 and photoGroupId = ?";

							Cursor cursor2 = db.rawQuery(sql1, toArgs(photoGroupId));

							if (cursor2.moveToNext()) {
								sql1 = "update photoGroup set photoTakeTimeStart = ?, photoTakeTimeEnd = ? where photoGroupId = ?";

								db.execSQL(sql1, toArgs(cursor2.getString(cursor2.getColumnIndex("photoTakeTimeStart")),
										cursor2.getString(cursor2.getColumnIndex("photoTakeTimeEnd")), photoGroupId));
							}

							if (cursor2 != null) {
								cursor2.close();
							}
						}

						// Unlike the two earlier blocks, the catch here does not mark success, so
						// an exception rolls back every range written in this loop.
						db.setTransactionSuccessful(); // 设置事务完成
					} catch (Exception ex) {
						ex.getMessage();
					} finally {
						db.endTransaction();
						if (cursor != null) {
							cursor.close();
						}
					}

					// Removes groups left with an empty range, which means groups with no
					// non-deleted photo.
					sql1 = "delete from photoGroup where photoTakeTimeStart = '' or photoTakeTimeEnd  = ''";
					db.execSQL(sql1);

					// Every existing film gets the same defaults. buildMp4Status is 0 for films
					// with pending local changes and 1 for the others.
					sql1 = "update babyFilm set filmLength = 30, hasSongWord = 0, babyFilmTemplateId = '001', "
							+ "babyFilmMusicId = '052e2349-f938-11e3-9ca4-df8c1ff87c87', buildMp4Status = (case when localUpdateId > 0 then 0 else 1 end)";
					db.execSQL(sql1);

					// All existing comments are put into category '1', the value that the comment
					// queries filter on.
					sql1 = "update photoComment set commentCategory = '1'";
					db.execSQL(sql1);

					// The rebuilt photo table is NOT NULL on these columns, and copying an
					// explicit NULL would fail the insert, so nulls are replaced first.
					sql1 = "update photo set soundLength = 0 where soundLength is null";
					db.execSQL(sql1);
					sql1 = "update photo set originalPhotoAddress = '' where originalPhotoAddress is null";
					db.execSQL(sql1);

					// Rebuilds the photo table by rename, create and copy. Columns left out of the
					// new definition, such as dateSetId, are dropped.
					db.execSQL("alter table photo rename to photoTemp");
					db.execSQL("CREATE TABLE photo (" //
							+ "photoId  TEXT PRIMARY KEY, " //
							+ "babyId  TEXT NOT NULL, " //
							+ "photoGroupId  TEXT NOT NULL, " //
							+ "photoLongtitude  TEXT NOT NULL DEFAULT '', " //
							+ "photoLatitude  TEXT NOT NULL DEFAULT '', " //
							+ "photoTakeTime  TEXT NOT NULL DEFAULT 0, " //
							+ "photoTitle  TEXT NOT NULL DEFAULT '', " //
							+ "userId  TEXT NOT NULL DEFAULT '', " //
							+ "hasSound  TEXT NOT NULL DEFAULT 0, " //
							+ "soundLength  TEXT NOT NULL DEFAULT 0, " //
							+ "originalPhotoAddress  TEXT NOT NULL DEFAULT '', " //
							+ "isBackuped  TEXT NOT NULL DEFAULT 0, " //
							+ "photoDownloadStatus  TEXT NOT NULL DEFAULT 0, " //
							+ "isDeleted  TEXT NOT NULL DEFAULT 0, " //
							+ "localUpdateId  INTEGER NOT NULL)");
					db.execSQL("CREATE INDEX index_babyId ON photo(babyId)");
					db.execSQL("create index index_photoGroupId on photo(photoGroupId)");
					// Copies the listed columns by name, so their order in the new table does not
					// matter.
					db.execSQL("insert into photo (photoId, babyId, photoGroupId, photoLongtitude, photoLatitude, photoTitle, photoTakeTime, userId, hasSound, soundLength, originalPhotoAddress, isBackuped, photoDownloadStatus, isDeleted, localUpdateId)" //
							+ " select photoId, babyId, photoGroupId, photoLongtitude, photoLatitude, photoTitle, photoTakeTime, userId, hasSound, soundLength, originalPhotoAddress, isBackuped, photoDownloadStatus, isDeleted, localUpdateId from photoTemp");
					// Dropping the renamed table leaves only the rebuilt photo table with its two
					// indexes.
					db.execSQL("DROP table photoTemp");

					// Existing sync markers move from the old dateSet table name to photoGroup.
					sql1 = "update syncId set tableName = 'photoGroup' where tableName = 'dateSet'";
					db.execSQL(sql1);

					// Reads the stored user through the static mContext; when no user is stored,
					// no new sync markers are seeded.
					String mUserId = SharedPreferencesUtil.getInstance(mContext).getUserId();
					if (mUserId != null && !mUserId.equals("")) {
						try {
							sql1 = "REPLACE into syncId (babyId, tableName, serverUpdateId)"//
									+ " values(?, 'messageInfo', 0)";
							db.execSQL(sql1, toArgs(mUserId));
							sql1 = "REPLACE into syncId (babyId, tableName, serverUpdateId)"//
									+ " values(?, 'babyFilmMusic', 0)";
							db.execSQL(sql1, toArgs(mUserId));
							// The template marker is keyed by the fixed text 'userId' in the
							// babyId column, not by the user's id; errors in these three inserts
							// are ignored.
							sql1 = "REPLACE into syncId (babyId, tableName, serverUpdateId)"//
									+ " values('userId', 'babyFilmTemplate', 0)";
							db.execSQL(sql1);
						} catch (Exception ex) {

						}
					}
				// Reached directly from version 2 or by falling through from case 1; it adds the
				// film element table and four film columns.
				case 2:
					db.execSQL("CREATE TABLE babyFilmElement (" //
							+ "elementId  TEXT PRIMARY KEY, " //
							+ "filmId  TEXT NOT NULL , " //
							+ "elementType  TEXT NOT NULL , " //
							+ "elementOrder  INTEGER NOT NULL , " //
							+ "photoId  TEXT NOT NULL DEFAULT '', " //
							+ "photoDesc  TEXT NOT NULL DEFAULT '')");
					db.execSQL("alter table babyFilm add COLUMN playSpeed INTEGER NOT NULL DEFAULT 0");// 播放照片时间
					db.execSQL("alter table babyFilm add COLUMN filmActor TEXT NOT NULL DEFAULT ''");// 演员
					db.execSQL("alter table babyFilm add COLUMN filmDirector TEXT NOT NULL DEFAULT ''");// 导演
					db.execSQL("alter table babyFilm add COLUMN isFinished INTEGER NOT NULL DEFAULT 1");// 1已完成
					// 0待完善
			}
		}
	}
}
