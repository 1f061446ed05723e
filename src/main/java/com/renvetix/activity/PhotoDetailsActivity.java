/*
 * Shows one photo's details screen: its thumbnail, take date, description, kiss and discussion
 * counts, a grid of users who kissed it, and a list of text and voice comments, all read from and
 * written to the local database through DBUtil. TitleActivity's hooks initView, findViewId,
 * initData and setListener build the screen, and onResume reloads the photo row by id so later
 * edits appear. Each new comment or kiss is stored, the list is reloaded from the database, and
 * the sync service is either started or flagged to run again through the shared AppConstant
 * fields. The operation dialog reaches back through the Handler to open the date dialog, whose
 * ChangeDataTask moves the photo into a matching or new same-day group. Leaving by the title bar
 * or the back key returns whether the photo was moved or its description edited.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.CommentAdapter;
import com.renvetix.adapter.GridKissAdapter;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.LoadingDialog;
import com.renvetix.dialog.PhotoOperationDialog;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.BabyAlbumGridView;
import com.renvetix.widget.RecordLayoutView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.imageloader.utils.ADSoftInputUtils;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import android.widget.DatePicker;
import android.app.DatePickerDialog;

/**
 * 照片详情
 *
 */
public class PhotoDetailsActivity extends TitleActivity implements View.OnClickListener {
    /**
     * Header inflated into the discussion ListView, so the photo, counts and kiss grid scroll
     * together with the comments below them.
     */
    private View headView = null;
    private ImageView iv_photo;
    private ImageView iv_edit;
    private ImageView iv_kiss;
    private TextView tv_time;
    private TextView tv_dec;
    private TextView tv_kiss_num;
    private TextView tv_discuss_num;
    private LinearLayout ll_kiss;
    private LinearLayout ll_share;
    private LinearLayout ll_discuss;
    private LinearLayout ll_kiss_container;
    private ImageView iv_line;
    private BabyAlbumGridView gv_home;
    private ListView lvDiscuss = null;

    // 编辑commentLists中需要用到的对象
    private TextView tv_send;
    private Button btn_sound_discuss;
    private EditText btn_word_discuss;
    private ImageView iv_left;

    /**
     * True while the input bar shows the hold-to-talk button instead of the text field; only the
     * iv_left click and requestFocus flip it.
     */
    private boolean isRecord = false;

    private PhotoBean bean;
    private CommentAdapter commentAdapter;
    private GridKissAdapter commentKissAdapter;
    private ArrayList<CommentBean> commentLists; // 讨论数据集合
    private ArrayList<CommentBean> commentKissLists; // Kiss数据集合

    private RecordLayoutView rl_view;
    private LoadingDialog dialog;
    private ShareDialog shareDialog;
    /**
     * Optional intent extra; the value "discuss" makes setListener open text input with the
     * keyboard at once.
     */
    private String type;

    private MediaPlayer mMediaPlayer;

    /**
     * Date shown in the change-date dialog. mMonth is zero-based, as DatePicker uses it, so every
     * label adds 1 back.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Localized year-month-day label built by the date dialog; ChangeDataTask parses it back
     * through TimeUtils.getTime, and Cancel clears it.
     */
    private String setPhotoTakeTime;
    private Dialog builder;
    /**
     * Both flags are only read when leaving, where they go back to the caller in the result
     * Intent.
     */
    private boolean isChangeDes; //判断是否更改描述
    private boolean isMovePhoto; //判断是否更改位置
    private RecordLayoutView.FeedbackListener mFeedbackListener = new RecordLayoutView.FeedbackListener() {// 录音完成后保存语音讨论
        @Override
        public void sendRecords(String time, String name, String fileName) {
            // The recorder hands over the file path in name and an id in fileName; nothing is
            // stored unless the file exists.
            File file = new File(name);
            if (file.exists()) {
                CommentBean commentBean = new CommentBean();
                // The recording's file name doubles as the comment id, while text and kiss
                // comments get a random UUID.
                commentBean.commentId = fileName;
                commentBean.photoId = bean.photoId;
                // Category "1" is the value every comment query here filters on; type "2" marks
                // voice, against "1" for text and "3" for a kiss.
                commentBean.commentCategory = "1";
                commentBean.content = "";
                commentBean.type = "2";
                commentBean.soundLength = time;
                commentBean.userId = AppConstant.currentUserId;
                commentBean.nickName = DBUtil
                        .getBabyUserBean(PhotoDetailsActivity.this, AppConstant.currentUserId, bean.babyId).nickName;
                commentBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(PhotoDetailsActivity.this);
                DBUtil.addComment(PhotoDetailsActivity.this, commentBean);
                AppConstant.isRefreshTheme = true;
                // The list is reloaded from the database rather than appended to, so it matches
                // the stored rows.
                commentLists = DBUtil.getComment(PhotoDetailsActivity.this, bean.photoId, "1");
                // An empty or null result leaves the adapter's previous data in place.
                if (commentLists != null && commentLists.size() > 0) {
                    commentAdapter.setData(commentLists);
                }
                showDisscussNum();
                // Start the sync service if it is idle; if a sync is already running, flag that it
                // must run again afterwards.
                if (!AppConstant.isServiceSyncing) {
                    startService(AppConstant.intentHomeActSyncService);
                } else {
                    AppConstant.needRestartSync = true;
                }
            }
        }
    };

    @Override
    protected void initView() {
        setTitle(getString(R.string.photo_details));
        setTextRight(getString(R.string.more));
    }

    @Override
    protected void findViewId() {
        // The layout is added into TitleActivity's content area. The header is inflated with no
        // parent and attached before initData sets the adapter, as addHeaderView needs on older
        // platform versions.
        addView(getLayoutInflater().inflate(R.layout.activity_photo_detail, null));
        headView = this.getLayoutInflater().inflate(R.layout.headview_photo_details, null, false);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        lvDiscuss.addHeaderView(headView);
        // Header views are looked up in headView, not the activity, because the header belongs to
        // the list, not the activity's own layout.
        iv_photo = (ImageView) headView.findViewById(R.id.iv_photo);
        iv_edit = (ImageView) headView.findViewById(R.id.iv_edit);
        iv_kiss = (ImageView) headView.findViewById(R.id.iv_kiss);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_dec = (TextView) headView.findViewById(R.id.tv_dec);
        tv_kiss_num = (TextView) headView.findViewById(R.id.tv_kiss_num);
        tv_discuss_num = (TextView) headView.findViewById(R.id.tv_discuss_num);
        ll_kiss = (LinearLayout) headView.findViewById(R.id.ll_kiss);
        ll_discuss = (LinearLayout) headView.findViewById(R.id.ll_discuss);
        ll_share = (LinearLayout) headView.findViewById(R.id.ll_share);
        ll_kiss_container = (LinearLayout) headView.findViewById(R.id.ll_kiss_container);
        iv_line = (ImageView) headView.findViewById(R.id.iv_line);
        gv_home = (BabyAlbumGridView) headView.findViewById(R.id.gv_home);

        // 编辑commentLists中需要用到的对象
        tv_send = (TextView) findViewById(R.id.tv_send);
        btn_sound_discuss = (Button) findViewById(R.id.btn_sound_discuss);
        btn_word_discuss = (EditText) findViewById(R.id.btn_word_discuss);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // Overlay shown while a voice comment is being recorded; it reports finished recordings to
        // mFeedbackListener.
        rl_view = (RecordLayoutView) findViewById(R.id.rl_view);
    }

    @Override
    protected void initData() {
        // Loading dialog shown through the Handler's code 2 and dismissed in onResume.
        dialog = new LoadingDialog(this);

        // The caller passes the photo as a serializable extra under "PhotoBean"; its photoId keys
        // every query below.
        bean = (PhotoBean) getIntent().getSerializableExtra("PhotoBean");
        type = getIntent().getStringExtra("type");

        commentAdapter = new CommentAdapter(this, mMediaPlayer);
        lvDiscuss.setAdapter(commentAdapter);
        commentKissAdapter = new GridKissAdapter(this);
        gv_home.setAdapter(commentKissAdapter);

        // Comments in category "1" for this photo fill the discussion list.
        commentLists = DBUtil.getComment(this, bean.photoId, "1");
        if (commentLists != null && commentLists.size() > 0) {
            commentAdapter.setData(commentLists);
        }
        // Distinct kissers feed the grid; with none, the grid and its divider stay hidden until
        // the first kiss shows them.
        commentKissLists = DBUtil.getDistinctCommentByCommentCategory(this, bean.photoId, "1", "3");
        if (commentKissLists != null && commentKissLists.size() > 0) {
            commentKissAdapter.setData(commentKissLists);
        } else {
            ll_kiss_container.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        }
        // The kiss icon starts in its pressed state if the current user has already kissed this
        // photo.
        boolean isKiss = DBUtil.HasComment(this, AppConstant.currentUserId, bean.photoId, "1", "3");
        if (isKiss) {
            iv_kiss.setImageResource(R.drawable.icon_kiss_pressed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bean is replaced by the row read again by photoId, so a description or date changed in
        // another screen shows here.
        if (bean != null) {
            bean = DBUtil.getPhotoByPhotoId(this, bean.photoId);
            try {
                // A formatting failure is only logged and leaves the previous time text.
                tv_time.setText(TimeUtils.getPhotoDate(bean.photoTakeTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Thumbnail path: the SD-card root, the baby id, the photoSmall folder, then the photo
            // id with a .jpgz suffix.
            ImageLoader.getInstance().displayImage(
                    "file://" + AppConstant.BBJ_FILE_PATH_SDCARD + bean.babyId + "/photoSmall/" + bean.photoId
                            + ".jpgz", iv_photo,
                    OtherUtils.getInstance(this).getImageOptions());
            tv_dec.setText(bean.photoTitle);
            // Counts above 99 show as "99+": 120 kisses shows "99+", 42 shows "42", and a null
            // list shows "0".
            String kissNum = "0";
            if (commentKissLists != null) {
                if (commentKissLists.size() > 99) {
                    kissNum = "99+";
                } else {
                    kissNum = Integer.toString(commentKissLists.size());
                }
            }
            tv_kiss_num.setText(kissNum);

            // 显示讨论数量
            showDisscussNum();
        }

        // Dialogs left open when the activity paused are closed on return, and a recording still
        // running is stopped and its overlay hidden.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (rl_view.getVisibility() == View.VISIBLE) {
            rl_view.stopRecord();
            rl_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        // rvLeft and rvRight are TitleActivity's title-bar areas, handled in onClick under
        // rv_title_left and rv_title_right.
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);
        ll_kiss.setOnClickListener(this);
        ll_discuss.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        // Lets a long description scroll inside its own TextView.
        tv_dec.setMovementMethod(ScrollingMovementMethod.getInstance());

        rl_view.setFeedbackListener(mFeedbackListener);
        // Hold-to-talk: pressing starts recording, lifting stops it, and vertical travel while
        // held toggles cancellation.
        btn_sound_discuss.setOnTouchListener(new View.OnTouchListener() {
            // Kept across the events of one gesture to measure how far the finger has moved from
            // the press point.
            int startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getY();
                        //暂停音乐播放
                        Intent i = new Intent("com.android.music.musicservicecommand");
                        i.putExtra("command", "pause");
                        sendBroadcast(i);
                        rl_view.setVisibility(View.VISIBLE);
                        rl_view.startRecord();
                        break;

                    // Lifting the finger stops the recorder and hides its overlay.
                    case MotionEvent.ACTION_UP:
                        rl_view.stopRecord();
                        rl_view.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int tempY = (int) event.getY();
                        // Sliding more than a fifth of the screen height from the press point
                        // marks the recording as cancelled, and sliding back clears the mark; with
                        // a 1920-pixel height the threshold is 384 pixels.
                        if (Math.abs(startY - tempY) > AppLication.verticalScreenHeight / 5) {
                            rl_view.cancelRecord(true);
                        } else {
                            rl_view.cancelRecord(false);
                        }

                        break;
                    default:
                        break;
                }
                // Returning false leaves the button's own touch handling running as well.
                return false;
            }
        });

        // Opened with type "discuss", the screen goes straight to text input with the keyboard
        // shown.
        if (type != null && type.equals("discuss")) {
            requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // One fresh CommentBean per click; only the send and kiss branches fill it.
        CommentBean commentBean = new CommentBean();
        switch (v.getId()) {
            // Leaving by the title bar returns the same result as the back key in onKeyDown: both
            // flags, the photo id and the reloaded bean.
            case R.id.rv_title_left:
                ADSoftInputUtils.hide(PhotoDetailsActivity.this);
                Intent intent = new Intent();
                intent.putExtra("isMovePhoto", isMovePhoto);
                intent.putExtra("isChangeDes", isChangeDes);
                intent.putExtra("photoId", bean.photoId);
                intent.putExtra("photoBean", bean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rv_title_right:
                // The dialog receives the Handler, whose codes open the date dialog (0), redraw
                // the thumbnail (1) or show the loading dialog (2).
                new PhotoOperationDialog(this, bean, this, handler).show();
                break;
            case R.id.iv_left:
                // In text mode a tap switches the bar to voice mode and hides the keyboard; in
                // voice mode requestFocus switches back to text.
                if (isRecord == false) {
                    isRecord = !isRecord;
                    tv_send.setVisibility(View.GONE);
                    btn_word_discuss.setVisibility(View.GONE);
                    btn_sound_discuss.setVisibility(View.VISIBLE);
                    iv_left.setBackgroundResource(R.drawable.btn_word_discuss);
                    ADSoftInputUtils.hide(PhotoDetailsActivity.this);
                } else {
                    requestFocus();
                }
                break;
            case R.id.tv_send:
                String comment = btn_word_discuss.getText().toString();
                // Empty text only shows a toast; nothing is saved.
                if (!TextUtils.isEmpty(comment)) {
                    // Text comments get a random UUID as id, type "1" and a sound length of "0".
                    UUID uuid = UUID.randomUUID();
                    commentBean.commentId = "" + uuid;
                    commentBean.photoId = bean.photoId;
                    commentBean.content = comment;
                    commentBean.commentCategory = "1";
                    commentBean.type = "1";
                    commentBean.soundLength = "0";
                    commentBean.userId = AppConstant.currentUserId;
                    commentBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(this);
                    commentBean.nickName = DBUtil
                            .getBabyUserBean(PhotoDetailsActivity.this, AppConstant.currentUserId, bean.babyId).nickName;
                    // 将讨论添加到数据库
                    DBUtil.addComment(PhotoDetailsActivity.this, commentBean);
                    // 获取讨论数据
                    commentLists = DBUtil.getComment(this, bean.photoId, "1");
                    if (commentLists != null && commentLists.size() > 0) {
                        commentAdapter.setData(commentLists);
                    }
                    // The input is cleared and the keyboard hidden only after the comment is
                    // saved.
                    btn_word_discuss.setText("");
                    ADSoftInputUtils.hide(PhotoDetailsActivity.this);
                    showDisscussNum();
                    AppConstant.isRefreshTheme = true;
                    if (!AppConstant.isServiceSyncing) {
                        startService(AppConstant.intentHomeActSyncService);
                    } else {
                        AppConstant.needRestartSync = true;
                    }
                } else {
                    showToast(getString(R.string.comment_not_null));
                }
                break;
            case R.id.iv_edit: // 修改描述
                // Identity ids are compared as strings: an id at or below "02", such as "01" or
                // "02", gives type "0" and may edit any photo, while others, such as "03", may
                // edit only photos they uploaded.
                String myIdentityId = DBUtil.getMyIdentity(PhotoDetailsActivity.this, bean.babyId);
                String currentUserType = "1";
                if (myIdentityId.compareTo("02") <= 0) {
                    currentUserType = "0";
                }
                if (AppConstant.currentUserId != null) {
                    if (currentUserType.equals("0") || bean.userId.equals(AppConstant.currentUserId)) {
                        // isChangeDes is set as the editor opens, whatever the editor's outcome.
                        isChangeDes = true;
                        Intent intent1 = new Intent(PhotoDetailsActivity.this, PhotoEditorActivity.class);
                        intent1.putExtra("photoBean", bean);
                        startActivityForResult(intent1, 10031);
                    } else {
                        showToast(getString(R.string.chang_photo_decs));
                    }
                }
                break;
            case R.id.ll_kiss:
                // Kiss animation: the view grows from its center while fading in over one second,
                // then repeats once in reverse.
                AlphaAnimation alpha = new AlphaAnimation(0, 1);
                alpha.setRepeatCount(1);
                ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setRepeatCount(1);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(alpha);
                set.addAnimation(scale);
                set.setDuration(1000);
                set.setRepeatMode(Animation.REVERSE);
                // The animation plays on every tap, even when the user has already kissed.
                findViewById(R.id.iv_kiss_anim).startAnimation(set);
                // 是否已经Kiss

                boolean hasKiss = DBUtil.HasComment(PhotoDetailsActivity.this, AppConstant.currentUserId, bean.photoId,
                        "1", "3");
                // Each user kisses a photo at most once; a repeated tap replays the animation but
                // stores nothing.
                if (!hasKiss) {
                    commentBean.commentId = UUID.randomUUID().toString();
                    commentBean.photoId = bean.photoId;
                    commentBean.commentCategory = "1";
                    commentBean.content = "";
                    commentBean.type = "3";
                    commentBean.userId = AppConstant.currentUserId;

                    commentBean.nickName = DBUtil
                            .getBabyUserBean(PhotoDetailsActivity.this, AppConstant.currentUserId, bean.babyId).nickName;
                    commentBean.commentTime = "";

                    commentBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(PhotoDetailsActivity.this);
                    // 将讨论添加到数据库
                    DBUtil.addComment(this, commentBean);
                    // Reloading the distinct kissers makes the grid and divider visible after the
                    // first kiss.
                    commentKissLists = DBUtil.getDistinctCommentByCommentCategory(this, bean.photoId, "1", "3");
                    if (commentKissLists != null && commentKissLists.size() > 0) {
                        commentKissAdapter.setData(commentKissLists);
                        ll_kiss_container.setVisibility(View.VISIBLE);
                        iv_line.setVisibility(View.VISIBLE);
                    } else {
                        ll_kiss_container.setVisibility(View.GONE);
                        iv_line.setVisibility(View.GONE);
                    }
                    // Same cap as in onResume: above 99 shows "99+".
                    String kissNum = "0";
                    if (commentKissLists != null) {
                        if (commentKissLists.size() > 99) {
                            kissNum = "99+";
                        } else {
                            kissNum = Integer.toString(commentKissLists.size());
                        }
                    }
                    tv_kiss_num.setText(kissNum);

                    if (!AppConstant.isServiceSyncing) {
                        startService(AppConstant.intentHomeActSyncService);
                    } else {
                        AppConstant.needRestartSync = true;
                    }
                }

                // Checked again in the database, so the icon turns pressed only once the kiss row
                // exists.
                boolean isKiss = DBUtil.HasComment(this, AppConstant.currentUserId, bean.photoId, "1", "3");
                if (isKiss) {
                    iv_kiss.setImageResource(R.drawable.icon_kiss_pressed);
                }
                break;
            case R.id.ll_discuss:
                requestFocus();
                break;
            case R.id.ll_share:
                if (!DialogUtils.showBindDialog(this, getString(R.string.share_oh))) {
                    // Kept in a field so onResume can dismiss it when the user returns from
                    // sharing.
                    shareDialog = new ShareDialog(this, bean.babyId, "1", bean.photoId, bean.photoId, "");
                    shareDialog.show();
                }
                break;
        }
    }

    /**
     * Switches the input bar back to text mode if it was in voice mode, then shows the keyboard
     * and focuses the text field; the discuss button, the iv_left toggle and the "discuss" type
     * all use it.
     */
    private void requestFocus() {
        if (isRecord == true) {
            isRecord = !isRecord;
            tv_send.setVisibility(View.VISIBLE);
            btn_word_discuss.setVisibility(View.VISIBLE);
            btn_sound_discuss.setVisibility(View.GONE);
            iv_left.setBackgroundResource(R.drawable.btn_sound_discuss);
        }

        ADSoftInputUtils.show(PhotoDetailsActivity.this);
        btn_word_discuss.requestFocus();
    }

    /**
     * Writes the comment count from commentLists, capped as "99+" above 99; callers reload
     * commentLists before calling it.
     */
    private void showDisscussNum() {
        String disscussNum = "0";
        if (commentLists != null) {
            if (commentLists.size() > 99) {
                disscussNum = "99+";
            } else {
                disscussNum = Integer.toString(commentLists.size());
            }
        }
        tv_discuss_num.setText(disscussNum);
    }

    /**
     * 显示修改照片日期的对话框
     */
    public void showChangeDataDialog() {
        LayoutInflater layouiInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layouiInflater.inflate(R.layout.dialog_add_photo_no_date,
                (ViewGroup) findViewById(R.id.dialog_layout));
        builder = new Dialog(PhotoDetailsActivity.this, R.style.dialog);
        builder.setContentView(view);
        builder.setCancelable(true);
        // Back can cancel the dialog, but taps outside it cannot.
        builder.setCanceledOnTouchOutside(false);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView button_no = (TextView) view.findViewById(R.id.cancle_btn);
        TextView button_yes = (TextView) view.findViewById(R.id.ok_btn);
        TextView message = (TextView) view.findViewById(R.id.tv_data_message);
        message.setText(getString(R.string.change_data_message));
        try {
            // getDateYYYYMMDD gives digits such as "20150307": the year is everything before the
            // last four (2015), the month the next two less one (2, since DatePicker counts from
            // 0), the day the last two (7). On failure the fields keep their previous values.
            String time = TimeUtils.getDateYYYYMMDD(bean.photoTakeTime);
            mYear = Integer.parseInt(time.substring(0, time.length() - 4));
            mMonth = Integer.parseInt(time.substring(time.length() - 4, time.length() - 2)) - 1;
            mDay = Integer.parseInt(time.substring(time.length() - 2, time.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the localized label, adding 1 back to the month; this same text is what
        // ChangeDataTask later parses.
        setPhotoTakeTime = new StringBuilder().append(mYear).append(getString(R.string.years)).append(mMonth + 1)
                .append(getString(R.string.month)).append(mDay).append(getString(R.string.day)).toString();
        date.setText(setPhotoTakeTime);
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The picker opens at the current fields; choosing a date rewrites the fields and
                // label but saves nothing until OK.
                new DatePickerDialog(PhotoDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        setPhotoTakeTime = new StringBuilder().append(mYear).append(getString(R.string.years))
                                .append(mMonth + 1).append(getString(R.string.month)).append(mDay)
                                .append(getString(R.string.day)).toString();
                        date.setText(setPhotoTakeTime);
                    }
                }, mYear, mMonth, mDay).show();
            }
        });
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the pending label so no stale date is left behind.
                builder.dismiss();
                setPhotoTakeTime = "";
            }
        });

        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK runs ChangeDataTask; the dialog stays open until its onPostExecute dismisses
                // it.
                new ChangeDataTask(PhotoDetailsActivity.this).execute("");
            }
        });
        builder.show();
    }

    /**
     * On the first back-key event (not an auto-repeat) it returns both flags, the photo id and the
     * reloaded bean, as the title bar's back does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 是不是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            {

                Intent intent1 = new Intent();
                intent1.putExtra("isMovePhoto", isMovePhoto);
                intent1.putExtra("isChangeDes", isChangeDes);
                intent1.putExtra("photoId", bean.photoId);
                intent1.putExtra("photoBean", bean);
                setResult(RESULT_OK, intent1);

                finish();

            }

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 with RESULT_OK marks the photo as moved.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            isMovePhoto = true;
        }

    }

    /**
     * Applies the date chosen in the dialog off the UI thread: it rewrites the take time, regroups
     * the photo, starts sync, then shows a toast and the new date.
     */
    private class ChangeDataTask extends IssAsyncTask<String, String, String> {
        public ChangeDataTask(Activity activity) {
            super(activity, null, false, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Looper.prepare throws if the thread already has a looper, as a reused pool
                // thread may, so that exception is ignored.
                Looper.prepare();
            } catch (Exception e) {
            }

            try {
                bean.setBigLocalUpdateId(PhotoDetailsActivity.this);
                String dateSetId = TimeUtils.getDateYYYYMMDD(TimeUtils.getTime(setPhotoTakeTime));
                String photoTakeTime = TimeUtils.getDateYYYYMMDD(bean.photoTakeTime);
                // Nothing is written when the chosen day is empty or the same as the stored day;
                // only the day is compared, not the time.
                if (!TextUtils.isEmpty(dateSetId) && !dateSetId.equals(photoTakeTime)) { // 修改了照片时间

                    // The new take time keeps the old time of day: the chosen date label plus the
                    // old HHmmss, so only the calendar day moves.
                    bean.photoTakeTime = TimeUtils
                            .getDetailedTime(setPhotoTakeTime + TimeUtils.getToHHmmss(bean.photoTakeTime));
                    photoTakeTime = TimeUtils.getDateYYYYMMDD(bean.photoTakeTime);
                    bean.photoGroupId = null; // 清空photoGroupId

                    // 在同一天的组中查找包含该时间或前后30分钟以内的组，找不到则新建一个组
                    ArrayList<PhotoGroupBean> listPhotoGroup = DBUtil
                            .getPhotoGroupByPhotoGroupDate(PhotoDetailsActivity.this, bean.babyId, photoTakeTime);
                    if (listPhotoGroup != null) {
                        for (int i = 0; i < listPhotoGroup.size(); i++) {
                            // Times are compared as millisecond numbers; 1800000 ms is 30 minutes.
                            long photoTime = Long.parseLong(bean.photoTakeTime);
                            // Example with a group from 10:00 to 10:20: a photo at 09:45 is 15
                            // minutes early, joins, and moves start to 09:45; one at 10:40 moves
                            // end to 10:40; one at 10:10 joins with bounds unchanged; one at 11:00
                            // is 40 minutes late, so the next group is tried.
                            long photoTakeTimeStart = Long.parseLong(listPhotoGroup.get(i).photoTakeTimeStart);
                            long photoTakeTimeEnd = Long.parseLong(listPhotoGroup.get(i).photoTakeTimeEnd);
                            // 30分钟以内或在组拍照起始与结束时间之间，加入该组
                            if (photoTime < photoTakeTimeStart
                                    && (photoTakeTimeStart - photoTime) < 1800000L) {
                                bean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
                                photoTakeTimeStart = photoTime;
                            } else if (photoTime > photoTakeTimeEnd
                                    && (photoTime - photoTakeTimeEnd) < 1800000L) {
                                bean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
                                photoTakeTimeEnd = photoTime;
                            } else if (photoTime >= photoTakeTimeStart && photoTime <= photoTakeTimeEnd) {
                                bean.photoGroupId = listPhotoGroup.get(i).photoGroupId;
                            }
                            // The first matching group wins: its bounds, widened or not, are saved
                            // with that group's own update id, and the loop stops.
                            if (bean.photoGroupId != null) {
                                // 更新组的起止时间
                                DBUtil.updatePhotoGroup(PhotoDetailsActivity.this, listPhotoGroup.get(i).photoGroupId,
                                        photoTakeTimeStart, photoTakeTimeEnd, listPhotoGroup.get(i).localUpdateId);
                                break;
                            }
                        }
                    }
                    // With no group in range that day, a new group is created through
                    // PhotoGroupBean.addPhotoGroup.
                    if (bean.photoGroupId == null) {
                        PhotoGroupBean photoGroupBean = new PhotoGroupBean();
                        photoGroupBean.addPhotoGroup(PhotoDetailsActivity.this, bean, photoTakeTime, "1");
                    }

                    // Saved after grouping, so the stored row carries the new take time and the
                    // chosen group id.
                    DBUtil.updatePhoto(PhotoDetailsActivity.this, bean.photoId, bean.photoTakeTime, bean.photoGroupId,
                            bean.localUpdateId);
                    // 从临时组中移除该照片
                    for (int i = 0; i < AppConstant.tempPhotoGroupBean.photos.size(); i++) {
                        if (AppConstant.tempPhotoGroupBean.photos.get(i).photoId.equals(bean.photoId)) {
                            // Only the first entry with this id is removed; breaking right after
                            // remove also keeps the loop from skipping the shifted entries.
                            AppConstant.tempPhotoGroupBean.photos.remove(i);
                            break;
                        }
                    }
                    // isMovePhoto goes back to the caller; the AppConstant flags ask the home page
                    // to refresh with message code 10 and the sync to run again, starting it now
                    // if idle.
                    isMovePhoto = true;
                    AppConstant.needRefreshHomePage = true;
                    AppConstant.refreshMessage = 10;
                    AppConstant.needRestartSync = true;
                    if (!AppConstant.isServiceSyncing) {
                        startService(AppConstant.intentHomeActSyncService);
                    }

                }
            } catch (Exception e) {
                // Any failure is only logged; the task still returns and onPostExecute runs.
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread: closes the date dialog and shows the date from the updated
            // bean.
            showToast(getString(R.string.change_complete));
            builder.dismiss();
            try {
                tv_time.setText(TimeUtils.getPhotoDate(bean.photoTakeTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handed to PhotoOperationDialog: code 0 opens the date dialog, 1 reloads the thumbnail from
     * the same path onResume uses, and 2 shows the loading dialog that onResume dismisses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showChangeDataDialog();   //修改时间
                    break;
                case 1:
                    ImageLoader.getInstance()
                            .displayImage(
                                    "file://" + AppConstant.BBJ_FILE_PATH_SDCARD + bean.babyId + "/photoSmall/"
                                            + bean.photoId + ".jpgz", iv_photo,
                                    OtherUtils.getInstance(PhotoDetailsActivity.this).getImageOptions());
                    break;
                case 2:
                    dialog.show();
                    break;
            }
        }
    };
}
