/*
 * Limits an EditText to money amounts: digits and at most one point, at most two digits after the
 * point, "0." when a point is typed into an empty field, no further digits after a lone leading
 * zero, and a value no greater than Integer.MAX_VALUE. Returning "" drops the typed text,
 * returning the destination's replaced range leaves the field unchanged, and returning the source
 * range accepts the input.
 */
package com.ralvarex.android.xuzhou.base;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：金额输入过滤器
 */
public class CashierInputFilter implements InputFilter {

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    private static final int POINTER_LENGTH = 2;

    private static final int MAX_VALUE = Integer.MAX_VALUE;

    private final Pattern mPattern;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end,
                               Spanned spanned, int dstart, int dend) {
        String res = charSequence.toString();
        String sourceStr = spanned.toString();

        // Deletions arrive with an empty source, so returning "" lets them go through.
        if (TextUtils.isEmpty(res)) {
            return "";
        }

        Matcher matcher = mPattern.matcher(charSequence);

        if (sourceStr.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(charSequence.toString())) {
                    return "";
                }
                // Counts the characters from the point to the end of the edit. With "12.34" (point
                // at index 2), a digit typed at the end gives 5 - 2 = 3 > 2 and is rejected, while
                // "12.3" gives 4 - 2 = 2 and is accepted.
                if ((dend - sourceStr.indexOf(POINTER)) > POINTER_LENGTH) {
                    return spanned.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                //输入点，且原字符串为空，自动补0
                if (POINTER.equals(charSequence.toString()) && TextUtils.isEmpty(sourceStr)) {
                    sourceStr = ZERO;
                    return sourceStr + POINTER;
                }
                //第一个字符输入0，且没有点，则无法输入其他的
                if (!POINTER.equals(charSequence.toString()) && ZERO.equals(sourceStr)) {
                    return "";
                }
            }
        }
        res = sourceStr + res;
        // 判断最大值
        double value;
        try {
            value = Double.parseDouble(res);
        } catch (NumberFormatException e) {
            // Text that does not parse as a number leaves the field as it was.
            return spanned.subSequence(dstart, dend);
        }
        if (value > MAX_VALUE) {
            return spanned.subSequence(dstart, dend);
        }

        return charSequence.subSequence(start, end);
    }
}
