/*
 * Null-safe string checks, where the account and password checks both accept only a non-empty run
 * of ASCII letters and digits.
 */
package com.eldevex.jdsdk.utils;

import com.alteto.reportsdk.utils.CommonUtil;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Delegates blank checking to CommonUtil.
        return CommonUtil.isBlank(str);
    }

    /**
     * 账号只能是字母和数字
     */
    public static boolean isAccountValid(String account) {
        return isAlphanumeric(account);
    }

    /**
     * 密码只能是字母和数字
     */
    public static boolean isPasswordValid(String password) {
        return isAlphanumeric(password);
    }

    public static boolean isAlphanumeric(String str) {
        // For example "player01" passes, while "player_1", an empty string and null all fail.
        return str != null && str.matches("[A-Za-z0-9]+");
    }

}
