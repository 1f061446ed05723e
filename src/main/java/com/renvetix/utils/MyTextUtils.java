/*
 * Validates mobile numbers and passwords by regex, builds numeric ID strings from the current time
 * plus random digits, and formats date IDs into paths and floats into strings rounded to five
 * decimals.
 */
package com.renvetix.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyTextUtils {

	public static boolean isMobileNO(String mobiles) {

		// 以1开头的11位数字
		Pattern p = Pattern.compile("^1\\d{10}$");
		// A null argument throws NullPointerException; "13800000000" matches, while 12 digits or a
		// leading 2 do not.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static boolean isMobilePaw(String mobilepaw) {

		// 6到20位的字母或数字
		boolean isPaw = false;
		if (mobilepaw.length() >= 6 && mobilepaw.length() <= 20) {
			Pattern p = Pattern.compile("^[A-Za-z0-9]+$");
			Matcher m = p.matcher(mobilepaw);
			isPaw = m.matches();
		}
		return isPaw;
	}

	/**
	 * 生成用id避免生成相同的id 这里拼接的是当前时间.是否可以用UUID？？？
	 * 
	 **/
	public static synchronized String buildID() {
		String id = "";
		// lastIdMillis keeps the time part strictly rising within this process even if the clock
		// repeats or steps back; synchronized covers this read and write.
		long millis = Math.max(System.currentTimeMillis(), lastIdMillis + 1);
		lastIdMillis = millis;
		String firstStr = String.valueOf(millis);
		int suffixStr = (int) (Math.random() * 10);
		// Each call takes a later millisecond value than the previous one, so IDs do not repeat.
		id = firstStr + suffixStr;
		return id;
	}

	private static long lastIdMillis;

	/*
	 * 生成别名字段
	 */
	public static String buildAlias() {
		String id = "";
		String firstStr = String.valueOf(System.currentTimeMillis());
		// Unlike buildID, nothing prevents repeats, and the 0-999 suffix is not zero-padded, so
		// the length varies.
		int suffixStr = (int) (Math.random() * 1000);
		id = firstStr + suffixStr;
		return id;
	}

	/**
	 * 生成用id避免生成相同的id 这里拼接的是当前时间.是否可以用UUID？？？
	 * 
	 **/
	public static String buildFirstRandom_ID() {
		String id = "";
		int first = (int) (Math.random() * 10);// 生成第一个数0-9
		String firstStr = String.valueOf(System.currentTimeMillis());
		int suffixStr = (int) (Math.random() * 10);
		// int plus String concatenates: 3 + "1700000000000" + 5 gives "317000000000005".
		id = first + firstStr + suffixStr;
		return id;
	}

	/**
	 * 生成对应的主题文件夹id
	 * 值为传入时间对应的日期 格式yyyyMMdd
	 * */
	public static String buildThemeId(String time) {
		String id = "";
		try {
			id = TimeUtils.getDateYYYYMMDD(time);
		} catch (Exception e) {
			// On failure the stack trace is printed and the empty string is returned.
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 根据格式为yyyyMMdd的日期 生成相应的下载主题存放路径
	 * */
	public static String formatThemePath(String dateSetId) throws Exception {
		String formatPath = "";
		// Needs at least eight characters or substring throws; "abcdefgh" gives "abcd/efgh/".
		formatPath = dateSetId.substring(0, 4) + "/"
				+ dateSetId.substring(4, 8) + "/";
		return formatPath;
	}

	public static String save5Num(float num) {
		// new BigDecimal(float) uses the float's exact binary value; 1.234567f gives "1.23457",
		// and results below 0.001 print in E notation, such as "1.0E-4".
		double j = (new BigDecimal(num).setScale(5,
				BigDecimal.ROUND_HALF_UP).doubleValue());
		return j + "";
	}
}
