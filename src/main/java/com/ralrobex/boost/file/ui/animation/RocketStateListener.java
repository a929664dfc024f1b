package com.ralrobex.boost.file.ui.animation;

/**
 * Receives launch stage events; stages are numbered 1 to 4.
 */
public interface RocketStateListener {

    /**
     * Stage 1 rise, 2 jet, 3 ignition, 4 smoke.
     */
    public void onStageStart(int stage);

    public void onStageEnd(int stage);

    public void onStageCancel(int stage);
}
