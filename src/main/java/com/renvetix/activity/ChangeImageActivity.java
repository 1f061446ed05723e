/*
 * Lists a baby's photo groups and pairs that list with a gallery of selected photos. initView
 * loads the groups from DBUtil and drops any group with no photo whose isDeleted is "0". It then
 * wires the two adapters to each other so a delete in one is pushed into the other. initView uses
 * lv_vertical and tv_import_photo, so findViewId must have run before it. The live instance is
 * kept in a static field from initView until onDestroy, so other code can read the gallery size
 * and flag.
 */
package com.renvetix.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.ChangeImageAdapter;
import com.renvetix.adapter.ChangeImageGalleryAdapter;
import com.renvetix.bean.PhotoBean;
import com.renvetix.bean.PhotoGroupBean;
import com.renvetix.db.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class ChangeImageActivity extends TitleActivity implements View.OnClickListener {
    private ChangeImageAdapter adapter;
    private ListView lv_vertical;
    private TextView tv_import_photo;
    private View view;
    private ChangeImageGalleryAdapter galleryAdapter;
    /**
     * Set in initView and cleared in onDestroy; getMakeAlbumActivity reads it.
     */
    private static ChangeImageActivity makeAlbumActivity;
    /**
     * Backing list for the gallery adapter; initView puts an empty PhotoBean at index 0 before
     * handing it over.
     */
    public ArrayList<PhotoBean> mSelectList;

    /**
     * Returns the instance registered by initView, or a freshly constructed object when none is
     * registered.
     */
    public static ChangeImageActivity getMakeAlbumActivity() {
        if (makeAlbumActivity == null) {
            makeAlbumActivity = new ChangeImageActivity();
        }
        return makeAlbumActivity;
    }

    @Override
    protected void initView() {
        makeAlbumActivity = this;
        mSelectList = new ArrayList<PhotoBean>();
        // May be null when the caller passed no "babyId" extra; it is passed unchanged to both DB
        // queries and the adapter.
        String babyId = getIntent().getStringExtra("babyId");
        // 构造adapter
        adapter = new ChangeImageAdapter(this);
        List<PhotoGroupBean> mThemeList = DBUtil.getPhotoGroupByBabyId(this, babyId);
        // 判断这个主题下边是否包含有图片
        if (mThemeList != null) {
            // Groups are removed in place, so i-- after each removal makes the loop look at the
            // element that shifted into slot i. For [A, B, C] with A empty: A is removed at i=0, i
            // becomes -1, then 0, so B is checked next.
            for (int i = 0; i < mThemeList.size(); i++) {
                ArrayList<PhotoBean> pList = DBUtil.getPhotoByPhotoGroupId(this, babyId, mThemeList.get(i).photoGroupId);
                if (pList.size() == 0) {
                    mThemeList.remove(i);
                    i--;
                } else {
                    // flag becomes true as soon as one photo has isDeleted "0", so a group whose
                    // photos are all marked otherwise is removed like an empty one.
                    boolean flag = false;
                    for (int j = 0; j < pList.size(); j++) {
                        if (pList.get(j).isDeleted.equals("0")) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        mThemeList.remove(i);
                        i--;
                    }
                }
            }
        }
        adapter.setData(mThemeList, babyId);
        lv_vertical.setAdapter(adapter);
        // A null or fully filtered list leaves the list empty and shows the import prompt instead.
        if (mThemeList == null || mThemeList.size() == 0) {
            tv_import_photo.setVisibility(View.VISIBLE);
        }
        galleryAdapter = new ChangeImageGalleryAdapter(this);
        // The placeholder goes in before setData, so the gallery starts with one entry even when
        // nothing is selected.
        mSelectList.add(0, new PhotoBean());
        galleryAdapter.setData(mSelectList);
        galleryAdapter
                .setGalleryOnSelctionedListener(new ChangeImageGalleryAdapter.OnGallerySelectionedListener() {

                    @Override
                    public void setGalleryOnSelectioned(int postion,
                                                        boolean isLast) {
                        // Only the position is kept; isLast is ignored.
                        selectGalleryPosition = postion;
                    }
                });
        galleryAdapter
                .setDeleteListener(new ChangeImageGalleryAdapter.OnDeleteListener() {

                    @Override
                    public void getCurpositionId(List<PhotoBean> images) {
                        // A gallery delete hands the remaining images to the list adapter so both
                        // views agree.
                        adapter.setChangeBean(images);
                    }
                });
        adapter.setOnDelGallaryDataListener(new ChangeImageAdapter.OnDelGallaryDataListener() {

            @Override
            public void setOnDelGallaryData(PhotoBean bean) {
                // The reverse path: a delete in the list adapter is passed to the gallery adapter.
                galleryAdapter.setChangeBean(bean);
            }
        });

    }

    /**
     * Time of the last accepted click, read and updated by isFastDoubleClick; 0 at start so the
     * first click passes.
     */
    private long lastClickTime;

    public interface OnItemGalleryClickListener {
        public void onItemGalleryClick(int position);
    }

    OnItemGalleryClickListener onItemGalleryClickListener;

    public void setOnItemGalleryClickListener(
            OnItemGalleryClickListener onItemGalleryClickListener) {
        this.onItemGalleryClickListener = onItemGalleryClickListener;
    }

    int position;
    /***
     * 获取图片选择列表的大小
     */
    public int getGalleryListSize() {
        return galleryAdapter.getDataList().size();
    }

    public boolean getGalleryFlag() {
        return galleryAdapter.getFlag();
    }

    int x = 0;
    int y = 0;

    /**
     * Records where each touch-down landed in x and y, then passes every event on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) ev.getX();
            y = (int) ev.getY();

        }
        return super.dispatchTouchEvent(ev);
    }

    int selectGalleryPosition = -1;
    Handler handler = new Handler();

    @Override
    protected void findViewId() {
        // Registered with AppLication here and removed in onDestroy.
        AppLication.addActivity(this);
        // Inflated without a parent and placed in the title layout's content area by addView.
        view = getLayoutInflater().inflate(R.layout.activity_change_image, null);
        addView(view);
        lv_vertical = (ListView) findViewById(R.id.lv_vertical);
        tv_import_photo = (TextView) findViewById(R.id.tv_import_photo);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        rvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button acts; rvRight has this listener but falls through to default.
        switch (v.getId()) {
            case R.id.rv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Used only as the result intent; it carries no extras, and the returned data is not
        // forwarded.
        Intent in = new Intent(this,PhotoCutActivity.class);
        switch (requestCode){
            case 1004 :
                // resultCode is ignored; any non-null data for request 1004 returns 1004 to this
                // activity's caller and closes it.
                if(data != null) {
                    setResult(1004, in);
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getMakeAlbumActivity no longer returns this destroyed
        // instance.
        makeAlbumActivity = null;
        AppLication.removeActivity(this);
    }

    /**
     * Returns true, and stores the time, when more than 3000 ms have passed since the last
     * accepted click. With lastClickTime 5000, a click at 10000 returns true and stores 10000; a
     * click at 12000 returns false and leaves 10000.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 3000) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

}
