/*
 * Backs an Android gallery of photo cells and title cells, both kept in one list of PhotoBean,
 * with isLoadPhoto telling the two kinds apart. getView inflates one of two layouts per item,
 * loads photo thumbnails from local files, and wires delete buttons on photos and a rename dialog
 * on title cells. setDataAdd posts its change through the Handler and either inserts a photo near
 * the end of the list or replaces the one at currentposition, chosen by flag. Deletes and
 * replacements report the new list to the delete listener, and deletes also report to the
 * selection listener, so both listeners must be set before those paths run.
 */
package com.renvetix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.PhotoBean;
import com.renvetix.widget.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChangeImageGalleryAdapter extends BaseAdapter {

	private Context contextMakeAlbumActivity;

	private ArrayList<PhotoBean> listFilmPhotos;
	/**
	 * True means new photos are inserted into the list; false means the next photo replaces the
	 * one at currentposition.
	 */
	private boolean flag = true;
	private int currentposition;

	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that built
	 * the adapter.
	 */
	Handler handler = new Handler();

	String strEditText = null;

	Bitmap bitmap = null;

	public ChangeImageGalleryAdapter(Context context) {
		this.contextMakeAlbumActivity = context;

		notifyDataSetChanged();
	}

	public void setData(ArrayList<PhotoBean> listFilmphotos) {
		this.listFilmPhotos = listFilmphotos;
		notifyDataSetChanged();
	}

	public ArrayList<PhotoBean> getDataList() {
		return listFilmPhotos;

	}

	public boolean getFlag() {
		return flag;
	}

	/**
	 * Removes each photo whose photoId matches bean's, together with the element just before it,
	 * then refreshes the view.
	 */
	public void setChangeBean(PhotoBean bean) {

		PhotoBean changeBean = bean;
		for (int i = 0; i < listFilmPhotos.size(); i++) {
			if (listFilmPhotos.get(i).photoId != null) {
				if (changeBean.photoId.equals(listFilmPhotos.get(i).photoId)) {
					listFilmPhotos.remove(i);
					listFilmPhotos.remove(i - 1);
				}
			}
		}

		notifyDataSetChanged();
	}

	public boolean getRedSelectedFLag() {

		return flag;

	}

	public void setDataAdd(PhotoBean pic) {
		final PhotoBean pic1 = pic;

		// The list edit runs later on the handler's thread, not inside this call, and posted edits
		// run in the order they were posted.
		handler.post(new Runnable() {

			@Override
			public void run() {
				PhotoBean bean = new PhotoBean();
				bean.setChangeBean(pic1);
				bean.isLoadPhoto = true;
				{
					if (flag) {
						// Insert the new photo before the trailing item, preceded by a title cell when needed
						PhotoBean tBean = new PhotoBean();
						tBean.isLoadPhoto = false;
						// The last element is dropped first, so each insert below lands just
						// before whatever is then the last element. Example: with one element A
						// left after the drop, the list becomes an untitled cell, the new photo,
						// then A.
						listFilmPhotos.remove(listFilmPhotos.size() - 1);
						// An untitled cell goes in ahead of the photo when at most one element
						// remains or the element two from the end is a photo; otherwise only the
						// photo is added.
						if (listFilmPhotos.size() > 1) {
							if (listFilmPhotos.get(listFilmPhotos.size() - 2).isLoadPhoto) {
								listFilmPhotos.add(listFilmPhotos.size() - 1,
										tBean);
								listFilmPhotos.add(listFilmPhotos.size() - 1,
										bean);
							} else {
								listFilmPhotos.add(listFilmPhotos.size() - 1,
										bean);
							}
						} else {
							listFilmPhotos.add(listFilmPhotos.size() - 1, tBean);
							listFilmPhotos.add(listFilmPhotos.size() - 1, bean);
						}

					}

					else {
						// Replace the currently selected photo
						listFilmPhotos.set(currentposition, bean);

						// This branch only runs while flag is false, so this sets it to true and
						// the next add inserts again.
						flag = flag == true ? false : true;

						listFilmPhotos.get(currentposition).isGalleryImageSelect = false;
						dellistener.getCurpositionId(listFilmPhotos);

					}
				}
			}
		});
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// Reports zero until setData supplies a list, which covers the constructor's refresh.
		return listFilmPhotos != null ? listFilmPhotos.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return listFilmPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("==============getView=");
		ViewHolder holder = null;

		View view;
		// A recycled view is reused only if it is the same kind as this item, judged by whether
		// its holder has ivFilmCell. Example: a photo row, where ivFilmCell is set, offered for a
		// title item with isLoadPhoto false does not match, so a fresh title layout is inflated.
		if (convertView != null
				&& (((ViewHolder) convertView.getTag()).ivFilmCell != null) == listFilmPhotos.get(position).isLoadPhoto) {
			view = convertView;
			holder = (ViewHolder) view.getTag();

		} else {

			holder = new ViewHolder();

			if (listFilmPhotos.get(position).isLoadPhoto) {
				view = View.inflate(contextMakeAlbumActivity,
						R.layout.gallery_item_makealbum1, null);
				holder.ivFilmCell = (ImageView) view
						.findViewById(R.id.iv_filmCell);
				holder.rlSelectBorder = (ImageView) view
						.findViewById(R.id.gllery_select_border);
				holder.ivdelete = (ImageView) view
						.findViewById(R.id.iv_delete);
				holder.rl_gallery_item1 = (RelativeLayout) view
						.findViewById(R.id.rl_gallery_item1);
				holder.v_zhanwei = view
						.findViewById(R.id.v_zhanwei);
			} else {
				view = View.inflate(contextMakeAlbumActivity,
						R.layout.gallery_item_makealbum2, null);
				holder.ivFilmEdit = (ImageView) view
						.findViewById(R.id.iv_filmEdit);
				holder.rl_gallery_item2 = (RelativeLayout) view
						.findViewById(R.id.rl_gallery_item2);
				holder.tvText = (TextView) view.findViewById(R.id.tv_text);

			}
			view.setTag(holder);
		}
		if (listFilmPhotos.get(position).isLoadPhoto) {
			ImageLoader.getInstance().displayImage(
					"file://"
							+ AppConstant.BBJ_FILE_PATH_SDCARD
							+ listFilmPhotos.get(position).babyId
							+ "/photoSmall/"
							+ listFilmPhotos.get(position).photoId
							+ ".jpgz", holder.ivFilmCell);

			if (listFilmPhotos.get(position).isGalleryImageSelect) {
				holder.rlSelectBorder.setVisibility(View.VISIBLE);
			} else {
				holder.rlSelectBorder.setVisibility(View.GONE);
			}
			// The last element shows the v_zhanwei view and has no delete button.
			if (position == listFilmPhotos.size() - 1) {
				holder.v_zhanwei.setVisibility(View.VISIBLE);
				holder.ivdelete.setVisibility(View.GONE);
			} else {
				holder.v_zhanwei.setVisibility(View.GONE);
				holder.ivdelete.setVisibility(View.VISIBLE);
			}
		}
		// Title cells other than the last one show only the edit icon while isT is set, and
		// otherwise show Tname.
		if (listFilmPhotos.get(position).isLoadPhoto == false
				&& position != listFilmPhotos.size() - 1) {
			if (listFilmPhotos.get(position).isT) {
				holder.rl_gallery_item2.setVisibility(View.GONE);
				holder.ivFilmEdit.setVisibility(View.VISIBLE);

			} else {
				holder.rl_gallery_item2.setVisibility(View.VISIBLE);
				holder.tvText.setText((listFilmPhotos.get(position).Tname));
				holder.ivFilmEdit.setVisibility(View.GONE);
			}

		}

		if (listFilmPhotos.get(position).isLoadPhoto
				&& position != listFilmPhotos.size() - 1) {
			holder.ivdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {

						// Deleting the selected photo puts the adapter back into insert mode.
						if (listFilmPhotos.get(position).isGalleryImageSelect) {

							if (flag == false)
								flag = true;
						}
						// A photo and its title cell take two slots, so deleting ahead of the
						// selection moves it back two. Example: currentposition 5 and a delete at
						// position 1 give 3.
						if (position < currentposition)
							currentposition = currentposition - 2;

						listFilmPhotos.get(position).isSelect = false;
						// If the preceding element is an untitled cell, it goes with the photo.
						// Otherwise an untitled cell right after the photo is removed too, unless
						// the photo is second to last.
						if (listFilmPhotos.get(position - 1).isT) {

							listFilmPhotos.remove(position);

							listFilmPhotos.remove(position - 1);

						}

						else {
							if (position != listFilmPhotos.size() - 2) {
								if (listFilmPhotos.get(position + 1).isT) {
									listFilmPhotos.remove(position + 1);
								}
							}
							listFilmPhotos.remove(position);

						}

						dellistener.getCurpositionId(listFilmPhotos);

						setData(listFilmPhotos);

						// The selection listener gets currentposition while replace mode is still
						// on, and -1 otherwise.
						if (flag == false) {
							listener.setGalleryOnSelectioned(currentposition,
									false);
						} else {
							listener.setGalleryOnSelectioned(-1, false);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			if (position != listFilmPhotos.size() - 1) {
				holder.ivFilmEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								contextMakeAlbumActivity);

						View view = View.inflate(contextMakeAlbumActivity,
								R.layout.dialog_edittext, null);
						final AlertDialog dialog = builder.create();
						dialog.setView(view, 0, 0, 0, 0);

						TextView button_no = (TextView) view
								.findViewById(R.id.cancle_btn);
						TextView button_yes = (TextView) view
								.findViewById(R.id.ok_btn);
						final EditText editText = (EditText) view
								.findViewById(R.id.et_editText);

						button_no.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								dialog.dismiss();
							}

						});

						button_yes.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Empty input shows a toast and leaves the dialog open. Any other
								// text becomes Tname, clears isT so the name shows, and refreshes
								// the gallery.
								if (!editText.getText().toString().equals("")) {

									listFilmPhotos.get(position).Tname = editText
											.getText().toString();

									listFilmPhotos.get(position).isT = false;
									ChangeImageGalleryAdapter.this
											.notifyDataSetChanged();
									dialog.dismiss();
								} else {
									ToastAlone
											.showToast(
													contextMakeAlbumActivity,
													R.string.title_cannot_null,
													3000);
								}

							}

						});

						dialog.show();

					}

				});

			}
		}

		return view;
	}

	/**
	 * Told which gallery position is selected after a delete; -1 means none.
	 */
	public interface OnGallerySelectionedListener {
		void setGalleryOnSelectioned(int position, boolean select);
	}

	/**
	 * Receives the whole list after a delete or a replacement.
	 */
	public interface OnDeleteListener {
		void getCurpositionId(List<PhotoBean> list);
	}

	public void setGalleryOnSelctionedListener(OnGallerySelectionedListener l) {
		listener = l;
	}

	public void setDeleteListener(OnDeleteListener dl) {
		dellistener = dl;
	}

	OnGallerySelectionedListener listener;
	OnDeleteListener dellistener;

	/**
	 * Only the fields for the inflated layout are filled and the rest stay null. getView uses the
	 * null test on ivFilmCell to decide whether a recycled view can be reused.
	 */
	public static class ViewHolder {
		ImageView ivFilmCell , ivFilmEdit;
		TextView tvText;

		ImageView rlSelectBorder,ivdelete;
		RelativeLayout rl_gallery_item1,rl_gallery_item2;
		View v_zhanwei;
	}

}
