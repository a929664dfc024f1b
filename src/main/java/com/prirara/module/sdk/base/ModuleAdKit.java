package com.prirara.module.sdk.base;

/**
 * Marker for the classes of the ad SDK module.
 */
public interface ModuleAdKit {
}
