/*
 * Downloads a URL over HTTP, copying each chunk to the caller's stream and to a local file. It
 * also copies a local file to a stream and takes a file name from a URL. download opens the local
 * file, clears httpError and calls readFromHttpNetwork. That method stores any failure in the
 * shared field instead of throwing, so download can close the file before rethrowing.
 */
package com.renvetix.download;

import android.util.Log;

import com.renvetix.localfile.LocalFileOperator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFileDownload implements DownloadAction {

	private static final int INIT_CACHE_SIZE = 1536;
	private static final String TAG = "HttpFileDownload";
	private LocalFileOperator fileOper;
	/**
	 * Holds the last failure from readFromHttpNetwork; download clears it before each transfer and
	 * throws it afterward.
	 */
	private IOException httpError;

	@Override
	public void download(String path, OutputStream out) throws IOException {
		fileOper = new LocalFileOperator(path);
		if (!fileOper.fileExists()) {
			fileOper.createNewFile();
		}
		Log.e(TAG, fileOper.getPath());
		OutputStream fileOut = new FileOutputStream(fileOper.getFile());
		// Without this reset, an error from an earlier call on this instance would be thrown
		// again.
		httpError = null;
		try {
			readFromHttpNetwork(path, 0, out, fileOut);
		} finally {
			fileOut.close();
		}
		// Thrown only after the finally block has closed fileOut, so the file handle is released
		// on failure as well.
		if (httpError != null) {
			throw httpError;
		}

	}

	/**
	 * Returns null on success. Otherwise it returns a message: fixed text for a missing file or a
	 * null stream, or the caught exception's message or toString.
	 */
	public String readFromLocalFile(String path, OutputStream out) {
		String msg = null;
		Log.e(TAG, "1");
		File file = new File(path);
		if (!file.exists()) {
			msg = "local file not exists";
			return msg;
		}
		if (out == null) {
			msg = "params out can not be null";
			return msg;
		}
		InputStream in = null;
		Log.e(TAG, "2");
		try {
			in = new FileInputStream(file);
			Log.e(TAG, "3");
			byte[] buf = new byte[512000];
			int size = 0;
			while ((size = in.read(buf)) > -1) {
				Log.e(TAG, "size-->" + size);
				out.write(buf, 0, size);
				out.flush();
			}
			Log.e(TAG, "4");
		} catch (IOException e) {
			msg = e.getMessage();
			return msg;
		} catch (Exception e) {
			Log.e(TAG, "Exception>", e);
			msg = e.toString();
			return msg;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public void readFromHttpNetwork(String path, long start,
			OutputStream cache, OutputStream out) {
		Log.e(TAG, "101");
		InputStream in = null;
		FileOutputStream localOut = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			Log.e(TAG, "102");
			conn = (HttpURLConnection) url.openConnection();
			Log.e(TAG, "103");
			conn.setRequestProperty("User-Agent", "NetFox");
			// Asks the server to send from byte offset start onward; download passes 0, so the
			// whole body is requested.
			conn.setRequestProperty("RANGE", "bytes=" + start + "-");
			in = conn.getInputStream();
			Log.e(TAG, "104");
			// An empty body (Content-Length 0) has nothing to copy.
			if (conn.getContentLength() == 0) {
				return;
			}
			Log.e(TAG, "105");
			byte[] buf = new byte[INIT_CACHE_SIZE];

			int size = 0;
			while ((size = in.read(buf)) > -1) {
				// 网络数据直接先供应给外界
				cache.write(buf, 0, size);
				cache.flush();
				// The second stream is optional; with null, data goes only to cache.
				if (out != null) {
					out.write(buf, 0, size);
					out.flush();

				}

			}
			Log.e(TAG, "106");
		} catch (MalformedURLException e) {
			Log.e(TAG, "error", e);
			httpError = e;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "error", e);
			httpError = e;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "error", e);
			httpError = e;
		} finally {
			if (localOut != null) {
				try {
					localOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getFileNameFromUrl(String path) {
		String[] paths = path.split("/");
		return paths[paths.length - 1];
	}
}
