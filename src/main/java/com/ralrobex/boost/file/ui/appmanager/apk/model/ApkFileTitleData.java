/*
 * Holds one title row for the APK file list: a fixed title, a mutable expanded flag and an
 * optional callback that takes a Boolean. Instances implement AppListItem, so they can share a
 * list with the other row types. A view holder reads the title and the flag to draw the row, and
 * passes the current flag to the callback when the row is clicked. Equality and hashing cover all
 * three fields, the callback included.
 */
package com.ralrobex.boost.file.ui.appmanager.apk.model;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class ApkFileTitleData implements AppListItem {
    private final String title;

    /**
     * Mutable after construction, so the same instance can be redrawn with its arrow flipped after
     * setSpanned.
     */
    private boolean isSpanned;

    /**
     * May be null; clicks are then ignored by the holder, and it can be replaced at any time
     * through setClickCallback.
     */
    private Function1<? super Boolean, Unit> clickCallback;

    public ApkFileTitleData(String title, boolean isSpanned, Function1<? super Boolean, Unit> clickCallback) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.isSpanned = isSpanned;
        this.clickCallback = clickCallback;
    }

    /**
     * Default-argument form: when bit 4 of n is set, the callback is forced to null whatever was
     * passed. For example, n = 4 gives a null callback, and n = 0 keeps valeuCallback.
     */
    public ApkFileTitleData(String string, boolean bl, Function1 valeuCallback, int n, DefaultConstructorMarker marker) {
        this(string, bl, (n & 4) != 0 ? (Function1) null : valeuCallback);
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setClickCallback(Function1<? super Boolean, Unit> valeuCallback) {
        this.clickCallback = valeuCallback;
    }

    public final void setSpanned(boolean bl) {
        this.isSpanned = bl;
    }

    public final boolean isSpanned() {
        return this.isSpanned;
    }

    /**
     * The unchecked cast narrows the stored wildcard type so callers can invoke it with a Boolean
     * argument.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Boolean, Unit> getClickCallback() {
        return (Function1<Boolean, Unit>) this.clickCallback;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof ApkFileTitleData) {
                ApkFileTitleData other = (ApkFileTitleData) object;
                // Callbacks are compared with areEqual, so two rows with the same title and flag
                // but different lambda instances are unequal.
                if (Intrinsics.areEqual((Object) this.title, (Object) other.title) && this.isSpanned == other.isSpanned && Intrinsics.areEqual(this.clickCallback, other.clickCallback)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int n;
        String string = this.title;
        int n2 = 0;
        // Combines the fields with multiplier 31: a title hash h and a true flag give (h*31 +
        // 1)*31 before the callback term is added.
        int n3 = ((n = string != null ? string.hashCode() : 0) * 31 + (this.isSpanned ? 1 : 0)) * 31;
        Function1<? super Boolean, Unit> valeuCallback = this.clickCallback;
        // n is reset to 0 so a null callback adds nothing; otherwise the callback's own hash is
        // added.
        n = n2;
        if (valeuCallback != null) {
            n = valeuCallback.hashCode();
        }
        return n3 + n;
    }

    @Override
    public String toString() {
        return "ApkFileTitleData(title=" + this.title + ", isSpanned=" + this.isSpanned + ", clickCallback=" + this.clickCallback + ")";
    }
}
