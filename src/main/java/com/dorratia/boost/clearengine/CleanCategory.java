package com.dorratia.boost.clearengine;

/**
 * Trash category of the engine. The engine keys its maps with it and the app reads the same maps,
 * so it is the one enum behind both names the code uses for it (TrashType on the engine side).
 * id is the category number the engine and TrashInfo.g use.
 */
public enum CleanCategory {
    ALL(0),
    CATE_PROCESS(31),
    CATE_CACHE(32),
    CATE_UNINSTALLED(33),
    CATE_APK(34),
    CATE_BIGFILE(35),
    CATE_SYSTEM(36),
    CATE_MEMORY(37),
    CATE_ADPLUGIN(38);

    public final int id;

    CleanCategory(int id) {
        this.id = id;
    }

    public static CleanCategory fromId(int id) {
        for (CleanCategory c : values()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
