package com.prirara.adx.room;

import android.text.TextUtils;

import org.jetbrains.annotations.NotNull;

public final class NumbersKt {
    /**
     * Text with any non-digit character after an optional leading minus, such as "12a", yields
     * defaultValue.
     */
    public static final long parseLongOr(@NotNull String text, long defaultValue) {
        return TextUtils.isDigitsOnly(text.startsWith("-") ? text.substring(1) : text) ? Long.parseLong(text) : defaultValue;
    }
}
