/*
 * Holds one menu entry: an icon resource, a title and a click callback that ClickListener invokes
 * when the row is tapped. Equality and hashing use all three fields, so two entries with the same
 * icon and title but different callback objects are not equal.
 */
package com.ralrobex.boost.file.ui.main.fragment.more.data;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MoreData {
    private final int icon;
    private final String title;
    private kotlin.jvm.functions.Function0<Unit> clickCallback;

    public MoreData(int icon, String menu, kotlin.jvm.functions.Function0<Unit> clickCallback) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        this.icon = icon;
        this.title = menu;
        this.clickCallback = clickCallback;
    }

    public final int getIcon() {
        return icon;
    }

    public final String getTitle() {
        return title;
    }

    public final kotlin.jvm.functions.Function0<Unit> getClickCallback() {
        return clickCallback;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MoreData) {
                MoreData otherData = (MoreData) other;
                if ((icon == otherData.icon ? 1 : 0) != 0 && Intrinsics.areEqual((Object)title, (Object)otherData.title) && Intrinsics.areEqual((Object)(clickCallback), (Object)(otherData.clickCallback))) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int result = this.icon;
        String titleValue = this.title;
        // Combines the fields with the multiplier 31: for icon 2, a title hash of 10 and no
        // callback the result is (2*31+10)*31+0 = 2232.
        int result2 = ((result * 31) + (titleValue != null ? titleValue.hashCode() : 0)) * 31;
        kotlin.jvm.functions.Function0<Unit> callback = this.clickCallback;
        return result2 + (callback != null ? callback.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the title under the label menu, which matches the constructor's parameter name.
        return "MoreData(icon=" + this.icon + ", menu=" + this.title + ", clickCallback=" + this.clickCallback + ")";
    }
}
