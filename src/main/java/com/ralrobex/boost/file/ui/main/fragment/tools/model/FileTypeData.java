/*
 * Holds what one file-type tile needs: a type value that picks its icon, a display name, a count
 * that the holder hides when negative, and an optional click callback. equals, hashCode and
 * toString all work over these four fields, value-style.
 */
package com.ralrobex.boost.file.ui.main.fragment.tools.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FileTypeData {
    private Function0<Unit> clickCallback;
    private final int num;
    private final String typeName;
    private final int typeValue;

    public FileTypeData(int typeValue, String typeName, int num, Function0<Unit> clickCallback) {
        this.typeValue = typeValue;
        this.typeName = typeName;
        this.num = num;
        this.clickCallback = clickCallback;
    }

    public final int getTypeValue() {
        return this.typeValue;
    }

    public final String getTypeName() {
        return this.typeName;
    }

    public final int getNum() {
        return this.num;
    }

    public final Function0<Unit> getClickCallback() {
        return this.clickCallback;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FileTypeData) {
                FileTypeData fileTypeData = (FileTypeData) obj;
                if (this.typeValue == fileTypeData.typeValue && Intrinsics.areEqual(this.typeName, fileTypeData.typeName)) {
                    // Callbacks are compared with their own equals, so two items built with
                    // distinct lambda instances are unequal even when every other field matches.
                    if (this.num != fileTypeData.num || !Intrinsics.areEqual(this.clickCallback, fileTypeData.clickCallback)) {
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order with multiplier 31, and 0 stands for a null name
        // or callback; for example, typeValue 2, a null name, num 5 and a null callback give ((0 +
        // 62) * 31 + 5) * 31 + 0 = 59737.
        int typeValueHash = this.typeValue * 31;
        String str = this.typeName;
        int callbackHash = 0;
        int typeNameHash = str != null ? str.hashCode() : 0;
        int num = this.num;
        Function0<Unit> callback = this.clickCallback;
        if (callback != null) {
            callbackHash = callback.hashCode();
        }
        return ((((typeNameHash + typeValueHash) * 31) + num) * 31) + callbackHash;
    }

    @Override
    public String toString() {
        return "FileTypeData(typeValue=" + this.typeValue + ", typeName=" + this.typeName + ", num=" + this.num + ", clickCallback=" + this.clickCallback + ")";
    }
}
