/*
 * A compound cover layout that inflates view_baby_cover into itself and exposes its name, photo,
 * MV and avatar views. setData fills in the name and loads the avatar through ImageLoader from a
 * per-baby file under a storage path. setBackground sets either a bitmap or a default drawable as
 * the cover background. Click handling opens the message reminder screen only for the ll_messege
 * id.
 */
package com.renvetix.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.activity.BabyMessageRemindActivity;
import com.renvetix.bean.BabyBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 宝贝封面控件
 * @ClassName BabyCoverView.java
 */
public class BabyCoverView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * 容器
	 */
	private RelativeLayout rvAlbumCover;
	
	/**
	 * 名字按钮
	 */
	private TextView tv_baby_name;
	
	/**
	 * 相册按钮
	 */
	private TextView tv_photo;
	
	/**
	 * MV按钮
	 */
	private TextView tv_mv;
	
	/**
	 * 环形头像
	 */
	private CircleImageView avatar;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 文件路径
	 */
	private String path;
	
	/**
	 * Each constructor sets mContext before init, which needs it to inflate the layout.
	 */
	public BabyCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mContext = context;
		init();
	} 
	
    public BabyCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
		init();
	} 
    
    public BabyCoverView(Context context) {
		super(context);
        mContext = context;
		init();
	}
    
    
    /**
     * 初始化UI...
     */
	private void init() {
		// Inflating into this view means the lookups in findViewId search the inflated children.
		LayoutInflater.from(mContext).inflate(R.layout.view_baby_cover,this);
		findViewId();//查找控件...
		initView();//初始化...
	} 
	
	/**
	 * 查找控件.
	 */
	private void findViewId(){
		rvAlbumCover=(RelativeLayout) findViewById(R.id.rv_album_cover);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_mv = (TextView) findViewById(R.id.tv_mv);
		tv_baby_name = (TextView) findViewById(R.id.tv_baby_name);
		avatar = (CircleImageView) findViewById(R.id.avatar);
	}
	
	/**
	 * These getters let the owner attach its own listeners to the buttons and avatar.
	 */
	public TextView getButtonPhoto(){
		return tv_photo;
	}
	
	public CircleImageView getAvatar(){
		return avatar;
	}
	
	public TextView getButtonMV(){
		return tv_mv;
	}
	
	private void initView() {
	}
	
	/**
	 * 设置背景图片
	 * @param bitmap
	 */
	public void setBackground(Bitmap bitmap){
		if(bitmap !=null){
			// setBackground exists only from API 16, so older devices use the deprecated call.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
				rvAlbumCover.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}else{
				rvAlbumCover.setBackground(new BitmapDrawable(bitmap));
			}
		}else{
			// A null bitmap falls back to the default cover image.
			rvAlbumCover.setBackgroundResource(R.drawable.cover_feather);
		}
	}
	
	/**
	 * 设置数据
	 * @param baby bean
	 */
	public void setData(BabyBean baby){
		try{
			tv_baby_name.setText(baby.babyName);
			//加载头像
			path=AppConstant.BBJ_FILE_PATH_SDCARD+baby.babyId+"/"+"babyFace"+"/"+baby.babyId+".jpgz";
			ImageLoader.getInstance().displayImage("file://"+path, avatar, OtherUtils.getInstance(mContext).getBabyOptions());
			BabyCoverView.this.invalidate();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than ll_messege are ignored.
		switch(v.getId()){
		case R.id.ll_messege:
			Intent mIntent=new Intent(mContext,BabyMessageRemindActivity.class);
			mContext.startActivity(mIntent);
			break;
		}
	}
	
}
