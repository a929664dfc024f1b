/*
 * Callback receiving the formatted time and date strings on throttled clock ticks.
 */
package com.seltarix.lockscreen.status;

@SuppressWarnings("InterfaceMayBeAnnotatedFunctional")
public interface TimeListener {
    void onTimeChanged(String time, String date);
}
