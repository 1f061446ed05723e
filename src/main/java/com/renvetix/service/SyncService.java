/*
 * Keeps the local database and the server in step in both directions, and can back up original
 * photos over Wi-Fi. Work is requested by posting a code to handlerSyncService: 0 runs a full pass
 * that may chain into a restart or a backup, 22 runs a single pass, and 23 runs the backup; each
 * code runs on its own new thread. SyncProccess runs the upload and download stages in a fixed
 * order and checks the shared AppConstant.isServiceSyncing flag between them, so any stage that
 * clears the flag skips the rest of the pass. Downloads ask for rows newer than the serverUpdateId
 * values kept in the syncId table, and uploads send rows picked out by their localUpdateId, which
 * is reset after the server accepts them. Progress codes go to the static handler, which hands
 * each message to AppLication.listener.
 */
package com.renvetix.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmMusicBean;
import com.renvetix.bean.BabyFilmTemplateBean;
import com.renvetix.bean.BackUpBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.SucBabyBabyUserUserBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.bean.UploadBabiesBean;
import com.renvetix.bean.UploadBabyFilmMusicsBean;
import com.renvetix.bean.UploadBabyFilmsBean;
import com.renvetix.bean.UploadBabyUsersBean;
import com.renvetix.bean.UploadCommentsBean;
import com.renvetix.bean.UploadPhotoGroupsBean;
import com.renvetix.bean.UploadPhotosBean;
import com.renvetix.bean.UploadUsersBean;
import com.renvetix.bean.WylDownloadDataBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.renvetix.localfile.LocalFileOperator;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.SharedPreferencesUtil;
import com.renvetix.utils.SynBCSUtils;
import com.google.gson.Gson;
import com.github.kevinsawicki.http.HttpRequest;
import com.iss.net.IssNetLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONException;

/**
 * The type Sync service.
 */
@SuppressLint("HandlerLeak")
public class SyncService extends Service {
    /**
     * Static, so it holds one value for the whole process; setOnSysnHandlerListener writes it.
     */
    public static OnSysnHandlerListener listener;
    /**
     * Opened in onCreate before any sync message is posted. The download methods run raw SQL
     * through it inside one transaction each; a transaction is committed only when
     * setTransactionSuccessful is reached.
     */
    private ItotemDB itotemDB;
    /**
     * 把同步的进度和状态实时更新到首页.
     */
    private static Handler handler = new Handler() {
        // Forwards every progress code unchanged. Codes sent from this service are 0 (work
        // started), 1 (full pass ended), 22 (single pass ended), 10 (photos downloaded), 11 (photo
        // groups downloaded) and 13 (films downloaded).
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When no home-screen listener is registered, the message is dropped and nothing is
            // queued for later.
            if (AppLication.listener != null) {
                AppLication.listener.setOnSysnHandlerListener(msg);
            }
        }
    };
    private Timer timerSyncService = null;
    /**
     * Loop index shared by the download methods that loop over the field rather than a local.
     * After such a loop, its value shows how many rows were reached, and the "i > 0" checks use it
     * to decide whether anything was stored.
     */
    int i = 0;
    /**
     * Taken from SynBCSUtils.getInstance in onCreate. uploadPhoto and backupOriginalPhoto both
     * upload files through BCSUploadFile and read its Boolean result as success.
     */
    private SynBCSUtils bcsUtils = null;

    /**
     * The application context from onCreate; it is used for DBUtil, network checks, broadcasts and
     * content-resolver notifications, and it stays valid after this service stops.
     */
    private Context mContext = null;
    /**
     * 没有备份到百度云端的原图数目.
     */
    private int nNeedBackupPhotoNum = 999999;
    /**
     * 是否正常备份原图中.
     */
    private boolean isBackupingPhoto = false;


    /**
     * The Handler sync service.
     */
    private Handler handlerSyncService = new Handler() {
        // Runs on the looper of the thread that built the service, because the Handler is made
        // without a Looper argument. Each case therefore starts a new Thread, so the network and
        // database work stays off that thread. Codes 0 and 22 both run SyncProccess. Only 0
        // reports start and end with codes 0 and 1 and can schedule more work. Code 23 runs the
        // photo backup.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Thread() {
                        public void run() {
                            try {
                                // Tells the home screen that a pass has begun, before any stage
                                // touches the network.
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                                // 开始同步数据
                                SyncProccess();
                                // 同步结束
                                Message msgEnd = new Message();
                                // Sent after SyncProccess returns, whether it finished or stopped
                                // early. SyncProccess catches its own exceptions, so a failed
                                // stage still reaches this line.
                                msgEnd.what = 1;
                                handler.sendMessage(msgEnd);

                                // 如果需要重启同步的话
                                if (AppConstant.needRestartSync) {
                                    // uploadPhoto sets needRestartSync when photos are still
                                    // waiting after its loop. The flag is set to true again before
                                    // code 0 is reposted, so onStart and onCreate see a pass in
                                    // progress and do not start a second one. The else branch
                                    // starts a backup (code 23) only when no manual backup or
                                    // backup thread is running, the pending count is above zero,
                                    // Wi-Fi backup is on and Wi-Fi is connected. Because the
                                    // pending count starts high, the first pass can qualify before
                                    // any real count is known.
                                    AppConstant.isServiceSyncing = true;
                                    handlerSyncService
                                            .sendEmptyMessage(0);
                                } else if (!AppConstant.isHandBackupOriginalPhoto
                                        && !isBackupingPhoto
                                        && nNeedBackupPhotoNum > 0
                                        && AppConstant.isWifiBackupOriginalPhoto
                                        && NetUtils.isWIFIConnected(mContext)) {
                                    // 后台备份原图
                                    handlerSyncService
                                            .sendEmptyMessage(23);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Clearing the flag here lets the next onStart begin a new pass
                                // after an unexpected failure on this thread.
                                AppConstant.isServiceSyncing = false;
                            }
                        }
                    }.start();
                    break;
                // One-shot mode, chosen by onCreate when no home-screen intent is set. It does not
                // send the start or end codes and never posts another code, even when uploadPhoto
                // asked for a restart.
                case 22:
                    new Thread() {
                        public void run() {

                            try {
                                // 同步数据
                                SyncProccess();
                                // The flag is set to false here whatever path SyncProccess took,
                                // so the service can start a new pass later.
                                AppConstant.isServiceSyncing = false;
                                Message msg = new Message();
                                msg.what = 22;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppConstant.isServiceSyncing = false;
                            }
                        }
                    }.start();
                    break;
                // Background backup of original photos. isBackupingPhoto is what case 0 checks to
                // avoid queuing a second backup while this one runs.
                case 23:
                    new Thread() {
                        public void run() {
                            try {
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);

                                isBackupingPhoto = true;
                                backupOriginalPhoto();
                                isBackupingPhoto = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reset on failure as well, otherwise case 0 would never schedule
                                // a backup again in this process.
                                isBackupingPhoto = false;
                            }
                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * 关闭同步服务.
     */
    public void close() {
        // Called from the stop listener set in onCreate, after that listener has cleared the sync
        // flag.
        this.stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Everything below depends on this context, so it must be set first. The order that
        // follows is: register the stop listener, get the uploader, open the database, load the
        // watermarks, then start. The watermarks must be loaded before a pass is posted, because
        // downloadBabyBabyUserUser reads them.
        mContext = getApplicationContext();
        // 登录、退出登录时停止正在进行的同步
        AppLication.listener1 = new AppLication.OnSysnHandlerStopListener() {
            @Override
            public void setOnSysnHandlerStopListener() {
                // A worker thread that is already running is not interrupted. It stops at the next
                // point where SyncProccess, downloadData or uploadPhoto checks this flag.
                AppConstant.isServiceSyncing = false;
                close();
            }
        };
        // 上传
        bcsUtils = SynBCSUtils.getInstance(mContext);

        itotemDB = new ItotemDB(mContext);
        // Must happen before any message is posted, because the download methods begin
        // transactions on this database.
        itotemDB.open();

        // 获取上次同步的ID
        if (AppConstant.currentUserId != null) {
            // Loads the last serverUpdateId the current user has received for each of the three
            // tables. These are kept in the static AppConstant fields that
            // downloadBabyBabyUserUser sends and moves forward. When there is no current user, no
            // pass is started here, although onStart can still start one.
            AppConstant.currentUser_BabyTable_ServerUpdateId = DBUtil
                    .getSyncId(mContext, AppConstant.currentUserId,
                            "baby").serverUpdateId;
            AppConstant.currentUser_BabyUserTable_ServerUpdateId = DBUtil
                    .getSyncId(mContext, AppConstant.currentUserId,
                            "babyUser").serverUpdateId;
            AppConstant.currentUser_UserTable_ServerUpdateId = DBUtil
                    .getSyncId(mContext, AppConstant.currentUserId,
                            "user").serverUpdateId;

            // 开始同步数据
            if (!AppConstant.isServiceSyncing) {
                // The flag is set before posting, so a call to onStart that arrives before the
                // worker thread runs sees a pass in progress and does not post a duplicate.
                AppConstant.isServiceSyncing = true;
                // A home-screen intent means the full mode (code 0), which can restart itself and
                // start backups. Without one, a single pass runs (code 22).
                if (AppConstant.intentHomeActSyncService != null) {
                    // 启动程序中的同步服务
                    handlerSyncService.sendEmptyMessage(0);
                } else {
                    // 否则只同步一次数据
                    handlerSyncService.sendEmptyMessage(22);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    /**
     * Runs on every start request. It starts a full pass only when none is in progress. Unlike
     * onCreate, it does not check currentUserId and does not reload the watermarks.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (!AppConstant.isServiceSyncing) {
            AppConstant.isServiceSyncing = true;
            // 开始同步数据
            handlerSyncService.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer only when one exists. A worker thread that is running is left to
        // finish its current stage.
        super.onDestroy();
        if (timerSyncService != null) {
            timerSyncService.cancel();
            timerSyncService.purge();
        }
    }

    /**
     * Writes the static field, so the value is shared by every instance and outlives this service.
     */
    public void setOnSysnHandlerListener(OnSysnHandlerListener listener) {
        SyncService.listener = listener;
    }

    // 同步服务上传和下载数据顺序
    /**
     * 一: 上传User(用户)， baby(宝宝)， babyUser(宝宝和用户的关系)
     * 二: 下载User(用户)， baby(宝宝)， babyUser(宝宝和用户的关系)
     * 三: 上传 PhotoGroup(回忆)
     * 四: 上传 photo(照片)
     * 五: 下载 PhotoGroup(回忆)，photo(照片)，babyFilm(电影)，comment(评论)，babyFilmTemplate(模板)，babyFilmMusic(配乐)，messageInfo(消息)
     * 六: 上传 babyFilm(电影)，photo(照片)，comment(评论)，babyFilmMusic(配乐)
     */
    private void SyncProccess() {
        // 开始同步数据
        try {
            // Cleared at the start of each pass, so that only this pass's uploadPhoto can ask for
            // the follow-up restart that case 0 checks for.
            AppConstant.needRestartSync = false;
            // Each stage after this one runs only while the flag is still set, and any stage stops
            // the pass by clearing it. Order: user data up, user data down, photo groups up, photo
            // files and records up, the rest down, then films, photo edits, comments and music up.
            uploadBabyBabyUserUser();
            if (AppConstant.isServiceSyncing) {
                downloadBabyBabyUserUser();
                if (AppConstant.isServiceSyncing) {
                    uploadData(true);
                    if (AppConstant.isServiceSyncing) {
                        uploadPhoto();
                        if (AppConstant.isServiceSyncing) {
                            if (AppConstant.isServiceSyncing) {
                                downloadData();
                                if (AppConstant.isServiceSyncing) {
                                    uploadData(false);
                                    if (AppConstant.isServiceSyncing) {
                                        // Reached only when every stage left the flag set.
                                        // syncEndTime therefore records the end of a complete
                                        // pass, not of one that stopped early.
                                        AppConstant.isServiceSyncing = false;
                                        AppConstant.syncEndTime = System
                                                .currentTimeMillis();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches anything a stage throws that it did not handle itself, such as the
            // JSONException downloadData declares, and stops the pass.
            AppConstant.isServiceSyncing = false;
        }
    }

    /**
     * 上传User(用户)， baby(宝宝)， babyUser(宝宝和用户的关系)
     */
    private void uploadBabyBabyUserUser() {
        // 上传
        String userJson = null;
        String babyJson = null;
        String babyUserJson = null;

        String userLastLocalUpdateId = null;
        String babyLastLocalUpdateId = null;
        String babyUserLastLocalUpdateId = null;

        // Each non-empty table is sent as its bean serialized to JSON. An empty or missing table
        // stays null, and that null is what the upload call receives for it.
        Gson gson = new Gson();

        UploadUsersBean uploadUserBean = DBUtil.getAllUploadUser(mContext);
        if (uploadUserBean != null && uploadUserBean.users.size() > 0) {
            // The last row's localUpdateId is kept and passed to DBUtil.updateUser only after the
            // server accepts the batch, so rows changed after this read are not marked as sent.
            userLastLocalUpdateId = uploadUserBean.users
                    .get(uploadUserBean.users.size() - 1).localUpdateId;
            userJson = gson.toJson(uploadUserBean);
        }

        UploadBabiesBean uploadBabyBean = DBUtil.getAllUploadBaby(mContext);
        if (uploadBabyBean != null && uploadBabyBean.babies.size() > 0) {
            // Same pattern as users: keep the last row's localUpdateId and serialize the whole
            // bean.
            babyLastLocalUpdateId = uploadBabyBean.babies.get(uploadBabyBean.babies.size() - 1).localUpdateId;
            babyJson = gson.toJson(uploadBabyBean);
        }

        UploadBabyUsersBean uploadBabyUserBean = DBUtil
                .getAllUploadBabyUser(mContext);
        if (uploadBabyUserBean != null
                && uploadBabyUserBean.babyUsers.size() > 0) {
            // Same pattern for the baby-user links.
            babyUserLastLocalUpdateId = uploadBabyUserBean.babyUsers
                    .get(uploadBabyUserBean.babyUsers.size() - 1).localUpdateId;
            babyUserJson = gson.toJson(uploadBabyUserBean);
        }

        // With nothing to send, no request is made and the flag is left as it is, so the pass goes
        // on to the download stage.
        if (userJson != null || babyJson != null || babyUserJson != null) {
            try {
                SucGeneralBean sucGeneralBean = IssNetLib.getInstance(mContext)
                        .uploadBabyBabyUserUser(AppConstant.currentUserId, userJson, babyJson, babyUserJson);
                // Result 1 marks the sent rows locally, and result 0 stops the pass. Any other
                // value leaves both the local ids and the flag unchanged.
                if (sucGeneralBean.result == 1) {
                    if (userJson != null) {
                        // 更新数据库的localUpdateId
                        DBUtil.updateUser(mContext, userLastLocalUpdateId);
                    }

                    if (babyJson != null) {
                        //如过有修改宝宝数据，更新本地数据库数据
                        DBUtil.updateAllBabyLocalUpdateId(mContext, babyLastLocalUpdateId);
                    }

                    if (babyUserJson != null) {
                        DBUtil.updateBabyUser(mContext, babyUserLastLocalUpdateId);
                    }
                } else if (sucGeneralBean.result == 0) {
                    AppConstant.isServiceSyncing = false;
                }
            } catch (HttpRequest.HttpRequestException e) {
                // Network and JSON errors stop the pass, and the rows stay pending for the next
                // run. Other exception types reach SyncProccess's catch, which also clears the
                // flag.
                AppConstant.isServiceSyncing = false;
            } catch (JSONException e) {
                AppConstant.isServiceSyncing = false;
            }
        }
    }

    /**
     * 下载User(用户)， baby(宝宝)， babyUser(宝宝和用户的关系)
     */
    private void downloadBabyBabyUserUser() {
        // Each watermark is sent as its decimal string; a value of 0 is sent as "0".
        String serverUpdateId_User = String
                .valueOf(AppConstant.currentUser_UserTable_ServerUpdateId);
        String serverUpdateId_Baby = String
                .valueOf(AppConstant.currentUser_BabyTable_ServerUpdateId);
        String serverUpdateId_BabyUser = String
                .valueOf(AppConstant.currentUser_BabyUserTable_ServerUpdateId);

        try {
            // The arguments follow the order baby, babyUser, user, which is different from the
            // order of the local variables above.
            SucBabyBabyUserUserBean bean = IssNetLib.getInstance(mContext)
                    .downloadBabyBabyUserUser(AppConstant.currentUserId, serverUpdateId_Baby, serverUpdateId_BabyUser, serverUpdateId_User);
            if (bean.result == 1) {
                // 是否有新数据
                boolean hasNewData = false;
                // 1. 更新用户
                if (bean.user != null) {
                    // Each user row is stored, its face image is fetched to the local store under
                    // a .jpgz name, and the user watermark moves forward. Loops here use the
                    // shared field i.
                    for (i = 0; i < bean.user.size(); i++) {
                        DBUtil.addUser(mContext, bean.user.get(i));
                        // 保存用户头像
                        String path = "http://files.renvetix.example/uploadfiles/userFace/" + bean.user.get(i).userId + ".jpg";
                        // 将头像保存到SDCARD
                        String path1 = AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/" + bean.user.get(i).userId + ".jpgz";
                        BitmapUitls.downloadFile(path, path1);

                        // The stored watermark is read again on every row and only ever moves up.
                        // Example: with a stored value of 40 and rows 41, 39, 45, it becomes 41,
                        // stays at 41, then becomes 45.
                        if (bean.user.get(i).serverUpdateId > DBUtil.getSyncId(mContext, AppConstant.currentUserId,
                                "user").serverUpdateId) {
                            // 更新数据库的serverUpdateId
                            DBUtil.updateSyncId(mContext, AppConstant.currentUserId,
                                    "user", bean.user.get(i).serverUpdateId);
                            AppConstant.currentUser_UserTable_ServerUpdateId = bean.user
                                    .get(i).serverUpdateId;
                        }

                        hasNewData = true;
                    }
                }
                // 2. 更新宝宝和用户的关系
                if (bean.babyUser != null) {
                    // This loop declares its own local i, which hides the field for the length of
                    // the loop.
                    for (int i = 0; i < bean.babyUser.size(); i++) {
                        DBUtil.addBabyUser(mContext, bean.babyUser.get(i));
                        // The same rule applies here: the babyUser watermark moves forward only
                        // when a row's id is higher than the stored one.
                        if (bean.babyUser.get(i).serverUpdateId > DBUtil.getSyncId(mContext,
                                AppConstant.currentUserId, "babyUser").serverUpdateId) {
                            // 更新数据库的serverUpdateId
                            DBUtil.updateSyncId(mContext, AppConstant.currentUserId,
                                    "babyUser", bean.babyUser.get(i).serverUpdateId);
                            AppConstant.currentUser_BabyUserTable_ServerUpdateId = bean.babyUser
                                    .get(i).serverUpdateId;
                        }

                        hasNewData = true;
                    }
                }
                // 3. 更新宝宝
                if (bean.baby != null) {
                    // Baby rows are stored through DBUtil.addAblum, and each baby's face image is
                    // fetched into a folder named by its babyId.
                    for (i = 0; i < bean.baby.size(); i++) {
                        DBUtil.addAblum(mContext, bean.baby.get(i));
                        // 保存宝宝照片
                        String path = "http://files.renvetix.example/uploadfiles/"
                                + bean.baby.get(i).babyId
                                + "/babyFace/"
                                + bean.baby.get(i).babyId + ".jpg";

                        // 将宝宝照片保存到SDCARD
                        String path1 = AppConstant.BBJ_FILE_PATH_SDCARD + bean.baby.get(i).babyId + "/"
                                + "babyFace" + "/" + bean.baby.get(i).babyId + ".jpgz";
                        BitmapUitls.downloadFile(path, path1);
                        // The baby watermark follows the same rule as the other two tables.
                        if (bean.baby.get(i).serverUpdateId > DBUtil.getSyncId(mContext,
                                AppConstant.currentUserId, "baby").serverUpdateId) {
                            // 更新数据库的serverUpdateId
                            DBUtil.updateSyncId(mContext, AppConstant.currentUserId,
                                    "baby", bean.baby.get(i).serverUpdateId);
                            AppConstant.currentUser_BabyTable_ServerUpdateId = bean.baby
                                    .get(i).serverUpdateId;
                        }

                        hasNewData = true;
                    }
                }

                // The home member list is notified only when at least one row of any of the three
                // kinds arrived.
                if (hasNewData) {
                    // 通知Gallery更新
                    mContext.getContentResolver().notifyChange(
                            DBUtil.REFRESH_HOME_MEMBER_URI, null);
                }
            } else if (bean.result == 0) {
                // Result 0 stops the pass. Rows already stored in the loops above are kept,
                // because this method uses no transaction.
                AppConstant.isServiceSyncing = false;
            }
        } catch (HttpRequest.HttpRequestException e) {
            AppConstant.isServiceSyncing = false;
            e.printStackTrace();
        } catch (JSONException e) {
            AppConstant.isServiceSyncing = false;
            e.printStackTrace();
        } catch (Exception e) {
            // Unlike the upload stages, every exception is caught here, including ones thrown by
            // the image downloads, and each one stops the pass.
            AppConstant.isServiceSyncing = false;
            e.printStackTrace();
        }
    }

    private void uploadPhoto() {
        // 获取需要上传的照片
        ArrayList<PhotoBean> uploadPhotosList = DBUtil.getUploadPhoto(mContext);

        // The first broadcast reports the total count with index 0, so a listener can show
        // progress before any photo is sent.
        if (uploadPhotosList != null && uploadPhotosList.size() > 0) {
            // 实时通知上传照片数量与进度
            Intent intent = new Intent();
            intent.putExtra("what", 24);
            intent.putExtra("uploadPhotoSize", uploadPhotosList.size());
            intent.putExtra("index", 0);
            intent.putExtra("path", AppConstant.BBJ_FILE_PATH_SDCARD + uploadPhotosList.get(0).babyId + "/"
                    + "photoSmall" + "/" + uploadPhotosList.get(0).photoId + ".jpgz");
            intent.setAction("com.renvetix.intent.UPLOAD_PHOTO");
            this.sendBroadcast(intent);
        }

        // A batch id shared by up to max photos in a row. It is regenerated after every 50th
        // successful record upload.
        String uploadPhotoId = UUID.randomUUID().toString();
        int num = 0;
        int max = 50;

        // The photo list is read once before the loop. Photos added during the loop are handled by
        // the check after it.
        for (int i = 0; i < uploadPhotosList.size(); i++) {
            // Off Wi-Fi, uploading stops unless AppConstant.isSync allows it for this pass. isSync
            // is reset after the loop, so that permission lasts one pass. The -1 broadcast reports
            // the stop.
            if (!NetUtils.isWIFIConnected(mContext) && !AppConstant.isSync) {
                // 实时更新服务状态变化
                Intent intent = new Intent();
                intent.putExtra("what", -1);
                intent.setAction("com.renvetix.intent.UPLOAD_PHOTO");
                this.sendBroadcast(intent);

                AppConstant.isServiceSyncing = false;
                break;
            }

            // A pause request stops the upload and the pass; photos not yet sent stay pending for
            // a later pass.
            if (AppConstant.needStopUploadPhoto) {
                AppConstant.isServiceSyncing = false;
                break;
            }

            // isLast marks where a photo sits in its run: "2" first, "1" last, "3" alone, "0" in
            // the middle. Later rules override earlier ones. Example for babies A, A, B: the first
            // A gets "2", the second A gets "1" because the next baby differs, and B gets "2",
            // then "1" at the end of the list. B never gets "3", because num counts the whole
            // batch and is not reset when the baby changes.
            String isLast = "0";
            num += 1;
            if (num == 1) {
                // 每组第一张
                isLast = "2";
            } else {
                if (!uploadPhotosList.get(i).babyId.equals(uploadPhotosList
                        .get(i - 1).babyId)) {
                    isLast = "2";
                }
            }

            // The last photo of a batch is the 50th one (num == max) or the last one in the list.
            if (num == max || uploadPhotosList.size() - 1 == i) {
                // 每组最后一张
                isLast = "1";
            }

            if (uploadPhotosList.size() - 1 > i
                    && !uploadPhotosList.get(i).babyId.equals(uploadPhotosList
                    .get(i + 1).babyId)) {
                // 每组最后一张
                isLast = "1";
            }

            // A list of exactly one photo always gets "3".
            if (uploadPhotosList.size() == 1) {
                // 只有一张
                isLast = "3";
            }

            // The first photo of a batch that is also the last in the list gets "3".
            if (num == 1 && uploadPhotosList.size() - 1 == i) {
                // 只有一张
                isLast = "3";
            }

            // The first photo of a batch whose next photo belongs to another baby also gets "3".
            if (num == 1 && uploadPhotosList.size() - 1 > i
                    && !uploadPhotosList.get(i).babyId.equals(uploadPhotosList
                    .get(i + 1).babyId)) {
                // 只有一张
                isLast = "3";
            }

            // 下一张照片属于同一个照片组时为"0"
            String updateFlag;
            // updateFlag is "0" while the next photo is in the same photo group, and "1" on the
            // last photo of each group and on the last photo of the list.
            if ((uploadPhotosList.size() - 1) > i
                    && uploadPhotosList.get(i).photoGroupId
                    .equals(uploadPhotosList.get(i + 1).photoGroupId)) {
                updateFlag = "0";
            } else {
                updateFlag = "1";
            }

            // 先上传大图
            Boolean isSucUploadPhotoBig = bcsUtils.BCSUploadFile(uploadPhotosList.get(i).photoId
                    + ".jpg", uploadPhotosList.get(i).babyId, "photoBig", new File(
                    AppConstant.BBJ_FILE_PATH_SDCARD + uploadPhotosList.get(i).babyId + "/" + "photoBig" + "/"
                            + uploadPhotosList.get(i).photoId
                            + ".jpgz"));

            // 再上传小图
            Boolean isSucUploadPhotoSmall = bcsUtils.BCSUploadFile(
                    uploadPhotosList.get(i).photoId + ".jpg",
                    uploadPhotosList.get(i).babyId, "photoSmall", new File(
                            AppConstant.BBJ_FILE_PATH_SDCARD
                                    + uploadPhotosList.get(i).babyId + "/"
                                    + "photoSmall" + "/"
                                    + uploadPhotosList.get(i).photoId
                                    + ".jpgz"));

            // Checked after both file uploads and before the record call. A restart request
            // therefore leaves this photo pending for the next pass, even if its files were sent.
            // The flag is reset so the request acts only once.
            if (AppConstant.restartServiceSyn) {
                AppConstant.isServiceSyncing = false;
                AppConstant.restartServiceSyn = false;
                break;
            }

            // The record is sent only when both the large and the small file uploaded. Otherwise
            // the loop stops and the pass ends, with this photo still pending.
            if (isSucUploadPhotoBig && isSucUploadPhotoSmall) {
                try {
                    SucGeneralBean sucGeneralBean = IssNetLib.getInstance(mContext).uploadOnePhoto(AppConstant.currentUserId, uploadPhotosList
                            .get(i).photoId, uploadPhotosList.get(i).photoTitle, uploadPhotosList
                            .get(i).photoTakeTime, uploadPhotosList
                            .get(i).babyId, uploadPhotosList
                            .get(i).userId, uploadPhotosList
                            .get(i).hasSound, uploadPhotosList
                            .get(i).soundLength, uploadPhotosList
                            .get(i).photoGroupId, uploadPhotosList
                            .get(i).photoLongtitude, uploadPhotosList
                            .get(i).photoLatitude, uploadPhotoId,
                            isLast, updateFlag, uploadPhotosList.get(i).isDeleted, null);

                    //更新数据库的LocalUpdateId
                    if (sucGeneralBean.result == 1) {
                        // The pending-backup count goes up by one per photo sent, so case 0 can
                        // see new originals to back up; backupOriginalPhoto later replaces it with
                        // the real count. The photo's localUpdateId is reset to "0" only if the
                        // database still holds the value read before the upload. A photo edited
                        // during the upload therefore stays pending.
                        nNeedBackupPhotoNum += 1;
                        // 已同步到服务器端
                        if (uploadPhotosList.get(i).localUpdateId == DBUtil
                                .getPhotoLocalUpdateIdByPhotoId(mContext,
                                        uploadPhotosList.get(i).photoId)) {
                            // 表示在上传过程中localUpdateId没有改变,则更新localUpdateId为0
                            // 表示这条数据没有修改不需要有上传照片操作
                            DBUtil.updatePhotoLocalUpdateId(mContext,
                                    uploadPhotosList.get(i).photoId, "0");
                        }
                    } else {
                        // 上传照片失败, 等待下次同步服务开始的时候再上传
                        AppConstant.isServiceSyncing = false;
                        // Any result other than 1 stops the loop and the pass. Photos already sent
                        // keep their reset ids.
                        break;
                    }
                } catch (Exception e) {
                    // 上传照片失败, 等待下次同步服务开始的时候再上传
                    e.printStackTrace();
                    AppConstant.isServiceSyncing = false;
                    break;
                }
                // Starts a new batch after the 50th photo. Example: 120 photos of one baby go out
                // in batches of 50, 50 and 20, each with its own id.
                if (num == max) {
                    // 重新生成新的GroupId
                    num = 0;
                    uploadPhotoId = UUID.randomUUID().toString();
                }

                // 实时通知上传照片数量与进度
                Intent intent = new Intent();
                // index is the number of photos finished so far, so it reaches uploadPhotoSize
                // when the last one is sent.
                intent.putExtra("what", 24);
                intent.putExtra("uploadPhotoSize", uploadPhotosList.size());
                intent.putExtra("index", i + 1);
                intent.putExtra("path", AppConstant.BBJ_FILE_PATH_SDCARD
                        + uploadPhotosList.get(i).babyId + "/"
                        + "photoSmall" + "/"
                        + uploadPhotosList.get(i).photoId
                        + ".jpgz");
                intent.setAction("com.renvetix.intent.UPLOAD_PHOTO");
                this.sendBroadcast(intent);
            } else {
                // bcs上传照片失败, 等待下次同步服务开始的时候再上传
                AppConstant.isServiceSyncing = false;
                break;
            }
        }

        // The permission to upload without Wi-Fi is reset whether the loop finished or broke off.
        AppConstant.isSync = false;

        // The list is read again to find photos still waiting. Every path that broke off has
        // already cleared the flag, so only a loop that ran to the end, followed by photos that
        // are still pending, reaches the restart request.
        uploadPhotosList = DBUtil.getUploadPhoto(mContext);
        // 上传被中止(失败、暂停、非Wi-Fi)时不重启, 等下次同步再传
        if (AppConstant.isServiceSyncing && uploadPhotosList != null && uploadPhotosList.size() > 0) {
            // 当前的数据没有同步完成需要重新开始同步数据
            AppConstant.isServiceSyncing = false;
            // Clearing the flag ends this pass at the next check in SyncProccess. needRestartSync
            // makes case 0 repost a fresh pass, while case 22 ignores it.
            AppConstant.needRestartSync = true;
        }
    }

    /**
     * 上传PhotoGroup(回忆)，babyFilm(电影), photo(照片)，comment(评论)，babyFilmMusic(配乐)
     *
     * @param uploadPhotoGroup true上传照片组，false上传电影、照片、评论和配乐
     */
    private void uploadData(boolean uploadPhotoGroup) {
        // Each JSON string stays null when its table has nothing to send, and the server call
        // receives that null for it.
        String photoGroupJson = null;
        String babyFilmJson = null;
        String photoJson = null;
        String photoCommentJson = null;
        String babyFilmMusicJson = null;

        String photoGroupLastLocalUpdateId = null;
        String babyFilmLastLocalUpdateId = null;
        String photoLastLocalUpdateId = null;
        String photoCommentLastLocalUpdateId = null;
        String babyFilmMusicLastLocalUpdateId = null;

        try {
            Gson gson = new Gson();
            // true is the early call that sends photo groups only, before the photo files go up.
            // false is the final call that sends films, photo edits, comments and music after the
            // downloads.
            if (uploadPhotoGroup) {
                UploadPhotoGroupsBean uploadPhotoGroupsBean = DBUtil
                        .getAllUploadPhotoGroup(mContext);
                if (uploadPhotoGroupsBean != null
                        && uploadPhotoGroupsBean.photoGroup.size() > 0) {
                    // The last group's localUpdateId is kept, so that only rows up to it are
                    // marked as sent after success.
                    photoGroupLastLocalUpdateId = uploadPhotoGroupsBean.photoGroup
                            .get(uploadPhotoGroupsBean.photoGroup.size() - 1).localUpdateId;
                    photoGroupJson = gson.toJson(uploadPhotoGroupsBean);
                }
            } else {
                UploadBabyFilmsBean uploadBabyFilmsBean = DBUtil
                        .getAllUploadBabyFilm(mContext);
                if (uploadBabyFilmsBean != null
                        && uploadBabyFilmsBean.babyFilm.size() > 0) {
                    babyFilmLastLocalUpdateId = uploadBabyFilmsBean.babyFilm
                            .get(uploadBabyFilmsBean.babyFilm.size() - 1).localUpdateId;
                    babyFilmJson = gson.toJson(uploadBabyFilmsBean);
                }

                UploadPhotosBean uploadPhotosBean = DBUtil
                        .getUpdatePhotos(mContext);
                if (uploadPhotosBean != null
                        && uploadPhotosBean.photo.size() > 0) {
                    // Photo record edits collected by DBUtil.getUpdatePhotos go here. The photo
                    // files themselves were sent in uploadPhoto.
                    photoLastLocalUpdateId = uploadPhotosBean.photo
                            .get(uploadPhotosBean.photo.size() - 1).localUpdateId;
                    photoJson = gson.toJson(uploadPhotosBean);
                }

                UploadCommentsBean uploadCommentsBean = DBUtil
                        .getAllUploadComment(mContext);
                if (uploadCommentsBean != null
                        && uploadCommentsBean.photoComment.size() > 0) {
                    photoCommentLastLocalUpdateId = uploadCommentsBean.photoComment
                            .get(uploadCommentsBean.photoComment.size() - 1).localUpdateId;
                    photoCommentJson = gson.toJson(uploadCommentsBean);
                }

                UploadBabyFilmMusicsBean uploadBabyFilmMusicsBean = DBUtil
                        .getAllUploadMusic(mContext);
                if (uploadBabyFilmMusicsBean != null
                        && uploadBabyFilmMusicsBean.babyFilmMusic.size() > 0) {
                    // Music rows hold localUpdateId as an int, so it is turned into a string like
                    // the other ids before being passed to DBUtil.
                    babyFilmMusicLastLocalUpdateId = Integer
                            .toString(uploadBabyFilmMusicsBean.babyFilmMusic
                                    .get(uploadBabyFilmMusicsBean.babyFilmMusic
                                            .size() - 1).localUpdateId);
                    babyFilmMusicJson = gson.toJson(uploadBabyFilmMusicsBean);
                }
            }

            // Without pending data, no request is made and the pass goes on.
            if (photoGroupJson != null || babyFilmJson != null
                    || photoJson != null || photoCommentJson != null
                    || babyFilmMusicJson != null) {
                SucGeneralBean sucGeneralBean = IssNetLib.getInstance(mContext)
                        .uploadData(AppConstant.currentUserId, photoGroupJson, babyFilmJson, photoJson,
                                photoCommentJson, babyFilmMusicJson);
                // After success, each table that was sent has its rows marked up to the saved last
                // localUpdateId. Tables that were not sent are left as they are.
                if (sucGeneralBean.result == 1) {
                    if (photoGroupJson != null) {
                        // 更新数据库的localUpdateId
                        DBUtil.updateLocalUpdateIdPhotoGroup(mContext,
                                photoGroupLastLocalUpdateId);
                    }

                    if (babyFilmJson != null) {
                        DBUtil.updateBabyFilm(mContext,
                                babyFilmLastLocalUpdateId);
                    }

                    if (photoJson != null) {
                        // 更新数据库的localUpdateId
                        DBUtil.updateSynPhoto(mContext, photoLastLocalUpdateId);
                    }

                    if (photoCommentJson != null) {
                        // 更新数据库的localUpdateId
                        DBUtil.updateSynComment(mContext,
                                photoCommentLastLocalUpdateId);
                    }

                    if (babyFilmMusicJson != null) {
                        // 更新数据库的localUpdateId
                        DBUtil.updateSynBabyFilmMusic(mContext,
                                babyFilmMusicLastLocalUpdateId);
                    }
                } else if (sucGeneralBean.result == 0) {
                    // Result 0 stops the pass, and all the rows stay pending.
                    AppConstant.isServiceSyncing = false;
                }
            }
        } catch (HttpRequest.HttpRequestException e) {
            // Network and JSON errors stop the pass. Other exceptions reach the catch in
            // SyncProccess.
            AppConstant.isServiceSyncing = false;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstant.isServiceSyncing = false;
        }
    }

    /**
     * 下载PhotoGroup(回忆)，photo(照片)，babyFilm(电影)等数据
     */
    private void downloadData() throws JSONException {
        // Without a current user, nothing is requested and the flag is left unchanged.
        if (AppConstant.currentUserId != null) {
            String babyIds;
            String photoServerUpdateIds;
            String photoGroupServerUpdateIds;
            String commentServerUpdateIds;
            String babyFilmServerUpdateIds;

            String babyFilmTemplateServerUpdateIds;
            String babyFilmMusicServerUpdateIds;
            String messageInfoServerUpdateIds;

            // Builds parallel comma-separated lists: the baby ids, and for each one its
            // photoGroup, comment, film and photo watermarks, all in the same order. Example:
            // babies b1 (photoGroup watermark 12) and b2 (watermark 0) give "b1,b2" and "12,0".
            // With no babies, every list is an empty string.
            StringBuilder babyIdBuffer = new StringBuilder();
            StringBuilder photoGroupServerUpdateIdBuffer = new StringBuilder();
            StringBuilder commentServerUpdateIdBuffer = new StringBuilder();
            StringBuilder babyFilmServerUpdateIdBuffer = new StringBuilder();
            StringBuilder photoServerUpdateIdBuffer = new StringBuilder();

            ArrayList<BabyBean> babyList = DBUtil.getAllBaby(mContext,
                    AppConstant.currentUserId);
            if (babyList != null) {
                for (int i = 0; i < babyList.size(); i++) {
                    String babyId = babyList.get(i).babyId;
                    // The last baby is added without a trailing comma; every earlier one ends with
                    // ",".
                    if (i == babyList.size() - 1) {
                        babyIdBuffer.append(babyId);
                        photoGroupServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photoGroup").serverUpdateId);
                        commentServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photoComment").serverUpdateId);
                        babyFilmServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "babyFilm").serverUpdateId);
                        photoServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photo").serverUpdateId);
                    } else {
                        babyIdBuffer.append(babyId + ",");
                        photoGroupServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photoGroup").serverUpdateId
                                + ",");
                        commentServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photoComment").serverUpdateId
                                + ",");
                        babyFilmServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "babyFilm").serverUpdateId
                                + ",");
                        photoServerUpdateIdBuffer.append(DBUtil.getSyncId(
                                mContext, babyId, "photo").serverUpdateId + ",");
                    }
                }
            }

            babyIds = babyIdBuffer.toString();
            photoGroupServerUpdateIds = photoGroupServerUpdateIdBuffer
                    .toString();
            commentServerUpdateIds = commentServerUpdateIdBuffer.toString();
            babyFilmServerUpdateIds = babyFilmServerUpdateIdBuffer.toString();
            photoServerUpdateIds = photoServerUpdateIdBuffer.toString();

            // The template watermark is stored under the literal key "userId" rather than the
            // user's id, so it is shared by all users. downloadBabyFilmTemplate writes it back
            // under the same key.
            babyFilmTemplateServerUpdateIds = DBUtil.getSyncId(mContext, "userId", "babyFilmTemplate").serverUpdateId + "";
            // The music and message watermarks are per user and are sent as decimal strings built
            // by concatenation.
            babyFilmMusicServerUpdateIds = DBUtil.getSyncId(mContext, AppConstant.currentUserId, "babyFilmMusic").serverUpdateId + "";
            messageInfoServerUpdateIds = DBUtil.getSyncId(mContext, AppConstant.currentUserId, "messageInfo").serverUpdateId + "";

            WylDownloadDataBean downloadDataBean = IssNetLib.getInstance(mContext).downloadData(AppConstant.currentUserId,
                    babyIds, photoServerUpdateIds, photoGroupServerUpdateIds, commentServerUpdateIds,
                    babyFilmServerUpdateIds, babyFilmTemplateServerUpdateIds, babyFilmMusicServerUpdateIds, messageInfoServerUpdateIds);

            // The sub-steps run in a fixed order. Each one after photo groups runs only while the
            // flag is still set, and each is skipped when its list is null or empty.
            if (downloadDataBean.result == 1) {
                //更新 PhotoGroup表中的数据
                if (downloadDataBean.photoGroup != null && downloadDataBean.photoGroup.size() > 0) {
                    downloadPhotoGroup(downloadDataBean);
                }
                // 更新Photo表中的数据
                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.photo != null && downloadDataBean.photo.size() > 0) {
                        downloadPhoto(downloadDataBean);
                    }
                }

                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.babyFilm != null && downloadDataBean.babyFilm.size() > 0) {
                        downloadBabyFilm(downloadDataBean);
                    }
                }

                //更新 comment 表中的数据
                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.photoComment != null && downloadDataBean.photoComment.size() > 0) {
                        downloadComment(downloadDataBean);
                    }
                }

                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.babyFilmTemplate != null && downloadDataBean.babyFilmTemplate.size() > 0) {
                        // 更新 babyFilmTemplate 表中的数据
                        downloadBabyFilmTemplate(downloadDataBean);
                    }
                }

                //更新 babyFilmMusic 表中的数据
                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.babyFilmMusic != null && downloadDataBean.babyFilmMusic.size() > 0) {
                        downloadBabyFilmMusic(downloadDataBean);
                    }
                }

                //更新 messageInfo
                if (AppConstant.isServiceSyncing) {
                    if (downloadDataBean.messageInfo != null && downloadDataBean.messageInfo.size() > 0) {
                        // The message watermark is passed on so downloadMessageInfo can tell a
                        // first-ever download ("0") from a later one.
                        downloadMessageInfo(downloadDataBean, messageInfoServerUpdateIds);
                    }
                }
            } else if (downloadDataBean.result == 0) {
                // Result 0 stops the pass; a JSONException from the call reaches SyncProccess
                // instead.
                AppConstant.isServiceSyncing = false;
            }
        }
    }

    /**
     * All rows and the new watermark are written in one transaction. An exception leaves
     * setTransactionSuccessful uncalled, so endTransaction in finally rolls everything back and
     * the same messages are requested again next time.
     */
    private void downloadMessageInfo(WylDownloadDataBean downloadDataBean, String messageInfoServerUpdateIds) {
        MessageInfoBean tempmMessageInfoBean = null;
        itotemDB.beginTransaction();
        try {
            String setuptime = null;
            // On the first download, a setup time is recorded once as epoch seconds, taken by
            // dropping the last three digits of the millisecond clock; for example 1234567890123
            // becomes "1234567890".
            if (messageInfoServerUpdateIds.equals("0")) {
                setuptime = SharedPreferencesUtil.getInstance(mContext).getSetupTime();
                if (setuptime == null) {
                    setuptime = System.currentTimeMillis() + "";
                    setuptime = setuptime.substring(0, setuptime.length() - 3);
                    SharedPreferencesUtil.getInstance(mContext).putSetupTime(setuptime);
                }
            }
            for (i = 0; i < downloadDataBean.messageInfo.size(); i++) {
                tempmMessageInfoBean = downloadDataBean.messageInfo.get(i);
                // Messages whose addTime string sorts before the setup time are stored as already
                // processed, so older messages do not show as new. The comparison is a string
                // comparison, which matches number order when both have the same number of digits.
                if (setuptime != null && setuptime.compareTo(tempmMessageInfoBean.addTime) > 0) {
                    tempmMessageInfoBean.isProcess = "1";
                }

                // REPLACE overwrites any existing row with the same unique key, so a message sent
                // again by the server updates its row instead of failing.
                String sql = "REPLACE into messageInfo (messageInfoId, isProcess, messageType, messageContent, babyId, userId, otherId, otherInfo, otherInfo2, addTime)";
                sql += " values(" + sqlValue(tempmMessageInfoBean.messageInfoId)
                        + ", " + sqlValue(tempmMessageInfoBean.isProcess)
                        + ", " + sqlValue(tempmMessageInfoBean.messageType)
                        + ", " + DatabaseUtils.sqlEscapeString(tempmMessageInfoBean.messageContent)
                        + ", " + sqlValue(tempmMessageInfoBean.babyId)
                        + ", " + sqlValue(tempmMessageInfoBean.userId)
                        + ", " + sqlValue(tempmMessageInfoBean.otherId)
                        + ", " + sqlValue(tempmMessageInfoBean.otherInfo)
                        + ", " + sqlValue(tempmMessageInfoBean.otherInfo2)
                        + ", " + sqlValue(tempmMessageInfoBean.addTime) + ")";

                itotemDB.commonSql(sql);
            }

            // i equals the number of messages here, so this runs whenever the list was non-empty.
            // The watermark saved is the last message's messageInfoId.
            if (i > 0) {
                String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                        + sqlValue(AppConstant.currentUserId) + ", 'messageInfo', " + sqlValue(tempmMessageInfoBean.messageInfoId) + ")";
                itotemDB.commonSql(sql);

                itotemDB.setTransactionSuccessful();

                // 通知信息列表更新
                mContext.getContentResolver().notifyChange(DBUtil.REFRESH_MESSAGE_URI, null);
                // 通知首页信息小红点更新
                mContext.getContentResolver().notifyChange(DBUtil.MESSAGE_INFO_DB_URI, null);
            }
        } catch (Exception e) {
            AppConstant.isServiceSyncing = false;
        } finally {
            itotemDB.endTransaction();
        }
    }

    /**
     * Each music row needs its file fetched first. A failed fetch returns at once, and because the
     * transaction is never marked successful, finally rolls back the rows stored so far in this
     * call.
     */
    private void downloadBabyFilmMusic(WylDownloadDataBean downloadDataBean) {
        BabyFilmMusicBean tempBabyFilmMusicBean = null;
        itotemDB.beginTransaction();
        try {
            for (i = 0; i < downloadDataBean.babyFilmMusic.size(); i++) {
                tempBabyFilmMusicBean = downloadDataBean.babyFilmMusic.get(i);

                try {
                    // 从百度云端下载宝宝音乐
                    // 百度云
                    String path = "http://bcs.duapp.com/renvetix/"
                            + AppConstant.BABYFILM_SAMPLE_FILM_ID
                            + "/babyFilmMusic/"
                            + tempBabyFilmMusicBean.babyFilmMusicId + ".jpg";
                    // 将宝宝音乐保存到SDCARD
                    String path1 = AppConstant.BBJ_FILE_PATH_SDCARD
                            + AppConstant.BABYFILM_SAMPLE_FILM_ID + "/"
                            + "babyFilmMusic" + "/"
                            + tempBabyFilmMusicBean.babyFilmMusicId + ".jpgz";
                    BitmapUitls.downloadFile(path, path1);
                } catch (Exception e) {
                    AppConstant.isServiceSyncing = false;
                    // Returning also skips the watermark write, so the whole list is requested
                    // again next pass.
                    return;
                }

                // The row is stored with localUpdateId 0, the same value uploadPhoto writes for
                // records with nothing left to send.
                String sql = "REPLACE into babyFilmMusic (babyFilmMusicId, babyFilmMusicName, babyFilmMusicNamePinYin, babyFilmMusicType, babyFilmMusicLength, userId, isDeleted, addTime, localUpdateId)";
                sql += " values(" + sqlValue(tempBabyFilmMusicBean.babyFilmMusicId)
                        + ", " + DatabaseUtils.sqlEscapeString(tempBabyFilmMusicBean.babyFilmMusicName)
                        + ", " + sqlValue(tempBabyFilmMusicBean.babyFilmMusicNamePinYin)
                        + ", " + sqlValue(tempBabyFilmMusicBean.babyFilmMusicType)
                        + ", " + sqlValue(tempBabyFilmMusicBean.babyFilmMusicLength)
                        + ", " + sqlValue(tempBabyFilmMusicBean.userId)
                        + ", " + sqlValue(tempBabyFilmMusicBean.isDeleted)
                        + ", " + sqlValue(tempBabyFilmMusicBean.addTime) + ", 0)";
                itotemDB.commonSql(sql);
            }

            // The music watermark saved is the last row's serverUpdateId, stored under the current
            // user.
            if (i > 0) {
                String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                        + sqlValue(AppConstant.currentUserId) + ", 'babyFilmMusic', " + tempBabyFilmMusicBean.serverUpdateId + ")";
                itotemDB.commonSql(sql);

                itotemDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            AppConstant.isServiceSyncing = false;
        } finally {
            itotemDB.endTransaction();
        }
    }

    /**
     * Works the same way as the music download. Template files go under the same sample-film
     * folder, and the watermark is stored under the literal key 'userId'.
     */
    private void downloadBabyFilmTemplate(WylDownloadDataBean downloadDataBean) {
        BabyFilmTemplateBean tempBabyFilmTemplateBean = null;
        itotemDB.beginTransaction();
        try {
            for (i = 0; i < downloadDataBean.babyFilmTemplate.size(); i++) {
                tempBabyFilmTemplateBean = downloadDataBean.babyFilmTemplate.get(i);

                try {
                    // 从百度云下载宝宝模板照片
                    // 百度云
                    String path = "http://bcs.duapp.com/renvetix/"
                            + AppConstant.BABYFILM_SAMPLE_FILM_ID
                            + "/babyFilmTemplate/"
                            + tempBabyFilmTemplateBean.babyFilmTemplateId + ".jpg";
                    // 将宝宝模板照片保存到SDCARD
                    String path1 = AppConstant.BBJ_FILE_PATH_SDCARD
                            + AppConstant.BABYFILM_SAMPLE_FILM_ID + "/"
                            + "babyFilmTemplate" + "/"
                            + tempBabyFilmTemplateBean.babyFilmTemplateId + ".jpgz";

                    BitmapUitls.downloadFile(path, path1);
                } catch (Exception e) {
                    AppConstant.isServiceSyncing = false;
                    return;
                }

                String sql = "REPLACE into babyFilmTemplate (babyFilmTemplateId, babyFilmTemplateName, babyFilmMusicId, isDeleted, addTime)";
                sql += " values(" + sqlValue(tempBabyFilmTemplateBean.babyFilmTemplateId)
                        + ", " + DatabaseUtils.sqlEscapeString(tempBabyFilmTemplateBean.babyFilmTemplateName)
                        + ", " + sqlValue(tempBabyFilmTemplateBean.babyFilmMusicId)
                        + ", " + sqlValue(tempBabyFilmTemplateBean.isDeleted)
                        + ", " + sqlValue(tempBabyFilmTemplateBean.addTime) + ")";
                itotemDB.commonSql(sql);
            }

            if (i > 0) {
                // The key 'userId' must match the key downloadData reads, or the templates would
                // be requested again on every pass.
                String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values('userId', 'babyFilmTemplate', "
                        + tempBabyFilmTemplateBean.serverUpdateId + ")";
                itotemDB.commonSql(sql);

                itotemDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            AppConstant.isServiceSyncing = false;
        } finally {
            itotemDB.endTransaction();
        }
    }

    /**
     * Needs a non-empty film list, because it reads the first row's babyId; downloadData checks
     * this before calling. Watermarks are written per baby, taken from the last row of each run of
     * rows for the same baby.
     */
    private void downloadBabyFilm(WylDownloadDataBean downloadDataBean) {
        String tempBabyId = downloadDataBean.babyFilm.get(0).babyId;
        BabyFilmBean tempBabyFilmBean = null;
        itotemDB.beginTransaction();
        try {
            for (i = 0; i < downloadDataBean.babyFilm.size(); i++) {
                tempBabyFilmBean = downloadDataBean.babyFilm.get(i);

                BabyFilmBean tempLocalBabyFilmBean = DBUtil.getbabyFilmByFilmId(mContext, tempBabyFilmBean.filmId);

                // A new film starts as not downloaded, and an existing one keeps its local
                // isDownload value.
                String isDownload = "0";
                if (tempLocalBabyFilmBean != null) {
                    isDownload = tempLocalBabyFilmBean.isDownload;
                }

                // 如果服务器端电影合成状态更高，需要更换新的视频
                if (tempLocalBabyFilmBean != null
                        && tempBabyFilmBean.buildMp4Status > tempLocalBabyFilmBean.buildMp4Status) {
                    // When the server's buildMp4Status is higher than the local one, the film is
                    // marked not downloaded, its element rows are deleted and the local .mp4z file
                    // is removed, so the newer video can be fetched again.
                    isDownload = "0";

                    String sql = "DELETE FROM babyFilmElement  WHERE filmId = " + sqlValue(tempBabyFilmBean.filmId);
                    itotemDB.commonSql(sql);

                    String filmName = tempBabyFilmBean.filmId + ".mp4z";
                    LocalFileOperator localFile = new LocalFileOperator(filmName, 0);
                    if (localFile.fileExists()) {
                        localFile.delFile();
                    }
                }

                // A server row replaces the local one only when the film is new or has no local
                // edits (localUpdateId 0); edited films keep their local data. The row is stored
                // with localUpdateId 0, isFinished 1 and isShared '0'.
                if (tempLocalBabyFilmBean == null || tempLocalBabyFilmBean.localUpdateId == 0) {
                    String sql = "REPLACE into babyFilm (filmId, babyId, photoId, filmName, filmMakeTime, filmLength, hasSongWord, userId, identityId, nickName, babyFilmTemplateId, babyFilmMusicId, buildMp4Status, playCount, isDeleted, localUpdateId,playSpeed, isFinished,filmActor,filmDirector, isShared,isDownload)";
                    sql += " values(" + sqlValue(tempBabyFilmBean.filmId)
                            + ", " + sqlValue(tempBabyFilmBean.babyId)
                            + ", " + sqlValue(tempBabyFilmBean.photoId)
                            + ", " + DatabaseUtils.sqlEscapeString(tempBabyFilmBean.filmName)
                            + ", " + sqlValue(tempBabyFilmBean.filmMakeTime)
                            + ", " + sqlValue(tempBabyFilmBean.filmLength)
                            + ", " + sqlValue(tempBabyFilmBean.hasSongWord)
                            + ", " + sqlValue(tempBabyFilmBean.userId)
                            + ", " + sqlValue(tempBabyFilmBean.identityId)
                            + ", " + DatabaseUtils.sqlEscapeString(tempBabyFilmBean.nickName)
                            + ", " + sqlValue(tempBabyFilmBean.babyFilmTemplateId)
                            + ", " + sqlValue(tempBabyFilmBean.babyFilmMusicId)
                            + ", " + sqlValue(tempBabyFilmBean.buildMp4Status)
                            + ", " + sqlValue(tempBabyFilmBean.playCount)
                            + ", " + sqlValue(tempBabyFilmBean.isDeleted)
                            + ", 0 ,"
                            + sqlValue(tempBabyFilmBean.playSpeed)
                            + ", 1 , "
                            + DatabaseUtils.sqlEscapeString(tempBabyFilmBean.filmActor)
                            + ", "
                            + DatabaseUtils.sqlEscapeString(tempBabyFilmBean.filmDirector)
                            + ", '0'"
                            + "," + sqlValue(isDownload) + ")";
                    itotemDB.commonSql(sql);
                }

                // 保存同步标识符
                if (!tempBabyFilmBean.babyId.equals(tempBabyId)) {
                    // When the baby changes, the previous baby's watermark is saved from the row
                    // before this one. Example: rows (b1,5), (b1,7), (b2,3) save b1 as 7 here, and
                    // b2 as 3 after the loop.
                    String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                            + sqlValue(tempBabyId) + ", " + "'babyFilm', "
                            + downloadDataBean.babyFilm.get(i - 1).serverUpdateId
                            + ")";
                    itotemDB.commonSql(sql);
                    tempBabyId = tempBabyFilmBean.babyId;
                }
            }

            // The last baby's watermark is saved here, the transaction is committed and code 13
            // tells the home screen that films changed.
            if (i > 0) {
                String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                        + sqlValue(tempBabyFilmBean.babyId) + ", " + "'babyFilm', "
                        + tempBabyFilmBean.serverUpdateId + ")";
                itotemDB.commonSql(sql);

                itotemDB.setTransactionSuccessful();

                // 通知Gallery图片更新
                Message msg = new Message();
                msg.what = 13;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConstant.isServiceSyncing = false;
        } finally {
            itotemDB.endTransaction();
        }
    }

    private void downloadComment(WylDownloadDataBean downloadDataBean) {
        String tempBabyId = downloadDataBean.photoComment.get(0).babyId;
        CommentBean tempCommentBean = null;
        itotemDB.beginTransaction();
        try {
            for (i = 0; i < downloadDataBean.photoComment.size(); i++) {
                // Comments of type "2" carry audio, which is fetched to a .mp3z file. A failed
                // fetch is ignored, and the comment row is still stored.
                if (downloadDataBean.photoComment.get(i).type.equals("2")) {
                    // 下载评论音频
                    try {
                        String path = "http://files.renvetix.example/uploadfiles/" + downloadDataBean.photoComment.get(i).babyId + "/soundPhotoComment/" + downloadDataBean.photoComment.get(i).commentId + ".mp3";
                        // 将评论音频保存到SDCARD
                        String path1 = AppConstant.BBJ_FILE_PATH_SDCARD + downloadDataBean.photoComment.get(i).babyId + "/"
                                + "soundPhotoComment" + "/" + downloadDataBean.photoComment.get(i).commentId + ".mp3z";
                        BitmapUitls.downloadFile(path, path1);
                    } catch (Exception e) {
                        // 音频下载失败不做处理
                    }
                }

                tempCommentBean = downloadDataBean.photoComment.get(i);
                // Comment rows are stored with localUpdateId 0; the nickname and content are
                // escaped directly, and every other value goes through sqlValue.
                String sql = "REPLACE into photoComment (commentId, photoId, commentCategory, userId, nickName, type, content, soundLength, commentTime, localUpdateId)";
                sql += " values(" + sqlValue(tempCommentBean.commentId)
                        + ", " + sqlValue(tempCommentBean.photoId)
                        + ", " + sqlValue(tempCommentBean.commentCategory)
                        + ", " + sqlValue(tempCommentBean.userId)
                        + ", " + DatabaseUtils.sqlEscapeString(tempCommentBean.nickName)
                        + ", " + sqlValue(tempCommentBean.type)
                        + ", " + DatabaseUtils.sqlEscapeString(tempCommentBean.content)
                        + ", " + sqlValue(tempCommentBean.soundLength)
                        + ", " + sqlValue(tempCommentBean.commentTime) + ", 0)";
                itotemDB.commonSql(sql);

                String commentBabyId;
                try {
                    commentBabyId = tempCommentBean.babyId;
                } catch (Exception e) {
                    AppConstant.isServiceSyncing = false;
                    break;
                }

                // Per-baby comment watermarks follow the same run-change rule as films, using the
                // serverUpdateId of the row before the change.
                if (!commentBabyId.equals(tempBabyId)) {
                    //保存同步标识符
                    sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                            + sqlValue(tempBabyId) + ", " + "'photoComment', "
                            + downloadDataBean.photoComment.get(i - 1).serverUpdateId + ")";
                    itotemDB.commonSql(sql);
                    tempBabyId = commentBabyId;
                }
            }

            // The last row's baby gets its watermark, and the transaction is committed.
            if (i > 0) {
                String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                        + sqlValue(tempCommentBean.babyId) + ", " + "'photoComment', "
                        + tempCommentBean.serverUpdateId + ")";
                itotemDB.commonSql(sql);
                itotemDB.setTransactionSuccessful();
            }
        } catch (Exception e) {
            AppConstant.isServiceSyncing = false;
        } finally {
            itotemDB.endTransaction();
        }
    }

    /**
     * Needs a non-empty list, because it reads the first row's babyId. Each group is written with
     * REPLACE and localUpdateId 0, so server data overwrites local groups.
     */
    private void downloadPhotoGroup(WylDownloadDataBean downloadDataBean) {
        if (downloadDataBean.photoGroup != null) {
            String tempBabyId = downloadDataBean.photoGroup.get(0).babyId;
            PhotoGroupBean tempPhotoGroupBean = null;
            itotemDB.beginTransaction();
            try {
                for (i = 0; i < downloadDataBean.photoGroup.size(); i++) {
                    tempPhotoGroupBean = downloadDataBean.photoGroup.get(i);

                    String sql = "REPLACE into photoGroup (photoGroupId, photoGroupDate, createType, babyId, userId, photoGroupDesc, photoTakeTimeStart, photoTakeTimeEnd, photoGroupLongtitude, photoGroupLatitude, photoGroupSite, photoGroupSiteCountry, photoGroupSiteProvince, photoGroupSiteCity, photoGroupSiteCounty, photoGroupSiteStreet, photoGroupSiteDetail, filmId, localUpdateId)";
                    sql += " values(" + sqlValue(tempPhotoGroupBean.photoGroupId)
                            + ", " + sqlValue(tempPhotoGroupBean.photoGroupDate)
                            + ", " + sqlValue(tempPhotoGroupBean.createType)
                            + ", " + sqlValue(tempPhotoGroupBean.babyId)
                            + ", " + sqlValue(tempPhotoGroupBean.userId)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupDesc)
                            + ", " + sqlValue(tempPhotoGroupBean.photoTakeTimeStart)
                            + ", " + sqlValue(tempPhotoGroupBean.photoTakeTimeEnd)
                            + ", " + sqlValue(tempPhotoGroupBean.photoGroupLongtitude)
                            + ", " + sqlValue(tempPhotoGroupBean.photoGroupLatitude)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSite)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteCountry)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteProvince)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteCity)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteCounty)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteStreet)
                            + ", " + DatabaseUtils.sqlEscapeString(tempPhotoGroupBean.photoGroupSiteDetail)
                            + ", " + sqlValue(tempPhotoGroupBean.filmId) + ", 0)";
                    itotemDB.commonSql(sql);

                    // 保存同步标识符
                    if (!tempPhotoGroupBean.babyId.equals(tempBabyId)) {
                        sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                                + sqlValue(tempBabyId) + ", " + "'photoGroup', "
                                + downloadDataBean.photoGroup.get(i - 1).serverUpdateId + ")";
                        itotemDB.commonSql(sql);
                        tempBabyId = tempPhotoGroupBean.babyId;
                    }
                }

                // Commits and sends code 11 only when at least one group was processed.
                if (i > 0) {
                    String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                            + sqlValue(tempPhotoGroupBean.babyId) + ", " + "'photoGroup', "
                            + tempPhotoGroupBean.serverUpdateId + ")";
                    itotemDB.commonSql(sql);
                    itotemDB.setTransactionSuccessful();

                    // 通知Gallery图片更新
                    Message msg = new Message();
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                AppConstant.isServiceSyncing = false;
            } finally {
                itotemDB.endTransaction();
            }
        }
    }

    private void downloadPhoto(WylDownloadDataBean downloadDataBean) {
        if (downloadDataBean.photo != null) {
            String tempBabyId = downloadDataBean.photo.get(0).babyId;
            PhotoBean tempPhotoBean = null;
            itotemDB.beginTransaction();
            try {
                for (i = 0; i < downloadDataBean.photo.size(); i++) {
                    tempPhotoBean = downloadDataBean.photo.get(i);

                    // A photo that already exists is updated, and a new one is inserted. A server
                    // delete only sets isDeleted to '1' and leaves the other fields as they are.
                    if (DBUtil.getPhotoByPhotoId(mContext, tempPhotoBean.photoId) != null) {
                        if (tempPhotoBean.isDeleted.equals("1")) {
                            String sql = "Update photo set isDeleted = '1' where photoId = " + sqlValue(tempPhotoBean.photoId);
                            itotemDB.commonSql(sql);
                        } else {
                            // 如果本地的localUpdateId是0
                            // 表示照片本地数据没有修改则用从服务器取下来的
                            // 数据覆盖本地的数据, 否则跳过这张照片
                            if (DBUtil.getPhotoByPhotoId(mContext, tempPhotoBean.photoId).localUpdateId != 0) {
                                // Photos with local edits are skipped. continue also skips the
                                // baby-change check for this row, so the switch is written at the
                                // next row that is not skipped.
                                continue;
                            }
                            // Only the group, title and take time are refreshed for photos without
                            // local edits; location, owner and delete state stay as they are.
                            String sql = "Update photo set photoGroupId = " + sqlValue(tempPhotoBean.photoGroupId) + ", photoTitle = "
                                    + DatabaseUtils.sqlEscapeString(tempPhotoBean.photoTitle) + ", photoTakeTime = "
                                    + sqlValue(tempPhotoBean.photoTakeTime)
                                    + " where photoId = " + sqlValue(tempPhotoBean.photoId);
                            itotemDB.commonSql(sql);
                        }
                    } else {
                        // New photos are inserted with localUpdateId 0, so they are not treated as
                        // local edits to upload.
                        String sql = "REPLACE into photo (photoId, babyId, photoGroupId, photoLongtitude, photoLatitude, photoTitle, photoTakeTime, userId, isDeleted, localUpdateId)";
                        sql += " values(" + sqlValue(tempPhotoBean.photoId)
                                + ", " + sqlValue(tempPhotoBean.babyId)
                                + ", " + sqlValue(tempPhotoBean.photoGroupId)
                                + ", " + sqlValue(tempPhotoBean.photoLongtitude)
                                + ", " + sqlValue(tempPhotoBean.photoLatitude)
                                + ", " + DatabaseUtils.sqlEscapeString(tempPhotoBean.photoTitle)
                                + ", " + sqlValue(tempPhotoBean.photoTakeTime)
                                + ", " + sqlValue(tempPhotoBean.userId)
                                + ", " + sqlValue(tempPhotoBean.isDeleted) + ", 0)";
                        itotemDB.commonSql(sql);
                    }

                    // 保存同步标识符
                    if (!tempPhotoBean.babyId.equals(tempBabyId)) {
                        String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                                + sqlValue(tempBabyId) + ", " + "'photo', "
                                + downloadDataBean.photo.get(i - 1).serverUpdateId + ")";
                        itotemDB.commonSql(sql);
                        tempBabyId = tempPhotoBean.babyId;
                    }
                }

                // Because continue still moves i forward, i is above zero whenever the list was
                // non-empty. Commit is followed by code 10 and a content-resolver notice for the
                // photo list.
                if (i > 0) {
                    String sql = "REPLACE into syncId (babyId, tableName, serverUpdateId) values("
                            + sqlValue(tempPhotoBean.babyId) + ", " + "'photo', "
                            + tempPhotoBean.serverUpdateId + ")";
                    itotemDB.commonSql(sql);
                    itotemDB.setTransactionSuccessful();

                    // 通知Gallery图片更新
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);

                    // 通知Gallery更新
                    mContext.getContentResolver().notifyChange(
                            DBUtil.REFRESH_PHOTO_URI, null);
                }
            } catch (Exception e) {
                AppConstant.isServiceSyncing = false;
            } finally {
                itotemDB.endTransaction();
            }
        }
    }


    /**
     * Turns any value into a quoted SQL literal with single quotes doubled: 5 becomes '5', O'Neil
     * becomes 'O''Neil', and null becomes the quoted text 'null', not SQL NULL.
     */
    private static String sqlValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Uploads original photos one by one over Wi-Fi. A failure on one photo does not stop the
     * loop; that photo stays unmarked and is tried again on a later backup.
     */
    private void backupOriginalPhoto() {
        // 获取所有原图记录数 没有备份的原图记录
        ArrayList<BackUpBean> listOriginalPhoto = DBUtil.getBackupPhoto(mContext);
        String path = "";
        Boolean uploadOriginalPhoto = false;

        // The pending count becomes the number of records returned. An empty result sets it to 0,
        // so case 0 stops scheduling backups until uploadPhoto raises it again.
        nNeedBackupPhotoNum = listOriginalPhoto.size();
        for (int i = 0; i < listOriginalPhoto.size(); i++) {
            // 如果需要重新开始同时或者手动同步和没有开启wifi备份直接退出不备份图片
            if (AppConstant.needRestartSync
                    || AppConstant.isHandBackupOriginalPhoto
                    || !AppConstant.isWifiBackupOriginalPhoto
                    || !NetUtils.isWIFIConnected(mContext)) {
                // The conditions are checked before every photo, so a restart request, a manual
                // backup, turning off Wi-Fi backup or losing Wi-Fi ends the backup after the
                // current upload.
                break;
            }

            // 上传还没有做备份原图到百度云端
            BackUpBean bbu = listOriginalPhoto.get(i);
            // Only records not yet backed up ("0") that have an address are tried, and a missing
            // file is skipped without any change to its record.
            if (bbu.isBackUp.equals("0")
                    && !TextUtils.isEmpty(bbu.originalPhotoAddress)) {
                path = bbu.originalPhotoAddress;
                File file = new File(path);
                if (file.exists()) {
                    //上传原始照片
                    uploadOriginalPhoto = bcsUtils.BCSUploadFile(
                            bbu.photoId+ ".jpg",
                            bbu.babyId, "photoOrignal", file);
                    // Success is recorded per photo right away, so the photos already backed up
                    // stay marked even if the loop stops later.
                    if (uploadOriginalPhoto) {
                        // 表示成功备份原始照片到百度云端
                        DBUtil.sucUploadOriginalPhoto(mContext, bbu.photoId);
                    }
                }
            }
        }
    }

    /**
     * The interface On sysn handler listener.
     */
    public interface OnSysnHandlerListener {
        /**
         * Sets on sysn handler listener.
         *
         * @param msg the msg
         */
        void setOnSysnHandlerListener(Message msg);
    }

}
