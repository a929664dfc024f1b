package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ui.animation.LaunchRingsDrawable;
import com.ralrobex.boost.file.ui.animation.RocketDrawable;
import com.ralrobex.boost.file.ui.animation.RocketStateListener;

/**
 * The full-screen window behind the dragged rocket: the launch pad's rings at the bottom centre
 * while a drag is active, and the launch itself (rocket and clouds) once the rocket is dropped on
 * the pad.
 */
public class RocketLaunchView extends View implements Drawable.Callback {

    private final LaunchRingsDrawable ringsDrawable;
    private final RocketDrawable rocketDrawable;
    private boolean active;
    private boolean launching;

    public RocketLaunchView(Context context) {
        super(context);
        ringsDrawable = new LaunchRingsDrawable(context);
        ringsDrawable.setCallback(this);
        rocketDrawable = new RocketDrawable(context);
        rocketDrawable.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ringsDrawable.setBounds(0, 0, w, h);
        rocketDrawable.setBounds(0, 0, w, h);
        if (active) {
            startRings();
        }
    }

    private void startRings() {
        int padHeight = getResources().getDimensionPixelSize(R.dimen.float_view_rocket_launcher_height);
        ringsDrawable.start(getWidth() / 2f, getHeight() - padHeight / 2f);
    }

    /**
     * Shows the pad's rings while a drag is on, and stops them otherwise.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active && getWidth() > 0) {
            startRings();
        } else if (!active) {
            ringsDrawable.stop();
        }
        invalidate();
    }

    /**
     * A focused pad (the rocket is over it) is drawn brighter.
     */
    public void setFocus(boolean focus, boolean animate) {
        ringsDrawable.setAlpha(focus ? 0xFF : 0x99);
        invalidate();
    }

    /**
     * Launches the rocket from the given top-left position; the stage events go to the listener.
     */
    public void moveTo(int x, int y, RocketStateListener listener) {
        launching = true;
        rocketDrawable.setStateListener(listener);
        rocketDrawable.start(x, y, true, this);
        invalidate();
    }

    public void reset() {
        ringsDrawable.stop();
        invalidate();
    }

    public void release() {
        active = false;
        launching = false;
        ringsDrawable.stop();
        rocketDrawable.stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (active) {
            ringsDrawable.draw(canvas);
        }
        if (launching) {
            rocketDrawable.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == ringsDrawable || who == rocketDrawable || super.verifyDrawable(who);
    }
}
