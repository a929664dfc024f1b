/*
 * Draws rings around one centre that grow from minRadius to maxRadius over duration ms while
 * fading out. start runs two Handler loops: message 1 spawns or recycles a ring every duration /
 * ringCount ms, and message 2 advances every ring and invalidates when any changed. Rings stay in
 * one list that is reused, not trimmed, and stop ends both loops and empties it.
 */
package com.ralrobex.boost.file.ui.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralrobex.boost.file.R;

import java.util.ArrayList;

public class LaunchRingsDrawable extends Drawable {
    private float centerY = 0.0f;
    private float centerX = 0.0f;
    private float minRadius = 0.0f;
    private float maxRadius = 0.0f;
    /**
     * The defaults give a new ring every 2500 / 5 = 500 ms, an advance every 1000 / 60 = 16 ms in
     * integer math, and a starting ring alpha of 204.
     */
    private int ringCount = 5;
    private int duration = 2500;
    private int frameRate = 60;
    private int maxAlpha = 0xCC;
    private boolean running = false;
    private Paint paint = null;
    private ArrayList<Ring> rings = null;
    private Interpolator interpolator = null;
    private Rect clipRect;

    public LaunchRingsDrawable(Context context) {
        super();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(0xCCFFFFFF);
        Resources res = context.getResources();
        // The stroke width and both radii are read from dimension resources once; the paint's
        // alpha is replaced per ring when drawing.
        paint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.float_view_rocket_launcher_line));
        minRadius = res.getDimensionPixelSize(R.dimen.float_view_rocket_launcher_min_radius);
        maxRadius = res.getDimensionPixelSize(R.dimen.float_view_rocket_launcher_max_radius);
        rings = new ArrayList<>();
        clipRect = new Rect();
    }

    /**
     * Calls stop first, so a restart discards earlier rings and pending ticks. The clip is taken
     * from the current bounds, so setBounds must come before start.
     */
    public void start(float x, float y) {
        stop();

        /** Clip ring draw at top & bottom **/
        clipRect.set(0, Math.round(y - maxRadius), getBounds().right, getBounds().bottom);
        centerX = x;
        centerY = y;
        if (getInterpolator() == null) {
            setInterpolator(new LinearInterpolator());
        }

        // Created on the first start on the caller's Looper and reused by later starts.
        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // A tick arriving after stop is dropped without rescheduling, which ends its
                    // loop.
                    if (running) {
                        int message = msg.what;
                        switch (message) {
                            case 1: {
                                spawnRing();

                                sendEmptyMessageDelayed(
                                        message,
                                        (long) ((float) duration / ringCount)
                                );
                                break;
                            }
                            case 2: {
                                // updateRings always returns true, so this loop runs until stop.
                                if (updateRings()) {
                                    sendEmptyMessageDelayed(
                                            message,
                                            1000 / frameRate
                                    );
                                }
                                break;
                            }
                        }
                    }
                }
            };
        }
        if (handler != null) {
            running = true;
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * rings can only gain entries once the Handler exists, so clearing it only in that case loses
     * nothing.
     */
    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            rings.clear();
        }
    }

    public void setInterpolator(Interpolator value) {
        interpolator = value;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Ignored: each ring's alpha is set on the paint in drawRings.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        drawRings(canvas);
    }

    private void spawnRing() {
        obtainRing();
    }

    /**
     * Advances each visible ring to now and invalidates once if any radius or alpha changed; a
     * ring at full progress has alpha 0 and is skipped.
     */
    private boolean updateRings() {
        if (rings != null) {
            boolean update = false;
            for (Ring ring : rings) {

                if (ring != null && ring.getAlpha() > 0) {
                    if (ring.advance(System.currentTimeMillis())) {
                        update = true;
                    }
                }
            }
            if (update) {
                invalidateSelf();
            }
        }

        return true;
    }

    /**
     * A ring is reused once it reaches full progress or fades out, so the list grows only while earlier rings
     * are still expanding. At 2500 ms per ring and one spawn every 500 ms, that is about 5 to 6
     * rings.
     */
    private Ring findReusableRing() {

        if (rings != null) {
            for (Ring ring : rings) {
                if (ring != null && (ring.getProgress() >= 10000 || ring.getAlpha() <= 0)) return ring;
            }
        }

        return null;
    }

    /**
     * Resets the ring to maxAlpha and minRadius with progress 0; a startTime of 0 makes advance
     * record its first call as the ring's start.
     */
    private Ring obtainRing() {

        Ring ring = findReusableRing();
        if (ring == null) {
            ring = new Ring();
            rings.add(ring);
        }

        ring.setAlpha2(maxAlpha);
        ring.setRadius(minRadius);
        ring.resetStartTime(0);
        ring.setProgress(0);
        return ring;
    }

    Handler handler = null;

    private class Ring {
        private float radius = 0;
        private int alpha = 255;
        // Progress of the ring's expansion, 0 to 10000
        private int progress = 0;
        private long startTime = 0;

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public float getRadius() {
            return radius;
        }

        public void setAlpha2(int alpha) {
            this.alpha = alpha;
        }

        public int getAlpha() {
            return alpha;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void resetStartTime(long time) {
            startTime = 0;
        }

        /**
         * Derives progress from elapsed time, capped at duration, then radius and alpha from
         * progress, and reports whether either changed. With the linear interpolator, 1250 of 2500
         * ms gives progress 5000, a radius halfway between the two bounds and alpha 204 * 0.5 =
         * 102. With no interpolator nothing changes and it returns false; at full progress it
         * returns false at once.
         */
        public boolean advance(long time) {

            if (progress >= 10000) {
                return false;
            }

            float oldRadius = radius;
            int oldAlpha = alpha;
            Interpolator interpolator = getInterpolator();
            if (interpolator != null) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // abs keeps the elapsed time non-negative if the clock reads earlier than
                // startTime.
                long deltaTime = Math.abs(time - startTime);
                deltaTime = deltaTime > duration ? duration : deltaTime;
                float input = (float) deltaTime / duration;
                float output = interpolator.getInterpolation(input);
                progress = (int) (output * 10000);
                radius = minRadius + (maxRadius - minRadius) * progress / 10000;

                alpha = (int) (maxAlpha * (1 - ((float) progress / 10000)));
            }

            return !(oldRadius == radius && oldAlpha == alpha);
        }

    }

    /**
     * Each ring is drawn under clipRect with its own alpha on the shared paint; save and restore
     * drop the clip before the next ring.
     */
    private void drawRings(Canvas canvas) {
        if (rings != null && paint != null) {
            for (Ring ring : rings) {
                if (ring != null && ring.getAlpha() > 0) {
                    canvas.save();
                    canvas.clipRect(clipRect);
                    paint.setAlpha(ring.getAlpha());
                    canvas.drawCircle(centerX, centerY, ring.getRadius(), paint);
                    canvas.restore();
                }
            }
        }
    }

}
