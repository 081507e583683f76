/*
 * Validates mainland phone numbers and 18- and 15-digit identity numbers, using regular
 * expressions plus shared checks. Both identity checks require a listed two-digit region prefix
 * and a real calendar date. The 18-digit form also checks its last character against a weighted
 * checksum of the first 17 digits.
 */
package com.peltelix.sangel.util;

import java.util.regex.Pattern;

/**
 * 手机号和身份证号校验
 */
public class PhoneUtil {

    //大陆手机号：11位，1开头，第二位3-9
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern LEGACY_ID_CARD = Pattern.compile("^\\d{15}$");
    //身份证前两位：省级行政区代码
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,83,";
    /**
     * One weight for each of the first 17 digits. The weighted sum modulo 11 indexes CHECK_CODES.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 18位身份证号：地区、出生日期和校验位都正确
     */
    public static boolean isIdCardNumber(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches() || !isProvince(idCard)) {
            return false;
        }
        // Digits 7–14 hold the birth date as yyyymmdd. The regex has already ensured they are
        // digits, so parseInt cannot fail.
        if (!isDate(Integer.parseInt(idCard.substring(6, 10)), Integer.parseInt(idCard.substring(10, 12)),
                Integer.parseInt(idCard.substring(12, 14)))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A weighted sum of 222 gives 222 % 11 = 2, and CHECK_CODES.charAt(2) is X. So the last
        // character must be X, or x, which toUpperCase accepts.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 15位旧身份证号：地区和出生日期（19xx年）正确
     */
    public static boolean isLegacyIdCardNumber(String idCard) {
        // Fifteen-digit numbers store a two-digit year, so 1900 is added and 85 becomes 1985.
        return idCard != null && LEGACY_ID_CARD.matcher(idCard).matches() && isProvince(idCard)
                && isDate(1900 + Integer.parseInt(idCard.substring(6, 8)), Integer.parseInt(idCard.substring(8, 10)),
                Integer.parseInt(idCard.substring(10, 12)));
    }

    private static boolean isProvince(String idCard) {
        // Wrapping the prefix in commas matches only whole two-digit codes, so 11 matches ",11,"
        // while 10 appears nowhere in the list.
        return PROVINCES.contains("," + idCard.substring(0, 2) + ",");
    }

    private static boolean isDate(int year, int month, int day) {
        if (year < 1800 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // Gregorian leap rule: 2000 is a leap year and 1900 is not, so a date of 19000229 fails
        // and 20000229 passes.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        return day <= (month == 2 && leap ? 29 : days[month - 1]);
    }
}
