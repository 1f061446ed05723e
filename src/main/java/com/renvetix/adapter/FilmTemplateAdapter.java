/*
 * Shows baby-film templates in a list, where each row has the template name, a check mark when
 * isSelected is true, and a preview image loaded from a local file under the sample film folder.
 * Tapping the play icon opens the media player activity for that template's remote video, or shows
 * a network toast when there is no connection. setData replaces the list and refreshes the view.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyFilmTemplateBean;
import com.renvetix.factory.intent.IntentFactory;
import com.renvetix.utils.NetUtils;
import com.renvetix.utils.OtherUtils;
import com.renvetix.widget.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class FilmTemplateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BabyFilmTemplateBean> data;
	
	public FilmTemplateAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void setData(ArrayList<BabyFilmTemplateBean> data) {
		this.data = data ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position; getView reads the bean straight from data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mv_style, null);
			holder.tv_style = (TextView) convertView.findViewById(R.id.tv_style);
			holder.iv_mv_style_play = (ImageView) convertView.findViewById(R.id.iv_mv_style_play);
			holder.iv_mv_style = (ImageView) convertView.findViewById(R.id.iv_mv_style);
			holder.iv_style_check = (ImageView) convertView.findViewById(R.id.iv_style_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BabyFilmTemplateBean tempBabyFilmTemplateBean = data.get(position);
		holder.tv_style.setText(tempBabyFilmTemplateBean.babyFilmTemplateName);
		if (tempBabyFilmTemplateBean.isSelected) {
			holder.iv_style_check.setBackgroundResource(R.drawable.icon_film_check_on);
		} else {
			// Alpha 00 makes the background fully transparent, which clears a check icon left over
			// from a recycled row.
			holder.iv_style_check.setBackgroundColor(Color.parseColor("#00ffffff"));
		}
		
		// Builds the path from the storage root, the sample film id, "/babyFilmTemplate/", the
		// template id and ".jpgz"; for example, template id 7 ends in babyFilmTemplate/7.jpgz.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + AppConstant.BABYFILM_SAMPLE_FILM_ID
				+ "/babyFilmTemplate/" + data.get(position).babyFilmTemplateId
				+ ".jpgz", holder.iv_mv_style,
				OtherUtils.getInstance(mContext).getImageOptions());
		// A new listener is attached on each bind and captures the final position, so a recycled
		// row always plays the template it is showing now.
		holder.iv_mv_style_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!NetUtils.isNetworkConnected(mContext)) {
					// 提示网络不可用
					ToastAlone.showToast(mContext,R.string.net_disconnect,1);
				} else {
					Intent intent = IntentFactory
							.getMediaPlayerIntent(mContext);
					intent.putExtra("url", "http://media.example/films/"
							+ AppConstant.BABYFILM_SAMPLE_FILM_ID + "/babyFilmTemplate/"
							+ data.get(position).babyFilmTemplateId
							+ ".mp4");
					// Carries the video url, the template bean, its name and isTemplet true to
					// mark a template launch; the cast throws if the bean class does not implement
					// Serializable.
					intent.putExtra("babyFilmBean", (Serializable) data.get(position));
					intent.putExtra("filmName", data.get(position).babyFilmTemplateName);
					intent.putExtra("isTemplet", true);//模板的跳转
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		TextView tv_style;
		ImageView iv_mv_style_play;
		ImageView iv_mv_style;
		ImageView iv_style_check;
	}

}
