package com.ralrobex.boost.file.module.notify2;

/**
 * 内存健康级别的枚举
 */

public enum MemoryLevel {
    /**
     * 优秀的内存的状态
     */
    EXCELLENT,
    /**
     * 需要优化内存的状态
     */
    NEED_OPTIMIZE,
    /**
     * 危险的内存的状态
     */
    DANGER;
}
