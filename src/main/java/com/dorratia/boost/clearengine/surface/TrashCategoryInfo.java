/*
 * Holds the selected and total byte sizes for one clean category.
 */
package com.dorratia.boost.clearengine.surface;

import com.dorratia.boost.clearengine.CleanCategory;

public class TrashCategoryInfo  {

    public CleanCategory type;     // 缓存类型
    public long selectedSize = 0;    // 选中的大小
    public long totalSize = 0;      // 总缓存

    public TrashCategoryInfo(CleanCategory type) {
        this.type = type;
    }

    /**
     * Copies both sizes into a new object; the CleanCategory reference is shared, not copied.
     */
    public TrashCategoryInfo copy() {
        TrashCategoryInfo ret = new TrashCategoryInfo(type);
        ret.selectedSize = selectedSize;
        ret.totalSize = totalSize;
        return ret;
    }

    /**
     * Returns copy() and does not call super.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return "TrashCatgoryInfo [ type = " + type + "selectSize = " + selectedSize + " totalSize  = " + totalSize +"}";
    }
}
