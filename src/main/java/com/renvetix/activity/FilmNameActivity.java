/*
 * Edits the name, actor and director of the film held in FilmSelectTemplateActivity.babyFilmBean,
 * then saves the film and its elements to the local database. initData takes that shared bean only
 * when the intent has extras and prefills the fields from it. The complete button checks the name
 * and runs MakePhotoTask, which writes everything in one transaction. On success it starts or
 * flags the sync service, marks the home page for refresh and finishes with RESULT_OK. onDestroy
 * copies the field text back into the shared bean, so edits made before backing out are kept
 * there.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.bean.BabyFilmBean;
import com.renvetix.bean.BabyFilmElementBean;
import com.renvetix.bean.MovieBean;
import com.renvetix.db.DBUtil;
import com.renvetix.db.ItotemDB;
import com.iss.imageloader.utils.ADSoftInputUtils;
import com.iss.net.IssAsyncTask;

import java.util.ArrayList;

public class FilmNameActivity extends TitleActivity implements View.OnClickListener {
    private EditText et_mv_name;
    private EditText et_mv_film_actor;
    private EditText et_film_director;
    private Button btn_complete;
    /**
     * Read from the name field on the click that starts the save; the task uses this copy, not the
     * live field.
     */
    private String filmName;
    public String time;
    private ArrayList<BabyFilmElementBean> imagesList;
    private BabyFilmBean bean;
    /**
     * Count passed by the caller as a string; saved into filmLength with a leading "-".
     */
    private String photoNum;
    private long lastClickTime;

    @Override
    protected void initView() {
        setTitle(getString(R.string.mv_name));
        hideButton(rvRight);
    }

    @Override
    protected void findViewId() {
        AppLication.addActivity(this);
        addView(getLayoutInflater().inflate(R.layout.activity_film_name, null));
        et_mv_name = (EditText) findViewById(R.id.et_mv_name);
        et_mv_film_actor = (EditText) findViewById(R.id.et_mv_film_actor);
        et_film_director = (EditText) findViewById(R.id.et_film_director);
        btn_complete = (Button) findViewById(R.id.btn_complete);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLication.removeActivity(this);
        // bean is the same object as the static template bean, so this write-back is visible to
        // FilmSelectTemplateActivity. It also runs after a successful save, storing the same
        // values again.
        if (bean != null) {
            bean.filmName = et_mv_name.getText().toString().trim();
            bean.filmActor = et_mv_film_actor.getText().toString().trim();
            bean.filmDirector = et_film_director.getText().toString().trim();
        }
    }

    @Override
    protected void initData() {
        Intent in = getIntent();
        // Without extras, bean and imagesList stay null.
        if (in.getExtras() != null) {
            bean = FilmSelectTemplateActivity.babyFilmBean;
            // The film name is prefilled only when the element list exists; actor and director are
            // checked separately.
            if (bean.babyFilmElementBeans != null) {
                imagesList = bean.babyFilmElementBeans;
                et_mv_name.setText(bean.filmName);
            }

            if (bean.filmActor != null) {
                et_mv_film_actor.setText(bean.filmActor);
            }
            if (bean.filmDirector != null) {
                et_film_director.setText(bean.filmDirector);
            }
            photoNum = in.getExtras().getString("photoNum");
        }
    }

    @Override
    protected void setListener() {
        rvLeft.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_title_left:
                ADSoftInputUtils.hide(this);
                finish();
                break;
            case R.id.btn_complete:
                // Taps within 3 s of the last accepted one are ignored, so the save task is not
                // started twice.
                if (isFastDoubleClick()) {
                    filmName = et_mv_name.getText().toString().trim();
                    // The name is trimmed first, so a name of only spaces counts as empty; the
                    // toast path leaves the refresh flag untouched.
                    if (TextUtils.isEmpty(filmName)) {
                        showToast(getString(R.string.invite_family_null));
                        return;
                    }
                    // Set before the task runs, so it stays true even if the save fails.
                    AppConstant.isRefreshBabyFilm = true;
                    new MakePhotoTask(this).execute();
                }
                break;
            default:
                break;
        }
    }

    private class MakePhotoTask extends IssAsyncTask<String, String, MovieBean> {
        /**
         * Set only after setTransactionSuccessful; onPostExecute reads it because doInBackground
         * always returns null.
         */
        private boolean saved;
        public MakePhotoTask(Activity context) {
            super(context, null, true, false);
        }

        @Override
        protected MovieBean doInBackground(String... params) {
            ItotemDB itotemDB = new ItotemDB(FilmNameActivity.this);
            itotemDB.open();
            itotemDB.beginTransaction();
            try {
                // All existing element rows for the film are deleted and then rewritten below
                // inside the same transaction. Any exception skips setTransactionSuccessful, so
                // the delete and the rewrite are not committed as a pair.
                String sql = "DELETE FROM babyFilmElement " + " WHERE filmId = " + quote(bean.filmId);
                itotemDB.commonSql(sql);

                bean.isDeleted = "0";
                bean.filmMakeTime = "" + System.currentTimeMillis();
                bean.buildMp4Status = 0;
                bean.filmName = filmName;
                // photoNum "12" gives "-12"; a null photoNum gives "-null".
                bean.filmLength = "-" + photoNum;
                bean.isFinished = 1;
                bean.filmActor = et_mv_film_actor.getText().toString().trim();
                bean.filmDirector = et_film_director.getText().toString().trim();
                bean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(FilmNameActivity.this);
                // The cover photo is the photoId of the first element that has a non-empty one;
                // with none it stays "".
                bean.photoId = "";
                for (int i = 0; i < imagesList.size(); i++) {
                    if (!TextUtils.isEmpty(imagesList.get(i).photoId)) {
                        bean.photoId = imagesList.get(i).photoId;
                        break;
                    }
                }
                if (bean.photoId == null) {
                    bean.photoId = "";
                }
                // REPLACE inserts the row, or overwrites any row that clashes with it on the
                // table's unique constraints.
                sql = "REPLACE into babyFilm (filmId, babyId, photoId, filmName, filmMakeTime, filmLength, hasSongWord, userId, identityId, nickName, babyFilmTemplateId, babyFilmMusicId, buildMp4Status, playCount, isDeleted, localUpdateId,playSpeed, isFinished,filmActor,filmDirector,  isShared)";
                // Free-text fields go straight through sqlEscapeString; the other values go
                // through quote, so a null becomes the text 'null'. playCount, localUpdateId,
                // playSpeed and isFinished are inserted unquoted as numbers, and isShared is
                // always '0'.
                sql += " values(" + quote(bean.filmId) + ", " + quote(bean.babyId) + ", " + quote(bean.photoId) + ", " + DatabaseUtils.sqlEscapeString(bean.filmName) + ", " + quote(bean.filmMakeTime) + ", "
                        + quote(bean.filmLength) + ", " + quote(bean.hasSongWord) + ", " + quote(bean.userId) + ", " + quote(bean.identityId) + ", " + DatabaseUtils.sqlEscapeString(bean.nickName) + ", "
                        + quote(bean.babyFilmTemplateId) + ", " + quote(bean.babyFilmMusicId) + ", " + quote(bean.buildMp4Status) + ", " + bean.playCount + ", " + quote(bean.isDeleted) + ", " + bean.localUpdateId + ","
                        + bean.playSpeed + "," + bean.isFinished + ", " + DatabaseUtils.sqlEscapeString(bean.filmActor) + ", " + DatabaseUtils.sqlEscapeString(bean.filmDirector) + ", '0')";
                itotemDB.commonSql(sql);

                for (int j = 0; j < imagesList.size(); j++) {
                    if (j == imagesList.size()) {
                        break;
                    }
                    BabyFilmElementBean babyFilmElementBean = imagesList.get(j);
                    // An element is written only if it has a photoId or a description; fully empty
                    // slots are dropped.
                    if (!TextUtils.isEmpty(babyFilmElementBean.photoId) || !TextUtils.isEmpty(babyFilmElementBean.photoDesc)) {
                        sql = "REPLACE into babyFilmElement (elementId, filmId, elementType,elementOrder, photoId, photoDesc)";
                        sql += " values(" + quote(babyFilmElementBean.elementId)
                                + ", " + quote(babyFilmElementBean.filmId)
                                + ", " + quote(babyFilmElementBean.elementType)
                                + ", " + quote(babyFilmElementBean.elementOrder)
                                + ", " + quote(babyFilmElementBean.photoId)
                                + ", " + DatabaseUtils.sqlEscapeString(babyFilmElementBean.photoDesc) + ")";
                        itotemDB.commonSql(sql);
                    }
                }

                itotemDB.setTransactionSuccessful();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                itotemDB.endTransaction();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MovieBean result) {
            super.onPostExecute(result);
            if (!saved) {
                return;
            }
            // If a sync is already running, no second service is started; needRestartSync is set
            // instead.
            if (!AppConstant.isServiceSyncing) {
                startService(AppConstant.intentHomeActSyncService);
            } else {
                AppConstant.needRestartSync = true;
            }
            AppConstant.refreshMessage = 13;
            AppConstant.needRefreshHomePage = true;
            // The caller gets RESULT_OK only on this success path.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Turns any value into text with String.valueOf and wraps it in single quotes with inner
     * quotes doubled. For example, it's becomes 'it''s', and null becomes 'null'.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Same 3000 ms gate as elsewhere: true and time stored when enough time has passed, false
     * otherwise.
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
