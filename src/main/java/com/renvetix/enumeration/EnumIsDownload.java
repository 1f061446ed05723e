/*
 * Download state with a single value; getIndex returns its string code.
 */
package com.renvetix.enumeration;

/**
 * 影片缓存的下载状态
 */
public enum EnumIsDownload {
	COMPLETE("1");

	private final String index;

	EnumIsDownload(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}
}
