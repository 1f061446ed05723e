/*
 * Draws up to three circular avatars arranged around the view's centre. setDate stores the baby
 * and user lists without redrawing; every onDraw recomputes the geometry and reloads the images
 * from files through BitmapUitls.loadBitmapFile, so nothing is cached between draws. Any slot
 * whose file does not load is filled by rendering a drawable into a square bitmap, either the
 * user's identity avatar or avatar_baby. Each bitmap is cropped to a circle by getCroppedBitmap
 * and drawn centred on its slot: slot 2 straight above the centre, slot 1 lower right, slot 0
 * lower left.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.BabyBean;
import com.renvetix.bean.BabyUserBean;
import com.renvetix.utils.BitmapUitls;
import com.renvetix.utils.OtherUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeAvatarView extends View{

	private Context mContext;

	private List<BabyBean> babyIds;
	
	/**
	 * 视图中心点
	 */
	private int mPointX = 0;
	private int mPointY = 0;
	/**
	 * 头像中心到视图中心的距离
	 */
	private int mRadius = 0;
	/**
	 * 头像位图的边长
	 */
	private int bitmapRadius = 0;
	/**
	 * 头像
	 */
	private Bitmap[] avatars;
	/**
	 * Only the first two users are read, and only when there are fewer than three babies.
	 */
	private ArrayList<BabyUserBean> renveTixBeanList;
	private Paint mPaint = new Paint();

	public HomeAvatarView(Context context) {
		super(context);
		init(context);
	}

	public HomeAvatarView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	public HomeAvatarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            the context
	 */
	public void init(Context context) {
		mContext = context;
	}

	/**
	 * This stores both lists by reference and does not redraw. renveTixBeanList must be non-null,
	 * and non-empty when there are one or two babies.
	 */
	public void setDate(List<BabyBean> babyIds, ArrayList<BabyUserBean> renveTixBeanList){
		this.babyIds = babyIds;
		this.renveTixBeanList = renveTixBeanList;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no babies nothing is drawn, and the user list is never read.
		if (babyIds == null || babyIds.size() == 0) {
			return;
		}

		// A fresh array each draw, so slots from the previous draw never leak into this one.
		avatars = new Bitmap[3];

		mPointX = this.getWidth() / 2;
		mPointY = this.getHeight() / 2;

		// The avatar side is three fifths of the shorter view side and the slot distance a third
		// of that; a 300 x 200 view gives 120 px avatars 40 px from the centre (150, 100).
		bitmapRadius = getWidth() > getHeight() ? getHeight() * 3 / 5
				: getWidth() * 3 / 5;
		mRadius = bitmapRadius * 1 / 3;

		loadBitmaps(canvas);
	}

	/**
	 * Loads bitmaps.
	 *
	 * @param canvas
	 */
	private void loadBitmaps(Canvas canvas) {
		// One baby: slot 2 is the baby, slot 1 the first user, slot 0 the second user if present.
		// Two babies: slots 2 and 1 are babies, slot 0 the first user. Three or more: slots 2, 1
		// and 0 are the first three babies and further babies are ignored. Missing user images
		// fall back to the avatar from checkUserAvatar for that user's identityId.
		if(babyIds.size() == 1){
			avatars[2] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(0).babyId+"/"+"babyFace"+"/"+babyIds.get(0).babyId+".jpgz");
			avatars[1] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+"userFace"+"/"+renveTixBeanList.get(0).userId+".jpgz");
			if(renveTixBeanList.size() > 1){
				avatars[0] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+"userFace"+"/"+renveTixBeanList.get(1).userId+".jpgz");
				if(avatars[0] == null){
					loadBitmaps(0, getResources().getDrawable(OtherUtils.getInstance(mContext).checkUserAvatar(renveTixBeanList.get(1).identityId)));
				}
			}
			if(avatars[1] == null){
				loadBitmaps(1, getResources().getDrawable(OtherUtils.getInstance(mContext).checkUserAvatar(renveTixBeanList.get(0).identityId)));
			}
		}else if(babyIds.size() == 2){
			avatars[2] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(0).babyId+"/"+"babyFace"+"/"+babyIds.get(0).babyId+".jpgz");
			avatars[1] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(1).babyId+"/"+"babyFace"+"/"+babyIds.get(1).babyId+".jpgz");
			avatars[0] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+"userFace"+"/"+renveTixBeanList.get(0).userId+".jpgz");
			if(avatars[0] == null){
				loadBitmaps(0, getResources().getDrawable(OtherUtils.getInstance(mContext).checkUserAvatar(renveTixBeanList.get(0).identityId)));
			}
		}else if(babyIds.size() >= 3){
			avatars[2] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(0).babyId+"/"+"babyFace"+"/"+babyIds.get(0).babyId+".jpgz");
			avatars[1] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(1).babyId+"/"+"babyFace"+"/"+babyIds.get(1).babyId+".jpgz");
			avatars[0] = BitmapUitls.loadBitmapFile(AppConstant.BBJ_FILE_PATH_SDCARD+babyIds.get(2).babyId+"/"+"babyFace"+"/"+babyIds.get(2).babyId+".jpgz");
		}
	
		
		// Slot 0 is drawn only with two or more babies, or with one baby and more than one user;
		// with one baby and one user only two avatars appear.
		if(babyIds.size() >= 2||renveTixBeanList.size()>1){
			if(avatars[0] == null){
				loadBitmaps(0, getResources().getDrawable(R.drawable.avatar_baby));
			}
			// At 5π/6 the offset is (-0.866, 0.5) times the distance; with the numbers above slot
			// 0 sits at about (115, 120).
			drawInCenter(
					canvas,
					getCroppedBitmap(avatars[0], bitmapRadius),
					mPointX
					+ (float) (this.mRadius * Math
							.cos(Math.PI * 5 / 6)),
					mPointY
					+ (float) (this.mRadius * Math
							.sin(Math.PI * 5 / 6)));
		}
		if(avatars[1] == null){
			loadBitmaps(1, getResources().getDrawable(R.drawable.avatar_baby));
		}
		if(avatars[2] == null){
			loadBitmaps(2, getResources().getDrawable(R.drawable.avatar_baby));
		}
		// At π/6 slot 1 mirrors slot 0, about (185, 120) in the same example.
		drawInCenter(
				canvas,
				getCroppedBitmap(avatars[1], bitmapRadius),
				mPointX
						+ (float) (this.mRadius * Math
								.cos(Math.PI / 6)),
				mPointY
						+ (float) (this.mRadius * Math
								.sin(Math.PI / 6)));

		// At -π/2 slot 2 sits straight above the centre, (150, 60) in the example, so the three
		// centres form an equilateral triangle.
		drawInCenter(
				canvas,
				getCroppedBitmap(avatars[2], bitmapRadius),
				mPointX
						+ (float) (this.mRadius * Math
								.cos(-Math.PI / 2)),
				mPointY
						+ (float) (this.mRadius * Math
								.sin(-Math.PI / 2)));
	}
	/**
	 * 加载 baby/user 头像资源
	 * @param key 
	 * 			头像数组的下标
	 * @param d
	 * 			drawable
	 */
	public void loadBitmaps(int key,Drawable d){
		// Needs bitmapRadius above 0; a view side under 2 px gives 0, and creating a 0-sized
		// bitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(bitmapRadius, bitmapRadius, Bitmap.Config.ARGB_8888);
		//用刚创建的Bitmap，实例化Canvas对象创建的画布
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, bitmapRadius, bitmapRadius);
		d.draw(canvas);
		avatars[key] = getCroppedBitmap(bitmap,bitmapRadius);
	}

	/**
	 * Draw a bitmap in the center of the specified coordinate.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param bitmap
	 *            the bitmap
	 * @param top
	 *            the top of the bitmap
	 * @param left
	 *            the left of the bitmap
	 */
	private void drawInCenter(Canvas canvas, Bitmap bitmap, float left,
			float top) {
		// left and top are the centre point; half the bitmap size is subtracted with integer
		// division, so a 121 px bitmap is shifted by 60.
		canvas.drawBitmap(bitmap, left - (bitmap.getWidth() / 2), top
				- (bitmap.getHeight() / 2), this.mPaint);
	}

	/**
	 * Function : 根据原生图生成圆形图
	 * 
	 * @param bmp
	 *            , 原生图
	 * @param radius
	 *            , 圆形图的边长
	 * @return Bitmap
	 */
	public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
		// A bitmap is scaled to radius x radius unless both sides already equal radius.
		if (bmp.getWidth() != radius || bmp.getHeight() != radius) {
			bmp = Bitmap.createScaledBitmap(bmp, radius, radius, false);
		}
		// ARGB_8888 keeps the corners outside the circle transparent.
		Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, radius, radius);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// The opaque circle acts as a mask; with SRC_IN the bitmap drawn next survives only where
		// the circle was painted. For radius 120 the circle is centred at (60, 60) with radius 60.
		canvas.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2,
				bmp.getWidth() / 2 , paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, rect, rect, paint);
		return output;
	}
}
