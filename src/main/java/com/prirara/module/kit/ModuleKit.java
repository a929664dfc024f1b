package com.prirara.module.kit;

/**
 * Marker for the classes of the kit modules.
 */
public interface ModuleKit {
}
