/*
 * Every local-table read and write goes through static ContentResolver calls on the URIs declared
 * below, so callers never build queries themselves. The only exceptions are commonSql and the
 * photo-count methods, which send raw SQL. Reads open a Cursor, copy rows into beans with
 * cursorToBean, and close the cursor in finally. Exceptions are printed and swallowed, so a
 * failure shows up as null, an empty list, 0, -1 or an unfilled bean. Edits stamp rows with
 * localUpdateId values taken from one counter row in localAuthorize. The getAllUpload* methods
 * wrap rows for upload, and the threshold updates later reset those stamps to 0. Several methods
 * read the static AppConstant.currentUserId or AppConstant.babyId instead of taking a parameter.
 */
package com.renvetix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.BabyFilmMusicBean;
import com.renvetix.bean.BabyFilmTemplateBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.BackUpBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.LocalAuthorizeBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.MessagePhoneNumberBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.ReviewRecordBean;
import com.renvetix.bean.SynBabyUserBean;
import com.renvetix.bean.SyncIdBean;
import com.renvetix.bean.UploadBabiesBean;
import com.renvetix.bean.UploadBabyBean;
import com.renvetix.bean.UploadBabyFilmBean;
import com.renvetix.bean.UploadBabyFilmElementBean;
import com.renvetix.bean.UploadBabyFilmMusicsBean;
import com.renvetix.bean.UploadBabyFilmsBean;
import com.renvetix.bean.UploadBabyUserBean;
import com.renvetix.bean.UploadBabyUsersBean;
import com.renvetix.bean.UploadCommentBean;
import com.renvetix.bean.UploadCommentsBean;
import com.renvetix.bean.UploadPhotoBean;
import com.renvetix.bean.UploadPhotoGroupBean;
import com.renvetix.bean.UploadPhotoGroupsBean;
import com.renvetix.bean.UploadPhotosBean;
import com.renvetix.bean.UploadUserBean;
import com.renvetix.bean.UploadUsersBean;
import com.renvetix.bean.UserBean;
import com.renvetix.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The class holds only static members. Each URI comes from the inherited build helper with its own
 * path. The provider behind that URI decides which statement a given query key or argument layout
 * maps to.
 */
public class DBUtil extends BaseDBUtil {
    /**
     * Sync checkpoint rows are matched by babyId together with tableName in updateSyncId.
     * getSyncId reads them, and addAblum seeds four of them for each new baby.
     */
    public static final Uri SYN_ID_URI = build("syn_url/");

    /**
     * The counter row that getMaxOddNumLocalUpdateId and getMaxEvenNumLocalUpdateId read and
     * advance lives here. updateLocalAuthorize and getLocalAuthorize only ever address the row
     * whose id is "1".
     */
    public static final Uri LOCAL_AUTHORIZE_URI = build("localAuthorize_url/");

    public static final Uri PHOTO_DB_URI = build("photo_url/");

    public static final Uri USER_DB_URI = build("user_uri/");

    public static final Uri BABY_USER_DB_URI = build("baby_user_uri/");

    public static final Uri BABY_DB_URI = build("baby_uri/");

    public static final Uri PHOTO_GROUP_DB_URI = build("photo_group_url/");

    public static final Uri BABY_FILM_DB_URI = build("baby_film_uri/");

    public static final Uri COMMENT_DB_URI = build("photo_comment_url/");

    /**
     * This is the target for raw SQL. commonSql sends a statement here through update, and the
     * photo-count methods send one through query. In both cases the whole statement travels in the
     * selection slot.
     */
    public static final Uri COMMON_EXEC_SQL_URI = build("common_url/");

    public static final Uri BABY_FILM_TEMPLATE_DB_URI = build("baby_film_template_url/");

    public static final Uri BABY_FILM_MUSIC_DB_URI = build("baby_film_music_url/");

    public static final Uri MESSAGE_PHONE_NUMBER_DB_URI = build("message_phone_number_url/");

    public static final Uri MESSAGE_INFO_DB_URI = build("message_info_url/");

    public static final Uri REVIEW_RECORD_DB_URI = build("review_record_url/");

    public static final Uri BABY_FILM_ELEMENT_DB_URI = build("baby_film_element_url/");

    public static final Uri REFRESH_PHOTO_URI = build("refresh_url/");
    public static final Uri REFRESH_MESSAGE_URI = build("refresh_url/");
    public static final Uri REFRESH_HOME_MEMBER_URI = build("refresh_url/");

    /**
     * 公共SQL方法
     * 
     * @param mContext
     * @param sql
     */
    public static void commonSql(Context mContext, String sql) {
        // Values are null and the entire statement is passed in the where-clause slot, so the
        // caller's SQL reaches the provider exactly as built. The row count that update returns is
        // dropped, so a caller cannot tell whether anything changed.
        mContext.getContentResolver().update(COMMON_EXEC_SQL_URI, null, sql, null);
    }

    public static void addBabyUser(Context mContext, SynBabyUserBean bean) {
        // The bean is inserted exactly as beanToValues renders it, with no null or duplicate
        // check. What happens on a repeated key rests with the provider.
        mContext.getContentResolver().insert(BABY_USER_DB_URI, bean.beanToValues());
    }

    /**
     * This runs one getBabyById query per id, in input order, so the result always has
     * babys.size() entries. getBabyById never returns null, so an id with no matching row appears
     * as an unfilled BabyBean rather than a gap. Each lookup also filters by the logged-in user.
     */
    public static ArrayList<BabyBean> getAllBabyBeans(Context mContext, ArrayList<String> babys) {
        ArrayList<BabyBean> beans = new ArrayList<BabyBean>();
        for (int i = 0; i < babys.size(); i++) {
            beans.add(getBabyById(mContext, babys.get(i)));
        }
        return beans;
    }

    /**
     * 根据userId、babyId获取BabyUserBean
     * 
     * @param mContext
     * @param userId
     * @param babyId
     * @return
     */
    public static BabyUserBean getBabyUserBean(Context mContext, String userId, String babyId) {
        // This returns null in two cases: when either id is null, checked before any query, and
        // when the query yields no row. Only the first row is copied into the bean even if several
        // match.
        BabyUserBean bean = null;
        if (userId == null || babyId == null) {
            return bean;
        }
        // babyId comes first and userId second here. getIdentityId passes the same two values in
        // the opposite order, so the provider keys must match each layout.
        String[] selectionArgs = new String[] {
                babyId, userId
        };
        // As in most queries of this class, the argument array goes in the projection position and
        // a key string goes in the selection position. The provider bound to BABY_USER_DB_URI
        // picks the statement from that key.
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getBabyUserBean", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (bean == null) {
                    bean = new BabyUserBean();
                }
                cursor.moveToFirst();
                bean.cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bean;
    }

    /**
     * 根据babyId当前用户的身份 当前登陆用户
     * 
     * @param mContext
     * @param babyId
     * @return
     */
    public static String getMyIdentity(Context mContext, String babyId) {
        // identity starts as an empty string, not null. Callers get "" both when no user is logged
        // in and when the user has no row for this baby, whereas getIdentityIdByUserId returns
        // null in the same two cases.
        String identity = "";
        if (AppConstant.currentUserId == null || AppConstant.currentUserId.equals("")) {
            return identity;
        }
        String[] selectionArgs = new String[] {
                babyId, AppConstant.currentUserId
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "myIdentity", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                identity = cursor.getString(cursor.getColumnIndex("identityId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return identity;
    }

    /**
     * 根据当前登陆用户获取身份
     * 
     * @param mContext
     * @return
     */
    public static String getIdentityIdByUserId(Context mContext) {
        // Only the logged-in user is used, with no babyId filter, and the first identityId in the
        // cursor is returned. For a user linked to several babies, the result depends on the
        // provider's row order. The result is null when no user is logged in or no row comes back.
        String identity = null;
        if (AppConstant.currentUserId == null || AppConstant.currentUserId.equals("")) {
            return identity;
        }
        String[] selectionArgs = new String[] {
                AppConstant.currentUserId
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getIdentityIdByUserId", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                identity = cursor.getString(cursor.getColumnIndex("identityId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return identity;
    }
    /**
     * 获得当前登陆配偶
     * @param mContext
     * @param userId
     * @return
     */
    public static UserBean getSpouseUserByUserId(Context mContext, String userId) {
    	// A null or empty userId returns null without running a query. Otherwise the first row of
    	// the "getSpouseUserByUserId" query is mapped as a UserBean, even though it comes from the
    	// babyUser URI.
    	UserBean user = null;
        if (TextUtils.isEmpty(userId)) {
            return user;
        }
        String[] selectionArgs = new String[] {
        		userId
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getSpouseUserByUserId", null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = new UserBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return user;
    }

    /**
     * 根据用户userId获取用户信息
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static UserBean getUserByUserId(Context mContext, String userId) {
        // There is no empty-id check here; the value goes straight into the argument array. null
        // is returned when the "user" query finds no row or reading fails. getUser below runs the
        // identical query.
        UserBean user = null;
        String[] selectionArgs = new String[] {
                userId
        };
        Cursor cursor = mContext.getContentResolver().query(USER_DB_URI, selectionArgs, "user",
                null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                user = new UserBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * This collects every babyUser row for the given baby. The list exists before the try block,
     * so the method always returns a list. The list is empty when nothing matches, and also when
     * reading the cursor throws, since the catch keeps whatever was added so far.
     */
    public static ArrayList<BabyUserBean> getRenveTixByBabyId(Context mContext, String id) {
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, new String[] {
            id
        }, "babyId", null, null);
        ArrayList<BabyUserBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<BabyUserBean>();
        }
        try {
            while (cursor.moveToNext()) {
                BabyUserBean bean = new BabyUserBean().cursorToBean(cursor);
                getData.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * This gathers babyUser rows for upload under the "uploadBabyUser" key. The list is created
     * only when the first row arrives, so zero rows yield null rather than an empty wrapper. That
     * null tells a sync caller there is nothing to send for this table.
     */
    public static UploadBabyUsersBean getAllUploadBabyUser(Context mContext) {
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, null,
                "uploadBabyUser", null, null);
        ArrayList<UploadBabyUserBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadBabyUserBean>();
                }
                getData.add(new UploadBabyUserBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadBabyUsersBean bean = new UploadBabyUsersBean();
                bean.setBabyUsers(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取用户拥有的Baby
     * 
     * @param id
     * @return
     */
    public static ArrayList<BabyBean> getMyBabyID(Context mContext, String id) {
        // A null or empty id returns an empty list, never null. getMyBabyPhotoCount iterates this
        // result to build its IN list, so an empty list there just produces an IN clause with no
        // real ids.
        ArrayList<BabyBean> getData = new ArrayList<BabyBean>();
        if (id == null || id.equals("")) {
            return getData;
        }
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "MyBabies", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * baby的拥有者
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static ArrayList<BabyBean> getBabysByBabyId(Context mContext, String id) {
        // A null or empty id returns null, but a valid id with no matching rows returns an empty
        // list. Callers must handle both shapes.
        if (id == null || id.equals("")) {
            return null;
        }
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getBabyByBabyId", null, null);
        ArrayList<BabyBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<BabyBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 获取所有的Baby排序
     */
    public static ArrayList<String> getSortAllBaby(Context mContext) {
        // The result is null when no user is logged in. Otherwise it is a list of babyId strings
        // in the cursor's row order, which is the only ordering applied; nothing is sorted here.
        ArrayList<String> getData = null;
        if (AppConstant.currentUserId == null || AppConstant.currentUserId.equals("")) {
            return getData;
        }
        String[] selectionArgs = new String[] {
            AppConstant.currentUserId
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getSortAllBaby", null, null);
        try {
            if (getData == null) {
                getData = new ArrayList<String>();
            }
            while (cursor.moveToNext()) {
                getData.add(cursor.getString(cursor.getColumnIndex("babyId")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据当前用户id 查询被 AppConstant.currentUserId 关注的Baby
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static ArrayList<BabyBean> getAllBaby(Context mContext, String id) {
        // This returns null, not an empty list, when the "allBaby" query yields no rows, because
        // the list is created on the first row. getFocusOnBaby below always returns a list, so the
        // two need different null handling.
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "allBaby", null, null);
        ArrayList<BabyBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<BabyBean>();
                }
                getData.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 查询用户关注的Baby
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static ArrayList<BabyBean> getFocusOnBaby(Context mContext, String id) {
        // This always returns a list, empty when the user has no matching rows or when reading
        // fails partway.
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "focusOnBaby", null, null);
        ArrayList<BabyBean> getData = new ArrayList<BabyBean>();
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据当前用户id 查询 AppConstant.currentUserId 关注的Baby的ID
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static String getCurrentBabyID(Context mContext, String id) {
        // This runs the same "allBaby" key as getAllBaby but keeps only the babyId column. Each
        // value is quoted so the result can sit inside an SQL IN list.
        StringBuilder _buidler = new StringBuilder();
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "allBaby", null, null);
        try {
            while (cursor.moveToNext()) {
                String babyId = cursor.getString(cursor.getColumnIndex("babyId"));
                // Every id is wrapped in single quotes and followed by a comma. The last comma is
                // trimmed after the loop, not avoided during it.
                _buidler.append("'" + babyId + "',");
            }
            // This drops the trailing comma. For ids A and B the builder holds 'A','B', and
            // becomes 'A','B'. For the single id X it goes from 'X', (length 4) to 'X'. With no
            // rows it stays empty and "" is returned.
            if (_buidler.length() > 2) {
                _buidler.setLength(_buidler.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _buidler.toString();
    }

    /**
     * 根据userId babyId找到身份id
     * 
     * @param mContext
     * @param userId
     * @param babyId
     * @return
     */
    public static String getIdentityId(Context mContext, String userId, String babyId) {

        // The result is "" when nothing matches. The argument order is userId then babyId, the
        // reverse of getBabyUserBean, so the provider's "getIdentityId" statement must bind them
        // in this order.
        String identityId = "";
        String[] selectionArgs = new String[] {
                userId, babyId
        };
        Cursor cursor = mContext.getContentResolver().query(BABY_USER_DB_URI, selectionArgs,
                "getIdentityId", null, null);
        try {

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                identityId = cursor.getString(cursor
                        .getColumnIndex("identityId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return identityId;
    }

    /**
     * 取消邀请关注者：将 userId 在 host 家庭成员的 baby 下身份大于02的记录标记为删除
     * 
     * @param mContext
     * @param userId
     * @param host
     */
    public static void cancelInviteOther(Context mContext, String userId, String host) {
        // Nothing is removed here. Matching rows get isDeleted set to "1" and a fresh even
        // localUpdateId, which marks them as edits the same way the other babyUser changes do.
        ContentValues values = new ContentValues();
        values.put("isDeleted", "1");
        // The shared counter is advanced before the update runs. It moves forward even if the
        // where clause then matches no row.
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        // Read the nested selects inside out. First come the babies where host holds identityId up
        // to '02'. Next come the users holding identityId up to '02' on any of those babies. Last
        // come the babies where those users hold identityId up to '02'. Only userId's rows above
        // '02' on that final set are marked. All identityId tests are string comparisons, so they
        // order correctly only while codes keep a zero-padded two-character form.
        String where = "identityId>'02' and userId=? and "
                + "babyId in (select distinct babyId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "userId in (select userId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId=?)))";
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, where, new String[] {
                userId, host
        });
    }

    /**
     * 取消邀请家人
     * 
     * @param mContext
     * @param userId renveTix 成员
     * @param host 当前登录用户
     */
    public static void cancelInviteParent(Context mContext, String userId, String host) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", "1");
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        // This marks every row with identityId up to '02' on babies where both userId and host
        // hold identityId up to '02', whichever user the row belongs to. A row is skipped when its
        // userId appears as userId of a non-deleted row in the baby table for those same shared
        // babies. The host's own rows on those babies are marked too, unless the host appears in
        // that baby-table list.
        String where = "identityId<='02' and userId not in "
                + "(select userId from baby where isDeleted=0 and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId=? and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId=?))) and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId=? and "
                + "babyId in ( select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId=?))";
        // The four placeholders bind as userId, host, userId, host. This matches the two identical
        // shared-baby subqueries, one inside the not-in list and one in the babyId filter, which
        // each take userId first.
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, where, new String[] {
                userId, host, userId, host
        });
    }

    /**
     * 取消关注
     * 
     * @param mContext
     * @param userId
     * @param babyId
     */
    public static void cancelFocusON(Context mContext, String userId, String babyId) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", "1");
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        // Starting from babyId, the subqueries alternate between users and babies four times. Each
        // step keeps only non-deleted links with identityId up to '02'. userId's rows above '02'
        // on the resulting babies are soft-deleted. The inner select is wrapped as a derived table
        // named a before feeding the IN clause.
        String where = "identityId>'02' and userId=? and "
                + "babyId in (select babyId from "
                + "(select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId in (select userId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "userId in (select userId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "babyId=?)))) as a)";
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, where, new String[] {
                userId, babyId
        });
    }

    /**
     * 修改昵称
     */
    public static void changeNickName(Context mContext, String userId,
            String babyId, String nickName) {
        ContentValues values = new ContentValues();
        values.put("nickName", nickName);
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));

        // This uses the same four-step baby set as cancelFocusON but puts no identityId filter on
        // the rows being changed. Every babyUser row of userId across that set gets the new
        // nickName and one shared fresh even localUpdateId.
        String where = "userId = ? and "
                + "babyId in (select babyId from "
                + "(select babyId from babyUser where isDeleted=0 and identityId<='02' and "
                + "userId in (select userId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "babyId in (select babyId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "userId in (select userId from babyUser where isDeleted=0 and identityId <= '02' and "
                + "babyId=?)))) as a)";
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, where, new String[] {
                userId, babyId
        });
    }

    /**
     * 根据baby 删除baby下面的babyUser
     */
    public static void updateDelBabyUser(Context mContext, String babyId) {
        // This soft-deletes every babyUser row of the baby, whatever its user or identityId. One
        // even localUpdateId is drawn for the whole batch.
        ContentValues values = new ContentValues();
        values.put("isDeleted", "1");
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        String where = " babyId=? ";
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, where, new String[] {
                babyId
        });
    }

    /**
     * This clears change marks after a sync. Rows stamped at or below the given value drop to 0,
     * and rows stamped with a later counter value keep their mark. For example, passing "10"
     * clears 6 and 10 but leaves 12, so edits made during the upload are not lost.
     */
    public static void updateBabyUser(Context mContext, String localUpdateId) {
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(BABY_USER_DB_URI, values, "localUpdateId<=?",
                selectionArgs);
    }

    /**
     * 添加用户
     * 
     * @param mContext
     * @param bean
     */
    public static void addUser(Context mContext, UserBean bean) {
        // A bean with a null userId is skipped silently; no other field is checked before the
        // insert.
        if (bean.userId != null) {
            mContext.getContentResolver().insert(USER_DB_URI, bean.beanToValues());
        }
    }

    /**
     * This is the same threshold reset as updateBabyUser, applied to the user table.
     */
    public static void updateUser(Context mContext, String localUpdateId) {
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(USER_DB_URI, values, "localUpdateId<=?",
                selectionArgs);
    }

    /**
     * Only the localUpdateId column changes, to a new even value. That marks the user row as
     * edited in the same way updateUserNiCheng does, without altering any data.
     */
    public static void updateUserLocalUpdateId(Context mContext, String userId) {
        String[] selectionArgs = new String[] {
            userId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        mContext.getContentResolver().update(USER_DB_URI, values, "userId=?", selectionArgs);
    }

    public static void updateUserNiCheng(Context mContext, String userId, String niCheng) {
        String[] selectionArgs = new String[] {
            userId
        };
        ContentValues values = new ContentValues();
        values.put("niCheng", niCheng);
        // The new nickname and a fresh even localUpdateId are written in one update, so the edit
        // and its change mark land together.
        values.put("localUpdateId", getMaxEvenNumLocalUpdateId(mContext));
        mContext.getContentResolver().update(USER_DB_URI, values, "userId=?", selectionArgs);
    }

    public static void updateUserCellPhone(Context mContext, String userId, String cellPhoneNumber) {
        String[] selectionArgs = new String[] {
            userId
        };
        // Only cellPhoneNumber is written. Unlike updateUserNiCheng, no new localUpdateId is
        // drawn, so the row keeps whatever change mark it already had.
        ContentValues values = new ContentValues();
        values.put("cellPhoneNumber", cellPhoneNumber);
        mContext.getContentResolver().update(USER_DB_URI, values, "userId=?", selectionArgs);
    }

    /**
     * 查询客户端发生变化User
     * 
     * @param mContext
     * @return
     */
    public static UploadUsersBean getAllUploadUser(Context mContext) {
        // Rows for the "uploadUser" key are wrapped for upload. Zero rows give null rather than an
        // empty UploadUsersBean.
        Cursor cursor = mContext.getContentResolver().query(USER_DB_URI, null, "uploadUser", null,
                null);
        ArrayList<UploadUserBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadUserBean>();
                }
                getData.add(new UploadUserBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadUsersBean bean = new UploadUsersBean();
                bean.setUsers(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据用户userId获取用户信息
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static UserBean getUser(Context mContext, String id) {
        // This runs the same "user" query as getUserByUserId and copies the first row. It returns
        // null when nothing matches.
        UserBean bean = null;
        String[] selectionArgs = new String[] {
            id
        };
        Cursor cursor = mContext.getContentResolver().query(USER_DB_URI, selectionArgs, "user",
                null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean = new UserBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 添加SynId
     * 
     * @param mContext
     * @param bean
     */
    public static void addSyncId(Context mContext, SyncIdBean bean) {
        // A bean with a null babyId is skipped. tableName is not checked, so a bean with only
        // babyId set is still inserted.
        if (bean.babyId != null) {
            mContext.getContentResolver().insert(SYN_ID_URI, bean.beanToValues());
        }
    }

    /**
     * 更新syn_url uri serverUpdateId=? whrer babyId=? and tableName=?
     * 
     * @param mContext
     * @param babyId
     * @param tableName
     * @param serverUpdateId
     */
    public static void updateSyncId(Context mContext, String babyId, String tableName,
            int serverUpdateId) {
        // Rows are matched on both babyId and tableName. A pair that was never seeded by addSyncId
        // is left alone, because this only updates and never inserts.
        String[] selectionArgs = new String[] {
                babyId, tableName
        };
        ContentValues values = new ContentValues();
        values.put("serverUpdateId", serverUpdateId);
        mContext.getContentResolver().update(SYN_ID_URI, values, "babyId=? and tableName=?",
                selectionArgs);
    }

    public static SyncIdBean getSyncId(Context mContext, String babyId, String tableName) {
        SyncIdBean bean = null;
        String[] selectionArgs = new String[] {
                babyId, tableName
        };
        // Here babyId and tableName travel in the projection position with no key in the selection
        // slot, unlike the keyed lookups elsewhere. Only the first row is copied, and null means
        // no checkpoint exists for that pair.
        Cursor cursor = mContext.getContentResolver().query(SYN_ID_URI, selectionArgs, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean = new SyncIdBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 插入loCalAuthorize
     * 
     * @param mContext
     * @param bean
     */
    public static void addLocalAuthorize(Context mContext, LocalAuthorizeBean bean) {
        // The bean is inserted as beanToValues renders it. Whether this creates the id 1 row the
        // counter methods need depends on the bean's own fields.
        mContext.getContentResolver().insert(LOCAL_AUTHORIZE_URI, bean.beanToValues());
    }

    /**
     * 更新localAuthorize UPDATE localAuthorize SET localUpdateId=? where id=?;
     */
    public static void updateLocalAuthorize(Context mContext, int localUpdateId) {
        // This always targets the row with id "1", the one row the counter methods read back.
        // Whatever localUpdateId is passed is stored as is, with no check that it grows.
        String[] selectionArgs = new String[] {
            "1"
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(LOCAL_AUTHORIZE_URI, values, "id=?", selectionArgs);
    }

    /**
     * 查询 id=1 的 localAuthorize
     * 
     * @param mContext
     * @return
     */
    public static LocalAuthorizeBean getLocalAuthorize(Context mContext) {
        // This returns null until the counter row with id "1" exists. Both counter methods below
        // read bean.localUpdateId straight from this result, so that row must be inserted before
        // any edit method runs.
        LocalAuthorizeBean bean = null;
        String[] selectionArgs = new String[] {
            "1"
        };
        Cursor cursor = mContext.getContentResolver().query(LOCAL_AUTHORIZE_URI, selectionArgs,
                null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean = new LocalAuthorizeBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 获取下一个奇数 localUpdateId 并保存
     * 
     * @param mContext
     * @return
     */
    public static int getMaxOddNumLocalUpdateId(Context mContext) {
        // This moves the counter to the next odd value above its current one. A stored 8 becomes
        // 9, and a stored 9 becomes 11.
        LocalAuthorizeBean bean = getLocalAuthorize(mContext);
        int localUpdateId = bean.localUpdateId;
        if (localUpdateId % 2 == 0) {
            localUpdateId++;
        } else {
            localUpdateId = localUpdateId + 2;
        }
        // The new value is saved before it is returned. The next call, odd or even, then starts
        // from it, so consecutive calls never hand out the same number.
        updateLocalAuthorize(mContext, localUpdateId);
        return localUpdateId;
    }

    /**
     * 获取下一个偶数 localUpdateId 并保存
     * 
     * @param mContext
     * @return
     */
    public static int getMaxEvenNumLocalUpdateId(Context mContext) {
        // This moves the counter to the next even value above its current one. A stored 8 becomes
        // 10, and a stored 9 becomes 10. Almost every edit method in this class stamps rows with
        // these even values.
        LocalAuthorizeBean bean = getLocalAuthorize(mContext);
        int localUpdateId = bean.localUpdateId;
        if (localUpdateId % 2 == 0) {
            localUpdateId += 2;
        } else {
            localUpdateId++;
        }
        // The value is persisted first, so a later getMaxOddNumLocalUpdateId call gets one above
        // it. For example, even 10 is followed by odd 11.
        updateLocalAuthorize(mContext, localUpdateId);
        return localUpdateId;
    }

    /**
     * 插入 CommentBean
     * 
     * @param mContext
     * @param bean
     */
    public static void addComment(Context mContext, CommentBean bean) {
        bean.nickName = bean.nickName;
        mContext.getContentResolver().insert(COMMENT_DB_URI, bean.beanToValues());
    }

    /**
     * Comment rows at or below the value are cleared whatever their parity, unlike updateSynPhoto,
     * which clears only even marks.
     */
    public static void updateSynComment(Context mContext, String localUpdateId) {
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(COMMENT_DB_URI,
                values, "localUpdateId <= ? ", selectionArgs);
    }

    /**
     * 获取所有需要上传的comment
     * 
     * @param mContext
     * @return
     */
    public static UploadCommentsBean getAllUploadComment(Context mContext) {
        // The literal "babyId" goes in the selection-argument slot under the "getAllUploadComment"
        // key, with a null projection. So this call does not follow the projection-slot layout
        // most other queries use.
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null,
                "getAllUploadComment", new String[] {
                    "babyId"
                }, null);
        ArrayList<UploadCommentBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                // The list is created before the category check. If every row is then skipped, the
                // list exists but stays empty, and the size test below still returns null.
                if (getData == null) {
                    getData = new ArrayList<UploadCommentBean>();
                }
                String babyId = null;
                // Each comment's babyId comes from its target. Category "1" looks up the photo by
                // photoId. Categories "2" and "4" look up a film using the same photoId column.
                // Any other category leaves babyId null. A comment whose photo or film is missing
                // locally is skipped with continue.
                String commentCategory = cursor.getString(cursor
                        .getColumnIndex("commentCategory"));
                String photoId = cursor.getString(cursor
                        .getColumnIndex("photoId"));
                if (commentCategory.equals("1")) {
                    // Each comment triggers a separate photo or film query while this cursor is
                    // still open, so cost grows with the number of pending comments.
                    PhotoBean photoBean = getPhotoByPhotoId(mContext, photoId);
                    if (photoBean == null) {
                        continue;
                    }
                    babyId = photoBean.babyId;
                } else if (commentCategory.equals("2") || commentCategory.equals("4")) {
                    BabyFilmBean babyFilmBean = getbabyFilmByFilmId(mContext, photoId);
                    if (babyFilmBean == null) {
                        continue;
                    }
                    babyId = babyFilmBean.babyId;
                }
                getData.add(new UploadCommentBean(babyId).cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadCommentsBean bean = new UploadCommentsBean();
                bean.setPhotoComment(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取photoId 的所有 commentCategory的comment
     * 
     * @param mContext
     * @param photoId
     * @param commentCategory
     * @return
     */
    public static ArrayList<CommentBean> getComment(Context mContext, String photoId,
            String commentCategory) {
        // The arguments go in the selection-argument slot under the "getComment" key. The list is
        // created lazily, so no matching comments gives null.
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null, "getComment",
                new String[] {
                        photoId, commentCategory
                }, null);
        ArrayList<CommentBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<CommentBean>();
                }
                getData.add(new CommentBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据commentType 查询点赞评论人的信息
     * 
     * @param mContext
     * @param photoId
     * @param commentCategory
     * @return
     */
    @SuppressWarnings("static-access")
    public static ArrayList<CommentBean> getDistinctCommentByCommentCategory(Context mContext,
            String photoId, String commentCategory, String commentType) {
        // Only userId and nickName are copied from each row; every other CommentBean field keeps
        // its default. This always returns a list, empty when nothing matches.
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null,
                "getDistinctCommentByCommentCategory", new String[] {
                        photoId, commentCategory, commentType
                }, null);
        ArrayList<CommentBean> getData = new ArrayList<CommentBean>();
        try {
            while (cursor.moveToNext()) {
                CommentBean bean = new CommentBean();
                bean.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                bean.nickName = cursor.getString(cursor
                        .getColumnIndex("nickName"));
                getData.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * This counts the rows of the exact query the method above lists, so both agree on how many
     * distinct commenters there are. The result is also 0 when the cursor is null.
     */
    public static int getDistinctCommentyCount(Context mContext,
            String photoId, String commentCategory, String commentType) {
        int size = 0;
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null,
                "getDistinctCommentByCommentCategory", new String[] {
                        photoId, commentCategory, commentType
                }, null);
        try {
            if (cursor != null) {
                size = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * 根据评论类型 获取评论
     * 
     * @param mContext
     * @param photoId
     * @param commentCategory
     * @return
     */
    public static ArrayList<CommentBean> getCommentByCommentCategory(Context mContext,
            String photoId, String commentCategory, String commentType) {
        // Full CommentBean rows are returned for the photo, category and type. The result is
        // always a list, empty when there are none.
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null,
                "getCommentByCommentCategory", new String[] {
                        photoId, commentCategory, commentType
                }, null);
        ArrayList<CommentBean> getData = new ArrayList<CommentBean>();
        try {
            while (cursor.moveToNext()) {
                getData.add(new CommentBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * The result is true as soon as one row exists. The argument order is userId, photoId,
     * commentCategory, commentType, and the cursor is closed in finally even after the early
     * return.
     */
    public static boolean HasComment(Context mContext, String userId, String photoId,
            String commentCategory, String commentType) {
        Cursor cursor = mContext.getContentResolver().query(COMMENT_DB_URI, null, "HasComment",
                new String[] {
                        userId, photoId, commentCategory, commentType
                }, null);
        try {
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static void addAblum(Context mContext, BabyBean babyBean) {
        // Checkpoints are seeded only when this baby has no babyFilm checkpoint. That check looks
        // at babyFilm alone, which is the last of the four tables inserted below.
        SyncIdBean bean = getSyncId(mContext, babyBean.babyId, "babyFilm");
        if (bean == null) {
            // One bean is reused for all four inserts. addSyncId renders it with beanToValues on
            // each call, so each insert carries the tableName set just before it.
            SyncIdBean syncIdBean = new SyncIdBean();
            syncIdBean.babyId = babyBean.babyId;
            syncIdBean.tableName = "photo";
            addSyncId(mContext, syncIdBean);
            syncIdBean.tableName = "photoGroup";
            addSyncId(mContext, syncIdBean);
            syncIdBean.tableName = "photoComment";
            addSyncId(mContext, syncIdBean);
            syncIdBean.tableName = "babyFilm";
            addSyncId(mContext, syncIdBean);
        }
        // Cache directories are created before the baby row is inserted. mkdirs results are
        // ignored, so a directory that cannot be created does not stop the insert.
        checkFilePath(babyBean.babyId);
        mContext.getContentResolver().insert(BABY_DB_URI,
                babyBean.beanToValues());
    }

    /**
     * "0" goes in the selection-argument slot under the "uploadBaby" key. No rows yields null
     * rather than an empty UploadBabiesBean.
     */
    public static UploadBabiesBean getAllUploadBaby(Context mContext) {
        Cursor cursor = mContext.getContentResolver()
                .query(BABY_DB_URI, null, "uploadBaby", new String[] {
                    "0"
                }, null);
        ArrayList<UploadBabyBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadBabyBean>();
                }

                getData.add(new UploadBabyBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadBabiesBean bean = new UploadBabiesBean();
                bean.setBabies(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 删除baby
     * 
     * @param mContext
     * @param babyId
     * @param localUpdateId
     */
    public static void deleteBaby(Context mContext, String babyId, int localUpdateId) {
        // This is a soft delete stamped with the localUpdateId the caller passes in. The babyUser
        // removals above draw their own value, but here the caller must supply one.
        String[] selectionArgs = new String[] {
            babyId
        };
        ContentValues values = new ContentValues();
        values.put("isDeleted", "1");
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(
                BABY_DB_URI, values, "babyId=?", selectionArgs);
    }

    /**
     * 同步成功后 更新本地ID 将小于等于 localUpdateId 的localUpdateId变成 0
     * 
     * @param mContext
     * @param localUpdateId
     */
    public static void updateAllBabyLocalUpdateId(Context mContext, String localUpdateId) {
        // This is the threshold reset for baby rows: marks at or below the value go to 0 whatever
        // their parity.
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(BABY_DB_URI, values, "localUpdateId<=?",
                selectionArgs);
    }

    /**
     * 根据 babyId 将localUpdateId 值变为传进来的值
     * 
     * @param mContext
     * @param localUpdateId
     */
    public static void updateBabyLocalUpdateId(Context mContext, String babyId, String localUpdateId) {
        // The caller's localUpdateId is stored for one baby as is, whether odd, even or 0.
        String[] selectionArgs = new String[] {
            babyId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(BABY_DB_URI, values, "babyId=?",
                selectionArgs);
    }

    public static ArrayList<BabyBean> getAblum(Context mContext) {
        ArrayList<BabyBean> ablums = new ArrayList<BabyBean>();
        // With no logged-in user this returns null, even though an empty list was already built.
        // Otherwise it returns a list, possibly empty.
        if (AppConstant.currentUserId == null || AppConstant.currentUserId.equals("")) {
            return null;
        }
        // No selection or arguments are given, so the rows come from the provider's default query
        // for BABY_DB_URI.
        Cursor cursor = mContext.getContentResolver().query(BABY_DB_URI, null, null, null,
                null);
        try {
            while (cursor.moveToNext()) {
                ablums.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ablums;
    }

    public static ArrayList<BabyBean> getAblumPermisson0(Context mContext) {
        ArrayList<BabyBean> ablums = null;
        // "0" is passed as the selection argument under the "permisson" key. The result is always
        // a list, empty when nothing matches.
        Cursor cursor = mContext.getContentResolver().query(BABY_DB_URI, null, "permisson",
                new String[] {
                    "0"
                }, null);
        if (ablums == null) {
            ablums = new ArrayList<BabyBean>();
        }
        try {
            while (cursor.moveToNext()) {
                ablums.add(new BabyBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ablums;
    }

    /**
     * 根据相册ID获取相册信息
     */
    public static BabyBean getBabyById(Context mContext, String id) {
        // This always returns a BabyBean, and it is unfilled when no row matches. The arguments
        // are AppConstant.currentUserId then id, so the same id can give different results for
        // different logged-in users.
        BabyBean ablum = null;
        Cursor cursor = mContext.getContentResolver().query(BABY_DB_URI, null, "babyId",
                new String[] {
                        AppConstant.currentUserId, id
                }, null);
        if (ablum == null) {
            ablum = new BabyBean();
        }
        try {
            // The break limits the loop to the first row, so duplicates beyond it are ignored.
            while (cursor.moveToNext()) {
                ablum.cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ablum;
    }

    /**
     * 根据userId获取Baby信息
     */
    public static BabyBean getBabyByUserId(Context mContext, String userId) {
        // Like getBabyById, this never returns null, and callers must detect an unfilled bean.
        // Only the first row for the user is read.
        BabyBean ablum = null;
        Cursor cursor = mContext.getContentResolver().query(BABY_DB_URI, null, "getBabyByUserId",
                new String[] {
                    userId
                }, null);
        if (ablum == null) {
            ablum = new BabyBean();
        }
        try {
            while (cursor.moveToNext()) {
                ablum.cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ablum;
    }

    /**
     * 根据相册ID删除相册
     */
    public static void delAlbum(Context mContext, String id) {
        // The id is passed in the where-clause slot with no arguments. This asks the provider for
        // a real row delete, unlike deleteBaby, which only sets isDeleted.
        mContext.getContentResolver().delete(BABY_DB_URI, id, null);
    }

    /**
     * 删除所有照片
     */
    public static void delAllPhoto(Context mContext) {
        // A null where clause asks for every photo row to be deleted. delAllTheme, delAllComent
        // and delAllMovie_file do the same for their tables, and none of these four touch files on
        // disk.
        mContext.getContentResolver().delete(PHOTO_DB_URI, null, null);
    }

    /**
     * 删除所有照片专辑
     */
    public static void delAllTheme(Context mContext) {
        mContext.getContentResolver().delete(PHOTO_GROUP_DB_URI, null, null);
    }

    /**
     * 删除所有照片评论
     */
    public static void delAllComent(Context mContext) {
        mContext.getContentResolver().delete(COMMENT_DB_URI, null, null);
    }

    /**
     * 删除所有电影
     */
    public static void delAllMovie_file(Context mContext) {
        mContext.getContentResolver().delete(BABY_FILM_DB_URI, null, null);
    }

    /**
     * 检测并建立 baby 的各缓存目录
     */
    public static void checkFilePath(String babyId) {
        // Null returns before any file work. Otherwise six per-baby folders are created under
        // AppConstant.BBJ_FILE_PATH_SDCARD plus babyId, together with missing parents because
        // mkdirs is used. Two shared folders are also created.
        if (babyId == null || babyId == "") {
            return;
        }
        // 检测photoBig照片目录以及建立每个目录
        File file1 = new File(AppConstant.BBJ_FILE_PATH_SDCARD
                + babyId + "/" + "photoBig" + "/");
        // For babyId b the first folder is BBJ_FILE_PATH_SDCARD + "b/photoBig/". The constant must
        // end with a separator for babyId to become a subfolder rather than part of a folder name.
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // 检测photoSmall照片目录以及建立每个目录
        File file2 = new File(AppConstant.BBJ_FILE_PATH_SDCARD
                + babyId + "/" + "photoSmall"
                + "/");
        if (!file2.exists()) {
            file2.mkdirs();
        }

        // 检测babyFace封面目录以及建立每个目录
        File file3 = new File(AppConstant.BBJ_FILE_PATH_SDCARD
                + babyId + "/" + "babyFace" + "/");
        if (!file3.exists()) {
            file3.mkdirs();
        }

        File file4 = new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
                + "soundPhotoComment" + "/");
        if (!file4.exists()) {
            file4.mkdirs();
        }

        File file5 = new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
                + "filmScript" + "/");
        if (!file5.exists()) {
            file5.mkdirs();
        }
        File file6 = new File(AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
                + "soundPhoto" + "/");
        if (!file6.exists()) {
            file6.mkdirs();
        }
        File file7 = new File("userFace");
        if (!file7.exists()) {
            file7.mkdirs();
        }
        // This folder does not depend on babyId, so it is rechecked on every call. The exists test
        // only saves a redundant mkdirs.
        File file8 = new File(AppConstant.FILE_PATH_PHONE_DICM);
        if (!file8.exists()) {
            file8.mkdirs();
        }
    }

    /**
     * 查询所有需要更新的
     */
    public static UploadPhotosBean getUpdatePhotos(Context mContext) {

        // The literal "babyId" and "0" go in the projection slot under the "getUpdatePhotos" key.
        // Zero rows yields null so the sync step can skip photos.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                "babyId", "0"
        }, "getUpdatePhotos", null, null);
        ArrayList<UploadPhotoBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadPhotoBean>();
                }
                getData.add(new UploadPhotoBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadPhotosBean bean = new UploadPhotosBean();
                bean.setPhoto(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取需要优先上传的照片
     * 
     * @param mContext
     * @param endId
     * @return
     */
    public static ArrayList<PhotoBean> getPriorUploadPhotos(Context mContext, String endId) {
        // endId and "0" go in the projection slot under "getPriorUploadPhotos". The result is
        // always a list, empty when nothing qualifies.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                endId, "0"
        }, "getPriorUploadPhotos", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 获取4张最新照片
     */
    public static ArrayList<PhotoBean> getPhotoTop4(Context mContext, String id) {
        // Nothing here caps the count. Every row the "top4" key returns is copied, and the result
        // is always a list.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            id
        }, "top4", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 查询 uploadPhoto
     */
    public static ArrayList<PhotoBean> getUploadPhoto(Context mContext) {
        // The result is always a list of PhotoBean rows for the "uploadPhoto" key, empty when none
        // come back.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            ""
        }, "uploadPhoto", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 添加照片
     * 
     * @param mContext
     * @param photoBean
     */
    public static void addPhoto(Context mContext, PhotoBean photoBean) {
        mContext.getContentResolver().insert(PHOTO_DB_URI, photoBean.beanToValues());
    }

    /**
     * 删除照片
     * 
     * @param mContext
     * @param photoId
     */
    public static void updatePhoto(Context mContext, String photoId) {
        // This is a soft delete that also sets localUpdateId to 0 in the same update. Unlike the
        // babyUser removals, the deletion gets no new counter stamp.
        String[] selectionArgs = new String[] {
            photoId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        values.put("isDeleted", "1");
        mContext.getContentResolver().update(PHOTO_DB_URI, values, "photoId=?",
                selectionArgs);
    }

    /**
     * 更新照片下载状态
     * 
     * @param mContext
     * @param photoId
     * @param photoDownloadStatus
     */
    public static void updatePhoto(Context mContext, String photoId, String photoDownloadStatus) {
        // This overload writes only photoDownloadStatus, so the row's change mark and all other
        // columns are left as they were.
        String[] selectionArgs = new String[] {
            photoId
        };
        ContentValues values = new ContentValues();
        values.put("photoDownloadStatus", photoDownloadStatus);
        mContext.getContentResolver().update(PHOTO_DB_URI, values, "photoId=?",
                selectionArgs);
    }

    /**
     * 更新很多
     * 
     * @param mContext
     * @param photoId
     * @param photoTakeTime
     * @param photoGroupId
     * @param localUpdateId
     */
    public static void updatePhoto(Context mContext, String photoId, String photoTakeTime,
            String photoGroupId, int localUpdateId) {
        // The caller supplies localUpdateId. photoTakeTime and photoGroupId are written in one
        // update, so regrouping and retiming a photo happen together.
        String[] selectionArgs = new String[] {
            photoId
        };
        ContentValues values = new ContentValues();
        values.put("photoTakeTime", photoTakeTime);
        values.put("photoGroupId", photoGroupId);
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(PHOTO_DB_URI, values, "photoId=?",
                selectionArgs);
    }

    /**
     * 用于更新原图上传成功后的标示为已备份
     * sucUploadOriginalPhoto
     * 
     * @param mContext
     * @param photoId
     */
    public static void sucUploadOriginalPhoto(Context mContext, String photoId) {
        // Only isBackuped is set to "1"; localUpdateId is not touched, so this does not queue the
        // row for upload.
        String[] selectionArgs = new String[] {
            photoId
        };
        ContentValues values = new ContentValues();
        values.put("isBackuped", "1");
        mContext.getContentResolver().update(PHOTO_DB_URI, values, "photoId=?",
                selectionArgs);
    }

    /**
     * 根据 photoId 更新 localUpdateId
     * 
     * @param mContext
     * @param photoId
     * @param localUpdateId
     */
    public static void updatePhotoLocalUpdateId(Context mContext, String photoId, String localUpdateId) {
        // The caller's value is stored for one photo as is. Passing "0" clears its mark, and an
        // odd value keeps it through updateSynPhoto.
        String[] selectionArgs = new String[] {
            photoId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(PHOTO_DB_URI, values, "photoId=?",
                selectionArgs);
    }

    /**
     * 成功后 更新 localUpdateId 小于等于 传进去的值 且为偶数为0
     * 
     * @param mContext
     * @param localUpdateId
     */
    public static void updateSynPhoto(Context mContext, String localUpdateId) {
        // Only even marks at or below the value become 0; odd marks stay pending. For example,
        // with "10", marks 4 and 10 clear while 7 and 12 remain.
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(PHOTO_DB_URI, values,
                "localUpdateId<=? and localUpdateId%2=0", selectionArgs);
    }

    /**
     * 得到PHOTO 最大ID
     * 
     * @param mContext
     * @return
     */
    public static String getMaxPhoto(Context mContext) {
        // This reads AppConstant.babyId, not a parameter. It returns null when that is unset or no
        // photo comes back.
        String _maxPhoto = null;
        if (AppConstant.babyId == null) {
            return _maxPhoto;
        }
        String[] selectionArgs = new String[] {
            AppConstant.babyId
        };
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, selectionArgs,
                "getMaxPhoto", null, null);
        try {
            // The while loop with an immediate break acts as an if, so only the first row's
            // photoId is returned.
            while (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                _maxPhoto = cursor.getString(cursor.getColumnIndex("photoId"));
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _maxPhoto;
    }

    /**
     * 根据相册ID获取照片 返回这个相册下的所有照片
     * 
     * @param id
     * @return
     */
    public static ArrayList<PhotoBean> getPhotoByAlbumId(Context mContext, String id) {
        // The baby id goes in the projection slot under the "babyId" key. The result is always a
        // list, empty when the baby has no photos.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            id
        }, "babyId", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据相册ID获取照片 返回这个相册下的所有照片文件路径
     * 
     * @param id
     * @return
     */
    public static String getPhotoOriginalInfoByBabyId(Context mContext, String id, String whereFileName) {
        // This builds an SQL IN-list string from column 0 of each row, skipping null values. Paths
        // p1 and p2 give ('p1', 'p2', ''), and no rows give ('').
        String temp = "('";
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                id, whereFileName
        }, "originalPhotoAddress", null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(0) != null) {
                        String path = cursor.getString(0).toString();
                        temp = temp + path + "', '";
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return temp + "')";
    }

    /**
     * 根据相册ID获取照片
     * 
     * @param id
     * @return
     */
    public static ArrayList<PhotoBean> getPhotoByAlbumIdWith0(Context mContext, String id) {
        // The id and "0" go in the projection slot under the "album_id_0" key. The result is
        // always a list.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                id, "0"
        }, "album_id_0", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 返回相册照片数量
     * 
     * @param mContext
     * @param id
     * @return
     */
    public static int getPhotoByAlbumIdWith0Size(Context mContext, String id) {
        // This counts rows of the same "album_id_0" query as getPhotoByAlbumIdWith0 without
        // building beans. It returns 0 when the cursor is null.
        int ablum_size = 0;
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                id, "0"
        }, "album_id_0", null, null);
        if (cursor != null) {
            ablum_size = cursor.getCount();
            cursor.close();
        }
        return ablum_size;
    }

    /**
     * 根据专辑id获取照片
     * 
     * @param id
     * @param theme_id
     * @return
     */
    public static ArrayList<PhotoBean> getPhotoByPhotoGroupId(Context mContext, String id, String theme_id) {
        // The baby id, group id and "0" are passed in that order under "getPhotoByPhotoGroupId".
        // The result is always a list.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                id, theme_id, "0"
        }, "getPhotoByPhotoGroupId", null, null);
        ArrayList<PhotoBean> getData = null;
        if (getData == null) {
            getData = new ArrayList<PhotoBean>();
        }
        try {
            while (cursor.moveToNext()) {
                getData.add(new PhotoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据专辑id获取第一张照片
     * 
     * @param id
     * @param theme_id
     * @return
     */
    public static PhotoBean getPhotoByGroupId(Context mContext, String id, String theme_id) {
        // This reuses the group query but keeps only the first row. It returns null when the group
        // has no photos or reading fails.
        PhotoBean photo = null;
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
                id, theme_id, "0"
        }, "getPhotoByPhotoGroupId", null, null);

        try {
            while (cursor.moveToNext()) {
                photo = new PhotoBean().cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photo;
    }

    /**
     * 根据photoId查询 照片数据
     * 
     * @param mContext
     * @param photoId
     * @return
     */
    public static PhotoBean getPhotoByPhotoId(Context mContext, String photoId) {
        // This returns the first matching photo or null. getAllUploadComment treats that null as a
        // signal to skip the comment.
        PhotoBean photo = null;
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            photoId
        }, "photoId", null, null);
        try {
            while (cursor.moveToNext()) {
                photo = new PhotoBean().cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photo;
    }

    /**
     * 获取本地照片的LocalUpdateId
     * 
     * @param mContext
     * @param photoId
     * @return
     */
    public static int getPhotoLocalUpdateIdByPhotoId(Context mContext, String photoId) {
        // -1 means no row was found or reading failed. That is distinct from 0, the value a
        // cleared mark holds.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            photoId
        }, "getPhotoLocalUpdateIdByPhotoId", null, null);
        try {
            while (cursor.moveToNext()) {
                // Returning inside the try still runs the finally block, so the cursor is closed
                // on this path too.
                return cursor.getInt(cursor
                        .getColumnIndex("localUpdateId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 添加时间标记
     * 
     * @param mContext
     * @param bean
     */
    public static void addPhotoGroup(Context mContext, PhotoGroupBean bean) {
        // The group is inserted as beanToValues renders it, with no check for an existing
        // photoGroupId.
        mContext.getContentResolver().insert(PHOTO_GROUP_DB_URI, bean.beanToValues());
    }

    /**
     * 根据照片专辑日期获取 封面信息
     * 
     * @param id
     * @param photoGroupDate
     * @return
     */
    public static ArrayList<PhotoGroupBean> getPhotoGroupByPhotoGroupDate(Context mContext, String id, String photoGroupDate) {
        // Rows are mapped with getPhotoGroupByPhotoGroupDate instead of cursorToBean. The list is
        // created on the first row, so no match gives null.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_GROUP_DB_URI, new String[] {
                id, photoGroupDate
        }, "photoGroupDate", null, null);
        ArrayList<PhotoGroupBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<PhotoGroupBean>();
                }
                getData.add(new PhotoGroupBean().getPhotoGroupByPhotoGroupDate(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 修改截止时间 localUpdateId > 0时修改localUpdateId的值
     * 
     * @param mContext
     * @param photoGroupId
     * @param photoTakeTimeStart
     * @param photoTakeTimeEnd
     * @param localUpdateId
     */
    public static void updatePhotoGroup(Context mContext, String photoGroupId,
            Long photoTakeTimeStart, Long photoTakeTimeEnd, int localUpdateId) {
        String[] selectionArgs = new String[] {
            photoGroupId
        };
        ContentValues values = new ContentValues();
        // The localUpdateId parameter only acts as a switch. Any positive value makes the method
        // draw and store a fresh even counter value, and the number passed is never written. For
        // example, passing 3 with the counter at 8 stores 10, while 0 or less leaves the mark as
        // it was.
        if (localUpdateId > 0) {
            values.put("localUpdateId",
                    getMaxEvenNumLocalUpdateId(mContext));
        }
        // The bounds are boxed Longs, and ContentValues.put stores a null Long as SQL NULL.
        values.put("photoTakeTimeStart", photoTakeTimeStart);
        values.put("photoTakeTimeEnd", photoTakeTimeEnd);
        mContext.getContentResolver().update(PHOTO_GROUP_DB_URI, values,
                "photoGroupId=? ", selectionArgs);
    }

    /**
     * 根据photoGroupId修改 Description
     * 
     * @param photoGroupId
     * @param photoGroupDesc
     */
    public static void updatePhotoGroupDesc(Context mContext, String photoGroupId,
            String photoGroupDesc, String photoGroupSite, int localUpdateId) {
        String[] selectionArgs = new String[] {
            photoGroupId
        };
        ContentValues values = new ContentValues();
        // localUpdateId is always written exactly as given. A null description or site leaves that
        // column unchanged, while an empty string is written.
        values.put("localUpdateId", localUpdateId);
        if (photoGroupDesc != null) {
            values.put("photoGroupDesc", photoGroupDesc);
        }
        if (photoGroupSite != null) {
            values.put("photoGroupSite", photoGroupSite);
        }
        mContext.getContentResolver().update(PHOTO_GROUP_DB_URI,
                values, "photoGroupId=? ", selectionArgs);
    }

    /**
     * This is the threshold reset for photo groups, clearing marks at or below the value whatever
     * their parity.
     */
    public static void updateLocalUpdateIdPhotoGroup(Context mContext, String localUpdateId) {
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(PHOTO_GROUP_DB_URI, values, "localUpdateId<=?",
                selectionArgs);
    }

    /**
     * 依据Baby获取照片专辑
     * 
     * @param id
     * @return
     */
    public static ArrayList<PhotoGroupBean> getPhotoGroupByBabyId(Context mContext, String id) {
        // The id itself is sent as the selection string, with no projection or arguments. The list
        // is created on the first row, so no rows yields null.
        Cursor cursor = mContext.getContentResolver().query(
                PHOTO_GROUP_DB_URI, null, id, null, null);
        ArrayList<PhotoGroupBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<PhotoGroupBean>();
                }
                getData.add(new PhotoGroupBean().cursorToBean(cursor));
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    public static UploadPhotoGroupsBean getAllUploadPhotoGroup(Context mContext) {
        // A one-element projection and "0" as the selection argument are sent under the
        // "uploadPhotoGroup" key. Zero rows yields null rather than an empty wrapper.
        Cursor cursor = mContext.getContentResolver().query(PHOTO_GROUP_DB_URI, new String[] {
            ""
        }, "uploadPhotoGroup", new String[] {
            "0"
        }, null);
        ArrayList<UploadPhotoGroupBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadPhotoGroupBean>();
                }
                getData.add(new UploadPhotoGroupBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadPhotoGroupsBean bean = new UploadPhotoGroupsBean();
                bean.setList(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 根据id获取照片专辑
     * 
     * @param id
     * @return
     */
    public static PhotoGroupBean getPhotoGroupById(Context mContext, String id) {
        // This returns the first group matching the id, or null when none exists.
        PhotoGroupBean bean = null;
        Cursor cursor = mContext
                .getContentResolver().query(PHOTO_GROUP_DB_URI, new String[] {
                    id
                }, "getPhotoGroupById", null, null);
        try {
            while (cursor.moveToNext()) {
                bean = new PhotoGroupBean().cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 添加电影
     * 
     * @param mContext
     * @param bean
     */
    public static void addBabyFilm(Context mContext, BabyFilmBean bean) {
        // This overload inserts from a BabyFilmBean. The overload below inserts into the same
        // table from an UploadBabyFilmBean, each through its own beanToValues.
        mContext.getContentResolver().insert(BABY_FILM_DB_URI, bean.beanToValues());
    }

    /**
     * 添加电影
     * 
     * @param mContext
     * @param bean
     */
    public static void addBabyFilm(Context mContext, UploadBabyFilmBean bean) {
        mContext.getContentResolver().insert(BABY_FILM_DB_URI, bean.beanToValues());
    }

    /**
     * 同步成功后 更新电影localUpdateId 播放次数设为0
     * 
     * @param mContext
     * @param localUpdateId
     */
    public static void updateBabyFilm(Context mContext, String localUpdateId) {
        // Besides clearing change marks at or below the value, this sets playCountApp to 0, so the
        // stored play count starts again from 0 after a sync.
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        values.put("playCountApp", "0");
        mContext.getContentResolver().update(BABY_FILM_DB_URI, values, "localUpdateId<=?",
                selectionArgs);
    }

    /**
     * 根据film 更新 playCountApp
     * 
     * @param mContext
     * @param filmId
     * @param playCountApp
     * @param localUpdateId
     */
    public static void updateBabyFilm(Context mContext, String filmId, int playCountApp, int localUpdateId) {
        // playCountApp and localUpdateId are both stored as given; nothing here adds to the
        // existing count.
        String[] selectionArgs = new String[] {
            filmId
        };
        ContentValues values = new ContentValues();
        values.put("playCountApp", playCountApp);
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(BABY_FILM_DB_URI, values, "filmId=?",
                selectionArgs);
    }

    /**
     * 同步成功后，更新单个电影localUpdateId 播放次数设为0
     * 
     * @param mContext
     * @param filmId
     */
    public static void updateOneBabyFilm(Context mContext, String filmId) {
        // This is the single-film form of the reset above, zeroing the mark and the play count for
        // one filmId regardless of its current mark.
        String[] selectionArgs = new String[] {
            filmId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        values.put("playCountApp", "0");
        mContext.getContentResolver().update(BABY_FILM_DB_URI, values, "filmId=?", selectionArgs);
    }

    /**
     * 更新电影下载状态
     * 
     * @param fileId
     * @param isDownload
     */
    public static int updateBabyFilmDownloadStatus(Context mContext, String fileId, String isDownload) {
        // This returns the row count the provider reports, so 0 means no film has that id.
        ContentValues values = new ContentValues();
        values.put("isDownload", isDownload);
        return mContext.getContentResolver().update(BABY_FILM_DB_URI, values, "filmId=?",
                new String[] {
                    fileId
                });
    }

    /**
     * 获取需要上传的电影
     * 
     * @param mContext
     * @return
     */
    public static UploadBabyFilmsBean getAllUploadBabyFilm(Context mContext) {
        // The literal "babyId" goes in the projection slot under "uploadBabyFilm". Zero rows
        // yields null.
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_DB_URI, new String[] {
            "babyId"
        }, "uploadBabyFilm", null, null);
        ArrayList<UploadBabyFilmBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<UploadBabyFilmBean>();
                }
                getData.add(new UploadBabyFilmBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadBabyFilmsBean bean = new UploadBabyFilmsBean();
                bean.setBabyFilm(getData);
                return bean;
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 获取baby未被删除的所有电影
     * 
     * @param id
     * @return
     */
    public static ArrayList<BabyFilmBean> getBabyNotDeletedFilm(Context mContext, String id) {
        // The id goes in the projection slot under "getBabyNotDeletedFilm". The list is created
        // lazily, so no films yields null.
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_DB_URI, new String[] {
            id
        }, "getBabyNotDeletedFilm", null, null);
        ArrayList<BabyFilmBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<BabyFilmBean>();
                }
                getData.add(new BabyFilmBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 获取baby未被删除的电影数量
     * 
     * @param babyId
     * @return
     */
    public static int getBabyFilmCount(Context mContext, String babyId) {
        // This is the same query as getBabyNotDeletedFilm, counted. It returns 0 where that method
        // returns null.
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_DB_URI, new String[] {
            babyId
        }, "getBabyNotDeletedFilm", null, null);
        int getDataSize = 0;
        if (cursor != null) {
            getDataSize = cursor.getCount();
            cursor.close();
        }
        return getDataSize;
    }

    /**
     * 根据电影ID获取电影信息
     */
    public static BabyFilmBean getbabyFilmByFilmId(Context mContext, String id) {
        // This returns the first film with the id, or null. getAllUploadComment relies on that
        // null to skip comments on missing films.
        BabyFilmBean babyFilmBean = null;
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_DB_URI, new String[] {
            id
        }, "filmId", null, null);
        try {
            while (cursor.moveToNext()) {
                babyFilmBean = new BabyFilmBean().cursorToBean(cursor);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return babyFilmBean;
    }

    /**
     * 根据ID删除电影
     */
    public static void deleteBabyFilmByFilmId(Context mContext, String deleteId) {
        // The id is passed in the where-clause slot with no arguments, asking for a real delete.
        // Nothing is soft-marked here.
        mContext.getContentResolver().delete(BABY_FILM_DB_URI, deleteId, null);
    }

    /**
     * 获取备份相片需要的参数
     * 
     * @return
     */
    public static ArrayList<BackUpBean> getBackupPhoto(Context mContext) {
        // "0" goes in the projection slot under "getBackupPhoto". The result is always a list,
        // possibly empty.
        ArrayList<BackUpBean> getData = new ArrayList<BackUpBean>();
        Cursor cursor = mContext.getContentResolver().query(PHOTO_DB_URI, new String[] {
            "0"
        }, "getBackupPhoto", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BackUpBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 电影的模板
     * 
     * @param mContext
     * @param bean
     */
    public static void addBabyFilmTemplate(Context mContext, BabyFilmTemplateBean bean) {
        mContext.getContentResolver().insert(BABY_FILM_TEMPLATE_DB_URI, bean.beanToValues());
    }

    /**
     * 获取模板
     * 
     * @param mContext
     * @return
     */
    public static ArrayList<BabyFilmTemplateBean> getBabyFilmTemplate(Context mContext) {
        // "0" goes in the projection slot under "getBabyFilmTemplate". The result is always a
        // list.
        ArrayList<BabyFilmTemplateBean> getData = new ArrayList<BabyFilmTemplateBean>();
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_TEMPLATE_DB_URI, new String[] {
            "0"
        }, "getBabyFilmTemplate", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyFilmTemplateBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 插入电影用的音乐
     * 
     * @param mContext
     * @param bean
     */
    public static Uri addBabyFilmMusic(Context mContext, BabyFilmMusicBean bean) {
        // This returns the Uri the provider reports for the new row. The other add methods in this
        // class drop that value.
        return mContext.getContentResolver().insert(BABY_FILM_MUSIC_DB_URI, bean.beanToValues());
    }

    /**
     * 获取电影保存的音乐
     * 
     * @param mContext
     * @return
     */
    public static ArrayList<BabyFilmMusicBean> getBabyFilmMusic(Context mContext) {
        // This uses a null projection with the "getBabyFilmMusic" key and always returns a list.
        ArrayList<BabyFilmMusicBean> getData = new ArrayList<BabyFilmMusicBean>();
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_MUSIC_DB_URI, null,
                "getBabyFilmMusic", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyFilmMusicBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据音乐名获取电影保存的音乐
     * 
     * @param mContext
     * @return
     */
    public static BabyFilmMusicBean getBabyFilmMusicByMusicName(Context mContext, String name) {
        // Only the first match is returned, and null means the name is unknown.
        BabyFilmMusicBean bean = null;
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_MUSIC_DB_URI, new String[] {
            name
        }, "getBabyFilmMusicByMusicName", null, null);
        try {
            if (cursor.moveToNext()) {
                bean = new BabyFilmMusicBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * 获取需要上传的音乐
     * 
     * @param mContext
     * @return
     */
    public static ArrayList<BabyFilmMusicBean> getUploadBabyFilmMusic(Context mContext) {
        // The literal "userId" goes in the projection slot under "getUploadBabyFilmMusic". The
        // result is always a list, unlike getAllUploadMusic, which returns null when empty.
        ArrayList<BabyFilmMusicBean> getData = new ArrayList<BabyFilmMusicBean>();
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_MUSIC_DB_URI, new String[] {
            "userId"
        }, "getUploadBabyFilmMusic", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyFilmMusicBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 更新 babyFilmMusic localUpdateId
     * 
     * @param mContext
     * @param babyFilmMusicId
     * @param localUpdateId
     */
    public static void updateBabyFilmMusicLocalUpdateId(Context mContext,
            String babyFilmMusicId,
            String localUpdateId) {
        // The caller's value is stored for the one music row as is.
        String[] selectionArgs = new String[] {
            babyFilmMusicId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", localUpdateId);
        mContext.getContentResolver().update(BABY_FILM_MUSIC_DB_URI, values,
                "babyFilmMusicId=?", selectionArgs);
    }

    /**
     * This is the threshold reset for music rows, at or below the value, any parity.
     */
    public static void updateSynBabyFilmMusic(Context mContext, String localUpdateId) {
        String[] selectionArgs = new String[] {
            localUpdateId
        };
        ContentValues values = new ContentValues();
        values.put("localUpdateId", "0");
        mContext.getContentResolver().update(BABY_FILM_MUSIC_DB_URI, values,
                "localUpdateId <= ? ", selectionArgs);
    }

    /**
     * Rows are mapped as BabyFilmMusicBean rather than a dedicated upload bean before being
     * wrapped. Zero rows yields null.
     */
    public static UploadBabyFilmMusicsBean getAllUploadMusic(Context mContext) {
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_MUSIC_DB_URI, null,
                "getAllUploadMusic", null, null);
        ArrayList<BabyFilmMusicBean> getData = null;
        try {
            while (cursor.moveToNext()) {
                if (getData == null) {
                    getData = new ArrayList<BabyFilmMusicBean>();
                }
                getData.add(new BabyFilmMusicBean().cursorToBean(cursor));
            }
            if (getData != null && getData.size() > 0) {
                UploadBabyFilmMusicsBean bean = new UploadBabyFilmMusicsBean();
                bean.setBabyFilmMusic(getData);
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // -----------------MessagePhoneNumber 表 MessagePhoneNumberBean------------------------------
    /**
     * 添加消息号码
     * 
     * @param mContext
     * @param bean
     */
    public static void addMessagePhoneNumber(Context mContext, MessagePhoneNumberBean bean) {
        // The bean is inserted as beanToValues renders it, with no duplicate check on the number.
        mContext.getContentResolver().insert(MESSAGE_PHONE_NUMBER_DB_URI, bean.beanToValues());
    }

    /**
     * 根据用户userId获取消息号码列表
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static ArrayList<MessagePhoneNumberBean> getMessagePhoneNumber(Context mContext,
            String userId) {
        // This always returns a list for the user, empty when there are none.
        ArrayList<MessagePhoneNumberBean> getData = new ArrayList<MessagePhoneNumberBean>();
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_PHONE_NUMBER_DB_URI, new String[] {
            userId
        }, "getMessagePhoneNumber", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new MessagePhoneNumberBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 根据cellPhoneNumber获取消息号码
     * 
     * @param mContext
     * @param cellPhoneNumber
     * @return
     */
    public static MessagePhoneNumberBean getMessagePhoneNumberByNum(Context mContext,
            String cellPhoneNumber) {
        // This returns the first row for the number, or null when it is unknown.
        MessagePhoneNumberBean getData = null;
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_PHONE_NUMBER_DB_URI,
                new String[] {
                    cellPhoneNumber
                }, "getMessagePhoneNumberByNum", null, null);
        try {
            if (cursor.moveToNext()) {
                getData = new MessagePhoneNumberBean().cursorToBean(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 删除消息号码
     * 
     * @param mContext
     * @param bean
     */
    public static void deleteMessagePhoneNumber(Context mContext, MessagePhoneNumberBean bean) {

        // A row is deleted only when cellPhoneNumber, userName and userId all match the bean's
        // fields.
        mContext.getContentResolver()
                .delete(MESSAGE_PHONE_NUMBER_DB_URI, "cellPhoneNumber=? and userName=? and userId=? ",
                        new String[] {
                                bean.cellPhoneNumber, bean.userName, bean.userId
                        });

    }

    // -----------------MessageInfo 表 MessageInfoBean------------------------------
    /**
     * 添加消息数据
     * 
     * @param mContext
     * @param bean
     */
    public static void addMessageInfo(Context mContext, MessageInfoBean bean) {
        mContext.getContentResolver().insert(MESSAGE_INFO_DB_URI, bean.beanToValues());
    }

    /**
     * 添加消息数据
     * 
     * @param mContext
     * @param values
     */
    public static void addMessageInfo(Context mContext, ContentValues values) {
        // This overload passes the caller's ContentValues straight to the provider, bypassing
        // MessageInfoBean.
        mContext.getContentResolver().insert(MESSAGE_INFO_DB_URI, values);
    }

    /**
     * 根据用户userId获取消息数据列表
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static ArrayList<MessageInfoBean> getMessageInfo(Context mContext, String userId) {
        // This always returns a list of the user's message rows under the "getMessageInfo" key.
        ArrayList<MessageInfoBean> getData = new ArrayList<MessageInfoBean>();
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
            userId
        }, "getMessageInfo", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new MessageInfoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 获取用户重点关注的消息记录
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static ArrayList<MessageInfoBean> getAttentionMessageInfo(Context mContext, String userId) {
        // This always returns a list, empty when the user has no rows under this key.
        ArrayList<MessageInfoBean> getData = new ArrayList<MessageInfoBean>();
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
            userId
        }, "getAttentionMessageInfo", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new MessageInfoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 获取提醒数据列表
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static ArrayList<MessageInfoBean> getRemindListMessageInfo(Context mContext,
            String userId,
            String babyId) {
        // The arguments are bound as userId then babyId; the result is always a list.
        ArrayList<MessageInfoBean> getData = new ArrayList<MessageInfoBean>();
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
                userId, babyId
        }, "getRemindListMessageInfo", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new MessageInfoBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 更新提醒记录清空标志位，条件：messageType < '03'
     * 
     * @param mContext
     * @param babyId
     * @param userId
     */
    public static void cleanRemindListMessageInfo(Context mContext,
            String babyId,
            String userId) {
        String[] selectionArgs = new String[] {
                babyId, userId
        };
        ContentValues values = new ContentValues();
        values.put("isClear", "1");
        // Rows are flagged with isClear "1" rather than deleted. messageType < '03' is a string
        // comparison, so only codes sorting before '03' are flagged.
        mContext.getContentResolver().update(MESSAGE_INFO_DB_URI, values,
                "babyId =? and userId =? and messageType < '03'", selectionArgs);
        // The explicit notifyChange tells registered observers of MESSAGE_INFO_DB_URI that the
        // rows changed.
        mContext.getContentResolver().notifyChange(MESSAGE_INFO_DB_URI, null);
    }

    /**
     * 更新消息记录的处理状态
     * 
     * @param mContext
     * @param messageInfoId
     */
    public static void updateMessageInfo(Context mContext, String messageInfoId) {
        // Only isProcess is set to "1", and only for the one matching messageInfoId.
        String[] selectionArgs = new String[] {
            messageInfoId
        };
        ContentValues values = new ContentValues();
        values.put("isProcess", "1");
        mContext.getContentResolver().update(MESSAGE_INFO_DB_URI, values,
                "messageInfoId =?", selectionArgs);
        // Observers are notified explicitly after the update, as in cleanRemindListMessageInfo.
        mContext.getContentResolver().notifyChange(MESSAGE_INFO_DB_URI, null);
    }

    /**
     * 统计baby消息未读数
     * 
     * @param mContext
     * @param userId
     * @param babyId
     * @param messageType
     */
    public static int getMessageNoReadCount(Context mContext,
            String userId,
            String babyId,
            String messageType) {
        // The count is the number of rows returned, not a column value. It is 0 when the cursor is
        // null.
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
                userId, babyId, messageType
        }, "getMessageNoReadCount", null, null);
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * This counts rows for the user alone, with no baby or type filter, and gives 0 when the
     * cursor is null.
     */
    public static int getMessageNoReadCountNum(Context mContext, String userId) {
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
            userId
        }, "getMessageNoReadCountNum", null, null);
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * Unlike the row-count methods, this reads the photoNum column of the first row. It returns 0
     * when no row comes back.
     */
    public static int getMessageNoReadPhotoNum(Context mContext, String userId, String babyId) {
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
                userId, babyId
        }, "getMessageNoReadPhotoNum", null, null);
        int size = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                size = cursor.getInt(cursor.getColumnIndex("photoNum"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Two queries are combined. The photo side contributes the messageNoReadCount column of its
     * first row, and the MV side contributes its row count. For example, a first row holding 5 and
     * three MV rows give 8.
     */
    public static int getBabyNoReadCountNumByUserId(Context mContext, String userId) {
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
            userId
        }, "getNoReadPhotoCountNumByUserId", null, null);
        // Both cursors are opened before the try, and both are closed in finally whether or not
        // reading fails.
        Cursor cursorMV = mContext.getContentResolver().query(
                MESSAGE_INFO_DB_URI, new String[] {
                    userId
                }, "getNoReadMVCountNumByUserId", null, null);
        int size = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                size = cursor.getInt(cursor.getColumnIndex("messageNoReadCount"));
            }

            if (cursorMV != null && cursorMV.getCount() > 0) {
                size += cursorMV.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursorMV != null) {
                cursorMV.close();
            }
        }
        return size;
    }

    /**
     * 消息未处理记录数
     * 
     * @param mContext
     * @param userId
     * @return
     */
    public static int getBabyMessageCountNoProcess(Context mContext, String userId) {
        // This counts the rows returned for the user, and gives 0 when the cursor is null.
        Cursor cursor = mContext.getContentResolver().query(MESSAGE_INFO_DB_URI, new String[] {
            userId
        }, "getBabyMessageCountNoProcess", null, null);
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * 插入回顾记录
     * 
     * @param mContext
     * @param bean
     */
    public static void addReviewRecord(Context mContext, ReviewRecordBean bean) {
        mContext.getContentResolver().insert(REVIEW_RECORD_DB_URI, bean.beanToValues());
    }

    /**
     * 查询回顾记录
     * 
     * @param mContext
     * @param userId
     * @param contentId
     * @return
     */
    public static boolean getReviewRecord(Context mContext, String userId, String contentId,
            String day) {
        // Only the first row matters: TimeUtils.getIsOneDay on its reviewTime decides the result.
        // No row gives false.
        Cursor cursor = mContext.getContentResolver().query(REVIEW_RECORD_DB_URI, new String[] {
                userId, contentId
        }, "getReviewRecord", null, null);
        try {
            while (cursor.moveToNext()) {
                String reviewTime = cursor.getString(cursor.getColumnIndex("reviewTime"));
                return TimeUtils.getIsOneDay(reviewTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * 得到宝宝照片的总数量
     * 
     * @param mContext
     * @return
     */
    public static int getMyBabyPhotoCount(Context mContext) {
        // This builds an IN list from the logged-in user's babies and counts photo rows through
        // the raw-SQL URI. With babies a and b the clause is babyId in ('a', 'b', ''); with none
        // it is babyId in ('').
        int babyPhotoCount = 0;
        String babyIds = "('";
        // 1.获得当前所有宝宝
        ArrayList<BabyBean> listBabyBean = getMyBabyID(mContext, AppConstant.currentUserId);
        if (listBabyBean != null) {
            for (int i = 0; i < listBabyBean.size(); i++) {
                babyIds += listBabyBean.get(i).babyId + "', '";
            }
        }
        babyIds += "')";
        String sql = "select count(*) from photo where babyId in " + babyIds;
        // The raw statement goes in the selection slot of query. The count is column 0 of the
        // single result row.
        Cursor cursor = mContext.getContentResolver().query(COMMON_EXEC_SQL_URI, null, sql, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                babyPhotoCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return babyPhotoCount;
    }

    /**
     * 得到宝宝照片的总数量
     * 
     * @param mContext
     * @return
     */
    public static int getBabyPhotoCount(Context mContext, String babyId) {
        int babyPhotoCount = 0;
        // The id is placed between single quotes in the statement text. The count covers every
        // photo row of the baby, since the statement has no isDeleted filter.
        String sql = "select count(*) from photo where babyId = '" + babyId + "'";
        Cursor cursor = mContext.getContentResolver().query(COMMON_EXEC_SQL_URI, null, sql, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                babyPhotoCount = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return babyPhotoCount;
    }

    /**
     * 电影镜头
     * 
     * @param mContext
     * @param bean
     */
    public static void addBabyFilmElement(Context mContext, BabyFilmElementBean bean) {
        // The element is inserted as beanToValues renders it, with no check on its filmId.
        mContext.getContentResolver().insert(BABY_FILM_ELEMENT_DB_URI, bean.beanToValues());
    }

    /**
     * 镜头
     * 
     * @param mContext
     * @param filmId
     * @return
     */
    public static ArrayList<BabyFilmElementBean> getBabyFilmElementByFilmId(Context mContext,
            String filmId) {
        // The filmId goes in the projection slot under the "filmId" key. The result is always a
        // list.
        ArrayList<BabyFilmElementBean> getData = new ArrayList<BabyFilmElementBean>();
        Cursor cursor = mContext.getContentResolver().query(BABY_FILM_ELEMENT_DB_URI, new String[] {
            filmId
        }, "filmId", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new BabyFilmElementBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 返回需要上传的镜头，mContext 为空时使用 AppLication.app
     * 
     * @param mContext
     * @param filmId
     * @return
     */
    public static ArrayList<UploadBabyFilmElementBean> getUploadBabyFilmElementById(
            Context mContext,
            String filmId) {
        // A null context falls back to AppLication.app, so this can be called where no Context is
        // at hand.
        if (mContext == null) {
            mContext = AppLication.app;
        }
        // This is the same "filmId" query as getBabyFilmElementByFilmId, mapped to upload beans
        // instead.
        ArrayList<UploadBabyFilmElementBean> getData = new ArrayList<UploadBabyFilmElementBean>();
        Cursor cursor = mContext.getContentResolver().query(
                BABY_FILM_ELEMENT_DB_URI,
                new String[] {
                    filmId
                }, "filmId", null, null);
        try {
            while (cursor.moveToNext()) {
                getData.add(new UploadBabyFilmElementBean().cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return getData;
    }

    /**
     * 删除电影镜头
     * 
     * @param mContext
     * @param filmId
     */
    public static void deleteBabyFilmElement(Context mContext, String filmId) {
        // The filmId is passed as the where-clause string with no arguments, asking the provider
        // for a real delete.
        mContext.getContentResolver().delete(BABY_FILM_ELEMENT_DB_URI, filmId, null);
    }
}
