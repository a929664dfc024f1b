/*
 * Holds the tag string for router log output.
 */
package com.prirara.module.router2;

public final class ConstantKt {
    public static final String TAG = "magic-router";
}
