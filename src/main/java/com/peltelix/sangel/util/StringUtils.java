/*
 * Provides null-safe empty and blank checks, and a mask that keeps a few characters at each end of
 * a string and replaces the middle with stars.
 */
package com.peltelix.sangel.util;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 隐藏中间部分，例如身份证号 110101199001011234 显示为 1101**********1234
     */
    public static String mask(String s) {
        if (isEmpty(s)) {
            return s;
        }
        // Strings over 8 characters keep 4 per end, 3 to 8 keep 1 per end, and 1 or 2 keep none.
        // So a 10-character string keeps 4+4 with 2 stars, a 5-character one becomes its first
        // letter, 3 stars and its last letter, and a 2-character one becomes "**". Null or empty
        // input is returned as is.
        int keep = s.length() > 8 ? 4 : s.length() > 2 ? 1 : 0;
        StringBuilder sb = new StringBuilder(s.substring(0, keep));
        for (int i = keep; i < s.length() - keep; i++) {
            sb.append('*');
        }
        sb.append(s.substring(s.length() - keep));
        return sb.toString();
    }
}
