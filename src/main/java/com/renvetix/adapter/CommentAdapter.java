/*
 * Binds a list of comment records to rows that show either text or a voice clip, plus an avatar
 * loaded from a local face file. All voice rows share the adapter's single MediaPlayer.
 * previousPlayView and preposition remember the last clicked play icon and row: clicking the same
 * row again toggles playback through playSound, and clicking another row stops the player and
 * starts the new clip. When the clip path contains "/uploadfiles", the file is first downloaded on
 * a worker thread, which passes the result to the handler so it is played on the handler's thread.
 * A finished clip resets its icon to play and hides the row's red dot.
 */
package com.renvetix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.CommentBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	/** 点击的上一个播放锁视图 */
	private ImageView previousPlayView = null;
	/** 最后点击位置 */
	private int preposition = -1;
	/** 评论数据 */
	private ArrayList<CommentBean> mList;
	/** 上下文 */
	private Context mContext;
	/** 播放器 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Clears the remembered icon and position because rows are about to be rebound and the old
	 * views may no longer belong to the same comments; a null list simply gives zero rows through
	 * getCount.
	 */
	public void setData(ArrayList<CommentBean> list) {
		preposition = -1;
		previousPlayView = null;
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * The player passed in may be null, since playback creates one on demand. stopPlay and the
	 * handler can release and replace it, so the caller's own reference can stop matching the one
	 * used here.
	 */
	public CommentAdapter(Context c,MediaPlayer media){
		this.mMediaPlayer=media;
		this.mContext=c;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	/**
	 * Rows read mList directly by position, so getItem and getItemId are not relied on inside this
	 * adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder in their tag. The branches below therefore set visibilities explicitly,
		// because a recycled row may last have shown the other comment type.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_comment, null);
			viewHolder = new ViewHolder();
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHolder.Llplay = (RelativeLayout) convertView
					.findViewById(R.id.ll_play);
			viewHolder.tvSoundTime = (TextView) convertView
					.findViewById(R.id.tv_sound_time);
			viewHolder.ivRed = (ImageView) convertView
					.findViewById(R.id.iv_red);
			viewHolder.ivPlay = (ImageView) convertView
					.findViewById(R.id.iv_play);
			viewHolder.iv_discuss = (ImageView) convertView
					.findViewById(R.id.iv_discuss);
			viewHolder.avatar = (CircleImageView) convertView
					.findViewById(R.id.avatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 类型为文字
		 */
		if (mList.get(position).type.equals("1")) {

			viewHolder.iv_discuss.setVisibility(View.INVISIBLE);

			viewHolder.tvComment.setVisibility(View.VISIBLE);
			viewHolder.Llplay.setVisibility(View.GONE);
			viewHolder.ivRed.setVisibility(View.GONE);
			// Only the first row shows the discuss icon. It is made invisible first so that a
			// recycled row once bound at position 0 does not keep the icon.
			if (position == 0) {
				viewHolder.iv_discuss.setVisibility(View.VISIBLE);
			}
			String userName = mList.get(position).nickName;
			String content = mList.get(position).content;
			viewHolder.tvName.setText(userName);
			viewHolder.tvComment.setText(content);
			/**
			 * 类型为语音
			 */
		} else {

			viewHolder.iv_discuss.setVisibility(View.INVISIBLE);

			viewHolder.tvName.setVisibility(View.VISIBLE);

			viewHolder.tvName.setText(mList.get(position).nickName);

			viewHolder.tvComment.setText("");
			viewHolder.tvComment.setVisibility(View.VISIBLE);
			viewHolder.Llplay.setVisibility(View.VISIBLE);
			// The duration is shown with a trailing double quote, so a soundLength of 12 displays
			// as 12".
			viewHolder.tvSoundTime.setText(mList.get(position).soundLength
					+ "\"");

			if (position == 0) {
				viewHolder.iv_discuss.setVisibility(View.VISIBLE);
			}

			// A new listener is attached on every bind, capturing this position and holder, so a
			// recycled row always plays the comment it currently shows.
			viewHolder.Llplay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Broadcasts the pause command to the music service action, so a music player
					// listening for it pauses before the comment audio starts.
					Intent intent = new Intent(
							"com.android.music.musicservicecommand");
					intent.putExtra("command", "pause");
					mContext.sendBroadcast(intent);
					// On the very first click nothing is remembered yet, so this icon becomes the
					// reference and no icon swap happens below.
					if (previousPlayView == null) {
						previousPlayView = viewHolder.ivPlay;
					}

					// 判断此次点击是否和上一次相同
					if (!previousPlayView.equals(viewHolder.ivPlay)) {
						previousPlayView.setImageResource(R.drawable.play);
						previousPlayView = viewHolder.ivPlay;
						previousPlayView.setImageResource(R.drawable.pause);
					}

					// -1 means no row has been clicked since construction or setData, so the first
					// click is handled as a repeat of itself and goes through playSound's toggle.
					if (preposition == -1) {
						preposition = position;
					}
					// 和上一次点击是同一项
					if (preposition == position) {
						Log.e("CommentAdapter", "当前选择的和上一个位置一样1111111");

						// 根据commentId播放本地语音
						String tps = AppConstant.BBJ_FILE_PATH_SDCARD
								+ AppConstant.babyId + "/"
								+ "soundPhotoComment" + "/"
								+ mList.get(position).commentId + ".mp3z";
						File f = new File(tps);
						if (f.exists()) {
							Log.e("CommentAdapter",
									"当前选择的和上一个位置一样     存在直接播放");
							playSound(
									viewHolder.ivPlay,
									viewHolder.ivRed,
									AppConstant.BBJ_FILE_PATH_SDCARD
											+ AppConstant.babyId + "/"
											+ "soundPhotoComment" + "/"
											+ mList.get(position).commentId
											+ ".mp3z");

						}
						// 和上一次点击不是同一项
					} else {
						Log.e("CommentAdapter", "当前选择的和上一个位置不一样2222222");
						// Different row: the current clip is stopped before the new one is
						// prepared. preposition is updated at the end of this branch even when
						// playback fails.
						if (mMediaPlayer != null) {
							mMediaPlayer.stop();
						}

						String tpes = AppConstant.BBJ_FILE_PATH_SDCARD
								+ AppConstant.babyId + "/"
								+ "soundPhotoComment" + "/"
								+ mList.get(position).commentId + ".mp3z";
						String tpess = AppConstant.BBJ_FILE_PATH_SDCARD
								+ AppConstant.babyId + "/"
								+ "soundPhotoComment" + "/"
								+ mList.get(position).commentId + ".mp3z";

						// Paths containing "/uploadfiles" are downloaded into that same local path
						// first. The worker always posts message 2, even if the download threw,
						// and the handler plays the clip only if the file then exists.
						if (tpes.contains("/uploadfiles")) {
							final MessageSoundCommentBean bean = new MessageSoundCommentBean();
							bean.path = tpess;
							bean.url = "http://files.renvetix.example/uploadfiles/"
									+ AppConstant.babyId + "/soundPhotoComment/"
									+ mList.get(position).commentId + ".mp3";
							bean.v = viewHolder.ivPlay;
							bean.redView = viewHolder.ivRed;

							Thread t = new Thread() {
								public void run() {
									try {
										BitmapUitls.downloadFile(bean.url, bean.path);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Message message = new Message();
									message.obj = bean;
									message.what = 2;
									handler.sendMessage(message);
								};
							};
							t.start();
						} else {
							File f = new File(tpes);
							if (f.exists()) {
								try {
									if (mMediaPlayer == null) {
										mMediaPlayer = new MediaPlayer();
									}
									// reset returns the shared player to its idle state, which
									// setDataSource requires after the stop above.
									mMediaPlayer.reset();
									mMediaPlayer.setDataSource(tpes);
									mMediaPlayer.prepare();
									mMediaPlayer.start();
									mMediaPlayer
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(
														MediaPlayer arg0) {
													// The completion callback posts its view changes to
													// the handler, so the icon and red dot are updated
													// on the handler's thread.
													handler.post(new Runnable() {
														@Override
														public void run() {
															viewHolder.ivPlay
																	.setImageResource(R.drawable.play);
															if (viewHolder.ivRed != null
																	&& viewHolder.ivRed
																			.getVisibility() == View.VISIBLE) {
																viewHolder.ivRed
																		.setVisibility(View.GONE);
															}
														}
													});
												}
											});
								} catch (IllegalArgumentException e1) {
									Log.e("CommentAdapter",
											"当前选择的和上一个位置不一样     存在播放  111"
													+ e1.getMessage());
									e1.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						preposition = position;
					}
				}
			});
			// 自己的评论隐藏小红点
			if (mList.get(position).userId.equals(AppConstant.currentUserId)) {
				viewHolder.ivRed.setVisibility(View.GONE);
			} else {
				viewHolder.ivRed.setVisibility(View.VISIBLE);
			}
		}

		// The avatar comes from the local face file named after userId. Display options depend on
		// the identity id looked up for this user and AppConstant.babyId.
		String identityId = DBUtil.getIdentityId(mContext,
				mList.get(position).userId, AppConstant.babyId);
		ImageLoader.getInstance().displayImage(
				"file://"
						+ AppConstant.BBJ_FILE_PATH_SDCARD
						+ "userFace/" + mList.get(position).userId
						+ ".jpgz", viewHolder.avatar,
				OtherUtils.getInstance(mContext).getUserOptions(identityId));
		return convertView;
	}

	/**
	 * 停止播放语音
	 */
	public void stopPlay() {
		// The player is released only while it is playing; an idle or finished player is left as
		// it is. Afterwards the field is null, so the next click creates a fresh player.
		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Message 1 plays through playSound's toggle. Message 2 arrives after a download and
			// always plays on a newly created player.
			switch (message.what) {
			case 1:
				final MessageSoundCommentBean bean1 = (MessageSoundCommentBean) message.obj;
				File f1 = new File(bean1.path);
				if (f1.exists()) {
					playSound(bean1.v, bean1.redView, bean1.path);
				}
				break;

			case 2:
				final MessageSoundCommentBean bean = (MessageSoundCommentBean) message.obj;
				File f = new File(bean.path);
				if (f.exists()) {
					try {
						// Any previous player is released rather than reused, so the clip that was
						// playing stops before the downloaded one starts.
						if (mMediaPlayer != null) {
							mMediaPlayer.release();
							mMediaPlayer = null;
						}
						mMediaPlayer = new MediaPlayer();

						Log.e("CommentAdapter", "mMediaPlayer  mMediaPlayer  "
								+ mMediaPlayer);

						Log.e("CommentAdapter", "mMediaPlayer   bean.path  "
								+ bean.path);
						mMediaPlayer.reset();
						mMediaPlayer.setDataSource(bean.path);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer arg0) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												bean.v.setImageResource(R.drawable.play);
												if (bean.redView != null
														&& bean.redView
																.getVisibility() == View.VISIBLE) {
													bean.redView
															.setVisibility(View.GONE);
												}
											}
										});
									}
								});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	// 播放语音的实现
	private void playSound(final ImageView v, final ImageView redView,
			String path) {
		// Acts as a toggle. A playing player is stopped and released and its icon set to play;
		// otherwise the file at path is prepared and started and the icon set to pause. Any
		// exception, such as an unreadable file, is printed and leaves the player in whatever
		// state it had reached.
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			if (mMediaPlayer.isPlaying()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						v.setImageResource(R.drawable.play);

					}
				});
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						v.setImageResource(R.drawable.pause);

					}
				});

				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
				mMediaPlayer.start();

				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {

						handler.post(new Runnable() {
							@Override
							public void run() {
								v.setImageResource(R.drawable.play);
								if (redView != null
										&& redView.getVisibility() == View.VISIBLE) {
									redView.setVisibility(View.GONE);
								}
							}
						});

					}
				});

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the download URL, the local target path, and the row's play icon and red dot from
	 * the worker thread to the handler.
	 */
	private class MessageSoundCommentBean {
		/** URL */
		String url;
		/** 语音路径 */
		String path;
		/** 播放画面 */
		ImageView v;
		/** 小红点画面 */
		ImageView redView;
	}

	/**
	 * Child views of one inflated row, cached in the row's tag.
	 */
	private static class ViewHolder {
		TextView tvName;
		TextView tvComment;
		TextView tvSoundTime;
		RelativeLayout Llplay;
		ImageView ivRed;
		ImageView ivPlay;
		ImageView iv_discuss;
		CircleImageView avatar;
	}
}
