/*
 * Checks that a string is an 11-digit mainland mobile number.
 */
package com.solrolio.caixiangji.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexpUtil {

    /**
     * A 1, then 3 to 9, then nine more digits. "12800138000" fails on the second digit, and the
     * 10-digit "1380013800" fails on length.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位手机号码
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
