/*
 * Lists message reminders, one row per MessageInfoBean, with a styled message text, a sender
 * string taken from that text, a date, an unread marker and two images loaded by ImageLoader from
 * local files. getView calls format first, which builds the spanned text and also stores
 * leftString, so the sender line depends on that order. Type "01" messages refer to photos and
 * other types to a film. The same type test picks the thumbnail and, on click, whether
 * PhotoGroupActivity or FilmDetailsActivity opens after DBUtil marks the message updated.
 */
package com.renvetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.FilmDetailsActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.CircleImageView;
import com.renvetix.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BabyMessageRemindAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<MessageInfoBean> data;
	
	public BabyMessageRemindAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * RGB_565 stores each pixel in 2 bytes with no alpha, half the memory of ARGB_8888.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565; 
		opt.inPurgeable = true;
    	opt.inInputShareable = true;
    	return opt;
	}

	/**
	 * Click handlers read data.get(position) when tapped, so they see whatever this list holds at
	 * that moment.
	 */
	public void setData(ArrayList<MessageInfoBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MessageInfoBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in the ViewHolder tag, so anything
		// not set on every call keeps a recycled row's old value.
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_message_style0, null);
			holder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
			holder.iv_user_avatar = (CircleImageView) convertView.findViewById(R.id.iv_user_avatar);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_messege = (TextView) convertView.findViewById(R.id.tv_messege);
			holder.iv_right = (RoundedImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Must run before the next line, because format is what assigns leftString for this row.
		holder.tv_messege.setText(format(data.get(position).messageContent));
		holder.tv_user.setText(leftString);
		
		try {
			// Three zeros are appended to addTime as text, so "1500" becomes "1500000"; if this
			// throws, the date view keeps its previous text.
			holder.tv_date.setText(TimeUtils.getPhotoDate(data.get(position).addTime + "000"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// isProcess "0" turns the avatar's red marker on, and any other value turns it off.
		if(data.get(position).isProcess.equals("0")){
			holder.iv_user_avatar.setRed(true);
		}else{
			holder.iv_user_avatar.setRed(false);
		}
		

		
		ImageLoader.getInstance().displayImage("file://"+AppConstant.BBJ_FILE_PATH_SDCARD + "userFace/" + data.get(position).otherId + ".jpgz", holder.iv_user_avatar
			,OtherUtils.getInstance(mContext).getUserOptions(DBUtil.getIdentityId(mContext, data.get(position).otherId, data.get(position).babyId)));
		
		
		if(data.get(position).messageType.equals("01")){
			// Uses the first 39 characters of otherInfo as the photo file name, so otherInfo must
			// be at least 39 characters long or substring throws.
			ImageLoader.getInstance().displayImage("file://"+AppConstant.BBJ_FILE_PATH_SDCARD + data.get(position).babyId + "/photoSmall/" + data.get(position).otherInfo.substring(0,39) + ".jpgz", holder.iv_right,OtherUtils.getInstance(mContext).getImageOptions());//利用 ImageLoader加载图片
		}else{
			BabyFilmBean babyFilmBean = DBUtil.getbabyFilmByFilmId(mContext,data.get(position).otherInfo);
			// When no film matches, iv_right is left untouched and a recycled row keeps its old
			// image.
			if(babyFilmBean != null){
				ImageLoader.getInstance().displayImage("file://"+babyFilmBean.getImagePath(), holder.iv_right,OtherUtils.getInstance(mContext).getImageOptions());//利用 ImageLoader加载图片
			}
		}
		holder.rl_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//执行一下更新操作
				DBUtil.updateMessageInfo(mContext,data.get(position).messageInfoId+"");
				
				// The database update above runs before either branch, even when the film later
				// turns out to be missing.
				if(data.get(position).messageType.equals("01")){
					PhotoGroupBean bean = new PhotoGroupBean();
					bean.photos = new ArrayList<PhotoBean>();
					// For photo messages otherInfo is a comma-separated id list, so "a,b" yields
					// two PhotoBeans in that order.
					String[] photoIds = data.get(position).otherInfo.split(",");
					for(int i =0;i<photoIds.length;i++){
						PhotoBean photoBean = DBUtil.getPhotoByPhotoId(mContext, photoIds[i]);
						// An id with no stored photo still gets a bean with that id and the
						// message's babyId, so the group keeps one entry per id.
						if(photoBean == null || photoBean.photoId == null){
							photoBean = new PhotoBean();
							photoBean.photoId = photoIds[i];
							photoBean.babyId = data.get(position).babyId;
						}
						
						bean.photos.add(photoBean);
					}
					Intent intent = new Intent();  
			        intent.setClass(mContext, PhotoGroupActivity.class);  
			        intent.putExtra("isMessagePhotoGroup", true);
			        // The group reaches PhotoGroupActivity through this static field rather than
			        // the intent, and both statics are set before startActivity.
			        AppConstant.tempPhotoGroupBean	= bean;
			        AppConstant.isRefreshTheme = true;
			        mContext.startActivity(intent);
				}else{
					BabyFilmBean bean= DBUtil.getbabyFilmByFilmId(mContext,data.get(position).otherInfo);
					if(bean == null){
						// The toast says the message has expired, and nothing opens.
						Toast.makeText(mContext, "该消息已失效", Toast.LENGTH_LONG).show();
					}else{
						Intent intent = new Intent(mContext, FilmDetailsActivity.class);
						intent.putExtra("babyFilmBean", bean);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	private static class ViewHolder{
		CircleImageView iv_user_avatar;
		TextView tv_user ,tv_date,tv_messege;
		RelativeLayout rl_root;
		RoundedImageView iv_right;
	}
	
	/**
	 * 获取两端重要数据
	 */
	private String leftString;
	/**
	 * Splits on "b>", then splits each piece on "<b". For the first piece, leftString takes the
	 * part after "<b", or the whole piece if there is none. Every later non-empty part is sized
	 * 16dp, blue at odd indexes and grey at even ones. So "x<bAlice b>sent <bphoto" gives
	 * leftString "Alice " and the text "sent " in grey followed by "photo" in blue.
	 */
	private SpannableStringBuilder format(String string) {
		SpannableStringBuilder sb = new SpannableStringBuilder("");
		String[] strings = string.split("b>");
		for(int i =0;i<strings.length;i++){
			String[] s = strings[i].split("<b");
			if(i == 0){
				// If the split yields no pieces, this line is not reached and leftString keeps an
				// earlier row's value.
				leftString = s.length > 1 ? s[1] : s[0];
			}else{
				for(int j=0;j < s.length;j++){
					if(!s[j].isEmpty()){
						SpannableStringBuilder builder = 
								new SpannableStringBuilder(s[j]);
					    // The true flag makes 16 a dp value.
					    builder.setSpan(new AbsoluteSizeSpan(16,true),0,s[j].length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					    if(j%2 == 1){
					    	builder.setSpan(new ForegroundColorSpan(0xff0079ff),0,s[j].length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					    }else{
					    	builder.setSpan(new ForegroundColorSpan(0xff555555),0,s[j].length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					    }
					    sb.append(builder);
					}
				}
			}
		}
		
		return sb;
	}  


}
