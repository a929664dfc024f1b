package com.ralrobex.boost.file.module.card;

import android.text.SpannableString;

/**
 * Mutable card holder. T is the type of the data payload.
 */
public class CardItem<T> {
    public int type;
    public String title;
    public SpannableString text;
    public SpannableString subText;
    public int imageRes;
    public Runnable action;
    public int order;
    public T data;
}
