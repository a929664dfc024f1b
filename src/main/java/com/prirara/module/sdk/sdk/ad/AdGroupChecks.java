package com.prirara.module.sdk.sdk.ad;

import com.prirara.module.sdk.sdk.entity.AdGroup;

/**
 * A group is invalid when missing, empty or past its end time.
 */
public class AdGroupChecks {

    public static boolean isInvalid(AdGroup group) {
        if (group == null || group.getItems() == null || group.getItems().isEmpty()) {
            return true;
        }
        return group.getEndTime() > 0 && System.currentTimeMillis() > group.getEndTime();
    }
}
