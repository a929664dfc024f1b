/*
 * Emulates view transform properties by attaching a zero-duration, fill-after Animation to a view
 * and rebuilding a matrix from the stored values on every draw. getOrCreate keeps one instance per
 * view in a weak map and replaces it when the view's current animation is something else. Each
 * geometry setter follows the same order: record the current on-screen bounds, change the field,
 * then invalidate the union of the old and new bounds on the parent. Alpha only invalidates the
 * view, while the scroll and X/Y accessors work through the view's own scroll offset and layout
 * position.
 */
package com.c.compat.impl;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * An Animation subclass which supports transforming with a {@link Matrix}
 * obtained from a {@link Camera} and tracking the late-stage transforms of a
 * {@link View}.
 */
public final class TransformAnimation extends Animation {

    // True when the view properties have to be emulated (API level below 11).
    public final static boolean legacy = Integer.valueOf(Build.VERSION.SDK) < 11;

    /**
     * Weak keys let a view be collected while an entry for it exists; the values are the
     * animations installed on those views.
     */
    private final static WeakHashMap<View, TransformAnimation> animators = new WeakHashMap<>();

    /**
     * A cached entry is reused only while it is still the view's current animation; if it is
     * missing or another animation (or none) replaced it, a new one is built and cached, and it
     * starts from default values, so earlier settings are not carried over.
     */
    public static TransformAnimation getOrCreate(View owner) {
        TransformAnimation anim = animators.get(owner);

        if ((anim == null) || (anim != owner.getAnimation())) {
            anim = new TransformAnimation(owner);
            animators.put(owner, anim);
        }

        return anim;
    }

    /**
     * Reused for every 3D rotation matrix built in buildMatrix.
     */
    private final Camera camera = new Camera();
    private float alpha = 1;
    private float pivotX;
    private float pivotY;
    /**
     * Until a pivot setter runs, buildMatrix uses the view centre; after setPivotX alone the flag
     * is set, so the Y pivot becomes 0 rather than half the height.
     */
    private boolean pivotSet;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;

    /**
     * viewRect holds the bounds before a change and dirtyRect the bounds after it; both are reused
     * on every change.
     */
    private final RectF viewRect = new RectF();
    private final RectF dirtyRect = new RectF();
    private final Matrix transformMatrix = new Matrix();

    /**
     * Every method that needs the view does nothing or returns 0 once the view has been collected.
     */
    private final WeakReference<View> viewRef;

    /**
     * Zero duration plus fill-after applies the transformation at once and keeps it afterwards, so
     * the stored values show on each later draw.
     */
    private TransformAnimation(View owner) {
        setDuration(0);
        setFillAfter(true);
        owner.setAnimation(this);
        viewRef = new WeakReference<>(owner);
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        // Alpha does not move the drawn area, so a plain invalidate of the view is enough and no
        // bounds are captured.
        if (this.alpha != alpha) {
            this.alpha = alpha;

            final View owner = viewRef.get();

            if (owner != null) {
                owner.invalidate();
            }
        }
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        // The first call runs even when the value matches, because setting pivotSet switches the
        // effective pivot away from the centre.
        if (!pivotSet || this.pivotX != pivotX) {
            captureBounds();
            pivotSet = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        if (!pivotSet || this.pivotY != pivotY) {
            captureBounds();
            pivotSet = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            captureBounds();
            this.rotation = rotation;
            invalidateBounds();
        }
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            captureBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            captureBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            captureBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            captureBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public int getScrollX() {
        final View owner = viewRef.get();

        return owner == null ? 0 : owner.getScrollX();
    }

    /**
     * The argument is an absolute scroll position passed to scrollTo; the Y scroll is kept as it
     * is.
     */
    public void setScrollX(int deltaX) {
        final View owner = viewRef.get();

        if (owner != null) {
            owner.scrollTo(deltaX, owner.getScrollY());
        }
    }

    public int getScrollY() {
        final View owner = viewRef.get();

        return owner == null ? 0 : owner.getScrollY();
    }

    public void setScrollY(int deltaY) {
        final View owner = viewRef.get();

        if (owner != null) {
            owner.scrollTo(owner.getScrollX(), deltaY);
        }
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            captureBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public float getX() {
        final View owner = viewRef.get();

        // Layout left plus emulated translation: left 40 with translationX 10 gives 50.
        return owner == null ? 0 : owner.getLeft() + translationX;
    }

    public void setX(float x) {
        final View owner = viewRef.get();

        if (owner != null) {
            // Converts an absolute x into a translation: x 100 on a view with left 40 sets
            // translationX to 60.
            setTranslationX(x - owner.getLeft());
        }
    }

    public float getY() {
        final View owner = viewRef.get();

        return owner == null ? 0 : owner.getTop() + translationY;
    }

    public void setY(float y) {
        final View owner = viewRef.get();

        if (owner != null) {
            setTranslationY(y - owner.getTop());
        }
    }

    /**
     * Must run before a field changes so that viewRect holds the area the view covered before the
     * change.
     */
    private void captureBounds() {
        final View owner = viewRef.get();

        if (owner != null) {
            computeBounds(viewRect, owner);
        }
    }

    /**
     * Rounds the union outward with floor and ceil so partly covered edge pixels repaint, e.g.
     * left 10.4 becomes 10 and right 20.2 becomes 21; nothing happens while the view has no
     * parent.
     */
    private void invalidateBounds() {
        final View owner = viewRef.get();

        if ((owner != null) && (owner.getParent() != null)) {
            final RectF b = dirtyRect;
            computeBounds(b, owner);
            b.union(viewRect);
            ((View) owner.getParent()).invalidate((int) Math.floor(b.left), (int) Math.floor(b.top),
                    (int) Math.ceil(b.right), (int) Math.ceil(b.bottom));
        }
    }

    /**
     * Maps the view's local rectangle through the transform, then shifts it by the layout position
     * into parent coordinates.
     */
    private void computeBounds(RectF outBounds, View view) {
        outBounds.set(0, 0, view.getWidth(), view.getHeight());

        final Matrix matrix = transformMatrix;
        matrix.reset();
        buildMatrix(matrix, view);
        matrix.mapRect(outBounds);

        outBounds.offset(view.getLeft(), view.getTop());

        // Ensures left is not greater than right and top is not greater than bottom before union
        // and invalidate use the rectangle.
        if (outBounds.right < outBounds.left) {
            final float f = outBounds.right;
            outBounds.right = outBounds.left;
            outBounds.left = f;
        }

        if (outBounds.bottom < outBounds.top) {
            final float f = outBounds.top;
            outBounds.top = outBounds.bottom;
            outBounds.bottom = f;
        }
    }

    /**
     * Builds rotation about the pivot, then scale kept centred on the pivot, then translation, all
     * into the given matrix.
     */
    private void buildMatrix(Matrix matrix, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final float px = pivotSet ? pivotX : w / 2f;
        final float py = pivotSet ? pivotY : h / 2f;

        final float rx = rotationX;
        final float ry = rotationY;
        final float rz = rotation;

        // With no rotation on any axis the camera step is skipped and the matrix is left as passed
        // in.
        if (!((rx == 0) && (ry == 0) && (rz == 0))) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the pivot to the origin before the rotation and back after it makes the
            // rotation turn about (px, py).
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }

        final float sx = scaleX;
        final float sy = scaleY;

        // tx equals -px * (sx - 1), which keeps the pivot fixed: with w 100, px 50 and sx 2, x 50
        // scales to 100 and shifts back to 50. With a zero width or height the px / w ratio is a
        // float division by zero.
        if (!((sx == 1) && (sy == 1))) {
            matrix.postScale(sx, sy);
            final float tx = -(px / w) * ((w * sx) - w);
            final float ty = -(py / h) * ((h * sy) - h);
            matrix.postTranslate(tx, ty);
        }

        matrix.postTranslate(translationX, translationY);
    }

    /**
     * Called by the animation framework for each draw; the time argument is ignored because the
     * values do not animate, and the matrix is built straight into the Transformation.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final View owner = viewRef.get();

        if (owner != null) {
            t.setAlpha(alpha);
            buildMatrix(t.getMatrix(), owner);
        }
    }
}
