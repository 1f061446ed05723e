/*
 * Lists music beans with play and check icons and owns at most one MediaPlayer at a time. Each
 * bean's isSelected and isPlaying flags drive the row icons. stopMp3 clears every isPlaying flag
 * and releases the player. It runs before new data is set and before each selection or playback,
 * so two tracks never play together.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.R;
import com.renvetix.bean.BabyFilmMusicBean;

import java.util.ArrayList;

/**
 * The phone's local mp3 files for a film: clicking a row selects that one track and previews it.
 */
public class FilmMusicLocalAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BabyFilmMusicBean> data;
	/**
	 * Null whenever nothing is playing; startMp3 creates it and stopMp3 releases it.
	 */
	private MediaPlayer player;

	public FilmMusicLocalAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<BabyFilmMusicBean> list) {
		stopMp3();
		data = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the selected track, or null when none is selected.
	 */
	public BabyFilmMusicBean getBean() {
		if (data != null) {
			for (BabyFilmMusicBean bean : data) {
				if (bean.isSelected) {
					return bean;
				}
			}
		}
		return null;
	}

	/**
	 * Selects the clicked track alone and plays it; clicking the track that is playing stops it.
	 */
	public void clickItem(int position) {
		if (data == null || position < 0 || position >= data.size()) {
			return;
		}
		BabyFilmMusicBean bean = data.get(position);
		// Read before stopMp3, which resets every isPlaying flag; without it a second click could
		// not tell that it should stop the track.
		boolean wasPlaying = bean.isPlaying;
		stopMp3();
		for (BabyFilmMusicBean b : data) {
			// Exactly one bean stays selected after a click, even when the click only stops
			// playback.
			b.isSelected = b == bean;
		}
		// Clicking row 2 while it plays stops it and starts nothing; clicking row 3 afterwards
		// finds nothing playing and starts row 3.
		if (!wasPlaying) {
			startMp3(bean);
		}
		notifyDataSetChanged();
	}

	private void startMp3(BabyFilmMusicBean bean) {
		player = new MediaPlayer();
		try {
			player.setDataSource(bean.originalMusicAddress);
			// prepare() is synchronous, so the calling thread waits until the file is ready.
			player.prepare();
			player.start();
			bean.isPlaying = true;
			// When the track ends on its own, the player is released and the row's play icon
			// returns.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopMp3();
				}
			});
		} catch (Exception e) {
			// An unreadable file simply does not play; the track stays selected.
			e.printStackTrace();
			stopMp3();
		}
	}

	public void stopMp3() {
		if (data != null) {
			for (BabyFilmMusicBean b : data) {
				b.isPlaying = false;
			}
			notifyDataSetChanged();
		}
		if (player != null) {
			try {
				// stop can throw in an illegal state, such as after a failed prepare, so its error
				// is ignored and release still runs.
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_film_music_local, null);
			holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_film_music_play = (ImageView) convertView.findViewById(R.id.iv_film_music_play);
			holder.iv_style_check = (ImageView) convertView.findViewById(R.id.iv_style_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BabyFilmMusicBean bean = data.get(position);
		holder.tv_style.setText(bean.babyFilmMusicName);
		holder.tv_time.setText(formatLength(bean.babyFilmMusicLength));
		holder.iv_film_music_play.setImageResource(bean.isPlaying ? R.drawable.icon_mv_style_stop
				: R.drawable.icon_mv_style_play);
		if (bean.isSelected) {
			holder.iv_style_check.setBackgroundResource(R.drawable.icon_film_check_on);
		} else {
			holder.iv_style_check.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	/**
	 * Seconds as m:ss, e.g. "185" becomes "3:05".
	 */
	private static String formatLength(String seconds) {
		try {
			int s = Integer.parseInt(seconds);
			// Integer division gives minutes and the remainder gives zero-padded seconds: 65
			// becomes 1:05 and 600 becomes 10:00. Null or non-numeric text gives an empty string.
			return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
		} catch (Exception e) {
			return "";
		}
	}

	private static class ViewHolder {
		TextView tv_style;
		TextView tv_time;
		ImageView iv_film_music_play;
		ImageView iv_style_check;
	}
}
