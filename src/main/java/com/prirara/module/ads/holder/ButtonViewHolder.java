/*
 * Drives the ad's call-to-action button inside its own FrameLayout. It inflates the button and
 * flash views and styles them from AdvCardConfig. When btnAnimator is 1, it widens the button from
 * a small square to the container's full width and then slides the flash image in. The constructor
 * inflates the layout and posts a runnable that sizes the button from the container height.
 * bindData hides and clears the button in that mode, and startBtnAnimator is called later by the
 * owning holder and ends in updateFlash. The static bindButton also fills button text and colors
 * directly on a card's item view.
 */
package com.prirara.module.ads.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.prirara.module.ads.R;
import com.prirara.module.ads.card.BtnColorPicker;
import com.prirara.module.ads.card.CardViewUtils;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.tools.DensityUtils;
import com.prirara.module.ads.tools.DrawableUtils;
import com.prirara.module.ads.tools.ViewHolder;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.ads.AdvTextView;

final class ButtonViewHolder extends AdBaseViewHolder {

    private ImageView flashView;
    private AdvTextView btnView;
    private FrameLayout container;

    /**
     * The parent class is used as a raw type, so this untyped override casts its arguments and
     * delegates to bindData.
     */
    @Override
    public void setItemData(Object itemData, Object config) {
        bindData((AdvData) itemData, (AdvCardConfig) config);
    }

    ButtonViewHolder(FrameLayout itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
        container = itemView;
        initViews();
    }

    public void initViews() {
        // Inflation attaches the layout to the container, so the button and flash views are looked
        // up inside the container.
        View.inflate(mContext, R.layout.ads_card_btn_layout, container);
        btnView = ViewHolder.findViewById(container, R.id.ads_btn);
        flashView = ViewHolder.findViewById(container, R.id.ads_flash_btn);
        // container.getHeight() is zero until the container has been laid out, so the sizing runs
        // later as a posted task rather than here.
        container.post(new ButtonFlashRunnable());
    }

    public void bindData(AdvData advData, AdvCardConfig config) {
        super.setItemData(advData, config);
        if (btnView != null) {
            // With btnAnimator 1 the button starts hidden, empty and with an oval background. The
            // posted runnable makes it visible, and startBtnAnimator later widens it and fills its
            // text.
            if (config.btnAnimator == 1) {
                btnView.setBackgroundResource(R.drawable.ads_oval_fa);
                btnView.setVisibility(View.GONE);
                btnView.setText("");
            }
        }
        if (flashView != null) {
            // btnFlash 0 hides the flash view. 2 uses one image with no tint. Any other value uses
            // a second image, tinted with the first button color when colors are set.
            if (config.btnFlash == 0) {
                flashView.setVisibility(View.GONE);
            } else {
                if (config.btnFlash == 2) {
                    flashView.setImageResource(R.mipmap.ads_flash_btn);
                } else {
                    flashView.setImageResource(R.mipmap.ads_flash_text);
                    if (config.btnColor != null) {
                        flashView.setColorFilter(config.btnColor[0]);
                    }
                }
            }
        }
    }

    void startBtnAnimator() {
        if (((AdvCardConfig) config).btnAnimator == 1) {
            // The start and end sizes are read once, when the animation starts. The per-frame
            // listener interpolates between them.
            final int btnWidth = btnView.getWidth();
            final int containerWidth = container.getWidth();
            final int minButtonSize = DensityUtils.dp2px(mContext, 2.0F);
            ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            mAnimator.setDuration(300L);
            mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = btnView.getLayoutParams();
                    // Example: btnWidth 40, containerWidth 200 and value 0.5 give a width of 40 +
                    // 160 × 0.5 = 120.
                    layoutParams.width = (int) (btnWidth + (containerWidth - btnWidth) * value);
                    btnView.setLayoutParams(layoutParams);
                    // The radius shrinks from half the start width down to 2dp. With btnWidth 40,
                    // minButtonSize 4px and value 0.5 it is 20 − 16 × 0.5 = 12. btnWidth / 2 is
                    // integer division.
                    int radius = (int) (btnWidth / 2 - (btnWidth / 2 - minButtonSize) * value);
                    // The text is filled once the animation passes 40%. bindButton always sets
                    // non-empty text (the ad's button name or the default string), so later frames
                    // skip this step.
                    if (value > 0.4f && TextUtils.isEmpty(btnView.getText())) {
                        bindButton(container, (AdvData) data, (AdvCardConfig) config);
                    }
                    AdvCardConfig cardConfig = (AdvCardConfig) config;
                    // Colors are reapplied on every frame so the rounded background follows the
                    // shrinking radius. One non-zero color gives a plain fill; two colors are
                    // passed together with a 1dp width.
                    if (cardConfig.btnColor != null) {
                        if (cardConfig.btnColor.length == 1 && cardConfig.btnColor[0] != 0) {
                            CardViewUtils.setRoundedBackground(btnView, cardConfig.btnColor[0], 0, 0, radius);
                        } else if (cardConfig.btnColor.length == 2 && (cardConfig.btnColor[0] != 0 || cardConfig.btnColor[1] != 0)) {
                            CardViewUtils.setRoundedBackground(btnView, cardConfig.btnColor[0], DensityUtils.dp2px(btnView.getContext(), 1.0F), cardConfig.btnColor[1], radius);
                        }
                    }
                }
            });
            mAnimator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    // The flash slide-in starts only after the button has finished widening.
                    updateFlash();
                }
            });
            mAnimator.start();
        } else {
            updateFlash();
        }
    }

    private void updateFlash() {
        if (flashView != null) {
            if (((AdvCardConfig) config).btnFlash == 0) {
                flashView.setVisibility(View.GONE);
            } else {
                CardViewUtils.startSlideInAnimation(flashView, container.getWidth());
            }
        }
    }

    private final class ButtonFlashRunnable implements Runnable {

        @Override
        public void run() {
            // The button becomes visible as a square with sides equal to the container's height.
            // That is the start size startBtnAnimator reads as btnWidth.
            if (((AdvCardConfig) config).btnAnimator == 1) {
                btnView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = btnView.getLayoutParams();
                layoutParams.height = container.getHeight();
                layoutParams.width = container.getHeight();
                btnView.setLayoutParams(layoutParams);
            }
        }
    }

    static void bindButton(View itemView, AdvData data, AdvCardConfig config) {
        // The button is looked up by id under the given view, so this works both on a card's item
        // view and on this holder's container. Nothing happens if the button is absent.
        AdvTextView btnView = ViewHolder.findViewById(itemView, R.id.ads_btn);
        if (btnView != null) {
            btnView.setVisibility(View.VISIBLE);
            // A zero text color or text size means unset, and the view keeps its own value.
            if (config.btnTextColor != 0) {
                btnView.setTextColor(config.btnTextColor);
            }
            if (config.btnTextSize != 0) {
                btnView.setTextSize(config.btnTextSize);
            }
            if (!TextUtils.isEmpty(data.btnName)) {
                btnView.setText(data.btnName);
            } else {
                btnView.setText(R.string.ads_btn_text);
            }
            applyButtonColors(btnView, config, config.btnColor);
        }
    }

    private static void applyButtonColors(AdvTextView btnView, AdvCardConfig config, int[] btnColor) {
        // A null or empty color array leaves the background unchanged and also skips the card
        // style 4 corner reset below.
        if (btnColor == null || btnColor.length == 0) {
            return;
        }
        // The base color comes from BtnColorPicker, not from btnColor[0]. With one entry, a fill
        // and stroke are drawn when that base color is non-zero. With two entries, a rounded
        // background using btnColor[1] and btnCorner is drawn when either color is non-zero.
        int btnBaseColor = BtnColorPicker.pickBtnColor(config);
        if (btnColor.length == 1) {
            if (btnBaseColor != 0) {
                DrawableUtils.setBackgroundColorAndStroke(btnView, btnBaseColor);
            }
        } else if (btnColor.length == 2 && (btnBaseColor != 0 || btnColor[1] != 0)) {
            DrawableUtils.applyRoundedBackground(btnView,
                    btnBaseColor,
                    btnColor[1],
                    config.btnCorner);
        }
        // Card style 4 forces square button corners after any background has been applied.
        if (config.cardStyle == 4) {
            DrawableUtils.setCornerRadius(btnView, 0.0F);
        }
    }

}
