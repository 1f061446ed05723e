/*
 * Runs the three-page first-launch guide. init() inflates the pages and starts page one's
 * animations, and MyAdapter hands those same page views to the ViewPager. MyListener moves the
 * focused dot, replays each page's animations and shows the enter button only on the last page.
 * onCreate also prepares the local client identity and the storage directories, and copies two
 * wifi settings into AppConstant. The static c_id records the selected page, and onClick reads it
 * so the button only acts on page index 2.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvetix.AppConstant;
import com.renvetix.R;
import com.renvetix.bean.LocalAuthorizeBean;
import com.renvetix.db.DBUtil;
import com.renvetix.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewPager viewPager;

	private ImageView imageView;

	/**
	 * One indicator dot per page, indexed like list; built in initBottomDots and recoloured in
	 * onPageSelected.
	 */
	private ImageView[] imageViews;

	private MyAdapter adapter;

	/**
	 * Page root views in display order (guide1, guide2, guide3); the adapter, the dot count and
	 * the wrap in onPageSelected all depend on its size.
	 */
	private ArrayList<View> list;
	
	private ImageView guide1_1, guide1_2, guide2_1, guide3_1,guide3_2, guide3_3;
	private ImageView guide1_text1, guide1_text2, guide2_text1, guide2_text2,guide3_text1, guide3_text2, guide3_text3, guide3_btn_enter;
	private ImageView star1, star2, star3, star4, star5, star6;
	
	private ImageView flash, bubble1, bubble2, bubble3;
	
	private ImageView button;
	
	/**
	 * Index of the selected page. Being static, it outlives this instance and keeps its last value
	 * if the guide is opened again; onClick checks it before acting.
	 */
	private static int c_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		// Must run before the dots and the adapter are set up, since both read list. It also
		// starts page one's animations, because no page-selected event fires for the first page.
		init();
        
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
        
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        	
        adapter = new MyAdapter();
        
        button = (ImageView) findViewById(R.id.button);
        button.setOnClickListener(this);
        
        // Creates one dot per page, so it depends on init() having filled list.
        initBottomDots(group);
        
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new MyListener());
        
        checkRunEnvironment();

        //读取设置中的上传照片、是否只允许在wifi下备份照片的配置信息
        AppConstant.isWifiBackupOriginalPhoto = SharedPreferencesUtil.getInstance(getApplicationContext()).getIsOriginalWifi();

        //读取设置中是否只允许在wifi下自动同步的配置信息
        AppConstant.isSyncWifi = SharedPreferencesUtil.getInstance(getApplicationContext()).getIsSyncWifi();

        // Creates the base storage directory off the main thread; any exception is only printed
        // and the activity carries on.
        new Thread() {
            public void run() {
                try {
                    //使用默认的路径创建所需目录的层次结构
                    File _baseFilePathSDCard = new File(AppConstant.BBJ_FILE_PATH_SDCARD);
                    if (!_baseFilePathSDCard.exists()) {
                        _baseFilePathSDCard.mkdirs();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
	}
    /**
     * Creates the local client identity on first run and makes sure the storage folders exist.
     * When DBUtil has no record, it saves one with a random UUID, id "1" and localUpdateId 10, and
     * stores the setup time in seconds. Then, with a non-empty AppConstant.babyId it leaves the
     * folder check to DBUtil.checkFilePath; otherwise it creates the userFace folder under the
     * base path.
     */
    private void checkRunEnvironment(){
        String time = null;
		LocalAuthorizeBean localAuthorizeBean;
		// 数据库是空的说明本地没有客户端信息，所以要开辟之；有再修改
		if (DBUtil.getLocalAuthorize(this) == null) {
			// 数据库中存放的本地客户端身份标识设置为"1"
			// 1.生成本地客户端身份标识随机UUID
			UUID uuid= UUID.randomUUID();
			localAuthorizeBean=new LocalAuthorizeBean();
			
			localAuthorizeBean.setupId =  uuid.toString();
			localAuthorizeBean.id = "1";
			localAuthorizeBean.localUpdateId = 10;
			// 写数据
			DBUtil.addLocalAuthorize(this, localAuthorizeBean);
			Long timeStamp = System.currentTimeMillis();//获取当前时间戳  
			time = String.valueOf(timeStamp);
			// n is used to drop the last three digits, which turns milliseconds into seconds, e.g.
			// "1234567890123" becomes "1234567890".
			int n = time.length();
			// 去掉毫秒部分，保留秒级时间戳
			time = time.substring(0,n-3);
			
			//2.创建客户端存本地身份标识时的时间戳存入SharedPreferences:
			SharedPreferencesUtil.getInstance(this).putSetupTime(time);
		}
		if(AppConstant.babyId!=null&&!AppConstant.babyId.equals("")){
			DBUtil.checkFilePath(AppConstant.babyId);
		}else{
            File _baseFilePathSDCard = new File(AppConstant.BBJ_FILE_PATH_SDCARD + "userFace" + "/");
            if (!_baseFilePathSDCard.exists()) {
                _baseFilePathSDCard.mkdirs();
            }
		}
    }
	
	/**
	 * Inflates the three pages with no parent, because the adapter adds them to the pager later.
	 * It then looks up every animated view inside them, so these fields are filled before fpAnim,
	 * spAnim or tpAnim touch them.
	 */
	private void init() {
		LayoutInflater inflater = getLayoutInflater();
		list = new ArrayList<View>();
		ViewGroup guide1 = (ViewGroup) inflater.inflate(R.layout.guide1, null);
		ViewGroup guide2 = (ViewGroup) inflater.inflate(R.layout.guide2, null);
		ViewGroup guide3 = (ViewGroup) inflater.inflate(R.layout.guide3, null);
		list.add(guide1);
		list.add(guide2);
		list.add(guide3);
		
		
		guide1_1 = (ImageView)guide1.findViewById(R.id.guide1_1);
		guide1_2 = (ImageView)guide1.findViewById(R.id.guide1_2);
		guide2_1 = (ImageView)guide2.findViewById(R.id.guide2_1);
		guide3_1 = (ImageView)guide3.findViewById(R.id.guide3_1);
		guide3_2 = (ImageView)guide3.findViewById(R.id.guide3_2);
		guide3_3 = (ImageView)guide3.findViewById(R.id.guide3_3);
		guide1_text1 = (ImageView)guide1.findViewById(R.id.guide1_text1);
		guide1_text2 = (ImageView)guide1.findViewById(R.id.guide1_text2);
		guide2_text1 = (ImageView)guide2.findViewById(R.id.guide2_text1);
		guide2_text2 = (ImageView)guide2.findViewById(R.id.guide2_text2);
		guide3_text1 = (ImageView)guide3.findViewById(R.id.guide3_text1);
		guide3_text2 = (ImageView)guide3.findViewById(R.id.guide3_text2);
		guide3_text3 = (ImageView)guide3.findViewById(R.id.guide3_text3);
		guide3_btn_enter = (ImageView)guide3.findViewById(R.id.guide3_btn_enter);
		
		star1 = (ImageView)guide1.findViewById(R.id.star1);
		star2 = (ImageView)guide1.findViewById(R.id.star2);
		star3 = (ImageView)guide1.findViewById(R.id.star3);
		star4 = (ImageView)guide1.findViewById(R.id.star4);
		star5 = (ImageView)guide1.findViewById(R.id.star5);
		star6 = (ImageView)guide1.findViewById(R.id.star6);

		flash = (ImageView)guide2.findViewById(R.id.flash);
		bubble1 = (ImageView)guide3.findViewById(R.id.bubble1);
		bubble2 = (ImageView)guide3.findViewById(R.id.bubble2);
		bubble3 = (ImageView)guide3.findViewById(R.id.bubble3);
		fpAnim();
		
	}
	
	    /**
	     * Starts page one: two frame animations set from anim resources, two text entries
	     * staggered at 1000 and 2000 ms, and six twinkling stars each cycling over 1000 ms. Called
	     * once from init and again whenever page 0 is selected.
	     */
	    private void fpAnim(){
	    	guide1_1.setImageResource(R.anim.guide1_1);
	    	AnimationDrawable animationDrawable = (AnimationDrawable) guide1_1.getDrawable();
	        animationDrawable.start();
	        guide1_2.setImageResource(R.anim.guide1_2);
	    	AnimationDrawable animationDrawable2 = (AnimationDrawable) guide1_2.getDrawable();
	        animationDrawable2.start();
		    textAnim(guide1_text1,1*1000);
		    textAnim(guide1_text2,2*1000);
		    starAnim(star1,1*1000);
		    starAnim(star2,1*1000);
		    starAnim(star3,1*1000);
		    starAnim(star4,1*1000);
		    starAnim(star5,1*1000);
		    starAnim(star6,1*1000);
	     }
	    /**
	     * Starts page two. Unlike the other frame animations, flash uses the drawable it already
	     * has from the layout, which must be an AnimationDrawable for the cast to succeed. It is
	     * made visible here and hidden again when page 0 or 2 is selected.
	     */
	    private void spAnim(){
	    	guide2_1.setImageResource(R.anim.guide2_1);
	    	AnimationDrawable animationDrawable = (AnimationDrawable) guide2_1.getDrawable();
	        animationDrawable.start();
	        
	        AnimationDrawable flashAnim = (AnimationDrawable) flash.getDrawable();
	        flash.setVisibility(View.VISIBLE);
	        flashAnim.start();
	        textAnim(guide2_text1,1*1000);
	        textAnim(guide2_text2,2*1000);	        
	    }
	    /**
	     * Starts page three: three frame animations, then the texts and the enter image staggered
	     * 1000 ms apart (1000 to 4000 ms), plus three bobbing bubbles.
	     */
	    private void tpAnim(){

	    	guide3_1.setImageResource(R.anim.guide3_1);
	    	AnimationDrawable animationDrawable = (AnimationDrawable) guide3_1.getDrawable();
	        animationDrawable.start();
	        
	        guide3_2.setImageResource(R.anim.guide3_2);
	        AnimationDrawable animationDrawable2 = (AnimationDrawable) guide3_2.getDrawable();
	        animationDrawable2.start();
	        
	        guide3_3.setImageResource(R.anim.guide3_3);
	        AnimationDrawable animationDrawable3 = (AnimationDrawable) guide3_3.getDrawable();
	        animationDrawable3.start();
	        
	        
	        textAnim(guide3_text1,1*1000);
	        textAnim(guide3_text2,2*1000);
	        textAnim(guide3_text3,3*1000);
	        textAnim(guide3_btn_enter,4*1000);
	        
	        
	        // bubble2 uses a 2400 ms leg instead of 2000 ms, so it drifts out of step with bubble1
	        // although both move down by 0.8 of their own height; bubble3 moves up by the same
	        // amount.
	        bubbleAnim(bubble1,0,0.8f,2*1000);//水滴
	        bubbleAnim(bubble2,0,0.8f,2*1000+400);//水滴
	        bubbleAnim(bubble3,0,-0.8f,2*1000);//水滴
	        

	    }
	//文字动画
	private void textAnim(View t, long hz) {
        // The start offset delays the shared translate_text animation, so texts given a larger hz
        // appear later.
        Animation bubbleAnim = AnimationUtils.loadAnimation(this, R.anim.translate_text);
        bubbleAnim.setStartOffset(hz);
        t.startAnimation(bubbleAnim);
    }
	
	/**
	 * Moves the view by endX and endY times its own width and height and back again, forever.
	 * Repeat count -1 means infinite, and REVERSE makes every second leg return to the start.
	 * during is the time of one leg, e.g. 2000 ms down then 2000 ms up.
	 */
	private synchronized void bubbleAnim(View b,float endX,float endY,long during){
	        TranslateAnimation trans = new TranslateAnimation(
	                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
	                endX, TranslateAnimation.RELATIVE_TO_SELF, 0f,
	                TranslateAnimation.RELATIVE_TO_SELF, endY);
	        trans.setDuration(during); 
	        trans.setRepeatCount(-1);
	        trans.setRepeatMode(Animation.REVERSE);
	        b.startAnimation(trans);
	    }
	
	 /**
	  * Fades and grows a star from nothing to full size around its centre. Both child animations
	  * repeat without end, and the set supplies the duration and the reverse mode. With 1000 ms a
	  * star appears over one second, then shrinks and fades over the next. The true flag makes the
	  * children share one interpolator.
	  */
	 private void starAnim (View star,long during){
		 //透明度变化
		 final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		 alphaAnimation.setRepeatCount(-1);
	    		 
	     //size 缩放
	        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
	        		0.5f);
	        scaleAnimation.setRepeatCount(-1);
	 
	            final AnimationSet animationSet = new AnimationSet(true);
	            animationSet.addAnimation(alphaAnimation);
	            animationSet.addAnimation(scaleAnimation);
	            animationSet.setDuration(during);
	            animationSet.setRepeatMode(Animation.REVERSE);
	            star.startAnimation(animationSet);
	    }
	
	/**
	 * 初始化底部小点
	 * @param group
	 */
	private void initBottomDots(ViewGroup group) {
		// Sized from list, so init() must have run. Dots are 22 by 22 pixels with 30 pixel side
		// margins, and the first starts focused to match the pager's initial page 0.
		imageViews = new ImageView[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(22, 22);
			params.setMargins(30,0,30,0);
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot_focus);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_dot);
			}
			
			group.addView(imageView);
		}
	}
	
	/**
	 * Serves the prebuilt views from list rather than creating pages. Each page view is also its
	 * own key object, which isViewFromObject checks by identity.
	 */
	private class MyAdapter extends PagerAdapter{
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getItemPosition(Object object) {
			 // Reporting every page as gone makes each notifyDataSetChanged call in onPageSelected
			 // drop the page views and re-add them from list.
			 return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}
		
		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across save and restore.
			return null;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		
		@Override
		public void startUpdate(View container) {
			
		}
		
		@Override
		public void finishUpdate(View container) {
			
		}
		
	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Folds a position beyond the last index back into range, e.g. 4 with three pages
			// becomes 1.
			if (position > 2) {
				position = position % list.size();
			}
			
			GuideActivity.c_id = position;
			
			// Ends with only the selected dot focused: the selected dot is set to focus on every
			// pass, and every other dot is reset.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.guide_dot_focus);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.guide_dot);
				}
			}
			
			// Each branch replays that page's animations. flash is hidden when page 0 or 2 is
			// selected, and the enter button shows only on page 2.
			if (GuideActivity.c_id == 0) {
				flash.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				
				fpAnim();
			}
			if (GuideActivity.c_id == 1) {
				adapter.notifyDataSetChanged();
				spAnim();
			}
			if (GuideActivity.c_id == 2) {
				flash.setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
				tpAnim();
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Acts only when the last page is selected. On the first launch it clears the first-in flag
	 * and loads the saved user into AppConstant. It then opens LoginActivity if no user id is
	 * stored, otherwise MainActivity. On later launches it just finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			if (GuideActivity.c_id == 2) {
				if (SharedPreferencesUtil.getInstance(this).getIsFirstIn()) {
					SharedPreferencesUtil.getInstance(this).putIsFirstIn(false);
					initConstantData();
					if(AppConstant.currentUserId==null){
						Intent in = new Intent(this,LoginActivity.class);
						startActivity(in);
						finish();
					}else{
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					finish();
				}
					
			}
			break;
		}
	}

	/**
	 * Returns false for every key without calling the Activity default, so no key press is handled
	 * here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

    /**
     * 初始化全局常量数据
     */
    private void initConstantData() {
        //读取设置中的上传照片、是否只允许在wifi下备份照片的配置信息
        AppConstant.isWifiBackupOriginalPhoto = SharedPreferencesUtil.getInstance(getApplicationContext()).getIsOriginalWifi();

        //读取设置中是否只允许在wifi下自动同步的配置信息
        AppConstant.isSyncWifi = SharedPreferencesUtil.getInstance(getApplicationContext()).getIsSyncWifi();
        // Loaded here so that onClick's null check on currentUserId reflects the stored user id;
        // the two wifi flags are read again alongside it.
        AppConstant.currentUserId = SharedPreferencesUtil.getInstance(getApplicationContext()).getUserId();

        AppConstant.phoneNum = SharedPreferencesUtil.getInstance(getApplicationContext()).getMobile();
    }
}
