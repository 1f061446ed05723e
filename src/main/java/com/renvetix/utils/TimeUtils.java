/*
 * Formats millisecond strings with SimpleDateFormat and parses text strictly back into dates,
 * requiring the whole trimmed text to match. The date-picker pattern feeds getTime,
 * getDetailedTime and getBabyAge, which measures the span between two midnights in years, months
 * and days.
 */
package com.renvetix.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换，时间参数多为毫秒数字符串
 */
public class TimeUtils {
	/** 日期选择框显示的日期格式，与R.string.years/month/day一致，月日不一定补零 */
	private static final String PICKER_DATE = "yyyy年M月d日";

	private static String format(String millis, String pattern) {
		// Formatting uses the default time zone; text that is not a whole number makes
		// Long.parseLong throw NumberFormatException to the caller.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
	}

	private static Date parse(String text, String pattern) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		sdf.setLenient(false);
		// 整段文字都要符合格式
		String t = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(t, pos);
		// This form of parse returns null instead of throwing, and trailing text such as
		// "20140305x" leaves the index short of the length; both cases become a ParseException.
		if (date == null || pos.getIndex() != t.length()) {
			throw new ParseException(t, pos.getErrorIndex());
		}
		return date;
	}

	/** 毫秒 -> yyyyMMdd */
	public static String getDateYYYYMMDD(String millis) {
		return format(millis, "yyyyMMdd");
	}

	/** 毫秒 -> yyyy-MM-dd */
	public static String getDateYYYY_MM_DD(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/** yyyyMMdd -> yyyy-MM-dd */
	public static String getDateYYYY_MM_DD1(String yyyyMMdd) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(parse(yyyyMMdd, "yyyyMMdd"));
	}

	/** 毫秒 -> HH:mm */
	public static String getDateHHmm(String millis) {
		return format(millis, "HH:mm");
	}

	/** 秒数 -> 时长HH:mm:ss */
	public static String getDateHHmmss(String seconds) {
		long s = (long) Double.parseDouble(seconds.trim());
		// Example: "3725.9" truncates to 3725 seconds and gives 01:02:05. Hours do not wrap, so
		// 90000 seconds shows as 25:00:00.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 毫秒 -> yyyy-MM-dd HH:mm */
	public static String getPhotoDate(String millis) {
		return format(millis, "yyyy-MM-dd HH:mm");
	}

	/** 毫秒 -> yyyy-MM-dd */
	public static String getDate(String millis) {
		return format(millis, "yyyy-MM-dd");
	}

	/**
	 * 按pattern解析时间文字为毫秒字符串。已是毫秒数字的文字原样返回，无法解析时返回null
	 */
	public static String getTime(String text, String pattern) {
		try {
			return String.valueOf(parse(text, pattern).getTime());
		} catch (Exception e) {
			// Text of ten or more digits is taken as already being milliseconds and is returned
			// trimmed; anything else, including null text, gives null.
			return text != null && text.trim().matches("\\d{10,}") ? text.trim() : null;
		}
	}

	/** 日期选择框文字(如2014年3月5日) -> 毫秒字符串 */
	public static String getTime(String pickerDate) throws ParseException {
		return String.valueOf(parse(pickerDate, PICKER_DATE).getTime());
	}

	/** 日期选择框文字 + getToHHmmss的时间 -> 毫秒字符串 */
	public static String getDetailedTime(String text) throws ParseException {
		return String.valueOf(parse(text, PICKER_DATE + "HH:mm:ss").getTime());
	}

	/** 毫秒 -> HH:mm:ss，接在日期选择框文字后交给getDetailedTime */
	public static String getToHHmmss(String millis) {
		return format(millis, "HH:mm:ss");
	}

	/** 当前时间HHmmss，用于文件名 */
	public static String getFormatTimeHHmmss() {
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
	}

	/** 毫秒时间是否为今天 */
	public static boolean getIsOneDay(String millis) {
		return getDateYYYYMMDD(millis).equals(getDateYYYYMMDD(String.valueOf(System.currentTimeMillis())));
	}

	/**
	 * 宝宝年龄，如"1岁2个月3天"、"3个月5天"、"5天"；日期早于生日时返回""
	 * 
	 * @param birthday
	 *            日期选择框文字(如2014年03月05日)
	 * @param date
	 *            yyyyMMdd，null为今天
	 */
	public static String getBabyAge(String birthday, String date) throws ParseException {
		if (birthday == null) {
			throw new ParseException("birthday is null", 0);
		}
		Calendar from = Calendar.getInstance();
		from.setTime(parse(birthday, PICKER_DATE));
		Calendar to = Calendar.getInstance();
		to.setTime(parse(date != null ? date : getDateYYYYMMDD(String.valueOf(System.currentTimeMillis())), "yyyyMMdd"));
		if (to.before(from)) {
			return "";
		}
		// 先算整月数，生日加上整月后剩余的为天数(月底生日按月末计)
		int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		// Example: from birthday 2014年1月31日 to 20140302, the raw month count is 2; since day 2 is
		// before day 31, it drops to 1. Adding one month to Jan 31 lands on Feb 28, which leaves 2
		// days, so the result is "1个月2天".
		if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		from.add(Calendar.MONTH, months);
		int years = months / 12;
		months %= 12;
		// Rounding instead of truncating absorbs the hour that a daylight-saving change can add or
		// remove between two midnights.
		long days = Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
		StringBuilder sb = new StringBuilder();
		if (years > 0) {
			sb.append(years).append("岁");
		}
		if (months > 0) {
			sb.append(months).append("个月");
		}
		// When both dates are the same day nothing else has been appended, so "0天" is returned
		// instead of an empty string.
		if (days > 0 || sb.length() == 0) {
			sb.append(days).append("天");
		}
		return sb.toString();
	}
}
