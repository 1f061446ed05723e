/*
 * Lists the device's MP3 files from the media store, lets the user pick one, and on "add" uploads
 * it and registers it as film music. The add action fills the picked bean with a new random id,
 * the user, the type, a local update id and a time, then runs HttpMultipartPost. That task sends
 * the file as a multipart POST while a progress dialog tracks the bytes sent, then submits the
 * track details through the network library and stores the bean in the local database. A null or
 * empty task result closes the screen with OK and the new id, which the music-selection screen
 * uses to select the track; any other result is shown as a toast.
 */
package com.renvetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvetix.AppConstant;
import com.renvetix.AppLication;
import com.renvetix.R;
import com.renvetix.TitleActivity;
import com.renvetix.adapter.FilmMusicLocalAdapter;
import com.renvetix.bean.BabyFilmMusicBean;
import com.renvetix.bean.SucGeneralBean;
import com.renvetix.bean.SucWordsPinYinBean;
import com.renvetix.db.DBUtil;
import com.renvetix.dialog.ProgressCancelDialog;
import com.renvetix.utils.SynBCSUtils;
import com.iss.httpclient.CustomMultipartEntity;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.iss.net.IssAsyncTask;
import com.iss.net.IssNetLib;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class FilmSelectMusicLocalActivity extends TitleActivity implements View.OnClickListener{
	private static final String TAG = "";
	private static final String BAIDU_DEFAULT_RESPONSE = "0";
	/**
	 * Messages returned by the upload task. onPostExecute shows any non-empty result as a toast,
	 * so these are the user-visible failure texts.
	 */
	private static final String MUSIC_BEAN_LOCAL_SAVE_ERROR = "音乐信息保存本地失败.";
	private static final String UPLOAD_ERROR = "上传异常.";
	private static final String NETWORK_ERROR = "网络异常.";
	private static final String MUSIC_NAME_PARSE_ERROR = "音乐名字转化错误.";

	private ListView listView;
	private View view;
	private FilmMusicLocalAdapter adapter;
	private BabyFilmMusicBean babyFilmMusicBean;
	// 集合
	private ArrayList<BabyFilmMusicBean> list;
	/**
	 * Byte length of the whole multipart body. It is set before the request is sent and read by
	 * the progress listener.
	 */
	private long totalSize;
	
	/**
	 * Both are kept as fields so the dialog's cancel listener can cancel the task and abort the
	 * request in flight from the main thread.
	 */
	private HttpMultipartPost httpPostTask;
	HttpPost httpPost;
	
	@Override
	protected void findViewId() {
		view = getLayoutInflater().inflate(R.layout.activity_film_select_music_local,null);
		addView(view);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		AppLication.addActivity(this);
		setTitle(getString(R.string.select_local_music_title));
		setTextRight(getString(R.string.add));
		adapter = new FilmMusicLocalAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLication.removeActivity(this);
	}

	@Override
	protected void setListener() {
		rvLeft.setOnClickListener(this);
		rvRight.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.clickItem(position);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rv_title_left:
				finish();
				break;
			case R.id.rv_title_right:
				//上传音乐
				babyFilmMusicBean = adapter.getBean();
				if (babyFilmMusicBean == null) {
					showDialog();
				}else{
					// The bean is completed before the task starts because the task reads these
					// fields; addTime is epoch milliseconds stored as a string.
					babyFilmMusicBean.babyFilmMusicId = UUID.randomUUID().toString();
					babyFilmMusicBean.userId = AppConstant.currentUserId;
					babyFilmMusicBean.babyFilmMusicType = "mp3";
					babyFilmMusicBean.localUpdateId = DBUtil.getMaxOddNumLocalUpdateId(this);
					babyFilmMusicBean.addTime = String.valueOf(System.currentTimeMillis());
					adapter.stopMp3();
					//调用上传服务器
					File file = new File(babyFilmMusicBean.originalMusicAddress);
					// The upload starts only when the picked path exists on disk; otherwise the
					// click does nothing further.
					if (file.exists()) {
						//调用手机音乐上传
						httpPostTask = new HttpMultipartPost(this);
						httpPostTask.execute();
					}
					
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The device list is queried again on every resume, so files added while the screen was
		// paused appear.
		list = getMusics();
		adapter.setData(list);
	}
	
	
	/**
	 *  获取手机sd卡所有mp3音乐
	 */
	private ArrayList<BabyFilmMusicBean> getMusics() {
		ArrayList<BabyFilmMusicBean> list = new ArrayList<BabyFilmMusicBean>();
		String[] projection = new String[] { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DURATION};
		// Only rows with the MIME type audio/mpeg are returned.
		Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, "mime_type = 'audio/mpeg' ", null, null);
		try {
			if(cursor!=null && cursor.moveToFirst()){
				BabyFilmMusicBean bean = null;
				do {
					bean = new BabyFilmMusicBean();
					bean.originalMusicAddress = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					// Duration arrives in milliseconds and is stored as whole seconds in text; for
					// example, 215432 gives "215".
					bean.babyFilmMusicLength = (cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)))/1000+"";
					bean.babyFilmMusicName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					list.add(bean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally so it is released even when reading a row throws; in
			// that case the rows read so far are returned.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10001) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			adapter.stopMp3();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt))
				.setMessage(getString(R.string.select_mv_music_null))
				.setNegativeButton(getString(R.string.dialog_notFamilyMember_ok),
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle(getString(R.string.prompt));
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	

	/**便于显示上传进度的上传类。 */
	public class HttpMultipartPost extends IssAsyncTask<String, Integer, String> {
        private ProgressCancelDialog pcDialog;//自定义的带进度条的diaLog对象
        
        public HttpMultipartPost(Activity context) {
        	super(context);
        }

		@Override
		protected void onPreExecute() {
			Log.e(TAG, "onPreExecute()");
			
			pcDialog = new ProgressCancelDialog(FilmSelectMusicLocalActivity.this);
			pcDialog.setTitle("上传中...");
			pcDialog.setDrawble(true);
			pcDialog.setMax(100);
			pcDialog.show();
			pcDialog.setCount("0%");
			pcDialog.setCancelListener(new ProgressCancelDialog.CancelListener() {
				
				@Override
				public void onCancel() {
					// The dialog is dismissed only when the task is still running and cancel
					// succeeds. Aborting the stored request interrupts a blocking send, which the
					// cancel flag alone does not stop.
					if (httpPostTask != null && httpPostTask.getStatus() != AsyncTask.Status.FINISHED) {
						if (httpPostTask.cancel(true)) {
							if (httpPost != null) {
								httpPost.abort();
							}	
							pcDialog.dismiss();
						}
					}
				}
			});
		}

		@Override
		protected String doInBackground(String... params) {
			Log.e(TAG, "doInBackground()");
			//检查本地音乐名字是否重复
			
			int i = 0;
			// Searches for a name not yet in the database by appending "_" and the attempt count,
			// and the suffixes accumulate: if "Song" and "Song_1" both exist, the name becomes
			// "Song_1_2". Only the pinyin lookup receives this name; the bean keeps its original
			// name.
			String musicName = babyFilmMusicBean.babyFilmMusicName;
			
			while (true) {
				// Cancellation is checked between the blocking steps, so a cancelled task returns
				// null without starting further network work.
				if (isCancelled()) {
					return null;
				}
				i++;
				BabyFilmMusicBean bfmBean = DBUtil.getBabyFilmMusicByMusicName(FilmSelectMusicLocalActivity.this, musicName);
				if (bfmBean != null) {
					musicName = musicName + "_" + i;
				}else {
					Log.e("musicName", musicName);
					SucWordsPinYinBean pinYinBean = null;
					try {
						// Lookup failures are only logged. A null result is caught later, after
						// the file upload, as the name parse error.
						pinYinBean = IssNetLib.getInstance(FilmSelectMusicLocalActivity.this).getWordsPinYin(musicName);
					} catch (HttpRequest.HttpRequestException e1) {
						e1.printStackTrace();
					} catch (JSONException e1) {
						e1.printStackTrace();
					} 
					
					SynBCSUtils bcsUtils = SynBCSUtils.getInstance(FilmSelectMusicLocalActivity.this);
					// The upload URL is built from the new id with an .mp3 suffix.
					String url = bcsUtils.generateUrl(
							babyFilmMusicBean.babyFilmMusicId+".mp3", "00000000-0000-0000-0000-000000000000","babyFilmMusic");
					Log.e("url", url);
					if (isCancelled()) {
						return null;
					}
					
					HttpClient httpClient = new DefaultHttpClient();
					// 与HttpURLConnection一样走系统代理设置(http.proxyHost/http.proxyPort)
					String proxyHost = System.getProperty("http.proxyHost");
					// The proxy port falls back to 80 when http.proxyPort is unset.
					if (proxyHost != null && proxyHost.length() > 0) {
						httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
								new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
					}
					HttpContext httpContext = new BasicHttpContext();
					
					httpPost = new HttpPost(url);
					
					CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
								@Override
								public void transferred(long num) {
									// The percentage uses float division so partial progress is
									// not truncated to 0; for example, 512000 of 2048000 bytes
									// gives 25.
									publishProgress((int)((num / (float) totalSize) * 100));
								}
					});
					multipartContent.addPart("data", new FileBody(new File(babyFilmMusicBean.originalMusicAddress)));
					// Measured after the file part is added and before sending, so the listener
					// divides by the full body size.
					totalSize = multipartContent.getContentLength();
					// 向POST请求中添加请求体
					httpPost.setEntity(multipartContent);
					String BaiduResponse ;
					if (isCancelled()) {
						return null;
					}
					// 发送POST
					try {
						 // UnknownHostException and ClientProtocolException are subtypes of
						 // IOException, so they are caught first. They map to the network message,
						 // and other failures map to the upload message.
						 BaiduResponse = EntityUtils.toString(httpClient.execute(httpPost, httpContext).getEntity());
					} catch (UnknownHostException e) {
						e.printStackTrace();
						return NETWORK_ERROR;
					}catch (ClientProtocolException e) {
						e.printStackTrace();
						return NETWORK_ERROR;
					}catch (IOException e) {
						e.printStackTrace();
						return UPLOAD_ERROR;
					}catch (ParseException e) {
						e.printStackTrace();
						return UPLOAD_ERROR;
					}catch (Exception e) {
						e.printStackTrace();
						return UPLOAD_ERROR;
					}
					
					Log.e(TAG, "上传音乐结束");
					if (isCancelled()) {
						return null;
					}
					
					// 空响应表示文件上传成功，再上传音乐信息
					if (BaiduResponse==null || BaiduResponse.equals("")) {
						Log.e("serverResponse length", BaiduResponse.length()+"");
						Log.e("serverResponse string", BaiduResponse.toString());
						// A missing pinyin result stops the task here, after the file has already
						// been sent but before the track details are submitted.
						if (pinYinBean == null || pinYinBean.wordsPinYin == null) {
							return MUSIC_NAME_PARSE_ERROR;
						}
						babyFilmMusicBean.babyFilmMusicNamePinYin = pinYinBean.wordsPinYin;
						SucGeneralBean bean = null;
						try {
							// Submits the track details; any exception is turned into the upload
							// message.
							bean = IssNetLib.getInstance(FilmSelectMusicLocalActivity.this).uploadMusic( AppConstant.currentUserId,
									babyFilmMusicBean.babyFilmMusicId, babyFilmMusicBean.babyFilmMusicName, 
									babyFilmMusicBean.babyFilmMusicType, babyFilmMusicBean.babyFilmMusicLength,
									babyFilmMusicBean.userId, babyFilmMusicBean.isDeleted,
									babyFilmMusicBean.babyFilmMusicNamePinYin);
						} catch (Exception e) {
							e.printStackTrace();
							return UPLOAD_ERROR;
						}
						if (isCancelled()) {
							return null;
						}
						
						// Only result 1 saves the record locally. Any other result skips the save
						// and returns the upload message.
						if (bean != null && bean.result == 1) {
							//保存音乐信息到本地
							 if (DBUtil.addBabyFilmMusic(FilmSelectMusicLocalActivity.this, babyFilmMusicBean)==null) {
								 return MUSIC_BEAN_LOCAL_SAVE_ERROR;
							 }
						} else {
							return UPLOAD_ERROR;
						}
					}
					Log.e("AsyncTask", "doInBackground end");
					// Returns the server body. It is empty after a completed registration; a
					// non-empty body skips registration and is returned unchanged, so it is shown
					// as a toast.
					return BaiduResponse;
				}
				
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			// Dialog fields are updated only while the dialog exists and a value was published.
			if (pcDialog != null && progress[0] != null) {
				pcDialog.setProgress( progress[0]);
				pcDialog.setCount(progress[0] + "%");
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is a null or empty result. The new id goes back to the caller, which reloads
			// its list and selects this track under request 10002.
			pcDialog.dismiss();
			if (result == null || result.equals("")) {
				Intent intent = new Intent();
				intent.putExtra("babyFilmMusicId", babyFilmMusicBean.babyFilmMusicId);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				showToast(result);
			}
		}

		@Override
		protected void onCancelled() {
			Log.e(TAG, "onCancelled()");
			// Cancellation only shows a toast; the picked bean's new id and fields stay as they
			// were set.
			showToast("您取消了上传.");
		}
	}
}
