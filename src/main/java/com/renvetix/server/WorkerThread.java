/*
 * Serves every request on one HTTP connection. It calls handleRequest repeatedly with one context
 * until the thread is interrupted or the connection closes, and then always shuts the connection
 * down.
 */
package com.renvetix.server;

import android.util.Log;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

public class WorkerThread extends Thread {

	private static final String TAG = "WorkerThread";
	private final HttpService httpservice;
	private final HttpServerConnection conn;

	public WorkerThread(final HttpService httpservice, final HttpServerConnection conn) {
		super();
		this.httpservice = httpservice;
		this.conn = conn;
	}

	@Override
	public void run() {
		Log.e(TAG, "run()");
		// One context per connection, reused across the keep-alive requests on it.
		HttpContext context = new BasicHttpContext();
		try {
			while (!Thread.interrupted() && this.conn.isOpen()) {
				Log.e(TAG, "isOpen()");

				// Blocks reading the next request; a read timeout from the connection's socket
				// settings surfaces as an IOException and ends the loop.
				this.httpservice.handleRequest(this.conn, context);
			}
		} catch (ConnectionClosedException ex) {
			Log.e(TAG, "Client closed connection");
		} catch (IOException ex) {
			Log.e(TAG, "I/O error: " + ex.getMessage());
		} catch (HttpException ex) {
			Log.e(TAG, "Unrecoverable HTTP protocol violation: " + ex.getMessage());
		} finally {
			try {
				// Shuts the connection down on any exit; an error while doing so is ignored.
				this.conn.shutdown();
			} catch (IOException ignore) {
			}
		}
	}

}
