package com.ralrobex.boost.file.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Texts with one part coloured.
 */
public final class SearchHighlighter {

    private SearchHighlighter() {
    }

    public static SpannableString fromText(String text) {
        return new SpannableString(text == null ? "" : text);
    }

    public static SpannableString fromResource(Context context, int strRes) {
        return fromText(context.getString(strRes));
    }

    /**
     * The string strRes formatted with value, value shown in colorRes.
     */
    public static SpannableString highlight(Context context, int strRes, int colorRes, String value) {
        String text = context.getString(strRes, value);
        SpannableString result = new SpannableString(text);
        colour(context, result, text.lastIndexOf(value == null ? "" : value), value, colorRes);
        return result;
    }

    /**
     * text with the first occurrence of keyword (any case) shown in colorRes.
     */
    public static SpannableString highlight(Context context, String text, int colorRes, String keyword) {
        if (text == null) {
            text = "";
        }
        SpannableString result = new SpannableString(text);
        if (keyword != null && !keyword.isEmpty()) {
            colour(context, result, text.toLowerCase().indexOf(keyword.toLowerCase()), keyword, colorRes);
        }
        return result;
    }

    private static void colour(Context context, SpannableString text, int start, String part, int colorRes) {
        if (start < 0 || part == null || part.isEmpty()) {
            return;
        }
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start,
                start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
