package com.ralrobex.boost.file.module.item;

import android.text.SpannableString;

/**
 * One card of the space cleaner. T is the type of the data payload.
 */
public class PhoneHandsetItem<T> {
    public int type;
    public String title;
    public SpannableString text;
    public SpannableString subText;
    public int imageRes;
    public Runnable action;
    public int order;
    public T data;
}
