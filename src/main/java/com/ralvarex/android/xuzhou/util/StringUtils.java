/*
 * Spaces a string into fixed-size groups for display.
 */
package com.ralvarex.android.xuzhou.util;

/**
 * String helpers.
 */
public class StringUtils {

    /** Inserts a space after every groupSize characters, e.g. ("123456789", 4) = "1234 5678 9". */
    public static String getFileAddSpace(String str, int groupSize) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // groupSize must be positive, since zero throws ArithmeticException here. No space is
            // added at the end.
            if (i > 0 && i % groupSize == 0) {
                builder.append(' ');
            }
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
}
