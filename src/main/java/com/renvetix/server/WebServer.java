/*
 * Runs a blocking HTTP server thread on a loopback port using Apache HttpCore. run() binds the
 * socket, builds an HttpService with date, server, content and connection-control interceptors,
 * and registers HttpFilmHandler for "*.mp4". It then accepts connections and hands each one to its
 * own WorkerThread. close() may be called from another thread: it clears the loop flags and closes
 * the socket, so a blocked accept() throws and run() ends through the IOException path. Calling
 * close() before run() reaches the loop keeps the loop from being entered.
 */
package com.renvetix.server;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class WebServer extends Thread {

	private static final String TAG = "WebServer";

	static final String SUFFIX_ZIP = "..zip";

	static final String SUFFIX_FILM = ".mp4";

	static final String SUFFIX_DEL = "..del";

	/**
	 * getDefaultPort returns this value; nothing in this class changes it from 0.
	 */
	private static int defaultPort = 0;

	/**
	 * Volatile because close() writes these flags from another thread while run() reads them.
	 */
	private volatile boolean isLoop = false;

	private volatile boolean closed = false;

	private int port;
	private String webRoot;
	volatile ServerSocket serverSocket = null;

	public WebServer(int port, String webRoot) {
		this.port = port;
		this.webRoot = webRoot;
	}

	@Override
	public void run() {
		Log.e(TAG, "1");
		// Bind HTTP server to the port
		Log.e(TAG, "2");
		try {
			// A backlog of 0 selects the implementation default, and InetAddress.getByName(null)
			// is the loopback address, so only clients on the device can connect.
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName(null));

			Log.e(TAG, "3");
			// Timeout 0 lets accept() wait indefinitely; reuse-address allows rebinding the port
			// soon after an earlier socket on it closed.
			serverSocket.setSoTimeout(0);
			serverSocket.setReuseAddress(true);

			Log.e(TAG, "4");
			// Set up the HTTP protocol processor
			BasicHttpProcessor httpproc = new BasicHttpProcessor();

			Log.e(TAG, "5");

			httpproc.addInterceptor(new ResponseDate());
			httpproc.addInterceptor(new ResponseServer());
			httpproc.addInterceptor(new ResponseContent());
			httpproc.addInterceptor(new ResponseConnControl());

			Log.e(TAG, "6");

			HttpService httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());

			Log.e(TAG, "7");

			HttpParams params = new BasicHttpParams();

			Log.e(TAG, "8");
			// Per-connection settings: a 3000 ms read timeout, a 10240-byte socket buffer, no
			// stale-connection check, TCP_NODELAY, and the Server header value.
			params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 3000).setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 10240)
					.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false).setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
					.setParameter(CoreProtocolPNames.ORIGIN_SERVER, "WebServer/1.1");

			Log.e(TAG, "9");
			httpService.setParams(params);

			Log.e(TAG, "10");

			HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();

			Log.e(TAG, "11");
			// Register the film handler for *.mp4 URIs

			reqistry.register("*.mp4", new HttpFilmHandler(webRoot));

			Log.e(TAG, "12");
			httpService.setHandlerResolver(reqistry);

			Log.e(TAG, "13");
			// Listen for incoming connection
			isLoop = !closed;
			// The flags are checked only between accepts; Thread.interrupted() also clears the
			// interrupt status.
			while (isLoop && !Thread.interrupted()) {
				Log.e(TAG, "14");
				Socket socket = serverSocket.accept();

				Log.e(TAG, "15");
				DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
				Log.e(TAG, "16");

				conn.bind(socket, params);
				Log.e(TAG, "17");
				// Each accepted connection gets its own thread, with no cap on how many run at
				// once.
				Thread workThread = new WorkerThread(httpService, conn);
				workThread.start();
			}
			Log.e(TAG, "18");
		} catch (IOException e) {
			isLoop = false;
			Log.e(TAG, "IOException", e);
		} finally {
			// Closes the socket on every exit from run(); if close() already closed it, closing
			// again has no effect.
			try {
				if (null != serverSocket) {
					Log.e(TAG, "serverSocket is closed");
					serverSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "IOException", e);
			}
		}
	}

	/**
	 * Sets closed as well as isLoop so that a call made before run() reaches its loop still stops
	 * it.
	 */
	public void close() {
		Log.e(TAG, "close()");
		closed = true;
		isLoop = false;
		if (null != serverSocket) {
			Log.e(TAG, "serverSocket is closed");
			try {
				serverSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "IOException", e);
			}
		}
	}

	public static int getDefaultPort() {
		return defaultPort;
	}
}
