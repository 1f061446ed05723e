/*
 * Proxies requests for .mp4 files on the local web server to a remote host. The request URI is
 * appended to the local address, and the local prefix is then swapped for
 * WebService.HTTP_REMOTE_ADDR. The remote file is streamed into the response by HttpFileDownload.
 * The download runs lazily inside the entity's writeTo, when HttpService writes the response body,
 * not during handle itself.
 */
package com.renvetix.server;

import android.util.Log;

import com.renvetix.download.DownloadAction;
import com.renvetix.download.HttpFileDownload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpFilmHandler implements HttpRequestHandler {
	private static final String TAG = "HttpFilmHandler";
	private String webRoot = null;

	/**
	 * Static counter shared by all instances, used only in the log line.
	 */
	private static int instanceCount = 0;

	public HttpFilmHandler(String webRoot) {
		Log.e(TAG, "HttpFilmHandler instance:" + (instanceCount++));
		this.webRoot = webRoot;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
		Log.e(TAG, "handle()");

		Header[] header = request.getAllHeaders();
		for (Header h : header) {
			Log.e(TAG, "request header value:" + h.getValue());
		}

		Log.e(TAG, "Request Method:" + request.getRequestLine().getMethod());
		Log.e(TAG, "request protocol:" + request.getProtocolVersion().getProtocol());

		String local = WebService.HTTP_LOCAL_ADDR + WebService.PORT;
		String remote = WebService.HTTP_REMOTE_ADDR;
		String target = local + request.getRequestLine().getUri();
		Log.e(TAG, "target>" + target);
		final String remoteUrl = target.replace(local, remote);
		Log.e(TAG, "remoteUrl>" + remoteUrl);

		HttpEntity entity = new EntityTemplate(new ContentProducer() {
			@Override
			public void writeTo(final OutputStream outstream) throws IOException {
				Log.e(TAG, "writeTo()");
				DownloadAction hfd = new HttpFileDownload();
				// The download writes straight into the response stream, which is then closed;
				// errors while closing are only logged.
				hfd.download(remoteUrl, outstream);
				if (outstream != null) {
					try {
						outstream.close();
					} catch (Exception e) {
						Log.e(TAG, "EntityTemplate", e);
					}
				}
			}
		});

		// Every response is 206 typed video/mp4 and offered as an attachment named after the last
		// part of the remote URL, with Location set to the local target.
		response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
		response.setHeader("Content-Type", "video/mp4");
		response.addHeader("Content-Disposition", "attachment;filename=" + HttpFileDownload.getFileNameFromUrl(remoteUrl));
		response.addHeader("Location", target);
		response.setEntity(entity);
	}

}
