/*
 * Adapts a list of film elements (photos and text entries) for a gallery view, where the last list
 * entry is a trailing item that can't be selected or deleted and isn't counted as a photo. A
 * gallery click from the hosting FilmSelectPhotoActivity toggles a single selection. flag and
 * currentposition then decide whether setDataAdd appends a new photo or replaces the selected one.
 * Deletes, text edits and selection changes are reported through OnGallerySelectionedListener and
 * OnDeleteListener. The shared Handler gets message 0 after list changes, and message 1 when the
 * photo limit blocks an insert, so both listeners and setData must be in place before clicks
 * arrive.
 */
package com.renvetix.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.FilmSelectPhotoActivity;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.PhotoBean;
import com.renvetix.widget.ToastAlone;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MakeAlbumGalleryAdapter extends BaseAdapter {
	private ArrayList<BabyFilmElementBean> listFilmPhotos;
	/**
	 * True while no entry is selected (append mode); false while the entry at currentposition is
	 * selected, so setDataAdd replaces it.
	 */
	private boolean flag = true;
	private Context contextMakeAlbumActivity;
	/**
	 * Index of the selected entry; only meaningful while flag is false.
	 */
	private int  currentposition;
	String strEditText = null;
	Bitmap bitmap = null;
	private Handler handler;
	/**
	 * Limit on non-trailing entries, checked before a text entry can be inserted through the edit
	 * button.
	 */
	private int maxSize;
	 
	/**
	 * The context must be a FilmSelectPhotoActivity, or the cast below throws ClassCastException.
	 */
	public MakeAlbumGalleryAdapter(Context mContext, Handler paramHandler, int paramInt) {
		this.contextMakeAlbumActivity = mContext;
		this.handler = paramHandler;
		this.maxSize = paramInt;
		((FilmSelectPhotoActivity) contextMakeAlbumActivity)
				.setOnItemGalleryClickListener(new FilmSelectPhotoActivity.OnItemGalleryClickListener() {

					@Override
					public void onItemGalleryClick(final int paramPosition) {
						// The trailing entry ignores clicks. Selecting an entry clears every other
						// selection first, so at most one entry is selected. Clicking the selected
						// entry again clears it and reports -1 to the listener.
						if (paramPosition != listFilmPhotos.size() - 1) {
							 currentposition = paramPosition;
							if (!listFilmPhotos.get(paramPosition).isGalleryImageSelect) {
								for(int i= 0;i<listFilmPhotos.size() ;i++){
									listFilmPhotos.get(i).isGalleryImageSelect = false;
								}
								listFilmPhotos.get(paramPosition).isGalleryImageSelect = true;
								listener.setGalleryOnSelectioned(paramPosition,
										true);
								flag = false;
							} else {
								listFilmPhotos.get(paramPosition).isGalleryImageSelect = false;
								listener.setGalleryOnSelectioned(-1, true);
								flag = true;
							}
							notifyDataSetChanged();
						}
					}
				});
	}

	public void setData(ArrayList<BabyFilmElementBean> mList) {
		this.listFilmPhotos = mList;
		notifyDataSetChanged();
	}

	public ArrayList<BabyFilmElementBean> getDataList() {
		return listFilmPhotos;
	}

	public int getSelectPhotoSize() {
		// Subtracts the trailing entry, so [A, B, trailing] gives 2.
		return listFilmPhotos == null ? 0 : listFilmPhotos.size() - 1;
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean booFlag) {
		this.flag = booFlag;
	}

	public int getCurrentposition() {
		return currentposition;
	}

	public void setCurrentposition(int currentposition) {
		this.currentposition = currentposition;
	}

	public void setChangeBean(String paramDellee) {
		dellistener.getCurpositionId(paramDellee);
	}

	public boolean getRedSelectedFLag() {
		return flag;
	}

	/**
	 * 新加照片
	 * 
	 * @param paramPhotoBean
	 */
	public void setDataAdd(final PhotoBean paramPhotoBean) {
		// The list is changed inside the posted Runnable on the handler's thread, and message 0 is
		// sent after the change.
		handler.post(new Runnable() {
			@Override
			public void run() {
				BabyFilmElementBean temBabyFilmElementBean = new BabyFilmElementBean();
				temBabyFilmElementBean.setChangeBean(paramPhotoBean);
				// In append mode the last entry is removed and the new one is inserted at the new
				// size minus one. For example, [A, B, C] becomes [A, B] and then [A, new, B].
				if (flag) {
					listFilmPhotos.remove(listFilmPhotos.size() - 1);
					if (listFilmPhotos.size() > 1) {
						listFilmPhotos.add(listFilmPhotos.size() - 1,
								temBabyFilmElementBean);
					} else {
						listFilmPhotos.add(listFilmPhotos.size() - 1,
								temBabyFilmElementBean);
					}
				} else {
					// Replace mode: the selected entry is removed and the entry that moves into
					// its index has its selection cleared. The new entry is inserted at that
					// index, and flag flips back to append mode.
					listFilmPhotos.remove(currentposition);
					listFilmPhotos.get(currentposition).isGalleryImageSelect = false;
					listFilmPhotos.add(currentposition, temBabyFilmElementBean);
					flag = !flag;
				}
				handler.sendEmptyMessage(0);
			}
		});
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listFilmPhotos != null ? listFilmPhotos.size() : 0;
	}

	@Override
	public Object getItem(final int paramInt) {
		return listFilmPhotos.get(paramInt);
	}

	@Override
	public long getItemId(final int paramInt) {
		return paramInt;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View view, final ViewGroup paramViewGroup) {
		// 第一步缓存特性
		ViewHolder holder = null;
		// 第二步复用View的基本思想
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(contextMakeAlbumActivity,
					R.layout.gallery_item_makealbum2, null);
			holder.mView = view;
			// 第三步 避免重复的资源查找
			holder.ivFilmCell = (ImageView) view.findViewById(R.id.iv_filmCell);
			holder.rlSelectBorder = (ImageView) view
					.findViewById(R.id.gllery_select_border);
			holder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
			holder.rl_gallery_item1 = (RelativeLayout) view
					.findViewById(R.id.rl_gallery_item2);
			holder.ivFilmEdit = (ImageView) view.findViewById(R.id.iv_filmEdit);
			holder.tvText = (TextView) view.findViewById(R.id.tv_text);
			holder.tvDesc = (TextView) view.findViewById(R.id.tv_desc);
			view.setTag(holder);
		}
		// Image and select border are set on every bind, so a recycled row shows its new entry.
		ImageLoader.getInstance().displayImage(
				"file://" + AppConstant.BBJ_FILE_PATH_SDCARD
						+ AppConstant.babyId + "/photoSmall/"
						+ listFilmPhotos.get(position).photoId + ".jpgz",
				holder.ivFilmCell);
		if (listFilmPhotos.get(position).isGalleryImageSelect) {
			holder.rlSelectBorder.setVisibility(View.VISIBLE);
		} else {
			holder.rlSelectBorder.setVisibility(View.GONE);
		}
		// Entries being dragged keep their slot but are hidden, and a recycled view hidden this
		// way is shown again.
		if (listFilmPhotos.get(position).isDrag == true) {
			holder.mView.setVisibility(View.INVISIBLE);
		} else {
			if (holder.mView.getVisibility() == View.INVISIBLE) {
				holder.mView.setVisibility(View.VISIBLE);
			}
		}
		
		if (listFilmPhotos.get(position).elementType != null) {
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.ivFilmEdit.setVisibility(View.VISIBLE);
			holder.ivDelete.setVisibility(View.VISIBLE);
			String theEditStr;
			// Entries whose type isn't "1" show photoDesc in tvText and a fixed edit label. Type
			// "1" shows its own text as the label, or the add label if the text is empty.
			if (!listFilmPhotos.get(position).elementType.equals("1")) {
				holder.tvText.setText(listFilmPhotos.get(position).photoDesc);
				theEditStr = contextMakeAlbumActivity
						.getString(R.string.edit_text);
			} else {
				if (TextUtils.isEmpty(listFilmPhotos.get(position).photoDesc)) {
					theEditStr = contextMakeAlbumActivity
							.getString(R.string.add_text);
				} else {
					theEditStr = listFilmPhotos.get(position).photoDesc;
				}
			}
			if (theEditStr != null) {
				// Labels longer than five characters are cut, so "Summer trip" becomes "Summe...".
				if (theEditStr.length() > 5) {
					theEditStr = theEditStr.substring(0, 5) + "...";
				}
				holder.tvDesc.setText(theEditStr);
			}
		} else {
			holder.tvDesc.setVisibility(View.INVISIBLE);
			// Only the trailing entry hides its delete button here.
			if (position == listFilmPhotos.size() - 1) {
				holder.ivDelete.setVisibility(View.INVISIBLE);
			}

		}
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				delPhoto(position);
			}
		});
		
		// tvDesc opens the dialog in edit mode only for entries that have a type.
		if (listFilmPhotos.get(position).elementType != null) {
			holder.tvDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddTextDialog(position, false);
				}
			});
		}
		holder.ivFilmEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When the non-trailing entry count has reached maxSize, message 1 is sent instead
				// of opening the dialog. For example, maxSize 10 with 10 entries blocks it.
				if (getSelectPhotoSize() >= maxSize) {
					handler.sendEmptyMessage(1);
					return;
				}
				showAddTextDialog(position, true);
			}
		});
		return view;
	}
		/**
		 * 显示添加的章节标题
		 * 
		 * @param paramInt
		 */
	private void showAddTextDialog(int paramInt,
				final boolean isChapterText) {
			
			// Builds a dialog with one text field. With isChapterText true, OK inserts a new type
			// "2" entry at paramInt. Otherwise OK writes the text into that entry's photoDesc,
			// which also prefills the field.
			AlertDialog.Builder builder;
			View localView;
			final AlertDialog dialog;
			builder = new AlertDialog.Builder(contextMakeAlbumActivity);
			localView = View.inflate(contextMakeAlbumActivity,
					R.layout.dialog_edittext, null);
			dialog = builder.create();
			dialog.setView(localView, 0, 0, 0, 0);
			TextView button_no = (TextView) localView
					.findViewById(R.id.cancle_btn);
			TextView button_yes = (TextView) localView
					.findViewById(R.id.ok_btn);
			final EditText editText = (EditText) localView
					.findViewById(R.id.et_editText);
			
			if (!isChapterText) {
				if (listFilmPhotos.get(paramInt).photoDesc != null) {
					editText.setText(listFilmPhotos.get(paramInt).photoDesc);
				}
			}
			
			button_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			final int paramPosition = paramInt;
			button_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isChapterText) {
						if (editText.getText().toString().equals("")) {
							ToastAlone.showToast(contextMakeAlbumActivity, R.string.pleaseEdit,3000);
							return;
						} else {
							BabyFilmElementBean tempBabyFilmElementBean = new BabyFilmElementBean();
							tempBabyFilmElementBean.photoDesc = editText.getText().toString();
							tempBabyFilmElementBean.elementType = "2";
							listFilmPhotos.add(paramPosition, tempBabyFilmElementBean);
							// The insert shifts later entries right, so a selection at or after
							// the insertion point moves too: with index 3 selected, an insert at 2
							// makes it 4.
							if (!flag && paramPosition <= currentposition) {
								currentposition++;
							}
							// The listener is told the new index first, then -1 with false.
							listener.setGalleryOnSelectioned(paramPosition, true);
							listener.setGalleryOnSelectioned(-1, false);
						}
					} else {
						// The text is written to the entry after the check. For a type "2" entry,
						// empty text shows a toast and the dialog stays open.
						if (listFilmPhotos.get(paramPosition).elementType.equals("2")
								&& TextUtils.isEmpty(editText.getText().toString())) {
							ToastAlone.showToast(contextMakeAlbumActivity, R.string.pleaseEdit, 3000);
							return;
						}
						listFilmPhotos.get(paramPosition).photoDesc = editText.getText().toString();
					}
					notifyDataSetChanged();
					dialog.dismiss();
					handler.sendEmptyMessage(0);
				}
			});
			dialog.show();
		}

	public void setGalleryOnSelctionedListener(
			OnGallerySelectionedListener paramOnGallerySelectionedListener) {
		listener = paramOnGallerySelectionedListener;
	}

	OnDeleteListener dellistener;// /此处是接口

	public interface OnDeleteListener {
		void getCurpositionId(String poitionId);
	}

	OnGallerySelectionedListener listener;

	public void setDeleteListener(OnDeleteListener paramOnDeleteListener) {
		dellistener = paramOnDeleteListener;
	}

	/**
	 * Searches a copy of the list for the first entry whose photoId equals the photo's. equals is
	 * called on photo.photoId, so it must be non-null.
	 */
	public void setDelPhoto(PhotoBean photo) {
		ArrayList<BabyFilmElementBean> tempList = new ArrayList<BabyFilmElementBean>();
		tempList.addAll(listFilmPhotos);

		// If no entry has the photo's photoId, position stays -1 and nothing is deleted.
		int position = -1;
		for (int i = 0; i < tempList.size(); i++) {
			if (photo.photoId.equals(tempList.get(i).photoId)) {
				position = i;
				break;
			}
		}
		if (position < 0) {
			return;
		}
		delPhoto(position);

	}

	/**
	 * 删除照片
	 * 
	 * @param paramPosition
	 */
	//每个ITEM的删除方法
	private void delPhoto(final int paramPosition) {
		// The trailing entry is never removed. Deleting the selected entry puts the adapter back
		// in append mode. Otherwise the selection survives, and currentposition is found again by
		// scanning, because removal shifts later indices left.
		try {
			if (paramPosition == listFilmPhotos.size() - 1) {
				return;
			}
			BabyFilmElementBean temBean = listFilmPhotos.get(paramPosition);
			if (temBean.isGalleryImageSelect) {
				flag = true;
			}
			listFilmPhotos.remove(paramPosition);
			// The removed entry's photoId is passed to the delete listener.
			setChangeBean(temBean.photoId);
			setData(listFilmPhotos);
			if (!flag) {
				for(int i = 0;i< listFilmPhotos.size();i++){
					if(listFilmPhotos.get(i).isGalleryImageSelect){
						 currentposition = i;
						 break;
					}
				}
				
				listener.setGalleryOnSelectioned(currentposition, true);
			} else {
				listener.setGalleryOnSelectioned(-1, false);
			}
		} catch (Exception e) {
			// An exception skips the remaining steps and is printed, and message 0 is still sent
			// afterwards.
			e.printStackTrace();
		}

		handler.sendEmptyMessage(0);

	}

	/**
	 * 定义接口 作用： 为了在主Activity中发送事件
	 */
	public static interface OnGallerySelectionedListener {
		void setGalleryOnSelectioned(int index, boolean state);
	}

	public static class ViewHolder {
		ImageView ivFilmCell ,ivDelete,ivFilmEdit,rlSelectBorder;
		RelativeLayout rl_gallery_item1;
		android.widget.TextView tvText,tvDesc;
		View mView;
	}

}
