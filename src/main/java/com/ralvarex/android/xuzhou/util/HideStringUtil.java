package com.ralvarex.android.xuzhou.util;

/**
 * Masking of ID numbers for display.
 */
public class HideStringUtil {

    /**
     * Keeps the first front and the last end characters and replaces the rest with '*',
     * e.g. idMask("320301199001011234", 5, 2) = "32030***********34". Text too short to hide
     * anything is returned unchanged.
     */
    public static String idMask(String str, int front, int end) {
        if (str == null || str.length() <= front + end) {
            return str;
        }
        StringBuilder builder = new StringBuilder(str.substring(0, front));
        for (int i = front; i < str.length() - end; i++) {
            builder.append('*');
        }
        builder.append(str.substring(str.length() - end));
        return builder.toString();
    }
}
