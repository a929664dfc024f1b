package com.prirara.module.kit.tools.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    public static void loadImage(ImageView view, String url, int placeholder) {
        if (view == null) return;
        try {
            RequestOptions options = placeholder != 0 ? new RequestOptions().placeholder(placeholder) : new RequestOptions();
            Glide.with(view.getContext()).load(url).apply(options).into(view);
        } catch (Throwable ignored) {
        }
    }

    public static void loadCircleImage(ImageView view, String url, int placeholder) {
        if (view == null) return;
        try {
            RequestOptions options = RequestOptions.circleCropTransform();
            if (placeholder != 0) options = options.placeholder(placeholder);
            Glide.with(view.getContext()).load(url).apply(options).into(view);
        } catch (Throwable ignored) {
        }
    }
}
