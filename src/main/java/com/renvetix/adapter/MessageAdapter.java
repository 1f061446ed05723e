/*
 * Binds a list of MessageInfoBean notices to list rows. It picks one of three row layouts from
 * each message's numeric type code, and it wires each row's click to a detail screen, a dialog or
 * a network lookup. getView parses the type and fills the shared text, date and unread-marker
 * state. A per-type switch then loads avatar and thumbnail images from local card files and
 * installs a click listener through one of the private navigation helpers. Those helpers mark the
 * message through DBUtil and look up the target locally, then either start an activity or show a
 * failure toast and clear the marker. format stores the row's bold lead name in the shared
 * leftString field, and getView reads it right after that call, so this order must be kept.
 */
package com.renvetix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.FilmDetailsActivity;
import com.renvetix.activity.HomeBabyInfoActivity;
import com.renvetix.activity.HomeMemberInfoActivity;
import com.renvetix.activity.HomeMemberListActivity;
import com.renvetix.activity.PhotoDetailsActivity;
import com.renvetix.activity.PhotoGroupActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.bean.MessageInfoBean;
import com.renvetix.bean.MessagePhoneNumberBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.bean.SucBabyBabyUserUserBean;
import com.renvetix.bean.UserBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.OtherUtils;
import com.renvetix.utils.TimeUtils;
import com.renvetix.widget.CircleImageView;
import com.renvetix.widget.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.util.ArrayList;

import org.json.JSONException;

public class MessageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Messages to show. This is null until setData is called, and getCount maps that to zero rows.
	 * Click handlers read rows by position from this list and write isProcess and messageContent
	 * back into its beans.
	 */
	private ArrayList<MessageInfoBean> data;
	/**
	 * Scratch slot overwritten by each film-related bind in getView. It holds only the most recent
	 * lookup and is not tied to any particular row.
	 */
	private BabyFilmBean babyFilmBean;

	/**
	 * Returned by getViewTypeCount. It must stay larger than every value getItemViewType can
	 * return, which are 0, 1 and 2.
	 */
	private static final int TYPE_MAX_COUNT = 3;

	/**
	 * Type codes compared against the parsed messageType. TYPE_ZERO to TYPE_TWO also serve as
	 * layout indices in getView. Codes 0, 1, 2, 4, 8 and anything above 28 have no case in the
	 * binding switch and reach its default branch.
	 */
	private static final int TYPE_ZERO = 0;
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
	private static final int TYPE_THREE = 3;
	private static final int TYPE_FIVE = 5;
	private static final int TYPE_SIX = 6;
	private static final int TYPE_SEVEN = 7;
	private static final int TYPE_NINE = 9;
	private static final int TYPE_TEN = 10;
	private static final int TYPE_ELEVEN = 11;
	private static final int TYPE_TWELVE = 12;
	private static final int TYPE_THIRTEEN = 13;
	private static final int TYPE_FOURTEEN = 14;
	private static final int TYPE_FIFTEEN = 15;
	private static final int TYPE_SIXTEEN = 16;
	private static final int TYPE_SEVENTEEN = 17;
	private static final int TYPE_EIGHTEEN = 18;
	private static final int TYPE_NINETEEN = 19;
	private static final int TYPE_TWENTY = 20;
	private static final int TYPE_TWENTY_ONE = 21;
	private static final int TYPE_TWENTY_TWO = 22;
	private static final int TYPE_TWENTY_THREE = 23;
	private static final int TYPE_TWENTY_FOUR = 24;
	private static final int TYPE_TWENTY_FIVE = 25;
	private static final int TYPE_TWENTY_SIX = 26;
	private static final int TYPE_TWENTY_SEVEN = 27;
	private static final int TYPE_TWENTY_EIGHT = 28;

	public MessageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	// 得到Options配置特性
	public BitmapFactory.Options getOptions() {
		// RGB_565 stores two bytes per pixel with no alpha channel, half the memory of the
		// four-byte ARGB_8888 default.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * Keeps the caller's list reference rather than a copy of its contents. notifyDataSetChanged
	 * makes the list rebind its visible rows against the new data.
	 */
	public void setData(ArrayList<MessageInfoBean> messageInfoBeans) {
		this.data = messageInfoBeans;
		notifyDataSetChanged();
	}

	/**
	 * 通过position判断应该显示什么type的view
	 */
	@Override
	public int getItemViewType(int position) {
		// Maps the type code to a layout index: 16 through 26 give 1, 7 through 15 give 2, and
		// everything else gives 0, including 3 to 6 and 27 to 28. For example, type 11 returns 2
		// and type 27 returns 0. A non-numeric messageType makes parseInt throw.
		int type = Integer.parseInt(data.get(position).messageType);
		if (type >= TYPE_SIXTEEN && type <= TYPE_TWENTY_SIX) {
			return 1;
		} else if (type >= TYPE_SEVEN && type <= TYPE_FIFTEEN) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * getViewTypeCount应该返回需要的type的个数
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		// Zero rows while data is null, so getView and getItemViewType are not reached before
		// setData has supplied a list.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers needing the message must read it
		// from data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// The raw type drives the per-row binding switch below, while itemViewType only chooses
		// the layout. Both come from parsing the same string.
		int type = Integer.parseInt(data.get(position).messageType);
		int itemViewType = getItemViewType(position);

		// The list hands back a convertView only from a row with the same getItemViewType value,
		// so a recycled holder already points at the matching layout's views.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();

			switch (itemViewType) {
			case TYPE_ZERO:
				convertView = mInflater.inflate(R.layout.item_message_style0,
						null);
				break;
			case TYPE_ONE:
				convertView = mInflater.inflate(R.layout.item_message_style1,
						null);
				break;
			case TYPE_TWO:
				convertView = mInflater.inflate(R.layout.item_message_style2,
						null);
				break;
			}

			// All three layouts are searched with the same ids, so each layout must define these
			// six views for the holder to be filled.
			holder.rl_root = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			holder.iv_user_avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_user_avatar);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_messege = (TextView) convertView
					.findViewById(R.id.tv_messege);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.iv_right = (RoundedImageView) convertView
					.findViewById(R.id.iv_right);

			// The holder is stored as the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Types 13 to 15 show the content unchanged with an empty user line. Every other type runs
		// format first, which sets leftString for this row before tv_user reads it. Type 14
		// replaces this text again inside the switch.
		if (type == TYPE_THIRTEEN || type == TYPE_FOURTEEN
				|| type == TYPE_FIFTEEN) {
			holder.tv_messege.setText(data.get(position).messageContent);
			holder.tv_user.setText("");
		} else {
			holder.tv_messege.setText(format(data.get(position).messageContent));
			holder.tv_user.setText(leftString);
		}

		try {
			// Appending three zeros to the decimal addTime string multiplies it by 1000; for
			// example, "12" becomes "12000". If TimeUtils throws, the exception is caught and the
			// date view keeps whatever text it held before.
			holder.tv_date
					.setText(TimeUtils.getPhotoDate(data.get(position).addTime
							+ "000"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// isProcess "0" turns the avatar's red marker on, and any other value turns it off. The
		// click handlers set isProcess to "1" when a target cannot be opened or a dialog is
		// acknowledged.
		if (data.get(position).isProcess.equals("0")) {
			holder.iv_user_avatar.setRed(true);
		} else {
			holder.iv_user_avatar.setRed(false);
		}

		// Each case loads its images and installs the row's click listener. Because rows are
		// recycled, a branch that installs no listener leaves the one from the view's previous row
		// in place.
		switch (type) {

		/**
		 * 描写相关
		 */
		case TYPE_THREE:
			// 相册补充照片
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			// The right thumbnail is the small photo whose id is in otherInfo, under this baby's
			// folder.
			imageLoaderRightPhoto(data.get(position).babyId,
					data.get(position).otherInfo, holder.iv_right);
			photoDetailsActivity(holder.rl_root, position,
					holder.iv_user_avatar);
			break;
		// Types 5, 6, 27 and 28 look up the film to get its cover photo id, and fall back to the
		// default drawable when the film is not stored locally. Types 5 and 6 differ only in the
		// commentCategory string handed to filmDetailsActivity.
		case TYPE_FIVE:
			// 新增电影
			babyFilmBean = DBUtil.getbabyFilmByFilmId(mContext,
					data.get(position).otherInfo);
			if (babyFilmBean != null) {
				imageLoaderRightPhoto(data.get(position).babyId,
						babyFilmBean.photoId, holder.iv_right);
			} else {
				holder.iv_right.setImageResource(R.drawable.photo_default);
			}
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			filmDetailsActivity(holder.rl_root, data.get(position).otherInfo,
					"2", position, holder.iv_user_avatar);
			break;
		case TYPE_SIX:
			babyFilmBean = DBUtil.getbabyFilmByFilmId(mContext,
					data.get(position).otherInfo);
			if (babyFilmBean != null) {
				imageLoaderRightPhoto(data.get(position).babyId,
						babyFilmBean.photoId, holder.iv_right);
			} else {
				holder.iv_right.setImageResource(R.drawable.photo_default);
			}
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			filmDetailsActivity(holder.rl_root, data.get(position).otherInfo,
					"4", position, holder.iv_user_avatar);
			break;

		/**
		 * 留言相关
		 */
		case TYPE_SEVEN:
			// 相册留言
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			photoDetailsActivity(holder.rl_root, position,
					holder.iv_user_avatar);
			break;
		case TYPE_NINE:
			// 电影留言
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			filmDetailsActivity(holder.rl_root, data.get(position).otherInfo,
					"2", position, holder.iv_user_avatar);
			break;
		case TYPE_TEN:
			// 回复评论
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			filmDetailsActivity(holder.rl_root, data.get(position).otherInfo,
					"4", position, holder.iv_user_avatar);
			break;
		case TYPE_ELEVEN:
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			// 评论照片跳到相应组
			
			PhotoBean tempPhotoBean = DBUtil.getPhotoByGroupId(mContext, data
					.get(position).babyId, data.get(position).otherInfo);
			// Stays empty when no photo of the group is found, so the loader then gets a file path
			// with no photo id in it.
			String smallPhotoId = "";
			if (tempPhotoBean != null) {
				smallPhotoId = tempPhotoBean.photoId;
			}
			imageLoaderRightPhoto(data.get(position).babyId,  smallPhotoId, holder.iv_right);
			photoGroupActivity(holder.rl_root, position, holder.iv_user_avatar);
			break;
		case TYPE_TWELVE:
			// 评论电影跳到相应详情
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			filmDetailsActivity(holder.rl_root, data.get(position).otherInfo,
					"2", position, holder.iv_user_avatar);
			break;

		/**
		 * 本家相关
		 */
		case TYPE_THIRTEEN:
			// 成员通过了你的申请，呼呼
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			// The bold markers are stripped so the dialog shows plain text.
			showDialog(holder.rl_root, data.get(position).messageContent
					.replace("<b", "").replace("b>", ""), position,
					holder.iv_user_avatar);
			break;
		case TYPE_FOURTEEN:
			// 成员申请加入你的家
			MessagePhoneNumberBean messagePhoneNumberBean = DBUtil
					.getMessagePhoneNumberByNum(mContext,
							data.get(position).otherId);

			if (messagePhoneNumberBean != null
					&& messagePhoneNumberBean.userName != null) {
				// String.replace swaps every literal "?" for the bold-marked stored name and
				// writes the result back into the bean. A later rebind of the same row therefore
				// finds no "?" left and keeps the first substitution. Without a stored name, the
				// string resource is inserted instead.
				data.get(position).messageContent = data.get(position).messageContent
						.replace("?", "<b"
								+ messagePhoneNumberBean.userName + "b>");
			} else {
				data.get(position).messageContent = data.get(position).messageContent
						.replace("?", mContext.getString(R.string.somebody));
			}
			// Overwrites the plain text set before the switch, and uses formatNoCut so that the
			// inserted name stays in the message with the marked colour.
			holder.tv_messege
					.setText(formatNoCut(data.get(position).messageContent));
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			showDialog(holder.rl_root, data.get(position).messageContent
					.replace("<b", "").replace("b>", ""), position,
					holder.iv_user_avatar);
			break;
		case TYPE_FIFTEEN:
			// 成员没通过你的申请，呼呼
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).babyId);
			showDialog(holder.rl_root, data.get(position).messageContent
					.replace("<b", "").replace("b>", ""), position,
					holder.iv_user_avatar);
			break;
		// For types 16 and 18, content containing the checked phrase is shown whole with
		// formatNoCut, the user line is cleared, and the avatar comes from userId. Otherwise the
		// avatar comes from otherId.
		case TYPE_SIXTEEN:
			// 成为本家成员（我申请加入的本家申请成功）
			if (data.get(position).messageContent.contains("您已成为<b")) {
				holder.tv_user.setText("");
				holder.tv_messege.setText(formatNoCut(data.get(position).messageContent));
				imageLoaderUser(data.get(position).userId,
						holder.iv_user_avatar,data.get(position).babyId);
			}else {
				imageLoaderUser(data.get(position).otherId,
						holder.iv_user_avatar,data.get(position).babyId);
			}
			
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeMemberListActivity(holder.rl_root, position,
					holder.iv_user_avatar);
			break;
		case TYPE_SEVENTEEN:
			// 邀请成员申请
			imageLoaderBaby(data.get(position).babyId, holder.iv_user_avatar);
			// Types 17, 19 and 24 swap the image slots, putting the baby face in the avatar and
			// the member face on the right. Type 17 takes the member id from otherInfo, while 19
			// and 24 take it from otherId.
			imageLoaderUser(data.get(position).otherInfo, holder.iv_right,data.get(position).babyId);
			homeMemberInfoActivity(holder.rl_root,
					data.get(position).otherInfo, position,
					holder.iv_user_avatar);
			break;
		case TYPE_EIGHTEEN:
			// 成为本家成员（我创建本家后邀请成员加入本家申请成功）
			if (data.get(position).messageContent.contains("您已成为<b")) {
				holder.tv_user.setText("");
				holder.tv_messege.setText(formatNoCut(data.get(position).messageContent));
				imageLoaderUser(data.get(position).userId,
						holder.iv_user_avatar,data.get(position).babyId);
			}else {
				imageLoaderUser(data.get(position).otherId,
						holder.iv_user_avatar,data.get(position).babyId);
			}
			
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeMemberListActivity(holder.rl_root, position,
					holder.iv_user_avatar);
			break;
		case TYPE_NINETEEN:
			// 邀请成员申请
			imageLoaderBaby(data.get(position).babyId, holder.iv_user_avatar);
			imageLoaderUser(data.get(position).otherId, holder.iv_right,data.get(position).babyId);
			homeMemberInfoActivity(holder.rl_root,
					data.get(position).otherId, position,
					holder.iv_user_avatar);
			break;
		// Types 20 to 23, 25 and 26 pass otherInfo instead of babyId as the baby id for the
		// avatar's identity lookup, and they open the baby info path with otherId.
		case TYPE_TWENTY:
			// 邀请申请（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_ONE:
			// 邀请申请成功（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_TWO:
			// 邀请申请失败（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_THREE:
			// 邀请申请通过（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_FOUR:
			// 邀请申请（接收者）
			imageLoaderBaby(data.get(position).babyId, holder.iv_user_avatar);
			imageLoaderUser(data.get(position).otherId, holder.iv_right,data.get(position).babyId);
			homeMemberInfoActivity(holder.rl_root,
					data.get(position).otherId, position,
					holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_FIVE:
			// 邀请申请成功（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_SIX:
			// 邀请申请通过（接收者）
			imageLoaderUser(data.get(position).otherId,
					holder.iv_user_avatar,data.get(position).otherInfo);
			imageLoaderBaby(data.get(position).babyId, holder.iv_right);
			homeBabyInfoActivity(holder.rl_root, position,
					data.get(position).otherId, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_SEVEN:
			// 有新片满周岁，储存期限快到了 要跳出下载的dialog
			imageLoaderBaby(data.get(position).babyId, holder.iv_user_avatar);
			// Types 27 and 28 take the film id from otherId, whereas types 5 and 6 take it from
			// otherInfo.
			babyFilmBean = DBUtil.getbabyFilmByFilmId(mContext,
					data.get(position).otherId);
			if (babyFilmBean != null) {
				imageLoaderRightPhoto(data.get(position).babyId,
						babyFilmBean.photoId, holder.iv_right);
			} else {
				holder.iv_right.setImageResource(R.drawable.photo_default);
			}
			filmDetailsActivity(holder.rl_root, data.get(position).otherId,
					"2", position, holder.iv_user_avatar);
			break;
		case TYPE_TWENTY_EIGHT:
			// 原片没有了（自动删除）要跳自动删除的dialog
			imageLoaderBaby(data.get(position).babyId, holder.iv_user_avatar);
			babyFilmBean = DBUtil.getbabyFilmByFilmId(mContext,
					data.get(position).otherId);
			if (babyFilmBean != null) {
				imageLoaderRightPhoto(data.get(position).babyId,
						babyFilmBean.photoId, holder.iv_right);
			} else {
				holder.iv_right.setImageResource(R.drawable.photo_default);
			}
			
			try {
				// Keeps only the text after the first "b>" marker. Content without the marker
				// throws here, and the catch clears this row's click listener.
				showDialog(
						holder.rl_root,
						data.get(position).messageContent.split("b>")[1],
						position,
						holder.iv_user_avatar);
			} catch (Exception e) {
				// Without this, the recycled view would keep the click listener installed for the
				// row it showed before.
				holder.rl_root.setOnClickListener(null);
				break;
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Written by format, and by formatNoCut on empty content, then read by getView right after
	 * format returns. It holds the first bold name of the most recently formatted row.
	 */
	private String leftString;

	// 解析 "<b...b>" 标记：首段的加粗部分存入 leftString，其余部分按奇偶着色
	private SpannableStringBuilder format(String content) {
		SpannableStringBuilder result = new SpannableStringBuilder("");
		if (TextUtils.isEmpty(content)) {
			leftString = "";
		} else {
			// Splitting on "b>" and then on "<b" yields alternating plain and marked pieces. For
			// "<bAnnb> liked <bphotob>", the first split gives "<bAnn" and " liked <bphoto". The
			// first segment splits into "" and "Ann", so leftString becomes "Ann". The second
			// segment splits into " liked " and "photo", which are appended in the plain and
			// marked colours.
			String[] wrong = content.split("b>");
			for (int i = 0; i < wrong.length; i++) {
				String[] temp = wrong[i].split("<b");
				if (i == 0) {
					// A first segment without "<b" is taken whole as leftString; otherwise only
					// the piece right after the first "<b" is kept, and that segment adds nothing
					// to the result.
					leftString = temp.length > 1 ? temp[1] : temp[0];
				} else {
					for (int ii = 0; ii < temp.length; ii++) {
						if (!TextUtils.isEmpty(temp[ii])) {
							SpannableStringBuilder msg = new SpannableStringBuilder(
									temp[ii]);
							// Every appended piece is sized at 16; the true flag makes the unit
							// density-independent pixels rather than raw pixels.
							msg.setSpan(new AbsoluteSizeSpan(16, true), 0,
									temp[ii].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Within a segment, odd indexes come right after a "<b" marker, so
							// they are the marked words and take the first colour. Even indexes
							// are surrounding plain text.
							if (ii % 2 == 1) {
								msg.setSpan(new ForegroundColorSpan(0xFF0079FF),
										0, temp[ii].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								msg.setSpan(new ForegroundColorSpan(0xFF555555),
										0, temp[ii].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							result.append(msg);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Uses the same split and colouring as format, but appends the first segment too instead of
	 * moving it into leftString. leftString is only reset here, on empty content. For "Hi
	 * <bAnnb>!", the output is "Hi " plain, "Ann" marked and "!" plain.
	 */
	private SpannableStringBuilder formatNoCut(String content) {
		SpannableStringBuilder result = new SpannableStringBuilder("");
		if (TextUtils.isEmpty(content)) {
			leftString = "";
		} else {
			String[] wrong = content.split("b>");
			for (int i = 0; i < wrong.length; i++) {
				String[] temp = wrong[i].split("<b");
				
					for (int ii = 0; ii < temp.length; ii++) {
						if (!TextUtils.isEmpty(temp[ii])) {
							SpannableStringBuilder msg = new SpannableStringBuilder(
									temp[ii]);
							msg.setSpan(new AbsoluteSizeSpan(16, true), 0,
									temp[ii].length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				

							if (ii % 2 == 1) {
								msg.setSpan(new ForegroundColorSpan(0xFF0079FF),
										0, temp[ii].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								msg.setSpan(new ForegroundColorSpan(0xFF555555),
										0, temp[ii].length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							result.append(msg);
						}
					}
				
			}
		}
		return result;
	}
	
	/**
	 * 右图片的加载
	 * 
	 * @param babyId
	 * @param url
	 * @param imageView
	 */
	private void imageLoaderRightPhoto(String babyId, String url,
			ImageView imageView) {
		// Reads the thumbnail from local storage: card root, baby id, the photoSmall folder, then
		// the photo id with the .jpgz suffix.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
						+ "photoSmall" + "/" + url + ".jpgz", imageView,
				OtherUtils.getInstance(mContext).getImageOptions());
	}

	/**
	 * 人物图片的加载
	 * 
	 * @param url
	 * @param imageView
	 * @param babyId
	 */
	private void imageLoaderUser(String url, ImageView imageView,String babyId) {
		// User faces share one userFace folder across babies. The baby id only feeds the identity
		// lookup that selects the loader's display options.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + "userFace"
						+ "/" + url + ".jpgz", imageView,
						OtherUtils.getInstance(mContext).getUserOptions(DBUtil.getIdentityId(mContext, url, babyId)));
	}

	/**
	 * 宝宝图片的加载
	 * 
	 * @param babyId
	 * @param imageView
	 */
	private void imageLoaderBaby(String babyId, ImageView imageView) {
		// The baby face lives under the baby's own folder in babyFace, named by the baby id.
		// GetUsersBabyBabyUserTask downloads to this same path.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD + babyId + "/"
						+ "babyFace" + "/" + babyId + ".jpgz", imageView,
				OtherUtils.getInstance(mContext).getBabyOptions());
	}

	/**
	 * 跳到本家相应页 照片留言 ， 回复评论 （照片）
	 */
	private void photoDetailsActivity(View parentView, final int position,
			final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the lookup, so the stored message is updated whether or not the
				// photo is found.
				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));

				PhotoBean photoBean = DBUtil.getPhotoByPhotoId(mContext,
						data.get(position).otherInfo);

				// Fails when the photo is missing or flagged deleted, or when the current user has
				// no identity for the baby. A failure changes only the in-memory isProcess and the
				// avatar marker.
				if (photoBean == null
						|| isEmpty(data.get(position).babyId) || photoBean.isDeleted.equals("1")) {
					// 失败，相册不存在
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else {
					// 跳转
					AppConstant.babyId = data.get(position).babyId;
					Intent messageIntent = new Intent(mContext,
							PhotoDetailsActivity.class);
					messageIntent.putExtra("PhotoBean", photoBean);
					mContext.startActivity(messageIntent);
				}

			}
		});
	}

	/**
	 * 跳到本家相应页 电影留言 ，回复评论（电影）
	 */
	private void filmDetailsActivity(View parentView, final String otherInfo,
			final String commentCategory, final int position,
			final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));

				BabyFilmBean babyFilmBean = DBUtil.getbabyFilmByFilmId(
						mContext, otherInfo);

				// Besides the same checks as for photos, a film whose buildMp4Status is 0 also
				// counts as a failure.
				if (babyFilmBean == null
						|| isEmpty(data.get(position).babyId) || babyFilmBean.isDeleted.equals("1")
						|| babyFilmBean.buildMp4Status == 0) {
					// 失败，电影不存在
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else {
					AppConstant.babyId = data.get(position).babyId;
					Intent messageIntent = new Intent(mContext,
							FilmDetailsActivity.class);
					messageIntent.putExtra("babyFilmBean", babyFilmBean);
					mContext.startActivity(messageIntent);
				}

			}
		});
	}

	/**
	 * 跳到本家相应页 电影留言 ，回复评论（片组）
	 */
	private void photoGroupActivity(View parentView, final int position,
			final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));

				// The group's photos are loaded before the check, so an existing group with no
				// photos is treated like a missing one.
				PhotoGroupBean tempPhotoGroupBean = DBUtil
						.getPhotoGroupById(mContext, data.get(position).otherInfo);

				if (tempPhotoGroupBean != null) {
					tempPhotoGroupBean.photos = DBUtil.getPhotoByPhotoGroupId(mContext,
							tempPhotoGroupBean.babyId, tempPhotoGroupBean.photoGroupId);
				}

				if (tempPhotoGroupBean == null
						|| isEmpty(data.get(position).babyId) || tempPhotoGroupBean.photos == null
						|| tempPhotoGroupBean.photos.size() == 0) {
					// 失败，照片不存在
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else {
					AppConstant.babyId = data.get(position).babyId;
					Intent messageIntent = new Intent();
					messageIntent.setClass(mContext,
							PhotoGroupActivity.class);
					messageIntent.putExtra("isMessage", true);

					ArrayList<PhotoGroupBean> listDateSetBean = DBUtil
							.getPhotoGroupByBabyId(mContext,
									tempPhotoGroupBean.babyId);

					if (listDateSetBean != null) {
						// Fills every group of the baby with its photos and drops the empty ones.
						// After remove(i), the next group shifts into slot i, so i-- makes the
						// loop examine it. For example, with photo counts 3, 0, 2, the empty group
						// at index 1 is removed, and the group with 2 photos is then checked at
						// index 1.
						for (int i = 0; i < listDateSetBean.size(); i++) {
							PhotoGroupBean tempPhotoGroup = listDateSetBean
									.get(i);
							ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
							photos = DBUtil.getPhotoByPhotoGroupId(mContext,
									tempPhotoGroupBean.babyId,
									tempPhotoGroup.photoGroupId);
							tempPhotoGroup.photos = photos;
							if (tempPhotoGroup.photos == null
									|| tempPhotoGroup.photos.size() == 0) {
								listDateSetBean.remove(i);
								i--;
							}
						}
					}

					// clear empties the previous list object in place before the field is
					// repointed, so any other reference to that old list also sees it empty.
					if (AppConstant.photoGroupBeans != null) {
						AppConstant.photoGroupBeans.clear();
					}
					// Only isMessage travels in the intent. The group list, the selected group and
					// the refresh settings are handed over through AppConstant fields, all set
					// before startActivity.
					AppConstant.photoGroupBeans = listDateSetBean;
					AppConstant.tempPhotoGroupBean = tempPhotoGroupBean;
					AppConstant.isRefreshTheme = true;
					AppConstant.loadedPhotoTakeTime = -1;
					mContext.startActivity(messageIntent);
				}

			}
		});
	}

	/**
	 * 跳到本家相应页 成员申请加入你的家 ，通过您的请求 （声音，在本家）
	 */
	private void homeMemberListActivity(View parentView, final int position,
			final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));

				ArrayList<BabyBean> babyBeans;
				BabyBean babyBean;
				babyBeans = DBUtil.getBabysByBabyId(mContext,
						data.get(position).babyId);
				babyBean = DBUtil.getBabyById(mContext,
						data.get(position).babyId);

				String identityId = DBUtil.getIdentityId(mContext,
						data.get(position).userId, data.get(position).babyId);

				// Requires the baby both as a non-empty list and as a single record that is not
				// deleted. It also requires an identity for the current user and one for the
				// message's userId. This guard is what makes babyBeans.get(0) below safe.
				if (babyBean == null || babyBeans == null || babyBeans.size() == 0
						|| isEmpty(data.get(position).babyId) || babyBean.isDeleted.equals("1")
						|| TextUtils.isEmpty(identityId)) {
					// 失败，相册不存在
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else {
					Intent messageIntent = new Intent();
					messageIntent.setClass(mContext,
							HomeMemberListActivity.class);

					messageIntent
							.putExtra("babyIds", babyBeans);

					// Compares identity strings lexicographically: "01" or "02" give true, while
					// "03" or anything sorting after it gives false.
					messageIntent.putExtra("isMyFamily", DBUtil
							.getIdentityId(mContext, AppConstant.currentUserId,
									data.get(position).babyId)
							.compareTo("03") < 0);
					messageIntent
							.putExtra(
									"renveTixBeanList",
									DBUtil.getRenveTixByBabyId(mContext, babyBeans
											.get(0).babyId));
					messageIntent.putExtra("homeName", babyBeans.get(0).babyName);
					mContext.startActivity(messageIntent);
				}
			}
		});
	}

	/**
	 * 跳到本家相应页 成员申请加入你的家 ，通过您的请求（声音，在我创建的本家）
	 */
	private void homeBabyInfoActivity(View parentView, final int position,
			final String userId, final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long currentTime = System.currentTimeMillis();
				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));

				BabyBean babyBean;
				babyBean = DBUtil.getBabyById(mContext,
						data.get(position).babyId);
				// There are three outcomes. A locally stored baby flagged deleted fails. A stored
				// baby with an id opens its info screen. A missing baby, or one with a null id,
				// starts a network fetch keyed by userId.
				if (babyBean != null
						&& babyBean.isDeleted.equals("1")) {
					// 失败，宝宝已删除
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else if(babyBean != null && babyBean.babyId != null) {
					Intent messageIntent = new Intent();
					messageIntent.setClass(mContext,
							HomeBabyInfoActivity.class);
					messageIntent.putExtra("babyBean", babyBean);
					messageIntent.putExtra("userId", babyBean.userId);
					mContext.startActivity(messageIntent);
				} else {
					// mContext must be an Activity here, or the cast throws. The position is
					// passed as a string and parsed back inside the task.
					new GetUsersBabyBabyUserTask((Activity)mContext, iv_user_avatar).execute(userId,String.valueOf(position));
				}
			}
		});
	}
	
	/**
	 * 请求网络，筛选与储存数据库
	 */
	private class GetUsersBabyBabyUserTask extends
	IssAsyncTask<String, String, SucBabyBabyUserUserBean> {
		/**
		 * Set from params[1] in doInBackground and read in onPostExecute to find the same row
		 * again.
		 */
		int position = -1;

		public GetUsersBabyBabyUserTask(Activity name, CircleImageView iv_user_avatar) {
			super(name, null, true, false);
		}

		@Override
		protected SucBabyBabyUserUserBean doInBackground(String... params) {
			position = Integer.valueOf(params[1]);
			SucBabyBabyUserUserBean sucBabyBabyUserUserBean = null;

			try {
				String babyInStr = DBUtil.getCurrentBabyID(mContext,
						AppConstant.currentUserId);
				// An empty id string from the database is replaced with a literal pair of single
				// quotes before the request is sent.
				if (TextUtils.isEmpty(babyInStr)) {
					babyInStr = "''";
				}
				sucBabyBabyUserUserBean = IssNetLib.getInstance(mContext)
						.getUsersBabyBabyUser(params[0], babyInStr);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null response, or any result other than 1, skips all storage. A non-null bean gets
			// result forced to 0, which onPostExecute treats as failure.
			if (sucBabyBabyUserUserBean == null
					|| sucBabyBabyUserUserBean.result != 1) {
				if (sucBabyBabyUserUserBean != null) {
					sucBabyBabyUserUserBean.result = 0;
				}
				return sucBabyBabyUserUserBean;
			}

			// 储存user

			if (sucBabyBabyUserUserBean.user != null) {
				for (int i = 0; i < sucBabyBabyUserUserBean.user.size(); i++) {
					UserBean user = DBUtil.getUser(mContext,
							sucBabyBabyUserUserBean.user.get(i).userId);
					// A user is written and its face downloaded only when it is not stored yet or
					// its localUpdateId is "0". The download target matches the path
					// imageLoaderUser reads.
					if (user == null || user.localUpdateId.equals("0")) {
						DBUtil.addUser(mContext,
								sucBabyBabyUserUserBean.user.get(i));

						BitmapUitls.downloadFile(
								"http://www.renvetix.example/uploadfiles/userFace/"
										+ sucBabyBabyUserUserBean.user.get(i).userId
										+ ".jpg",
										AppConstant.BBJ_FILE_PATH_SDCARD
										+ "userFace"
										+ "/"
										+ sucBabyBabyUserUserBean.user.get(i).userId
										+ ".jpgz");
					}
				}
			}

			// 储存user,baby

			if (sucBabyBabyUserUserBean.babyUser != null) {
				// Every babyUser link in the response is added, with no existence check first.
				for (int i = 0; i < sucBabyBabyUserUserBean.babyUser.size(); i++) {
					DBUtil.addBabyUser(mContext,
							sucBabyBabyUserUserBean.babyUser.get(i));
				}
			}

			// 储存baby

			if (sucBabyBabyUserUserBean.baby != null) {
				for (int i = 0; i < sucBabyBabyUserUserBean.baby.size(); i++) {
					BabyBean babyBean = DBUtil.getBabyById(mContext,
							sucBabyBabyUserUserBean.baby.get(i).babyId);
					// Same rule as for users, but localUpdateId is compared as a number here; the
					// download target matches imageLoaderBaby's path.
					if (babyBean == null || babyBean.localUpdateId == 0) {
						DBUtil.addAblum(mContext,
								sucBabyBabyUserUserBean.baby.get(i));

						BitmapUitls.downloadFile(
								"http://www.renvetix.example/uploadfiles/"
										+ sucBabyBabyUserUserBean.baby.get(i).babyId
										+ "/"
										+ "babyFace"
										+ "/"
										+ sucBabyBabyUserUserBean.baby.get(i).babyId
										+ ".jpg",
										AppConstant.BBJ_FILE_PATH_SDCARD
										+ sucBabyBabyUserUserBean.baby.get(i).babyId
										+ "/"
										+ "babyFace"
										+ "/"
										+ sucBabyBabyUserUserBean.baby.get(i).babyId
										+ ".jpgz");
					}
				}
			}

			return sucBabyBabyUserUserBean;
		}

		@Override
		protected void onPostExecute(
				SucBabyBabyUserUserBean sucBabyBabyUserUserBean) {
			// A failed fetch ends here silently, with no toast.
			if (null == sucBabyBabyUserUserBean
					|| sucBabyBabyUserUserBean.result != 1) {
				return;
			}

			BabyBean babyBean;
			babyBean = DBUtil.getBabyById(mContext,
					data.get(position).babyId);
			// Looks the baby up again now that doInBackground may have stored it. Only a present
			// baby that is not deleted opens the info screen.
			if (babyBean != null && babyBean.babyId != null
					&& !babyBean.isDeleted.equals("1")) {
				// 打开bbj
				Intent messageIntent = new Intent();
				messageIntent.setClass(mContext,
						HomeBabyInfoActivity.class);
				messageIntent.putExtra("babyBean", babyBean);
				messageIntent.putExtra("userId",
						babyBean.userId);
				mContext.startActivity(messageIntent);
			} else {
				// 失败，宝宝不存在
				data.get(position).isProcess = "1";
				// The task holds no avatar view, so the list is redrawn, and getView then clears
				// the marker from the updated isProcess.
				notifyDataSetChanged();
				Toast.makeText(mContext,
						mContext.getString(R.string.message_failure),
						Toast.LENGTH_LONG).show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		
	}

	
	/**
	 * 跳到本家相应页 成员申请加入你的家 ，通过您的请求（文字，在我创建的本家）
	 */
	private void homeMemberInfoActivity(View parentView,
			final String otherIdStr, final int position,
			final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBUtil.updateMessageInfo(mContext, String
						.valueOf(data.get(position).messageInfoId));
				BabyUserBean babyUserBean;
				babyUserBean = DBUtil.getBabyUserBean(mContext, otherIdStr,
						data.get(position).babyId);
				if (babyUserBean == null
						|| isEmpty(data.get(position).babyId)) {
					// 失败，成员不存在
					data.get(position).isProcess = "1";
					iv_user_avatar.setRed(false);
					Toast.makeText(mContext,
							mContext.getString(R.string.message_failure),
							Toast.LENGTH_LONG).show();
				} else {
					Intent messageIntent = new Intent();
					messageIntent.setClass(mContext,
							HomeMemberInfoActivity.class);
					messageIntent.putExtra("babyUserBean", babyUserBean);
					mContext.startActivity(messageIntent);
				}
			}
		});
	}

	/**
	 * 仅仅显示对话框 本家，通过，没通过（文字，在我创建的本家）
	 */
	private void showDialog(View parentView, final String message,
			final int position, final CircleImageView iv_user_avatar) {
		parentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the other helpers, a row click only shows the dialog. The message is
				// marked and the marker cleared only when the dialog's button is pressed.
				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(
						mContext);
				mAlertDialog
						.setMessage(message)
						.setNegativeButton(
								mContext.getString(R.string.dialog_notFamilyMember_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										DBUtil.updateMessageInfo(mContext, String
												.valueOf(data.get(position).messageInfoId));
										data.get(position).isProcess = "1";
										iv_user_avatar.setRed(false);
										dialog.dismiss();
									}
								});
				AlertDialog tempDialog = mAlertDialog.create();
				tempDialog.setTitle(mContext.getString(R.string.prompt));
				// Not cancelable, so the back key and outside taps do not close it, leaving the
				// button as the only way out.
				tempDialog.setCancelable(false);
				tempDialog.show();

			}
		});
	}

	/**
	 * Returns true when DBUtil yields no identity id for the current user and the given baby. The
	 * navigation helpers treat that as a failure.
	 */
	private boolean isEmpty(String babyId) {
		String identity = DBUtil.getIdentityId(mContext, AppConstant.currentUserId,
				babyId);
		return TextUtils.isEmpty(identity);
	}

	/**
	 * Caches the six views looked up in every row layout. Being static, it keeps no reference to
	 * the adapter.
	 */
	private static class ViewHolder {
		CircleImageView iv_user_avatar;
		TextView tv_user;
		TextView tv_messege;
		TextView tv_date;
		RoundedImageView iv_right;
		RelativeLayout rl_root;
	}
}
