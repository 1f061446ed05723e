/*
 * Android service that owns the WebServer thread on PORT serving WEBROOT. onCreate starts it as a
 * daemon thread and sets the static STATE flag; onDestroy clears STATE and closes the server.
 * onBind returns null, so clients start it rather than bind to it.
 */
package com.renvetix.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class WebService extends Service {
	public static boolean STATE = false;


	public static final String WEBROOT = "/";
	/**
	 * These address constants are read by HttpFilmHandler to build the local target and rewrite it
	 * to the remote URL.
	 */
	public static final String HTTP_LOCAL_ADDR = "http://localhost";
	public static final String HTTP_REMOTE_ADDR = "http://bcs.duapp.com";

	private static final String TAG = "WebService";
	public static final int PORT = 7766;

	private WebServer webServer;

	public WebService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind()");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		STATE = true;
		if (webServer == null) {
			webServer = new WebServer(PORT, WEBROOT);
		}
		// A new thread is not a daemon, and setDaemon must come before start(), so this starts the
		// server once per created instance.
		if (null != webServer && !webServer.isDaemon()) {
			webServer.setDaemon(true);
			webServer.start();
		}
	}

	@Override
	public void onRebind(Intent intent) {
		Log.e(TAG, "onRebind()");
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "onUnbind()");
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		STATE = false;
		webServer.close();
		super.onDestroy();
	}

}
