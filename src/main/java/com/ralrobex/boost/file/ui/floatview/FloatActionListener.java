package com.ralrobex.boost.file.ui.floatview;

/**
 * What the float window host reports to the rocket controller: drags, releases, and its own
 * showing and hiding.
 */
public interface FloatActionListener {

    void onTouchMove(int x, int y);

    /**
     * @return true when the release launched the rocket
     */
    boolean onTouchUp(int x, int y, boolean cancelled);

    void onResume();

    void onPause();

    void dismissFirstTip();
}
