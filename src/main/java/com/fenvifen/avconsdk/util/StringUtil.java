/*
 * String helpers: extracting the text between two markers, reading key=value items from a
 * delimited string by name or by position, a digits-only check, and number parsers that fall back
 * to a caller default. On missing or malformed input they return "" or the default.
 */
package com.fenvifen.avconsdk.util;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class StringUtil {

	/**
	 * 取两个字符串之间的字符串
	 */
	public static String subString(String start, String end, String tarStr) {
		String retStr = "";
		if (!TextUtils.isEmpty(tarStr)) {
			int startIndex = tarStr.indexOf(start);
			// Example: start "<a>", end "</a>" and tarStr "x<a>hi</a>" give startIndex 1; endIndex
			// is searched from 4 and found at 6, so the result is "hi". A missing start or end
			// fails the check and "" is returned.
			int endIndex = tarStr.indexOf(end, startIndex + start.length());
			if (startIndex >= 0 && startIndex + start.length() <= endIndex) {
				retStr = tarStr.substring(startIndex + start.length(), endIndex);
			}
		}

		return retStr;
	}

	/**
	 * 获取指定属性的参数值
	 */
	public static String getAttribute(String sourceString, String attributeName, String separator) {
		String retStr = "";
		if (!TextUtils.isEmpty(sourceString)) {
			// separator is a regular expression. An item counts only if splitting it on "=" gives
			// exactly two parts, so "k=v=w" and "k=" are skipped, and the first matching key wins.
			String[] itemArray = sourceString.split(separator);
			for (String itemStr : itemArray) {
				if (itemStr != null) {
					String[] kvArray =itemStr.split("=");
					if (kvArray.length == 2) {
						if (TextUtils.equals(kvArray[0], attributeName)) {
							retStr = kvArray[1];
							break;
						}
					}
				}
			}

		}
		return retStr;
	}

	/**
	 * 获取指定索引的参数值
	 */
	public static String getAttribute(String sourceString, int index, String separator) {
		String retStr = "";
		if (!TextUtils.isEmpty(sourceString)) {
			String[] itemArray = sourceString.split(separator);
			// split drops trailing empty pieces, so "a,b,," split on "," has two pieces, and index
			// 2 yields "".
			if (itemArray.length > index) {
				retStr = itemArray[index];
			}
		}
		return retStr;
	}

	/**
	 * 是否是Int型数字
	 */
	public static boolean isIntNumber(String str) {
		// Accepts one or more ASCII digits only, so "-5", "1.0" and "" give false.
		if (str != null && str.matches("[0-9]+")) {
			return true;
		} else {
			return false;
		}
	}

	public static long parseLong(String valueStr, long defValue) {
		long value = defValue;
		try {
			value = Long.parseLong(valueStr);
		} catch (NumberFormatException e) {
			// ignore
		}
		return value;
	}

	public static int parseInt(String valueStr, int defValue) {
		int value = defValue;
		try {
			value = Integer.parseInt(valueStr);
		} catch (NumberFormatException e) {
			// ignore
		}
		return value;
	}

	/**
	 * 转float
	 */
	public static float parseFloat(String valueStr, float defValue) {
		float value = defValue;
		try {
			// Float.parseFloat throws NullPointerException on null, while Integer.parseInt and
			// Long.parseLong throw NumberFormatException, hence the extra catch here only.
			value = Float.parseFloat(valueStr);
		} catch (NumberFormatException | NullPointerException e) {
			// ignore
		}
		return value;

	}
}
