package com.fenvifen.avconsdk.util;

import android.support.annotation.Keep;

@Keep
public class CommonUtil {

	/**
	 * Reads one field of a user-data command from the MCU. Fields come as tagged values, as in the
	 * user info the MCU sends (see AvcMyself): "<USERCMD>REQUEST</USERCMD><USERID>u1</USERID>".
	 * Returns "" (never null) when the key or its closing tag is absent.
	 */
	public static String getCMD(String userData, String key) {
		if (userData == null || key == null || key.length() == 0) {
			return "";
		}
		String startFlag = "<" + key + ">";
		int start = userData.indexOf(startFlag);
		if (start < 0) {
			return "";
		}
		start += startFlag.length();
		int end = userData.indexOf("</" + key + ">", start);
		if (end < 0) {
			return "";
		}
		return userData.substring(start, end).trim();
	}
}
