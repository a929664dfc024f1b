package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralrobex.boost.file.util.ScreenUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops a game icon to a square with rounded corners for the float panel's game button.
 */
public class IconTransform extends BitmapTransformation {

    private static final byte[] ID = "com.ralrobex.boost.file.ui.floatview.IconTransform".getBytes(Charset.forName("UTF-8"));
    private final float radius;

    public IconTransform(Context context) {
        radius = ScreenUtils.dpToPxFloat(context, 8.0F);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(null);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        canvas.translate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IconTransform && ((IconTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + (int) radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
