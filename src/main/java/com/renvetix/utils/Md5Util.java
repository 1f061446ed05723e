/*
 * Hex MD5 digests of strings.
 */
package com.renvetix.utils;

import java.security.MessageDigest;

/**
 * MD5工具
 */
public class Md5Util {

	/** 字符串UTF-8字节的MD5，32位小写十六进制 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first; masking with 0xf drops sign
				// extension, so the byte -1 gives "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5与UTF-8在所有平台上都存在
			throw new RuntimeException(e);
		}
	}
}
