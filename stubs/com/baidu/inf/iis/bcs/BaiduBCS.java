// Stand-in for the Baidu BCS cloud-store SDK, which no registry serves: the client, without
// signing. An object's URL is "http://" + host + "/" + bucket + object; getObject downloads it
// into a file and doesObjectExist asks the store with HEAD (200 means it exists).
package com.baidu.inf.iis.bcs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.BCSClientException;
import com.baidu.inf.iis.bcs.model.BCSServiceException;
import com.baidu.inf.iis.bcs.request.GenerateUrlRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;

public class BaiduBCS {

	private final String host;

	public BaiduBCS(BCSCredentials credentials, String host) {
		this.host = host;
	}

	/** URLs are neither signed nor encoded, so the encoding is not used. */
	public void setDefaultEncoding(String encoding) {
	}

	public String generateUrl(GenerateUrlRequest request) {
		return url(request.getBucket(), request.getObject());
	}

	/** Throws BCSServiceException (with the HTTP status as error code) unless the store answers 200. */
	public void getObject(GetObjectRequest request, File file) {
		HttpURLConnection conn = open(url(request.getBucket(), request.getObject()), "GET");
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new BCSServiceException("GET " + conn.getURL() + " answered " + code, code);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			throw new BCSClientException("download failed", e);
		} finally {
			conn.disconnect();
		}
	}

	public boolean doesObjectExist(String bucket, String object) {
		HttpURLConnection conn = open(url(bucket, object), "HEAD");
		try {
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			throw new BCSClientException("request failed", e);
		} finally {
			conn.disconnect();
		}
	}

	private String url(String bucket, String object) {
		return "http://" + host + "/" + bucket + object;
	}

	private static HttpURLConnection open(String url, String method) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			return conn;
		} catch (IOException e) {
			throw new BCSClientException("bad url " + url, e);
		}
	}
}
