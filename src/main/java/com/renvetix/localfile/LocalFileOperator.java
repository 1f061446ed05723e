/*
 * Maps a URL or a bare file name to a path under AppConstant.LOCAL_FILM_DIR with a trailing "z",
 * and wraps existence, size, create and delete calls on that File.
 */
package com.renvetix.localfile;

import com.renvetix.AppConstant;

import java.io.File;
import java.io.IOException;

/**
 * 负责处理文件之外的繁琐事情
 * 
 */
public class LocalFileOperator {
	private static final String TAG = "LocalFileOperator";
	private String path;// 此文件在SDCARD中的绝对路径
	private File file;

	public LocalFileOperator(String url) {
		// Takes the last '/'-separated segment and appends "z", so ".../a/b.mp4" becomes
		// LOCAL_FILM_DIR + "b.mp4z".
		path = AppConstant.LOCAL_FILM_DIR + getFileNameFromUrl(url) + "z";
		file = new File(path);
	}


	public LocalFileOperator(String fileName,int mark) {
		path = AppConstant.LOCAL_FILM_DIR + fileName + "z";
		file = new File(path);
	}

	/**
	 * 根据url解析出文件名
	 */
	private String getFileNameFromUrl(String url) {
		String[] ret = url.split("/");
		// String.split drops trailing empty strings, so a URL ending in '/' yields the segment
		// before it.
		return ret[(ret.length - 1)];
	}

	/**
	 * 获取文件的大小(Byte)
	 * 
	 * @return -1:文件不存在
	 */
	public long getFileLength() {
		if (fileExists() == false) {
			return -1;
		}
		return file.length();
	}

	public boolean fileExists() {
		return file.exists();
	}

	public boolean createNewFile() {
		try {
			// A plain file sitting where the parent directory belongs is deleted so that mkdirs
			// can create the directory.
			if (file.getParentFile().isFile()) {
				file.getParentFile().delete();
			}
			file.getParentFile().mkdirs();

			// Returns true whether or not the file already existed, since the boolean result of
			// createNewFile is not checked; only an IOException gives false.
			file.createNewFile();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	public File getFile() {
		return file;
	}

	public String getPath() {
		return path;
	}

	public boolean delFile() {
		return file.delete();
	}

}
