/*
 * Converts Chinese text to uppercase pinyin without tones using pinyin4j and one shared format set
 * in the static block. getPinyin returns only the first character's reading after punctuation is
 * stripped. getPinyinStr converts the whole string. Both return "" for null, and both swallow
 * conversion errors.
 */
package com.fenvifen.im.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音
 */
public class PinyinUtils {
    /**
     * Shared by both methods. It is configured once in the static block below before any call can
     * use it.
     */
    private static HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();

    static {
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
    }

    private PinyinUtils() {
    }

    /**
     * 汉字转换成拼音 如果无法转换返回原字符的大写字母
     *
     * @param hanZi 首字符应为汉字
     * @return 首个汉字的拼音
     */
    public static String getPinyin(String hanZi) {
        if (hanZi == null) return "";
        String strs[] = null;

        //去除标点符号
        hanZi = hanZi.trim().replaceAll("\\p{P}", "").trim();
        // Input made only of punctuation, such as "!!", ends up empty here and returns "".
        if (hanZi.isEmpty()) return "";
        char ch = 0;
        try {
            ch = hanZi.charAt(0);
            strs = PinyinHelper.toHanyuPinyinStringArray(ch, outputFormat);
        } catch (Exception ignored) {
        }
        if (strs != null) {
            // A character with several readings yields several entries, and only the first is
            // used.
            return strs[0];
        } else {
            // Non-Chinese first characters fall back to their uppercase form: "abc" gives "A",
            // since the shared format is set to uppercase.
            return outputFormat.getCaseType() == HanyuPinyinCaseType.UPPERCASE
                    ? String.valueOf(ch).toUpperCase()
                    : hanZi;
        }
    }

    /**
     * 将汉字字符串转换成全拼
     *
     * @param hanZi
     * @return
     */
    public static String getPinyinStr(String hanZi) {
        if (hanZi == null) return "";
        String str = "";
        try {
            str = PinyinHelper.toHanyuPinyinString(hanZi, outputFormat, null);
        } catch (Exception ignored) {
        }
        // Any exception leaves str as "", so callers never get null.
        return str != null ? str : "";
    }

}
