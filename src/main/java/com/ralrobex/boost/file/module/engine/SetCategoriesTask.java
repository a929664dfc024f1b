/*
 * Runs on the executor for selectCategories and stores the array for the next startScanInternal; a
 * null or empty array makes that scan pass null category ids to the engine.
 */
package com.ralrobex.boost.file.module.engine;

import com.ralrobex.boost.file.module.clean.TrashType;

final class SetCategoriesTask implements Runnable {
    final TrashType[] categories;

    SetCategoriesTask(TrashType[] cleanCategoryArr) {
        this.categories = cleanCategoryArr;
    }

    @Override
    public final void run() {
        TrashCleaner.setCategories(TrashCleaner.INSTANCE, categories);
    }
}
