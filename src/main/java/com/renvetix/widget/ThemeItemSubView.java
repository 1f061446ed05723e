/*
 * Displays one photo tile: the constructors inflate a layout into this view and cache its
 * children, then setData fills the tile from a PhotoBean. The thumbnail is loaded from a local
 * file only when the caller passes first as true. The comment overlay, play icon and red marker
 * are shown or hidden depending on whether the bean carries a comment and what type that comment
 * has.
 */
package com.renvetix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.PhotoBean;
import com.renvetix.utils.OtherUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemeItemSubView extends RelativeLayout {
    public RecycleImageView ivPhoto;
    private LinearLayout llGray;
    private TextView tvComment;
    private ImageView ivPlay,ivRed,ivHasSound;

    /**
     * Builds decode options that use RGB_565, which takes 2 bytes per pixel instead of the 4 of
     * ARGB_8888, and sets the purgeable and input-shareable flags.
     */
    public BitmapFactory.Options getOptions() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return opt;
    }

    public ThemeItemSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ThemeItemSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThemeItemSubView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as root attaches the layout's
     * children directly, so findViewById in findViewId can resolve them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_theme_item_sub, this);
        findViewId();
    }

    private void findViewId() {
        ivPhoto=(RecycleImageView)findViewById(R.id.iv_photo);
        llGray=(LinearLayout)findViewById(R.id.ll_gray);
        tvComment=(TextView)findViewById(R.id.tv_comment);
        ivPlay=(ImageView)findViewById(R.id.iv_play);
        ivRed=(ImageView)findViewById(R.id.iv_red);
        ivHasSound=(ImageView)findViewById(R.id.iv_has_sound);

    }
    /**
     * A null bean leaves every child as it was. When first is false the image is not reloaded, so
     * the tile keeps whatever it showed before.
     */
    public void setData(PhotoBean photoBean,boolean first){

        if(photoBean!=null){
            ivHasSound.setVisibility(GONE);
            if(first){
            ImageLoader.getInstance().displayImage(
                    "file://" + AppConstant.BBJ_FILE_PATH_SDCARD + photoBean.babyId + "/photoSmall/" +
                            photoBean.photoId + ".jpgz", ivPhoto, OtherUtils.getInstance(null).getImageOptions());
            }

            if (photoBean.commentBean != null) {
                llGray.setVisibility(VISIBLE);
                ivRed.setVisibility(GONE);
                // The type must be non-null because equals is called on it. Type "1" shows the
                // nickname, a full-width colon and the content; any other type shows the play icon
                // and the nickname only.
                if(photoBean.commentBean.type.equals("1")){
                    ivPlay.setVisibility(GONE);
                    // When nickName is null the text is not set, so tvComment keeps the text from
                    // an earlier call.
                    if(photoBean.commentBean.nickName!=null) {
                        tvComment.setText(photoBean.commentBean.nickName + "：" + photoBean.commentBean.content);
                    }
                }else{
                    ivPlay.setVisibility(VISIBLE);
                    if(photoBean.commentBean.nickName!=null) {
                        tvComment.setText(photoBean.commentBean.nickName);
                    }
                }
            } else {
                llGray.setVisibility(GONE);
                ivRed.setVisibility(GONE);
                ivPlay.setVisibility(GONE);
            }
        }
    }

}
