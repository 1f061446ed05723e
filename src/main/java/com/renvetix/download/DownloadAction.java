/*
 * Defines how the resource at a path is copied into a caller's output stream.
 */
package com.renvetix.download;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadAction {
	public void download(String path, OutputStream out)
			throws IOException;
}
