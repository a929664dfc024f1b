/*
 * Mutable set of render settings for an ad card. Public int fields hold style, flash, animation,
 * click and color choices, and their legal values are the constants declared here. Holders read
 * the fields directly; only the card type sits behind a getter and setter. The constructor
 * supplies defaults for most fields; fields it skips, such as textColor and titleColor, stay 0.
 * getColorInt turns "#"-prefixed color strings into color ints.
 */
package com.prirara.module.ads.keep;

import android.graphics.Color;
import android.text.TextUtils;

import com.prirara.module.kit.ModuleKit;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * config
 *
 */
public class AdvCardConfig implements ModuleKit {

    /**
     * 卡片点击区域
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Clickable {

        /**
         * The encoding is inverted: TRUE is 0 and FALSE is 1.
         */
        int TRUE = 0;

        int FALSE = 1;
    }

    /**
     * 卡片样式
     */
    public static final int CARD_STYLE_FIXED_DISTANCE = 3;// 固定间距卡片
    public static final int CARD_STYLE_0 = 0;
    public static final int CARD_STYLE_1 = 1;
    public static final int CARD_STYLE_JAGGED = 2;// 锯齿卡片
    public static final int CARD_STYLE_4 = 4;
    public static final int CARD_STYLE_5 = 5;

    /**
     * 大图样式
     */
    public static final int IMAGE_STYLE_NORMAL = 0;
    /**
     * AdImageCardHolder maps these values 1 to 4 to its card, rotate, sawtooth and padding
     * layouts.
     */
    public static final int IMAGE_STYLE_CARD = 1;// 大图卡片
    public static final int IMAGE_STYLE_ROTATE = 2;// 旋转卡片
    public static final int IMAGE_STYLE_SAWTOOTH = 3;// 锯齿
    public static final int IMAGE_STYLE_PADDING = 4;// 大图 padding

    /**
     * 大图卡片底部点赞 icon
     */
    public static final int ICON_POINT_NO = 0;// 不包含
    public static final int ICON_POINT_HAVE = 1;

    /**
     * 按钮闪光
     */
    public static final int BTN_FLASH_0 = 0;// 没有
    /**
     * These values are also used for imageFlash, where AdImageCardHolder additionally treats 3 as
     * a looping slide.
     */
    public static final int BTN_FLASH_1 = 1;
    public static final int BTN_FLASH_2 = 2;
    /**
     * 卡片入场动画
     */
    public static final int BTN_ANIMATOR_0 = 0;// 无动画
    public static final int BTN_ANIMATOR_1 = 1;

    /**
     * 聚合list样式
     */
    public static final int NEWS_CARD_NORMAL = 0;// 默认
    public static final int NEWS_CARD_PADDING = 1;// padding

    /*************** gradient 渐变 ***********************/
    /**
     * gradient start color
     */
    public int beginColor;

    /**
     * gradient end color
     */
    public int endColor;

    /**
     * btn gradient color
     */
    public int[] btnColor;

    /**
     * btn color random
     */
    public int[] btnColorRandom;

    /**
     * Read as left, top, right, bottom. AdImageCardHolder uses it only when it has exactly four
     * entries, and then ignores the bottom value.
     */
    public int[] cardPaddings;

    /**
     * 小图 threePic 时的分割条
     */
    public int threePicDividerWidth;

    public int btnCorner;

    /*************** text color，item layout ***********************/
    public int textColor;

    /**
     * text color
     */
    public int titleColor;

    /**
     * btn text color，btn 文字颜色
     */
    public int btnTextColor;

    /**
     * btn text size
     */
    public int btnTextSize;

    /**
     * card type
     */
    private AdvCardType cardType;

    /**
     * complain icon color
     */
    public int complainColor;
    /*************** other ***********************/

    /**
     * 动画效果隐藏使用
     */
    public boolean isShowAnimation;

    /**
     * 按钮闪光
     */
    public int btnFlash;

    /**
     * 大图闪光
     */
    public int imageFlash;

    /**
     * 卡片入场动画
     */
    public int cardAnimator;

    /**
     * 按钮入场动画
     */
    public int btnAnimator;

    /**
     * 大图入场动画
     */
    public int imageAnimator;

    /**
     * 卡片样式
     */
    public int cardStyle;

    /**
     * 图片样式
     */
    public int imageStyle;

    /**
     * fb 卡透点击
     */
    @Clickable
    public int fbClick;

    /**
     * 大图卡片样式时 false 时 点击大图是否隐藏
     */
    @Clickable
    public int imageClickable;

    /**
     * fb icon点击区域
     */
    @Clickable
    public int fbBtnClickable;

    /**
     * 是否 icon点击
     */
    public int gpClick;
    /**
     * 举报是否弹框
     */
    public boolean isDialogComplain = true;
    /**
     * 聚合标题padding
     */
    public int cardPadding;

    /**
     * 大图卡片底部点赞 icon setting, 其中值 {@link #ICON_POINT_NO #ICON_POINT_HAVE}
     */
    public int iconPoint;

    public boolean isComplain = true;
    /*************** init ***********************/

    public boolean isScaleBanner = false;

    public AdvCardType getAdCardType() {
        return cardType;
    }

    public void setAdCardType(AdvCardType cardType) {
        this.cardType = cardType;
    }

    public AdvCardConfig() {
        this.beginColor = 0;
        this.endColor = 0;
        // Two button color slots, both 0 until set; cardPaddings likewise starts as four zeros.
        this.btnColor = new int[2];
        this.cardPaddings = new int[4];
        // An empty array rather than null, so its length can be read without a null check.
        this.btnColorRandom = new int[]{};
        this.btnCorner = 8;
        this.isShowAnimation = false;
        this.btnFlash = BTN_FLASH_0;
        this.imageFlash = BTN_FLASH_0;
        this.cardAnimator = BTN_ANIMATOR_0;
        this.btnAnimator = BTN_ANIMATOR_0;
        this.imageAnimator = BTN_ANIMATOR_0;
        this.cardStyle = CARD_STYLE_0;
        // CARD_STYLE_0 and IMAGE_STYLE_NORMAL are both 0, so the default selects the normal image
        // layout.
        this.imageStyle = CARD_STYLE_0;
        this.iconPoint = ICON_POINT_NO;
        this.cardPadding = 0;
        // These defaults resolve to FB_CLICK_1 and GP_CLICK_0, which are declared at the bottom of
        // the class.
        this.fbClick = FB_CLICK_DEFAULT;
        this.imageClickable = Clickable.TRUE;
        this.fbBtnClickable = Clickable.TRUE;
        this.gpClick = GP_CLICK_DEFAULT;
        this.isDialogComplain = true; // 弹框
        this.isComplain = true; // 显示
        this.cardType = AdvCardType.TYPE_ADV_NORMAL;
    }

    /**
     * Returns 0 for null, empty or non-"#" strings, and for any string Color.parseColor rejects.
     * Because 0 is also fully transparent black, a result of 0 cannot distinguish a failure from
     * "#00000000". Example: "#FF0000" gives 0xFFFF0000, while "red" gives 0.
     */
    public int getColorInt(String subject) {
        try {
            if (!TextUtils.isEmpty(subject) && subject.startsWith("#")) {
                return Color.parseColor(subject);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public String toString() {
        // Keeps Object's output of class name plus hash, so no field values are printed.
        return super.toString();
    }

    public static final int FB_CLICK_0 = 0;// fb 取消点击
    public static final int FB_CLICK_1 = 1;// fb2.0 是否可以点击 默认值
    public static final int FB_CLICK_DEFAULT = FB_CLICK_1;

    public static final int GP_CLICK_0 = 0;// gp 可点击 默认
    public static final int GP_CLICK_1 = 1;// gp 不能点击
    public static final int GP_CLICK_DEFAULT = GP_CLICK_0;

    public static final int SMARTLOCK_CARD_BIGBNT_OPACITY = 0;// 大icon 大按钮带透明度
    public static final int SMARTLOCK_CARD_SMALLBNT_OPACITY = 1;// 小icon 大按钮带透明度
    public static final int SMARTLOCK_CARD_BIGBNT_TRANS = 2;// 大icon 透明按钮
    public static final int SMARTLOCK_CARD_SMALLBNT_TRANS = 3;// 小icon 透明按钮


}
