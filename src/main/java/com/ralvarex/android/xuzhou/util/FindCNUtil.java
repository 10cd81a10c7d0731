package com.ralvarex.android.xuzhou.util;

import java.util.regex.Pattern;

/**
 * Chinese character check.
 */
public class FindCNUtil {

    private static final Pattern CN = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** True when the text contains at least one Chinese character. */
    public static boolean findCN(String str) {
        return str != null && CN.matcher(str).find();
    }
}
