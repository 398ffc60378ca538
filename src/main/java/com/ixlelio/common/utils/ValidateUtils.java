/*
 * Accepts only strings of exactly eleven digits starting with 1, so "13800000000" matches and
 * "2380000000" fails.
 */
package com.ixlelio.common.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    public static boolean validateMobilePhone(String mobilePhone) {
        String regex = "^[1]\\d{10}$";
        return Pattern.compile(regex).matcher(mobilePhone).matches();
    }

}
