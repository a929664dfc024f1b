package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the crash-reporting kit (Crashlytics; not available here): reports nothing.
 */
public class Crashlytics extends Kit {
}
