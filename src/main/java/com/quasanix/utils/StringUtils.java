package com.quasanix.utils;

import android.util.Base64;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * String and number helpers.
 */
public class StringUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Text of the value; null gives "". */
	public static String getString(Object value) {
		return value == null ? "" : value.toString();
	}

	/** Number, numeric text ("12", "12.0") or 0 when the value is null or not a number. */
	public static int getInt(Object value) {
		return (int) getLong(value);
	}

	public static long getLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = getString(value).trim();
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(text);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** Boolean value or text "true"/"false"; anything else gives def. */
	public static boolean getBooleanString(Object value, boolean def) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = getString(value).trim();
		if ("true".equalsIgnoreCase(text)) {
			return true;
		}
		if ("false".equalsIgnoreCase(text)) {
			return false;
		}
		return def;
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Null, blank or the text "null" (as a server may send it). */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static String null2DefaultStr(String value, String def) {
		return isNull(value) ? def : value;
	}

	/** Upper-case MD5 hex of the UTF-8 text; null is taken as "". */
	public static String md5SignString(String text) {
		return digest("MD5", text == null ? "" : text).toUpperCase(Locale.US);
	}

	/** One-way password digest: lower-case SHA-256 hex of the UTF-8 password. */
	public static String encryption(String password) {
		return digest("SHA-256", password == null ? "" : password);
	}

	/** Standard Base64 (no line breaks) of the UTF-8 text. */
	public static String base64(String text) {
		return Base64.encodeToString(getString(text).getBytes(UTF8), Base64.NO_WRAP);
	}

	/** The server serves one size of every picture, so the url is returned unchanged (null gives ""). */
	public static String getThumbnailUrl(String url, ThumbnailSize size) {
		return getString(url);
	}

	/** First IPv4 address of the device that is not a loopback one; "127.0.0.1" when there is none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface can be read
		}
		return "127.0.0.1";
	}

	/** Drops trailing zeros of a decimal number and a trailing dot: "8.00" -> "8", "10.50" -> "10.5". */
	public static String subZeroAndDot(String number) {
		if (number == null || number.indexOf('.') < 0) {
			return number;
		}
		return number.replaceAll("0+$", "").replaceAll("\\.$", "");
	}

	/** Calendar.DAY_OF_WEEK (1 = Sunday .. 7 = Saturday) of the date, 0 when it cannot be parsed. */
	public static int getDayOfWeek(String date, String format) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(format, Locale.US).parse(date));
			return c.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			return 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String digest(String algorithm, String text) {
		try {
			byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
