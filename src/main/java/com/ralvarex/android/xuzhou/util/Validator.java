package com.ralvarex.android.xuzhou.util;

import java.util.regex.Pattern;

/**
 * Input format checks of the bind / password / query forms.
 */
public class Validator {

    /** 11-digit mainland mobile number. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** Letters, digits and "_", 4 to 20 characters (also used for the all-digit 人员识别号). */
    private static final Pattern USERNAME = Pattern.compile("^\\w{4,20}$");
    /** Letters and digits, 6 to 20 characters. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final Pattern SHUZI_AND_X = Pattern.compile("^\\d+[Xx]?$");

    /** ISO 7064 MOD 11-2 weights of the first 17 digits of an ID number. */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for (weighted sum % 11). */
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isUserName(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /** 18-character resident ID number with a valid check character. */
    public static boolean isIDCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }

    /** Digits, optionally ending in X or x. */
    public static boolean isShuziAndX(String str) {
        return str != null && SHUZI_AND_X.matcher(str).matches();
    }
}
