package com.quasanix.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 日期工具：年龄、星座、显示时间；内部类 StringUtil 为常用字符串判断。
 */
public class CalendarUtils {

	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
	/** Day of each month (Jan..Dec) on which the next sign starts. */
	private static final int[] STAR_START_DAY = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/** Whole years from the birthday until today. */
	public static int age(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** Constellation name of the date, e.g. "白羊座" for April 1st. */
	public static String star(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int month = c.get(Calendar.MONTH);
		int index = c.get(Calendar.DAY_OF_MONTH) < STAR_START_DAY[month] ? month : month + 1;
		return STARS[index % 12];
	}

	/**
	 * Display time of a post, message or bill: "刚刚", "N分钟前", "今天 HH:mm", "昨天 HH:mm",
	 * "MM-dd HH:mm" this year, otherwise "yyyy-MM-dd HH:mm".
	 */
	public static String getTime(long millis) {
		long now = System.currentTimeMillis();
		long diff = now - millis;
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		}
		int days = daysAgo(millis);
		if (days == 0) {
			return "今天 " + format("HH:mm", millis);
		}
		if (days == 1) {
			return "昨天 " + format("HH:mm", millis);
		}
		return format(sameYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
	}

	/** Today's date for a signature, e.g. "2016年05月20日". */
	public static String getCurrentTime() {
		return format("yyyy年MM月dd日", System.currentTimeMillis());
	}

	/** Month header of a bill: "本月", "M月" this year, otherwise "yyyy年M月". */
	public static String getMonth(long millis) {
		if (!sameYear(millis)) {
			return format("yyyy年M月", millis);
		}
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return Calendar.getInstance().get(Calendar.MONTH) == time.get(Calendar.MONTH) ? "本月" : format("M月", millis);
	}

	/** Day of a bill: "今天", "昨天", otherwise "MM-dd". */
	public static String getDay(long millis) {
		int days = daysAgo(millis);
		if (days == 0) {
			return "今天";
		}
		if (days == 1) {
			return "昨天";
		}
		return format("MM-dd", millis);
	}

	/** Weekday of a bill, e.g. "周一". */
	public static String getWeek(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return WEEKS[time.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Calendar days between the day of millis and today (0 = today, 1 = yesterday). */
	private static int daysAgo(long millis) {
		return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / 86400000.0);
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static boolean sameYear(long millis) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(millis);
		return Calendar.getInstance().get(Calendar.YEAR) == time.get(Calendar.YEAR);
	}

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	public static class StringUtil {

		private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

		/** Null-safe equality: two nulls are equal. */
		public static boolean equals(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}

		public static boolean isNullOrEmpty(String s) {
			return s == null || s.length() == 0;
		}

		/** Mainland mobile number: 11 digits starting with 13..19. */
		public static boolean isMobileNo(String s) {
			return s != null && MOBILE.matcher(s.trim()).matches();
		}

		/** Whether text contains part; false when either is null. */
		public static boolean contains(String text, String part) {
			return text != null && part != null && text.contains(part);
		}

		/** Money with two decimals, e.g. 8.877 -> "8.88". */
		public static String getDecimal(double value) {
			return String.format(Locale.US, "%.2f", value);
		}
	}
}
