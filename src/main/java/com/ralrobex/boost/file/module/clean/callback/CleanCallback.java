package com.ralrobex.boost.file.module.clean.callback;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;

import java.util.Map;

/**
 * Clean events TrashCleaner hands on; onCancel is the last one of every clean.
 */
public interface CleanCallback {
    void onStart();

    void onProgress(int progress, Map<CleanCategory, TrashCategoryInfo> map);

    void onFinish();

    void onError();

    void onCancel();
}
