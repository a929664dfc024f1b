/*
 * Receives the fullscreen check's position code, 1 or 2.
 */
package com.seltarix.lockscreen.fullscreen;

public interface ResultListener {
    void onResult(int i);
}
