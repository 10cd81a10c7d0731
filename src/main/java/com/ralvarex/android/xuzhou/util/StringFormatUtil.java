package com.ralvarex.android.xuzhou.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Highlights a search keyword inside a text (e.g. a hospital name in the search results).
 */
public class StringFormatUtil {

    private final Context context;
    private final String text;
    private final String keyword;
    private final int colorRes;
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String text, String keyword, @ColorRes int colorRes) {
        this.context = context;
        this.text = text;
        this.keyword = keyword;
        this.colorRes = colorRes;
    }

    /**
     * Colours every occurrence of the keyword. Returns null when the text or the keyword is
     * empty or the keyword does not occur, so the caller shows the plain text.
     */
    public StringFormatUtil fillColor() {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return null;
        }
        int color = ContextCompat.getColor(context, colorRes);
        result = new SpannableStringBuilder(text);
        int start = text.indexOf(keyword);
        while (start >= 0) {
            int end = start + keyword.length();
            result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(keyword, end);
        }
        return this;
    }

    /** The highlighted text built by fillColor. */
    public CharSequence getResult() {
        return result;
    }
}
