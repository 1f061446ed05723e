/*
 * Shows the detail screen for one film: its cover, name, director, length, like and discussion
 * counts, and a list of text and voice comments. It also lets the current user like, comment on,
 * share, play, remake, edit or delete the film. initData and setListener use the views that
 * findViewId assigns, so findViewId must run first. initData finds the film, picks the comment
 * category and loads comments and likes from the local database, and onResume then fills the
 * header from that state. Each write stores a row with a fresh odd local update id, then starts
 * the sync service or sets AppConstant.needRestartSync if a sync is running, and sets the
 * home-page refresh flags.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.CommentAdapter;
import com.renvetix.adapter.GridKissAdapter;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.SucBabyFilmElement;
import com.renvetix.dao.BabyFilmDAO;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.factory.intent.IntentFactory;
import com.renvetix.localfile.LocalFileOperator;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.BabyAlbumGridView;
import com.renvetix.widget.RecordLayoutView;
import com.renvetix.widget.ToastAlone;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.imageloader.utils.ADSoftInputUtils;
import com.iss.imageloader.utils.DialogUtils;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;

/**
 * Holds the film in the field bean for the whole screen. Several handlers also build a local
 * CommentBean named bean, so inside them the film is reached as this.bean or
 * FilmDetailsActivity.this's field.
 */
public class FilmDetailsActivity extends TitleActivity implements View.OnClickListener {
	private LinearLayout ll_like, ll_discuss, ll_share;
	private LinearLayout ll_kiss_container;
	private ImageView iv_play, iv_film, iv_like, iv_left, iv_line;
	private TextView tv_kiss_num, tv_discuss_num, tv_send;
	private TextView tv_film_name, tv_film_Length, tv_film_user;
	private EditText btn_word_discuss;
	private Button btn_sound_discuss;
	private BabyAlbumGridView gv_home;
	private GridKissAdapter commentKissAdapter;
	private MediaPlayer mMediaPlayer;
	private RecordLayoutView rl_view;

	private View headView = null;
	private BabyFilmBean bean;
	private String type;
	private String filmId;// 影片id，用于非列表带过来的
	private ListView lvDiscuss = null;// 讨论列表
	private CommentAdapter commentAdapter;
	private ArrayList<CommentBean> commentLists;// 讨论
	/**
	 * Like rows (type "4") for this film, de-duplicated by the DAO query; its size drives the like
	 * count and whether the avatar grid is shown.
	 */
	private ArrayList<CommentBean> commentLikeLists;
	private boolean isRecord = false;// 是否在录音 false不是 true是在

	private String commentCategory;// 讨论时的评论类型

	@Override
	protected void initView() {
	}

	/**
	 * The header layout is inflated separately and added to the list as a header view, so the film
	 * info scrolls with the comments; the header's views are then looked up on headView, not on
	 * the activity.
	 */
	@Override
	protected void findViewId() {
		addView(getLayoutInflater().inflate(R.layout.activity_film_details,
				null));
		headView = getLayoutInflater().inflate(R.layout.headview_film_details,
				null, false);
		lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
		lvDiscuss.addHeaderView(headView);
		iv_film = (ImageView) headView.findViewById(R.id.iv_film);
		iv_play = (ImageView) headView.findViewById(R.id.iv_play);
		iv_like = (ImageView) headView.findViewById(R.id.iv_like);

		tv_film_Length = (TextView) headView.findViewById(R.id.tv_film_Length);
		tv_film_user = (TextView) headView.findViewById(R.id.tv_film_user);
		tv_film_name = (TextView) headView.findViewById(R.id.tv_film_name);
		tv_kiss_num = (TextView) headView.findViewById(R.id.tv_kiss_num);
		tv_discuss_num = (TextView) headView.findViewById(R.id.tv_discuss_num);

		ll_like = (LinearLayout) headView.findViewById(R.id.ll_like);
		ll_discuss = (LinearLayout) headView.findViewById(R.id.ll_discuss);
		ll_share = (LinearLayout) headView.findViewById(R.id.ll_share);
		gv_home = (BabyAlbumGridView) headView.findViewById(R.id.gv_home);
		ll_kiss_container = (LinearLayout) headView
				.findViewById(R.id.ll_kiss_container);
		iv_line = (ImageView) headView.findViewById(R.id.iv_line);
		// These bottom-bar views live in the activity layout itself, so they are found with the
		// activity's findViewById rather than on headView.
		tv_send = (TextView) findViewById(R.id.tv_send);
		btn_sound_discuss = (Button) findViewById(R.id.btn_sound_discuss);
		btn_word_discuss = (EditText) findViewById(R.id.btn_word_discuss);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		rl_view = (RecordLayoutView) findViewById(R.id.rl_view);
	}

	/**
	 * Resolves the film, sets up the title bar by permission, and loads the comment and like data
	 * that onResume and the click handlers later read.
	 */
	@Override
	protected void initData() {
		bean = (BabyFilmBean) getIntent().getSerializableExtra("babyFilmBean");
		type = getIntent().getStringExtra("type");
		// A serialized bean in the intent wins; otherwise the film is loaded from the local
		// database by the "filmId" extra.
		if (bean == null) {
			filmId = getIntent().getStringExtra("filmId");
			bean = DBUtil.getbabyFilmByFilmId(this, filmId);
		}
		// Without a film there is nothing to show, and the code below dereferences bean, so the
		// screen closes at once.
		if (bean == null) {
			finish();
			return;
		}
		String myIdentityId = DBUtil.getMyIdentity(this, bean.babyId);
		String currentUserType = "1";
		// A plain string comparison: identity ids that sort at or below "02" (for example "01" or
		// "02") make the current user type "0", and "03" gives "1". Only type "0" users, and the
		// film's own uploader for ordinary films, get the "more" button.
		if (myIdentityId.compareTo("02") <= 0) {
			currentUserType = "0";
		}
		// Films whose userId is not the sample film id use comment category "2"; sample films use
		// "4". This category is used to load, store and share everything on this screen.
		if (bean == null
				|| !bean.userId.equals(AppConstant.BABYFILM_SAMPLE_FILM_ID)) {
			if (currentUserType.equals("0")
					|| (AppConstant.currentUserId != null && bean.userId
							.equals(AppConstant.currentUserId))) {
				setTextRight(getString(R.string.more));
			} else {
				hideButton(rvRight);
			}
			setTitle(getString(R.string.mv_detail));
			commentCategory = "2";
		} else if (bean.userId.equals(AppConstant.BABYFILM_SAMPLE_FILM_ID)) {
			setTitle(getString(R.string.photo_group_mv_detail));
			commentCategory = "4";
			if (currentUserType.equals("0")) {
				setTextRight(getString(R.string.more));
			} else {
				hideButton(rvRight);
			}
		}

		// The same adapters are reused for the rest of the screen's life; later refreshes only
		// call setData on them.
		commentAdapter = new CommentAdapter(this, mMediaPlayer);
		lvDiscuss.setAdapter(commentAdapter);
		commentKissAdapter = new GridKissAdapter(this);
		gv_home.setAdapter(commentKissAdapter);

		// setData is skipped for a null or empty result, so the adapter keeps whatever it had
		// before.
		commentLists = DBUtil.getComment(this, bean.filmId, commentCategory);
		if (commentLists != null && commentLists.size() > 0) {
			commentAdapter.setData(commentLists);
		}
		commentLikeLists = DBUtil.getDistinctCommentByCommentCategory(this,
				bean.filmId, commentCategory, "4");
		if (commentLikeLists != null && commentLikeLists.size() > 0) {
			ll_kiss_container.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
			commentKissAdapter.setData(commentLikeLists);
		} else {
			ll_kiss_container.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
		}
		// Marks the like icon as pressed if the current user already has a type "4" comment on
		// this film in this category.
		if (DBUtil.HasComment(this, AppConstant.currentUserId, bean.filmId,
				commentCategory, "4")) {
			iv_like.setImageResource(R.drawable.icon_like_pressed);
		}
		// Opening with type "discuss" switches straight to text input and raises the keyboard.
		if (type != null && type.equals("discuss")) {
			requestFocus();
		}
	}

	/**
	 * Refreshes the header each time the screen returns, and closes any recording overlay left
	 * open, for example when the screen was left while the button was held.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (bean != null) {
			
			// The cover is loaded from a local file path through the universal image loader, using
			// shared display options.
			ImageLoader.getInstance(). displayImage("file://" + bean.getImagePath(), iv_film,
					OtherUtils.getInstance(this).getImageOptions());
			
			tv_film_name.setText(bean.filmName);
			tv_film_user.setText(new StringBuilder(getString(R.string.mv_director))
					.append(bean.nickName).toString());
			try {
				// Length is shown only once the video is built (status above zero) and filmLength
				// sorts after "1" as a string. Any parse failure in TimeUtils is printed and the
				// label keeps its old text.
				if (bean.buildMp4Status>0
						&& bean.filmLength.compareTo("1") > 0) {
					tv_film_Length.setText(TimeUtils.getDateHHmmss(bean.filmLength));
				} else {
					tv_film_Length.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Counts are capped for display: 100 likes show as "99+", while 42 shows as "42", and
			// a null list shows "0".
			String kissNum = "0";
			if (commentLikeLists != null) {
				if (commentLikeLists.size() > 99) {
					kissNum = "99+";
				} else {
					kissNum = Integer.toString(commentLikeLists.size());
				}
			}
			tv_kiss_num.setText(kissNum);
			showDisscussNum();
		}
		if (rl_view.getVisibility() == View.VISIBLE) {
			rl_view.stopRecord();
			rl_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		ll_like.setOnClickListener(this);
		ll_discuss.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		rvLeft.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		rl_view.setFeedbackListener(mFeedbackListener);
		// Hold-to-record voice comments: press starts recording, release stops it, and dragging
		// too far vertically arms cancellation.
		btn_sound_discuss.setOnTouchListener(new View.OnTouchListener() {
			int startY = 0;

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					// 暂停音乐
					Intent intent = new Intent("com.android.music.musicservicecommand");
					intent.putExtra("command", "pause");
					sendBroadcast(intent);
					rl_view.setVisibility(View.VISIBLE);
					rl_view.startRecord();
					break;
				case MotionEvent.ACTION_UP:
					rl_view.stopRecord();
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) event.getY();
					// The threshold is a fifth of the stored screen height. With a height of 1920
					// the limit is 384, so a drag of 400 pixels sets cancel to true, and moving
					// back within 384 clears it again.
					if (Math.abs(startY - tempY) > AppLication.verticalScreenHeight / 5) {
						rl_view.cancelRecord(true);
					} else {
						rl_view.cancelRecord(false);
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the button's normal touch
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * Routes clicks from the title bar, input bar and header. Text, like and voice comments are
	 * stored locally first and uploaded by the sync service.
	 */
	@Override
	public void onClick(View v) {
		CommentBean bean = new CommentBean();
		switch (v.getId()) {
		case R.id.rv_title_left:
			ADSoftInputUtils.hide(this);
			finish();
			break;

		case R.id.rv_title_right:
			// The operation menu receives the film bean, not the local CommentBean created above.
			new OperationDialog(this, this.bean).show();
			break;
		case R.id.iv_left:
			// Toggles between text and voice input: in voice mode the tap goes back to text via
			// requestFocus; otherwise it hides the text field and send button, shows the
			// hold-to-talk button and hides the keyboard.
			if (isRecord) {
				requestFocus();
			} else {
				isRecord = !isRecord;
				tv_send.setVisibility(View.GONE);
				btn_word_discuss.setVisibility(View.GONE);
				btn_sound_discuss.setVisibility(View.VISIBLE);
				iv_left.setBackgroundResource(R.drawable.btn_word_discuss);
				ADSoftInputUtils.hide(this);
			}
			break;
		case R.id.tv_send:
			// Empty text only shows a toast; nothing is stored.
			String comment = btn_word_discuss.getText().toString();
			if (!TextUtils.isEmpty(comment)) {
				UUID uuid = UUID.randomUUID();
				// A random UUID string becomes the comment id. photoId holds the film id because
				// comments share their table with photo comments, told apart by commentCategory.
				bean.commentId = uuid + "";
				bean.photoId = this.bean.filmId;
				bean.content = comment;
				bean.commentCategory = commentCategory;
				bean.type = "1";
				bean.soundLength = "0";
				bean.userId = AppConstant.currentUserId;
				// New local rows take the next odd local update id; playback below uses an even
				// one. This keeps local edits apart in the update-id sequence.
				bean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(this);
				bean.nickName = DBUtil.getBabyUserBean(this,
						AppConstant.currentUserId, this.bean.babyId).nickName;
				DBUtil.addComment(this, bean);
				commentLists = DBUtil.getComment(this, this.bean.filmId,
						commentCategory);
				if (commentLists != null && commentLists.size() > 0) {
					commentAdapter.setData(commentLists);
				}
				btn_word_discuss.setText("");
				ADSoftInputUtils.hide(this);
				showDisscussNum();
				// Jumps past the header, then asks to scroll by the list's bottom pixel value, so
				// the newest comments come into view.
				lvDiscuss.setSelectionAfterHeaderView();
				lvDiscuss.setSelection(lvDiscuss.getBottom());

				// Starting the sync service while a sync is running is avoided; instead the flag
				// asks the running sync to go again once it ends, so the new row is still
				// uploaded.
				if (!AppConstant.isServiceSyncing) {
					startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
				AppConstant.refreshMessage = 13;
				AppConstant.needRefreshHomePage = true;
			} else {
				showToast(getString(R.string.comment_not_null));
			}
			break;
		case R.id.ll_discuss:
			requestFocus();
			break;
		case R.id.ll_share:
			// showBindDialog returning true means a prompt was shown instead, and sharing is
			// skipped. The share content type follows the category: "3" for ordinary films and "4"
			// for the other case.
			if (!DialogUtils.showBindDialog(this, getString(R.string.share_oh))) {
				String shareContentType = "";
				if (this.commentCategory.equals("2")) {
					shareContentType = "3";
				} else {// 组图视频
					shareContentType = "4";
				}
				new ShareDialog(this, this.bean.babyId, shareContentType,
						this.bean.filmId, this.bean.photoId, this.bean.filmName)
						.show();
			}
			break;
		case R.id.iv_play:// 播放
			// Playback requires a built video. When offline it plays only if the DAO marks it as
			// downloaded and the local file "<filmId>.mp4" exists; otherwise a toast is shown and
			// the method returns.
			if (this.bean.buildMp4Status>0) {
				if (!NetUtils.isNetworkConnected(this)) {
					String filmName = new StringBuilder(String.valueOf(this.bean.filmId)).append(".mp4").toString();
					// 判断本地的影片是否存在
					if (!(BabyFilmDAO.checkIsDownload(this, this.bean.filmId) && new LocalFileOperator(
							filmName, 0).fileExists())) {
						ToastAlone.showToast(this, R.string.net_disconnect,1);
						return;
					}
				}
				Intent intent = IntentFactory.getMediaPlayerIntent(this);
				// The player gets a remote address built from baby id and film id even when a
				// local copy exists, plus flags and ids so it can treat the stream as a film.
				intent.putExtra("url",
						"http://bcs.duapp.com/renvetix/" + this.bean.babyId+ "/film/" + this.bean.filmId + ".mp4");
				intent.putExtra("isFilm", true);
				intent.putExtra("filmId", this.bean.filmId);
				intent.putExtra("filmName", this.bean.filmName);
				// A film with no local update id yet gets the next even one before the play count
				// is saved.
				if (this.bean.localUpdateId == 0) {
					this.bean.localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(FilmDetailsActivity.this);
				}
				// The pre-increment raises the in-memory play count and saves the new value in a
				// single step, before the player starts.
				DBUtil.updateBabyFilm(this, this.bean.filmId, ++this.bean.playCountApp, this.bean.localUpdateId);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.mv_no_make, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_like:
			// Fades and scales the kiss icon from nothing to full size and back, over one second
			// each way, on every tap, even when the like already exists.
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setRepeatCount(1);
			ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scale.setRepeatCount(1);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(alpha);
			animationSet.addAnimation(scale);
			animationSet.setDuration(1000);
			animationSet.setRepeatMode(Animation.REVERSE);
			findViewById(R.id.iv_kiss_anim).startAnimation(animationSet);
			// A user can like a film only once; the database check stops duplicates, so repeated
			// taps only replay the animation.
			if (!DBUtil.HasComment(this, AppConstant.currentUserId, this.bean.filmId, commentCategory, "4")) {
				bean.commentId = UUID.randomUUID().toString();
				bean.photoId = this.bean.filmId;
				bean.commentCategory = commentCategory;
				bean.content = "";
				bean.type = "4";
				bean.userId = AppConstant.currentUserId;
				bean.nickName = DBUtil.getBabyUserBean(this,AppConstant.currentUserId, this.bean.babyId).nickName;
				bean.commentTime = "";
				bean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(this);
				DBUtil.addComment(this, bean);
				commentLikeLists = DBUtil.getDistinctCommentByCommentCategory(this, this.bean.filmId, commentCategory,"4");
				if (commentLikeLists != null && commentLikeLists.size() > 0) {
					commentKissAdapter.setData(commentLikeLists);
					ll_kiss_container.setVisibility(View.VISIBLE);
					iv_line.setVisibility(View.VISIBLE);
				} else {
					ll_kiss_container.setVisibility(View.GONE);
					iv_line.setVisibility(View.GONE);
				}
				String kissNum = "0";
				if (commentLikeLists != null) {
					if (commentLikeLists.size() > 99) {
						kissNum = "99+";
					} else {
						kissNum = Integer.toString(commentLikeLists.size());
					}
				}
				tv_kiss_num.setText(kissNum);
				AppConstant.refreshMessage = 13;
				AppConstant.needRefreshHomePage = true;
				if (!AppConstant.isServiceSyncing) {
					startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
			}
			// Checks the database again instead of assuming the insert worked, so the pressed icon
			// only appears when a like row really exists.
			if (DBUtil.HasComment(this, AppConstant.currentUserId, this.bean.filmId, commentCategory, "4")) {
				iv_like.setImageResource(R.drawable.icon_like_pressed);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches from voice mode back to text input if needed, then shows the keyboard and focuses
	 * the text field; tapping the discuss area and the "discuss" intent type both use this.
	 */
	private void requestFocus() {
		if (isRecord) {
			isRecord = !isRecord;
			tv_send.setVisibility(View.VISIBLE);
			btn_word_discuss.setVisibility(View.VISIBLE);
			btn_sound_discuss.setVisibility(View.GONE);
			iv_left.setBackgroundResource(R.drawable.btn_sound_discuss);
		}
		ADSoftInputUtils.show(this);
		btn_word_discuss.requestFocus();
	}

	/**
	 * Shares the 99+ cap with the like count, reading whatever commentLists currently holds.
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
	 * 录音返回的链接监听
	 */
	private RecordLayoutView.FeedbackListener mFeedbackListener = new RecordLayoutView.FeedbackListener() {
		// Called by the recording view when a clip is finished. It stores a voice comment only if
		// the recorded file exists, so a missing or cancelled file adds nothing.
		@Override
		public void sendRecords(String time, String name, String fileName) {
			// 实例化数据库，存入数据库
			File f = new File(name);
			if (f.exists()) {
				CommentBean comment = new CommentBean();
				// The recording's file name doubles as the comment id, tying the database row to
				// its audio file.
				comment.commentId = fileName;
				comment.photoId = bean.filmId;
				comment.commentCategory = commentCategory;
				comment.content = "";
				comment.type = "2";
				comment.soundLength = time;
				comment.userId = AppConstant.currentUserId;
				comment.nickName = DBUtil.getBabyUserBean(FilmDetailsActivity.this, AppConstant.currentUserId,bean.babyId).nickName;
				comment.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(FilmDetailsActivity.this);
				DBUtil.addComment(FilmDetailsActivity.this, comment);
				// Unlike text comments, voice comments also set isRefreshTheme; the list and count
				// are then reloaded from the database.
				AppConstant.isRefreshTheme = true;
				commentLists = DBUtil.getComment(FilmDetailsActivity.this, bean.filmId, commentCategory);
				if (commentLists != null && commentLists.size() > 0) {
					commentAdapter.setData(commentLists);
				}
				showDisscussNum();

				if (!AppConstant.isServiceSyncing) {
					startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
				AppConstant.refreshMessage = 13;
				AppConstant.needRefreshHomePage = true;
			}
		}
	};

	/**
	 * Bottom menu from the title bar's "more" button. Its buttons depend on the category: ordinary
	 * films offer edit and delete, and the other category offers only remake.
	 */
	public class OperationDialog extends Dialog implements View.OnClickListener {
		private Button btnCancel, btn_remake, btn_delete, btn_edit;
		private BabyFilmBean bean;
		private Activity mContext;

		public OperationDialog(Activity context, BabyFilmBean bean) {
			super(context, R.style.dialog_menu);
			mContext = context;
			this.bean = bean;
			init();
		}

		/**
		 * The menu is stretched to the full screen width and its buttons are hidden by category
		 * before the listeners are attached.
		 */
		private void init() {
			LinearLayout view = (LinearLayout) ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dialog_film_operation, null);
			// 获取屏幕宽度
			int screenWidth = mContext.getWindowManager().getDefaultDisplay()
					.getWidth();
			view.setMinimumWidth(screenWidth);
			setContentView(view);
			btnCancel = (Button) findViewById(R.id.btn_cancel);
			btn_remake = (Button) findViewById(R.id.btn_remake);
			btn_delete = (Button) findViewById(R.id.btn_delete);
			btn_edit = (Button) findViewById(R.id.btn_edit);
			if (commentCategory.equals("2")) {
				btn_remake.setVisibility(View.GONE);
			} else {
				btn_edit.setVisibility(View.GONE);
				btn_delete.setVisibility(View.GONE);
			}
			setProperty();
			FinishDialog();
		}

		private void setProperty() {
			Window window = getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			p.x = 0;
			// Setting y to the display height pushes the window to the bottom of the screen, like
			// a menu sliding up from below.
			p.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
			onWindowAttributesChanged(p);
			setCanceledOnTouchOutside(true);
		}

		public void FinishDialog() {
			findViewById(R.id.btn_delete).setOnClickListener(this);
			findViewById(R.id.btn_remake).setOnClickListener(this);
			btn_edit.setOnClickListener(this);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_remake:
				// Resetting the build status to 0 and saving with a new odd update id asks for the
				// video to be built again. Sync is started so the request leaves the device.
				bean.buildMp4Status = 0;
				bean.localUpdateId = DBUtil
						.getMaxOddNumLocalUpdateId(mContext);
				DBUtil.addBabyFilm(mContext, bean);

				AppConstant.refreshMessage = 13;
				AppConstant.needRefreshHomePage = true;
				showRemakeDialog();

				if (!AppConstant.isServiceSyncing) {
					mContext.startService(AppConstant.intentHomeActSyncService);
				} else {
					AppConstant.needRestartSync = true;
				}
				dismiss();
				break;
			case R.id.btn_edit:
				// Editing needs the network because the film's elements are fetched from the
				// server; without a connection a toast appears and the menu stays open.
				if(!NetUtils.isNetworkConnected(getApplicationContext())){	
					ToastAlone.showToast(getApplicationContext(),getString(R.string.e_net_2error),3000).show();
					break;
				}
				// A play speed of 0 means the film cannot be edited here; a prompt is shown
				// instead.
				if (bean.playSpeed == 0) {
					showToast(getString(R.string.edit_mv_prompt));
					break;
				}
				new GetBabyFilmElementTask(mContext)
						.execute(new String[] { bean.filmId });

				dismiss();
				break;
			// Closes the menu and shows a confirmation; nothing is deleted until the user
			// confirms.
			case R.id.btn_delete:
				showDelDialog();
				dismiss();
				break;
			default:
				break;
			}
		}

		private void showRemakeDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(FilmDetailsActivity.this);
			builder.setMessage(getString(R.string.wait_remake))
					.setNegativeButton(
							getString(R.string.dialog_notFamilyMember_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Closes the details screen after the user accepts the remake
									// notice; the dialog cannot be dismissed any other way.
									finish();
									AppConstant.needRefreshHomePage = true;
									AppConstant.refreshMessage = 10;
									dialog.dismiss();
									finish();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(getString(R.string.prompt));
			alertDialog.setCancelable(false);
			alertDialog.show();

		}

		/**
		 * 弹出删除影片确认dialog
		 */
		private void showDelDialog() {
			DialogUtils.showDialog(
					mContext,
					mContext.getResources().getString(R.string.prompt),
					mContext.getResources().getString(R.string.is_del_movie),
					mContext.getResources().getString(R.string.sure),
					mContext.getResources().getString(R.string.china_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deletion is a soft delete: the row is kept with isDeleted "1" and a
							// new odd update id so the sync can send the deletion to the server.
							bean.localUpdateId = DBUtil
									.getMaxOddNumLocalUpdateId(FilmDetailsActivity.this);
							bean.isDeleted = "1";
							DBUtil.addBabyFilm(mContext, bean);
							ToastAlone.makeText(mContext,
									getString(R.string.del_ok),
									Toast.LENGTH_SHORT).show();
							AppConstant.refreshMessage = 13;
							AppConstant.needRefreshHomePage = true;
							finish();
							if (!AppConstant.isServiceSyncing) {
								startService(AppConstant.intentHomeActSyncService);
							} else {
								AppConstant.needRestartSync = true;
							}
						}
					}, true);
		}
	}

	/**
	 * Fetches the film's editable elements in the background and, on success, hands off to the
	 * template screen for editing.
	 */
	private class GetBabyFilmElementTask extends
			IssAsyncTask<String, String, SucBabyFilmElement> {
		SucBabyFilmElement result = null;

		/**
		 * The flags and the message string go to IssAsyncTask, which uses them while the request
		 * runs.
		 */
		public GetBabyFilmElementTask(Activity activity) {
			super(activity, false, true, activity
					.getString(R.string.applying_for_attention));

		}

		@Override
		protected SucBabyFilmElement doInBackground(String... params) {
			try {
				result = IssNetLib.getInstance(FilmDetailsActivity.this)
						.getBabyFilmElement(params[0]);
				// Local element rows are deleted right after the fetch returns without an
				// exception, even before onPostExecute checks the result code. If the fetch
				// throws, the deletion is skipped and null is returned.
				DBUtil.deleteBabyFilmElement(FilmDetailsActivity.this,
						params[0]);
			} catch (HttpRequest.HttpRequestException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SucBabyFilmElement result) {
			super.onPostExecute(result);

			// A null result means the request or parsing failed, so a network error toast appears.
			// A result code other than 1, or an empty element list, shows the server's message
			// instead.
			if (result != null) {
				if (result.result == 1) {
					if (result.babyFilmElement == null
							|| result.babyFilmElement.size() == 0) {
						showToast(result.message);
					} else {
						// Each element is stored locally before the template screen opens, since
						// that screen reads its elements from the database.
						for (BabyFilmElementBean filmElement : result.babyFilmElement) {
							DBUtil.addBabyFilmElement(FilmDetailsActivity.this,
									filmElement);
						}
						Intent intent = new Intent(FilmDetailsActivity.this,
								FilmSelectTemplateActivity.class);
						intent.putExtra("babyFilmBean", bean);
						// Request code 10001 lets onActivityResult recognise the return from
						// template editing.
						startActivityForResult(intent, 10001);
					}
				} else {
					showToast(result.message);
				}
			} else {
				showToast(getString(R.string.e_net_2error));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful edit reloads the film from the database, sets the home refresh flags and
		// closes this screen; any other result leaves it open.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			bean = DBUtil.getbabyFilmByFilmId(FilmDetailsActivity.this,
					bean.filmId);
			AppConstant.refreshMessage = 13;
			AppConstant.needRefreshHomePage = true;
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
