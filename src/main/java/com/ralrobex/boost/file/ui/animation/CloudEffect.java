/*
 * Draws a short burst of cloud puffs spreading from the bottom edge of the bounds. show sets up
 * one shared pool, drawable and Handler; updateTargetY starts a 3 s Handler loop that spawns two
 * puffs per tick; drawClouds paints the puffs in use. Each puff is an instance whose alpha, size
 * and x are driven by its own 800 ms ObjectAnimator, and whose free flag hands it back to the pool
 * when that animation ends. All other state is static, so one cloud effect exists at a time and
 * release must run before show can set it up again.
 */
package com.ralrobex.boost.file.ui.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.file.R;

import java.util.ArrayList;
import java.util.Random;

public class CloudEffect {
    /**
     * Side in px of the shared drawable's square bounds; drawCloud scales by size / cloudScale, so
     * a puff whose size equals cloudScale is drawn at the drawable's set size.
     */
    private static float cloudScale = 1.0f;
    private float x = 0.0f;
    private float y = 0.0f;
    private float size = 0.0f;
    private int alpha = 0xFF;
    private float angle = 0.0f;
    private boolean free = false;
    private ObjectAnimator animator = null;

    /**
     * The ObjectAnimator in spawnCloud finds setX, setSize and setAlpha by name, so renaming them
     * breaks that animation.
     */
    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    /**
     * The centre lies size px from (x, y) along angle degrees, shifted down by offsetY. With size
     * 60, angle 180 puts it 60 px left of x, and angle 290 puts it about 20 px right and 56 px
     * above, as canvas y grows downward.
     */
    void drawCloud(Canvas canvas) {
        float centerX = (float) (x + size * Math.cos(Math.PI * angle / 180));
        float centerY = (float) (y + size * Math.sin(Math.PI * angle / 180)) + offsetY;
        canvas.save();
        float scale = size / cloudScale;
        canvas.scale(scale, scale, centerX, centerY);
        canvas.translate(centerX, centerY);
        // One drawable is shared by every puff, so its alpha is set again before each draw.
        cloudDrawable.setAlpha(alpha);
        cloudDrawable.draw(canvas);

        canvas.restore();
    }

    private static boolean running = false;
    private static Handler handler = null;

    /**
     * Added to every puff's centre y; each fast tick adds 30, and only show resets it to 0.
     */
    private static float offsetY = 0.0f;
    private static long startTime = 0;
    /**
     * Set by updateTargetY; the Handler passes it to spawnCloud as the starting x of both puffs.
     */
    private static float targetY = 0.0f;
    private static ValueAnimator.AnimatorUpdateListener listener = null;
    private static Random random = null;
    private static Rect bounds = null;
    private static ArrayList<CloudEffect> clouds = null;
    private static Drawable cloudDrawable = null;
    private static Context context = null;
    private static boolean initialized = false;

    public static void show(Context ctx, Rect rect, ValueAnimator.AnimatorUpdateListener listener) {
        if (!initialized) {
            CloudEffect.context = ctx;
            setBounds(rect);
            CloudEffect.listener = listener;
            random = new Random();
            clouds = new ArrayList<CloudEffect>();
            cloudDrawable = CloudEffect.context.getResources().getDrawable(R.drawable.cloud);
            cloudScale = computeCloudScale();
            cloudDrawable.setBounds(0, 0, (int) cloudScale, (int) cloudScale);
            offsetY = 0;
            if (handler == null) {
                // Built without a Looper argument, so show needs a thread with a Looper, and ticks
                // run on that thread.
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        // Each tick spawns one puff moving from targetY - 20 toward the right edge
                        // at base angle 290, and one from targetY + 20 toward x 0 at base angle
                        // 180.
                        if (msg.what == 22) {
                            Rect bounds = getBounds();
                            if (bounds != null) {
                                int width = bounds.width();
                                running = true;
                                spawnCloud(290, targetY - 20, width);
                                spawnCloud(180, targetY + 20, 0);
                                long currentTime = System.currentTimeMillis();
                                long deltaTime = currentTime - startTime;
                                // Spawn clouds for 3 s; in the last 400 ms they also drift down faster
                                if (deltaTime < 3000) {
                                    // With 80 ms ticks and 800 ms puffs, about 20 puffs are alive
                                    // at once. From 2600 ms, up to about 40 ticks at 10 ms add up
                                    // to 80 puffs and 1200 px of offsetY.
                                    if (deltaTime < 2600) {
                                        sendEmptyMessageDelayed(22, 80);
                                    } else {
                                        offsetY += 30;
                                        sendEmptyMessageDelayed(22, 10);
                                    }
                                } else {
                                    // Stopping the loop hides every puff in drawClouds, even those
                                    // still animating.
                                    running = false;
                                }
                            }
                        }
                    }
                };
            }
            initialized = true;
        }
    }

    /**
     * Integer division gives a twelfth of the width: 1080 gives 90, 720 gives 60. Widths under 12
     * give 0, which is replaced by 1 so drawCloud never divides by zero.
     */
    private static float computeCloudScale() {
        float size = 0.0f;
        Rect rect = getBounds();
        if (rect != null) {
            size = (float) (rect.width() / 6 / 2);
        }
        return size == 0 ? 1 : size;
    }

    /**
     * Ignored before show. It restarts the 3 s window from now and drops any pending tick before
     * sending one, so repeated calls never run two loops at once.
     */
    public static void updateTargetY(float y) {
        if (initialized) {
            targetY = y;
            startTime = System.currentTimeMillis();
            handler.removeMessages(22);
            handler.sendEmptyMessage(22);
        }
    }

    /**
     * Reuses the first free puff in list order, otherwise grows the pool; only release empties it.
     */
    private static CloudEffect obtainCloud() {
        CloudEffect cloud = findFreeCloud();
        if (cloud == null) {
            cloud = new CloudEffect();
            clouds.add(cloud);
        }
        return cloud;
    }

    /**
     * Over 800 ms with acceleration, alpha goes from 255 to 53, size grows from 0.6 to 1.0 times
     * cloudScale up to ten times cloudScale, and x moves from startX to targetX. The shared
     * listener from show gets every frame, which is what triggers redraws.
     */
    private static CloudEffect spawnCloud(float angle, final float startX, float targetX) {
        final CloudEffect cloud = obtainCloud();
        final Rect bounds = getBounds();
        @SuppressWarnings("unused")
        int width = bounds.width();
        int height = bounds.height();
        double scale = 0.6 + 0.4 * random.nextFloat();
        float size = (float) (cloudScale * scale);
        cloud.setSize(size);
        cloud.setAlpha(255);
        cloud.setY(height);
        // Base plus 0 to 50 degrees: 180 to 230 fans up and to the left, 290 to 340 up and to the
        // right.
        cloud.setAngle(angle + 50 * random.nextFloat());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                cloud,
                new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("alpha", new int[]{255, 53}),
                        PropertyValuesHolder.ofFloat("size", new float[]{size, cloudScale * 10}),
                        PropertyValuesHolder.ofFloat("x", new float[]{startX, targetX})}
        ).setDuration(800L);
        animator.setRepeatCount(0);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(getListener());

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator jobj = (ObjectAnimator) animation;
                ((CloudEffect) jobj.getTarget()).setFree(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        cloud.setAnimator(animator);
        animator.start();
        cloud.setFree(false);
        return cloud;
    }

    private static CloudEffect findFreeCloud() {
        for (CloudEffect cloud : clouds) {
            if (cloud.isFree()) return cloud;
        }
        return null;
    }

    public static void drawClouds(Canvas canvas) {
        if (clouds != null) {
            for (CloudEffect cloud : clouds) {
                if (!cloud.isFree() && running) {
                    cloud.drawCloud(canvas);
                }
            }
        }
    }

    /**
     * Cancels every puff's animator and drops the pool, drawable, Handler and listener; bounds and
     * offsetY are kept until the next show.
     */
    public static void release() {

        if (initialized) {

            if (handler != null) {
                handler.removeMessages(22);
                handler = null;
            }

            for (CloudEffect cloud : clouds) {
                if (cloud != null) {
                    ObjectAnimator animator = cloud.getAnimator();
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            }
            clouds.clear();
            clouds = null;
            context = null;
            listener = null;
            random = null;
            cloudDrawable = null;
            initialized = false;
        }
    }

    public static ValueAnimator.AnimatorUpdateListener getListener() {
        return listener;
    }

    /**
     * Copies the edges, so the caller's Rect is never kept; after the first call the same shared
     * Rect is updated in place.
     */
    public static void setBounds(Rect rect) {
        if (bounds == null) {
            bounds = new Rect(rect);
        } else {
            bounds.left = rect.left;
            bounds.top = rect.top;
            bounds.right = rect.right;
            bounds.bottom = rect.bottom;
        }
    }

    public static Rect getBounds() {
        return bounds;
    }
}
