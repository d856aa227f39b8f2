package com.fenvifen.im.utils;

import android.text.TextUtils;

/**
 * 字符串处理工具类
 */

public class StringUtil {

    /**
     * @param begin  解析的起始标识字符串，格式不固定,字符串组成顺序不固定，字符串组成顺序保持一致
     * @param end    解析的终止标识字符串，格式不固定,字符串组成顺序不固定，字符串组成顺序保持一致
     * @param origin 需要解析的原字符串
     * @return 返回解析的内容
     */
    public static String subString(String begin, String end, String origin) {
        String res = "";
        if (!TextUtils.isEmpty(origin)) {
            int beginIndex;
            int endIndex;
            if ((beginIndex = origin.indexOf(begin)) >= 0 && beginIndex < (endIndex = origin.indexOf(end))) {
                res = origin.substring(beginIndex + begin.length(), endIndex);
            }
        }
        return res;
    }

    /**
     * @param origin   需要解析的原字符串
     * @param keyStr   字段的Key值
     * @param division 分隔符号
     * @return 返回解析的内容
     */
    public static String getAttribute(String origin, String keyStr, String division) {
        String value = "";
        if (!TextUtils.isEmpty(origin)) {
            String[] parts = origin.split(division);
            for (String part : parts) {
                if (part == null) {
                    continue;
                }

                String[] keys = part.split("=");
                if (keys.length == 2 && TextUtils.equals(keys[0], keyStr)) {
                    return keys[1];
                }
            }
        }
        return value;
    }

    /**
     * @param origin   需要解析的原字符串
     * @param position 字段所在位置
     * @param division 分隔符号
     * @return 返回解析的内容
     */
    public static String getAttribute(String origin, int position, String division) {
        String value = "";
        if (!TextUtils.isEmpty(origin)) {
            String[] parts = origin.split(division);
            if (parts.length > position) {
                value = parts[position];
            }
        }
        return value;
    }

    /**
     * 判断是否是正整数
     *
     * @param origin
     * @return
     */
    public static boolean isIntNumber(String origin) {
        return origin != null && origin.matches("[0-9]+");
    }

    /**
     * Compares two dot-separated versions part by part, as numbers where both parts are numbers.
     *
     * @return less than 0 when a is older than b, 0 when equal, greater than 0 when newer
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) return c;
        }
        return 0;
    }

}
