package com.common.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Image loading through Glide: pictures and video frames from files, pictures from URLs, icons of
 * installed apps and of APK files.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    private static boolean usable(ImageView view) {
        if (view == null) {
            return false;
        }
        Context context = view.getContext();
        return !(context instanceof android.app.Activity) || !((android.app.Activity) context).isDestroyed();
    }

    private static RequestOptions options(int placeholder, int error) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        return options;
    }

    /**
     * A picture file, decoded from the file itself (no cached resized copy).
     */
    public static void loadFileFromSource(ImageView view, String path, int placeholder, int error) {
        if (!usable(view)) return;
        Glide.with(view).load(path == null ? null : new File(path))
                .apply(options(placeholder, error).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(view);
    }

    /**
     * A picture or a video file (a frame of the video).
     */
    public static void loadFile(ImageView view, String path, int placeholder, int error) {
        if (!usable(view)) return;
        Glide.with(view).load(path == null ? null : new File(path))
                .apply(options(placeholder, error).frame(1000000L))
                .into(view);
    }

    /**
     * A URL or a file path; an APK path shows the APK's icon.
     */
    public static void loadImage(ImageView view, String pathOrUrl, int placeholder, int error) {
        if (!usable(view)) return;
        if (pathOrUrl != null && pathOrUrl.toLowerCase().endsWith(".apk")) {
            loadApkIcon(view, pathOrUrl, error != 0 ? error : placeholder);
            return;
        }
        Glide.with(view).load(pathOrUrl).apply(options(placeholder, error)).into(view);
    }

    public static void loadImage(ImageView view, String pathOrUrl, int placeholder) {
        loadImage(view, pathOrUrl, placeholder, placeholder);
    }

    public static void loadAppIcon(ImageView view, String packageName, int placeholder) {
        if (!usable(view)) return;
        Drawable icon = null;
        try {
            icon = view.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            // not installed: the placeholder stays
        }
        loadDrawable(view, icon, placeholder);
    }

    public static void loadAppIcon(ImageView view, ApplicationInfo info, int placeholder) {
        if (!usable(view)) return;
        Drawable icon = null;
        try {
            icon = view.getContext().getPackageManager().getApplicationIcon(info);
        } catch (Exception e) {
            // the placeholder stays
        }
        loadDrawable(view, icon, placeholder);
    }

    public static void loadInstalledAppIcon(ImageView view, String packageName, int placeholder) {
        loadAppIcon(view, packageName, placeholder);
    }

    public static void loadApkIcon(ImageView view, String apkPath, int placeholder) {
        if (!usable(view)) return;
        Drawable icon = null;
        try {
            PackageManager pm = view.getContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = apkPath;
                info.applicationInfo.publicSourceDir = apkPath;
                icon = info.applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            // the placeholder stays
        }
        loadDrawable(view, icon, placeholder);
    }

    private static void loadDrawable(ImageView view, Drawable icon, int placeholder) {
        if (icon == null) {
            Glide.with(view).clear(view);
            view.setImageResource(placeholder);
            return;
        }
        Glide.with(view).load(icon).apply(options(placeholder, placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(view);
    }

    public static void loadWithTransform(ImageView view, String url, int placeholder, int error,
                                         Transformation<Bitmap> transform) {
        if (!usable(view)) return;
        Glide.with(view).load(url).apply(options(placeholder, error).transform(transform)).into(view);
    }

    /**
     * A blurred copy of the picture at url (background behind an ad).
     */
    public static void loadBlurredImage(ImageView view, String url, int placeholder) {
        if (!usable(view)) return;
        Glide.with(view).load(url)
                .apply(options(placeholder, placeholder).transform(new BlurTransformation(4)))
                .into(view);
    }
}
