package com.qihoo360.mobilesafe.opti.h.a;

import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

/**
 * Last step of TrashResultFilter for each item: the item is selected when the advice is "clean".
 */
public final class q {
    private q() {
    }

    public static void a(TrashInfo info) {
        info.e = info.i == 2;
    }
}
