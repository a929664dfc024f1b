/*
 * Chooses a button colour from AdvCardConfig: a random entry of btnColorRandom when that array is
 * non-empty, otherwise the first btnColor entry, otherwise 0, which is also the result for a null
 * config.
 */
package com.prirara.module.ads.card;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.kit.ModuleKit;

import java.util.Random;

/**
 * 专门用于选择 按钮颜色的类
 */
public class BtnColorPicker implements ModuleKit {

    /**
     * 获取按钮颜色：有随机颜色时随机获取，否则取第一颜色，都没有时返回 0
     */
    public static int pickBtnColor(AdvCardConfig config) {
        if (null != config) {
            // 应用随机颜色
            if (null != config.btnColorRandom && 0 < config.btnColorRandom.length) {
                Random random = new Random();
                // nextInt(length) yields 0 to length-1, for example 0 to 2 for three colours, so
                // the index always falls inside the array.
                int number = random.nextInt(config.btnColorRandom.length);
                return config.btnColorRandom[number];
            }

            // 否则应用第一颜色
            if (null != config.btnColor && 0 < config.btnColor.length) {
                return config.btnColor[0];
            }
        }

        return 0;
    }

}
