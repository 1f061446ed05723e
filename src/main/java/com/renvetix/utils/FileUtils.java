/*
 * Local file helpers for deleting files, reading a whole file as UTF-8 text, and copying or moving
 * files. copy owns and closes both streams it is given, and moveFileTo falls back to
 * copy-then-delete when a rename fails.
 */
package com.renvetix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件操作
 */
public class FileUtils {

	public FileUtils() {
	}

	/** 删除文件，文件不存在时不做处理 */
	public static void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 以UTF-8读取整个文件 */
	public static String readFileContent(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			// The buffer is sized from the file length when the file is opened; the loop stops
			// early at end of stream, so a file that shrank yields only the bytes actually read.
			byte[] data = new byte[(int) new File(path).length()];
			int n = 0;
			int read;
			while (n < data.length && (read = in.read(data, n, data.length - n)) > 0) {
				n += read;
			}
			return new String(data, 0, n, "UTF-8");
		} finally {
			in.close();
		}
	}

	/** 复制文件，成功返回true */
	public boolean copyFileTo(File src, File dest) throws IOException {
		if (!src.isFile()) {
			return false;
		}
		InputStream in = new FileInputStream(src);
		OutputStream out;
		try {
			out = new FileOutputStream(dest);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		copy(in, out);
		return true;
	}

	/** 把输入流全部写到输出流，然后关闭两者 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** 移动文件，目标目录不存在时先创建 */
	public boolean moveFileTo(String src, String dest) throws IOException {
		File srcFile = new File(src);
		File destFile = new File(dest);
		if (!srcFile.isFile()) {
			return false;
		}
		if (destFile.getParentFile() != null) {
			destFile.getParentFile().mkdirs();
		}
		destFile.delete();
		if (srcFile.renameTo(destFile)) {
			return true;
		}
		if (copyFileTo(srcFile, destFile)) {
			srcFile.delete();
			return true;
		}
		return false;
	}
}
