/*
 * Lists film music styles, each with a name, a cover read from local storage, a check mark for the
 * selected style and a play button that previews the track. A single MediaPlayer field means at
 * most one preview plays at a time. Starting a preview stops the previous one and clears every
 * bean's isPlaying flag before the clicked bean's flag is set again. getView also records the last
 * bound selected bean, which getBean returns and setBean clears.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyFilmMusicBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

public class FilmMusicAdapter extends BaseAdapter{
	
	private DisplayImageOptions options;
	private BabyFilmMusicBean bean;
	private ArrayList<BabyFilmMusicBean> data;
	private Context mContext;
	private MediaPlayer player;
	
	public FilmMusicAdapter(Context context){
		mContext = context;
		// Covers show a default background while loading, on failure and for an empty URI, are
		// cached in memory and on disc, and are decoded with getOptions.
		options = new DisplayImageOptions.Builder().cacheInMemory()
		.showStubImage(R.drawable.bg_film_music_default)
		.showImageOnFail(R.drawable.bg_film_music_default)
		.showImageForEmptyUri(R.drawable.bg_film_music_default)
		.cacheOnDisc().decodingOptions(getOptions()).build();
	}
	public BitmapFactory.Options getOptions(){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half the size of ARGB_8888.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}
	public void setData(ArrayList<BabyFilmMusicBean> list){
		data = list;
		notifyDataSetChanged();
	}
	
	public BabyFilmMusicBean getBean(){
		return bean;
	}
	
	/**
	 * Takes no argument and only clears the remembered selection.
	 */
	public void setBean(){
		bean = null;
	}
	
	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_film_music, null);
			holder.tv_style = (TextView) convertView
					.findViewById(R.id.tv_style);
			holder.iv_cover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			holder.iv_film_music_play = (ImageView) convertView
					.findViewById(R.id.iv_film_music_play);
			holder.iv_style_check = (ImageView) convertView
					.findViewById(R.id.iv_style_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BabyFilmMusicBean tempBean = data.get(position);
		
		final ViewHolder playHolder = holder;
		
		holder.tv_style.setText(tempBean.babyFilmMusicName);
		
		// Cover files sit in the sample film's babyFilmMusic folder, named by music id with a
		// .jpgz extension.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + AppConstant.BABYFILM_SAMPLE_FILM_ID + "/babyFilmMusic/" + tempBean.babyFilmMusicId + ".jpgz",
				holder.iv_cover,
				options);
		// bean is set only while binding, so getBean reflects the last selected row that was
		// drawn.
		if(tempBean.isSelected){
			bean = tempBean;
			holder.iv_style_check.setBackgroundResource(R.drawable.icon_film_check_on);
		}else{
			// A fully transparent color clears the check mark on a recycled row.
			holder.iv_style_check.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		if(tempBean.isPlaying){
			holder.iv_film_music_play.setImageResource(R.drawable.icon_mv_style_stop);
		}else{
			holder.iv_film_music_play.setImageResource(R.drawable.icon_mv_style_play);
		}
		holder.iv_film_music_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag goes true, stopMp3 clears all flags if a player exists, and startMp3
				// clears them again. The flag is then restored from whether startMp3 left a
				// player; a failed start leaves it null and the icon reverts to play.
				tempBean.isPlaying = !tempBean.isPlaying;
				if(tempBean.isPlaying){
					playHolder.iv_film_music_play.setImageResource(R.drawable.icon_mv_style_stop);
					stopMp3();
					startMp3(Uri.parse("http://bcs.duapp.com/renvetix/00000000-0000-0000-0000-000000000000/babyFilmMusic/" +tempBean.babyFilmMusicId + "." + tempBean.babyFilmMusicType));
					tempBean.isPlaying = player != null;
					if(player == null){
						playHolder.iv_film_music_play.setImageResource(R.drawable.icon_mv_style_play);
					}
				}else{
					playHolder.iv_film_music_play.setImageResource(R.drawable.icon_mv_style_play);
					stopMp3();
				}
			} 
		});
		return convertView;
	}

	private void startMp3(Uri uri){
		// Callers run stopMp3 first, which stops and releases the old player, before this
		// reference is replaced.
		player = null;
		// Broadcasts a pause command to the stock music service so another player does not play
		// over the preview.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command","pause");
		mContext.sendBroadcast(intent);
		player = new MediaPlayer();
		boolean requested = false;
		try {
			player.setDataSource(mContext, uri);
			// prepareAsync returns at once, and playback starts in onPrepared when the stream is
			// ready.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.prepareAsync();
			// Clears every isPlaying flag once playback is requested. The caller then sets its own flag
			// back to true.
			for(int i = 0; i < data.size(); i++){
				if(data.get(i).isPlaying){
					data.get(i).isPlaying = false;
					notifyDataSetChanged();
				}
			}
			// When the track ends, stopMp3 clears the flags so the row's icon returns to play on
			// redraw.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopMp3();
				}
			});
			requested = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any setup exception leaves requested false, so the player is released and nulled and the
		// caller sees the failure.
		if(!requested){
			player.release();
			player = null;
		}
	}
	public void stopMp3(){
		if(player != null){
			for(int i = 0; i < data.size(); i++){
				if(data.get(i).isPlaying){
					data.get(i).isPlaying = false;
					notifyDataSetChanged();
				}
			}
			// stop is wrapped because MediaPlayer throws IllegalStateException when stopped in a
			// state such as still preparing.
			try {
				player.stop();
			} catch (Exception e) {}
			player.release();
		}
	}
	
	private static class ViewHolder {									
		TextView tv_style;
		ImageView iv_cover;
		ImageView iv_film_music_play;
		ImageView iv_style_check;
	}
}
