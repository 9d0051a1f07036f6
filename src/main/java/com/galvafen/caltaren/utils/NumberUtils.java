package com.galvafen.caltaren.utils;

import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Pattern;

public final class NumberUtils {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private NumberUtils() {
    }

    public static boolean isMobileNum(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }

    /**
     * An 11-digit number with its middle four digits hidden, e.g. 138****5678; anything else is
     * returned as it is.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }
}
