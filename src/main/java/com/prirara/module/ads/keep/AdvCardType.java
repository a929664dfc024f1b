package com.prirara.module.ads.keep;

/**
 * Adv Card Type .
 */
public enum AdvCardType {
    /**
     * TYPE_ADV_NORMAL is the default card type set by AdvCardConfig.
     */
    TYPE_ADV_NORMAL,   // 普通的 大图卡片广告 不带闪光和动画
    TYPE_ADV_FULL,     // 大图卡，带闪光和退出动画
    TYPE_ADV_IMAGE_BOTTOM,  // 大图在底部，下滑时，大图能显示,具有入场动画和大图动画
    TYPE_ADV_SMARTLOCK,  // 解锁广告
    TYPE_ADV_NEWS,       // 新闻广告
    TYPE_ADV_FAMILY,
    TYPE_ADV_GAME,       // 游戏广告
    TYPE_ADV_PUSH_NO_BNT,  // Ad Push
    TYPE_CUSTOM          // custom by yourself
}
