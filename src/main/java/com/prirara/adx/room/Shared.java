/*
 * Plain key/value row for the t_c_s_p table, where key is the primary key and value may be null.
 */
package com.prirara.adx.room;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Shared {
    /**
     * Starts as the empty string rather than null.
     */
    @NotNull
    private String key = "";

    @Nullable
    private String value;

    @NotNull
    public final String getKey() {
        return this.key;
    }

    public final void setKey(@NotNull String key) {
        this.key = key;
    }

    @Nullable
    public final String getValue() {
        return this.value;
    }

    public final void setValue(@Nullable String value) {
        this.value = value;
    }
}
