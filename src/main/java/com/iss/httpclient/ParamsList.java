/*
 * Collects request parameters in an ArrayList, so they keep insertion order and names may repeat.
 * Each entry is a Parameter subclass carrying its name plus a text value, a file, a header value
 * or a stream with its upload file name.
 */
package com.iss.httpclient;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 请求参数列表，按加入顺序发送
 */
public class ParamsList extends ArrayList<ParamsList.Parameter> {
	private static final long serialVersionUID = 1L;

	/** 所有参数的基类 */
	public static class Parameter {
		public String name;

		public Parameter(String name) {
			this.name = name;
		}
	}

	/** 普通文本参数 */
	public static class StringParameter extends Parameter {
		public String value;

		public StringParameter(String name, String value) {
			super(name);
			this.value = value;
		}
	}

	/** 文件参数，上传文件名取File.getName() */
	public static class FileParameter extends Parameter {
		public File value;

		public FileParameter(String name, File value) {
			super(name);
			this.value = value;
		}
	}

	/** 请求头参数 */
	public static class HeaderParameter extends Parameter {
		public String value;

		public HeaderParameter(String name, String value) {
			super(name);
			this.value = value;
		}
	}

	/** 数据流参数 */
	public static class InputStreamParameter extends Parameter {
		/**
		 * Name to send for the stream part, since a bare InputStream carries none.
		 */
		public String fileName;
		public InputStream value;

		public InputStreamParameter(String name, String fileName, InputStream value) {
			super(name);
			this.fileName = fileName;
			this.value = value;
		}
	}
}
