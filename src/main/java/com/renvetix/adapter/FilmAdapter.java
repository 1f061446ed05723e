/*
 * Binds a list of BabyFilmBean rows to two row layouts: one for unfinished films (isFinished 0)
 * with continue and delete actions, and one for finished films with like, comment and share counts
 * and actions. getView inflates or recycles a row and fills the shared fields (thumbnail, date,
 * name, director, length, play button). It then attaches listeners that look up mList by position
 * when clicked, so they see whatever list the adapter holds at that moment. Clicks read and write
 * the local database through DBUtil and open detail, template or player screens with request code
 * 10001. They also either start the sync service or set AppConstant.needRestartSync when a sync is
 * already running.
 */
package com.renvetix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.FilmDetailsActivity;
import com.renvetix.activity.FilmSelectTemplateActivity;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.CommentBean;
import com.renvetix.bean.MovieBean;
import com.renvetix.dao.BabyFilmDAO;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ShareDialog;
import com.renvetix.factory.intent.IntentFactory;
import com.renvetix.localfile.LocalFileOperator;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.imageloader.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class FilmAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ViewHolder> holderList = null;
    private ArrayList<BabyFilmBean> mList;
    MovieBean movieBean;
    boolean flag=true;
    int lineCount = 0;
    private ShareDialog dialog;
    private View view;

	/**
	 * The context must be an Activity, because click handlers cast it to start activities for a
	 * result. The view passed here is the one the like animation plays on.
	 */
	public FilmAdapter(Activity context,View view) {
		mContext = context;
		this.view=view;
		mContext = context;
		holderList = new ArrayList<ViewHolder>();
	}
    /**
     * Replaces the list reference and redraws; a null list shows no rows.
     */
    public void setData(ArrayList<BabyFilmBean> list){
        mList = list;
        notifyDataSetChanged();
    }
	@Override
	public int getCount() {
		return mList != null ? mList.size(): 0;
	}
	
	/**
	 * The row type is isFinished itself, so it must be 0 or 1 to fit the two types declared below.
	 * A recycled view is only handed back for a row of the same type, which keeps the holder's
	 * fields matching its layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return mList.get(position).isFinished;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public BabyFilmBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			
			// Unfinished films get the edit layout, whose holder has ll_continue and ll_delete but
			// no like, comment or share views; finished films get the other layout with the
			// opposite set.
			if(mList.get(position).isFinished==0){
			convertView = inflater.inflate(R.layout.item_film_edit, null);
			holder.ll_container = (RelativeLayout) convertView
					.findViewById(R.id.ll_container);
			holder.iv_film_icon = (ImageView) convertView
					.findViewById(R.id.iv_film_icon);
			holder.iv_play = (ImageView) convertView
					.findViewById(R.id.iv_play);
			holder.tv_film_time = (TextView) convertView
					.findViewById(R.id.tv_film_time);
			holder.tv_film_name = (TextView) convertView
					.findViewById(R.id.tv_film_name);
			holder.tv_film_user = (TextView) convertView
					.findViewById(R.id.tv_film_user);
			holder.tv_film_Length = (TextView) convertView
					.findViewById(R.id.tv_film_Length);
			holder.ll_continue = (LinearLayout) convertView
					.findViewById(R.id.ll_continue);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			
			}else{
				convertView = inflater.inflate(R.layout.item_film, null);
				holder.ll_container = (RelativeLayout) convertView
						.findViewById(R.id.ll_container);
				holder.iv_film_icon = (ImageView) convertView
						.findViewById(R.id.iv_film_icon);
				holder.iv_play = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.tv_film_time = (TextView) convertView
						.findViewById(R.id.tv_film_time);
				holder.tv_film_name = (TextView) convertView
						.findViewById(R.id.tv_film_name);
				holder.tv_film_user = (TextView) convertView
						.findViewById(R.id.tv_film_user);
				holder.tv_film_Length = (TextView) convertView
						.findViewById(R.id.tv_film_Length);
				holder.tv_like_num = (TextView) convertView
						.findViewById(R.id.tv_like_num);
				holder.tv_discuss_num = (TextView) convertView
						.findViewById(R.id.tv_discuss_num);
				holder.ll_like = (LinearLayout) convertView
						.findViewById(R.id.ll_like);
				holder.ll_discuss = (LinearLayout) convertView
						.findViewById(R.id.ll_discuss);
				holder.ll_share = (LinearLayout) convertView
						.findViewById(R.id.ll_share);
				
			}
			convertView.setTag(holder);
			if (!holderList.contains(holder)) {
				holderList.add(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Clears the recycled thumbnail so the previous row's image is not shown while the
			// loader fetches this one.
			holder.iv_film_icon.setImageBitmap(null);
			

		}
		final BabyFilmBean babyFilmBean=mList.get(position);
		ImageLoader.getInstance().displayImage("file://"+mList.get(position).getImagePath(),
				holder.iv_film_icon,
				OtherUtils.getInstance(mContext).getImageOptions());

		
	    // An empty filmMakeTime hides the date; the delete handler blanks it on repeated days so
	    // only one film per day shows its date.
	    if(TextUtils.isEmpty(babyFilmBean.filmMakeTime)){
	    	holder.tv_film_time.setVisibility(View.GONE);
	    }else{
	    	holder.tv_film_time.setVisibility(View.VISIBLE);
	    	try {
				holder.tv_film_time.setText(TimeUtils
						.getDateYYYY_MM_DD(babyFilmBean.filmMakeTime));
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
		holder.tv_film_name.setText(babyFilmBean.filmName);
		holder.tv_film_user.setText(mContext
				.getString(R.string.mv_director) + babyFilmBean.nickName);
		try {
			// Length is shown only once the MP4 is built and filmLength compares greater than "1"
			// as a string. The comparison is lexicographic, so "2" or "10" passes while "1" or "0"
			// gives an empty label.
			if((babyFilmBean.buildMp4Status > 0) && (babyFilmBean.filmLength.compareTo("1") > 0)){
				holder.tv_film_Length.setText(TimeUtils.getDateHHmmss(babyFilmBean.filmLength));	
			}else{
				holder.tv_film_Length.setText("");	
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (mList.get(position).isFinished==0) {
		   // Continue reopens template selection with this bean so editing of the film can resume.
		   holder.ll_continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FilmSelectTemplateActivity.class);
				intent.putExtra("babyFilmBean", mList.get(position));
				((Activity) mContext).startActivityForResult(intent, 10001);
				
			}
           });
		   holder.ll_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
                    showDelDialog();
                               }
                   /**
                    * 显示删除弹窗
                    */
				private void showDelDialog() {
					DialogUtils.showDialog(mContext, mContext.getResources().getString(R.string.prompt),
							mContext.getResources().getString(R.string.is_del_mv),
							mContext.getResources().getString(R.string.sure),
							mContext.getResources().getString(R.string.china_cancel),
							new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Removes both the film and its elements, then reloads the
									// not-deleted films for the current baby. The adapter's list
									// is replaced by this new one rather than edited in place.
									DBUtil.deleteBabyFilmByFilmId(mContext, mList.get(position).filmId);
									DBUtil.deleteBabyFilmElement(mContext, mList.get(position).filmId);
									
									mList = DBUtil.getBabyNotDeletedFilm(mContext, AppConstant.babyId);
									
									// Keeps the date only on the first film of each day:
									// HashSet.add returns false for a day already seen, and that
									// film's filmMakeTime is blanked in memory. For three films
									// made on the same day, only the first keeps its date label.
									if(mList != null){
										String filmMakeTime;
										BabyFilmBean babyFilmBean;
										HashSet<String> filmMakeTimes=new HashSet<String>();;
										for(int i=0;i<mList.size();i++){
											babyFilmBean = mList.get(i);
									    	try {
												filmMakeTime = TimeUtils
														.getDateYYYY_MM_DD(babyFilmBean.filmMakeTime);
												boolean isContain=filmMakeTimes.add(filmMakeTime);
										    	if(!isContain){
										    		mList.get(i).filmMakeTime = "";
										    	}
									    	} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									
									notifyDataSetChanged();
									// This dialog is the confirmation's own DialogInterface
									// parameter, not the share dialog field.
									dialog.dismiss();
								}
							}, true);
				}
			});
				
			}else {
				// Counts distinct like entries ("2", "4") for the film and caps the display: 150
				// shows as "99+", 99 as "99".
				int kissNum=DBUtil.getDistinctCommentyCount(mContext, babyFilmBean.filmId,"2","4");
				String kissNumStr;
				if(kissNum>99){
					kissNumStr="99+";
				}else{
					kissNumStr=Integer.toString(kissNum);
				}
				holder.tv_like_num.setText(kissNumStr);
				// The comment count is the size of the list DBUtil.getComment returns for this
				// film with "2"; a null result shows "0".
				ArrayList<CommentBean> comment=DBUtil.getComment(mContext, babyFilmBean.filmId,"2");
				if(comment!=null){
					holder.tv_discuss_num.setText(String.valueOf(comment.size()));
				}else{
					holder.tv_discuss_num.setText("0");
				}
				// Tapping the row, like the comment button below, opens details only when
				// checkMVState accepts the film; the comment button also passes type "discuss".
				holder.ll_container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(OtherUtils.getInstance(mContext).checkMVState(mContext,mList.get(position))){
						Intent intent = new Intent(mContext, FilmDetailsActivity.class);
						intent.putExtra("babyFilmBean", mList.get(position));
						((Activity) mContext).startActivityForResult(intent, 10001);
					}}
				});
				
				holder.ll_share.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View v) {
						// The share dialog opens only when showBindDialog returns false and the
						// film passes checkMVState. It is kept in the field so dismissShareDialog
						// can close it.
						boolean isOpen=DialogUtils.showBindDialog(mContext,mContext.getString(R.string.share_oh));
						if(!isOpen){
							if(OtherUtils.getInstance(mContext).checkMVState(mContext,mList.get(position)))	{
								dialog = new ShareDialog(mContext,
										mList.get(position).babyId,
										"3", mList.get(position).filmId,
										mList.get(position).photoId,
										mList.get(position).filmName);
								dialog.show();
						}
						}
					}
				});
				
				holder.ll_discuss.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(OtherUtils.getInstance(mContext).checkMVState(mContext,mList.get(position))){
						Intent intent = new Intent(mContext, FilmDetailsActivity.class);
						intent.putExtra("babyFilmBean", mList.get(position));
						intent.putExtra("type","discuss");
						((Activity) mContext).startActivityForResult(intent, 10001);
						
					}}
				});
				holder.ll_like.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(OtherUtils.getInstance(mContext).checkMVState(mContext,mList.get(position))){
							
							    // Alpha and scale each repeat once, both with REVERSE
							    // over 1000 ms. The animation plays on the constructor's view, not
							    // on the row.
							    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
						        alpha.setRepeatCount(1);

						        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						        scale.setRepeatCount(1);
						        AnimationSet animation = new AnimationSet(true);
						        animation.addAnimation(alpha);
						        animation.addAnimation(scale);
						        animation.setDuration(1000);
						        animation.setRepeatMode(Animation.REVERSE);
						        
						        view.startAnimation(animation);
								
							 // A like is stored at most once per user and film, because it is
							 // added only when HasComment finds none. The new entry takes an odd
							 // local update id, while the play handler below takes an even one.
							 if(!DBUtil.HasComment(mContext, AppConstant.currentUserId, mList.get(position).filmId, "2","4")){
				                        CommentBean commentBean = new CommentBean();
										 commentBean.commentId = UUID.randomUUID().toString();; 
										 commentBean.photoId = mList.get(position).filmId;  
										 commentBean.commentCategory = "2";  
										 commentBean.content = ""; 
										 commentBean.type = "4";
										 commentBean.userId = AppConstant.currentUserId;
										 commentBean.nickName = DBUtil.getBabyUserBean(mContext, AppConstant.currentUserId, AppConstant.babyId).nickName;
										 commentBean.commentTime = "";
										 commentBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(mContext);
										 DBUtil.addComment(mContext, commentBean);
										 // Redraws so the like count is re-read from the database
										 // in getView.
										 notifyDataSetChanged();
										 // Starts a sync for the new like or, if one is already
										 // running, marks that it must run again.
										 if(!AppConstant.isServiceSyncing){
											 mContext.startService(AppConstant.intentHomeActSyncService);	
											 }else{
												 AppConstant.needRestartSync = true;
											 }
				                    	} 
                     }
					}
				});
			}
		
		
		// The play icon stays gray until the MP4 has been built.
		if(babyFilmBean.buildMp4Status>0){
			holder.iv_play.setImageResource(R.drawable.btn_play_mv);
		}else{
			holder.iv_play.setImageResource(R.drawable.btn_play_mv_gray);
		}
		holder.iv_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(OtherUtils.getInstance(mContext).checkMVState(mContext,mList.get(position))){
					
				// Re-reads the film from the database so the build status is current rather than
				// the value held in the list.
				BabyFilmBean bean=DBUtil.getbabyFilmByFilmId(mContext,mList.get(position).filmId);
				if(bean!=null && bean.buildMp4Status>0){
					// Offline playback needs the film marked as downloaded and its filmId.mp4 file
					// present; otherwise the handler shows a toast and stops.
					if (!NetUtils.isNetworkConnected(mContext)) {
						//没有网络,看文件是否存在，如果存在就播放
						String filmName=mList.get(position).filmId+".mp4";
						boolean isDownload=BabyFilmDAO.checkIsDownload(mContext, mList.get(position).filmId);
						LocalFileOperator fileOperator = new LocalFileOperator(filmName,0);
						boolean fileExists = fileOperator.fileExists();
						if(!isDownload||!fileExists){
							//文件不存在
							ToastAlone.showToast(mContext, R.string.net_disconnect, Toast.LENGTH_LONG);
							return;
							
						}
					}
					// The player intent carries the remote address built from babyId and filmId,
					// plus the film flag, id and name, whether online or offline.
					Intent intent = IntentFactory.getMediaPlayerIntent(mContext);
					intent.putExtra("url", "http://bcs.duapp.com/renvetix/" + mList.get(position).babyId + "/film/" + mList.get(position).filmId + ".mp4");
					intent.putExtra("isFilm", true);
					intent.putExtra("filmId", mList.get(position).filmId);
					intent.putExtra("filmName", mList.get(position).filmName);
					// A film without a local update id gets an even one before the play count is
					// written with it.
					if(mList.get(position).localUpdateId == 0){
						mList.get(position).localUpdateId = DBUtil.getMaxEvenNumLocalUpdateId(mContext);
					}
					// Stores the play count as the list bean's playCountApp plus one.
					DBUtil.updateBabyFilm(mContext, mList.get(position).filmId,(mList.get(position).playCountApp +1) ,mList.get(position).localUpdateId);
					mContext.startActivity(intent);
				}else{
					// An unbuilt film shows a toast and triggers a sync, or flags a restart if a
					// sync is already running.
					Toast.makeText(mContext, R.string.mv_no_make, Toast.LENGTH_LONG).show();

					if(!AppConstant.isServiceSyncing){
						mContext.startService(AppConstant.intentHomeActSyncService);	
						}else{
							AppConstant.needRestartSync = true;
						}
				}
				
					
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the views of either layout; any field not present in the inflated layout stays null.
	 */
	private static class ViewHolder {
		RelativeLayout  ll_container;
		ImageView iv_film_icon,iv_play;
		TextView tv_film_time,tv_film_name, tv_film_user, tv_film_Length,tv_like_num,tv_discuss_num;
		LinearLayout ll_continue,ll_delete,ll_like, ll_discuss,ll_share;
	}
    /**
     * 隐藏分享弹出窗口
     */
	public void dismissShareDialog() {
		// Does nothing if no share dialog has been opened from this adapter.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
