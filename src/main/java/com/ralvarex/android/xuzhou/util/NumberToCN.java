/*
 * Rounds the amount to two decimals and splits it into whole yuan plus one jiao digit and one fen
 * digit. appendInteger spells the yuan in four-digit groups, each followed by its group unit. The
 * jiao and fen digits then follow their own rules for 零 and 整. An integer part of 16 or more
 * digits needs more than four groups and throws IllegalArgumentException.
 */
package com.ralvarex.android.xuzhou.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in Chinese capital numerals (大写金额), e.g. 1234.5 = 壹仟贰佰叁拾肆元伍角,
 * 10005 = 壹万零伍元整, 0 = 零元整.
 */
public class NumberToCN {

    private static final char[] DIGITS = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
    /** Units inside a group of four digits, from the highest. */
    private static final String[] DIGIT_UNITS = {"仟", "佰", "拾", ""};
    /** Units of the four-digit groups, from the lowest. */
    private static final String[] GROUP_UNITS = {"", "万", "亿", "兆"};

    /** The amount rounded to fen (half up). */
    public static String number2CNMonetaryUnit(BigDecimal numberOfMoney) {
        BigDecimal money = numberOfMoney.setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder();
        if (money.signum() < 0) {
            sb.append('负');
            money = money.negate();
        }
        // Working in fen as a long: 1234.5 gives 123450 fen, so yuan 1234, jiao 5, fen 0.
        long fenTotal = money.movePointRight(2).longValueExact();
        long yuan = fenTotal / 100;
        int jiao = (int) (fenTotal / 10 % 10);
        int fen = (int) (fenTotal % 10);

        if (yuan > 0) {
            appendInteger(sb, yuan);
            sb.append('元');
        }
        if (jiao == 0 && fen == 0) {
            if (yuan == 0) {
                // Covers 0 and anything that rounds to it, such as 0.004.
                sb.append("零元");
            }
            sb.append('整');
            return sb.toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS[jiao]).append('角');
        } else if (yuan > 0) {
            sb.append('零');
        }
        if (fen > 0) {
            sb.append(DIGITS[fen]).append('分');
        }
        return sb.toString();
    }

    /** Writes a positive integer in groups of four digits, with 零 for skipped places. */
    private static void appendInteger(StringBuilder sb, long value) {
        int groupCount = 0;
        for (long v = value; v > 0; v /= 10000) {
            groupCount++;
        }
        if (groupCount > GROUP_UNITS.length) {
            throw new IllegalArgumentException("amount too large: " + value);
        }
        boolean started = false;
        boolean zeroPending = false;
        for (int g = groupCount - 1; g >= 0; g--) {
            // 10000^g is at most 10^12 for g = 3, so it stays within a long.
            int group = (int) (value / pow10000(g) % 10000);
            if (group == 0) {
                // A zero group records a pending 零 only after a higher group was written, and it
                // is written only before a later nonzero group. Trailing zero groups therefore add
                // nothing: 100000000 gives 壹亿.
                zeroPending = started;
                continue;
            }
            // 零 also marks missing leading digits of a lower group: 10005 is groups 1 and 5, so 壹万
            // then 零伍.
            if (started && (zeroPending || group < 1000)) {
                sb.append('零');
            }
            boolean groupStarted = false;
            boolean groupZero = false;
            for (int i = 0; i < 4; i++) {
                // Math.pow gives a double, and the powers of ten up to 1000 convert to int
                // exactly.
                int digit = group / (int) Math.pow(10, 3 - i) % 10;
                if (digit == 0) {
                    // A run of inner zeros gives one 零, and only before a later nonzero digit:
                    // group 1005 gives 壹仟零伍, while 1000 gives 壹仟.
                    groupZero = groupStarted;
                    continue;
                }
                if (groupZero) {
                    sb.append('零');
                    groupZero = false;
                }
                sb.append(DIGITS[digit]).append(DIGIT_UNITS[i]);
                groupStarted = true;
            }
            sb.append(GROUP_UNITS[g]);
            started = true;
            zeroPending = false;
        }
    }

    private static long pow10000(int n) {
        long p = 1;
        for (int i = 0; i < n; i++) {
            p *= 10000;
        }
        return p;
    }
}
