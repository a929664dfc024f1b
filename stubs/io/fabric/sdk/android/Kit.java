package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting SDK's kit type (Fabric; not available here).
 */
public abstract class Kit {
}
