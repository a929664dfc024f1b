/*
 * Static lookups that pick a layout type and a horizontal padding for an ad group id from custom
 * layout lists.
 */
package com.prirara.module.sdk.sdk.entity;

import com.prirara.module.sdk.IBaseKit;
import com.prirara.module.sdk.bean.SType;
import com.prirara.module.sdk.bean.Size;

import java.util.List;

public class AdLayoutUtil implements IBaseKit.INativeAdRequest {


    /**
     * 参照表格获取类型
     *
     * @param pid 广告位id
     * @param sid 广告组合id
     * @return 广告类型
     */
    static int getSTypeValue(List<SType> list, int pid, int sid) {
        // Returns 0 both for a null or empty list and when no entry matches pid and sid together.
        if (null == list || list.isEmpty()) {
            return 0;
        }
        for (SType t : list) {
            if (pid == t.getPid() && sid == t.getSid()) {
                return t.getT();
            }
        }
        return 0;
    }

    static int getPadding(List<Size> list, int sid) {
        // Default of 32 dp is kept when the list is null, empty or has no entry for sid; otherwise
        // the first match gives its left plus right, e.g. l=12, r=12 gives 24.
        int padding = 32;//左右padding(dp)
        if (null != list && !list.isEmpty()) {
            for (Size s : list) {
                if (sid == s.getSid()) {
                    padding = s.getL() + s.getR();
                    break;
                }
            }
        }
        return padding;
    }
    
}
