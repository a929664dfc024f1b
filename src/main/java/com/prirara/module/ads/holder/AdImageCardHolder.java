/*
 * Builds a large-image ad card inside a caller-supplied FrameLayout. The constructor picks a
 * layout from config.imageStyle, inflates it into that frame, looks up the optional frame, flash,
 * complaint and label views, and hooks up the complaint button. Binding tilts the frame and hides
 * the label. The static loadImages fills image views from data.creatives, and updateFlashAnimation
 * starts the flash effect chosen by config.imageFlash. A layout may lack any of the looked-up
 * views, so each use is null-checked.
 */
package com.prirara.module.ads.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.compat.ViewPropertyCompat;
import com.prirara.module.ads.R;
import com.prirara.module.ads.card.AdvCardFactory;
import com.prirara.module.ads.card.CardViewUtils;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.tools.ViewHolder;
import com.prirara.module.kit.tools.glide.GlideUtils;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.NetworkImageView;

/**
 * 大图卡片
 *
 */

final class AdImageCardHolder extends AdBaseViewHolder<AdvData, AdvCardConfig> {

    private View adFrame;// 卡片区域
    private TextView sidView;// 源标签
    private ImageView flashImage;// 流光
    private ImageView complainButton;// 退出按钮
    private FrameLayout cardLayout;// 卡片容器



    @Override
    public void setItemData(AdvData data, AdvCardConfig config) {
         // RecyclerView-style rebinding goes through bindData, so the stored data, the config and
         // the view state change together.
         bindData(data, config);
    }

    /**
     * The FrameLayout is both the item view and the container the layout is inflated into. Data
     * and config must be non-null, because initView reads config.imageStyle and data.sid.
     */
    AdImageCardHolder(FrameLayout parent, AdvData data, AdvCardConfig config) {
        super(parent, data, config);
        this.cardLayout = parent;
        initView();
    }

    public void initView() {
        // Inflate Sub Layer
        final int layoutId = getLayoutId();
        // With cardLayout as the root, the inflated views are attached to it, which is why the
        // lookups below search cardLayout.
        View.inflate(mContext, layoutId, cardLayout);
        // Link
        adFrame = ViewHolder.findViewById(cardLayout, R.id.ads_frame);
        flashImage = (ImageView) ViewHolder.findViewById(cardLayout, R.id.ads_flash_image);
        complainButton = (ImageView) ViewHolder.findViewById(cardLayout, R.id.ads_complain);
        sidView = (TextView) ViewHolder.findViewById(cardLayout, R.id.ads_sid);
        if (complainButton != null) {
            // The default handler shows the complaint popup with no listener and no dialog;
            // setComplainListener can replace it later.
            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvCardFactory.showComplaintPopup(v, getItemView(), cardLayout, data, null,false);
                }
            });
        }
        // For any sid other than 3, a four-entry cardPaddings sets left, top and right padding and
        // forces bottom padding to 0. For example, {8,4,8,12} gives padding 8,4,8,0.
        if (3 != data.sid) {
            if (config.cardPaddings != null && config.cardPaddings.length == 4) {
                cardLayout.setPadding(config.cardPaddings[0], config.cardPaddings[1], config.cardPaddings[2], 0);
            }
        }
    }

    public void bindData(AdvData data, AdvCardConfig config) {
        super.setItemData(data,config);
        // 卡片背景
        if (adFrame != null) {
            // Tilts the card frame 2.5 degrees counterclockwise on every bind.
            ViewPropertyCompat.setRotation(adFrame, -2.5f);
        }
        if (sidView != null) {
            sidView.setVisibility(View.GONE);
            sidView.setText("");
        }
    }

    /**
     * 加载图片
     */
    static void loadImages(NetworkImageView imageView, View parentView, AdvData data) {
        // data must be non-null. If creatives is null, nothing is loaded and imageView keeps its
        // current visibility.
        if (imageView != null && data.creatives != null) {
            imageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(imageView, data.creatives, R.mipmap.ads_default_loading);
        }
        // If the parent contains an image with id ads_image_behind, that image gets the same
        // creatives.
        NetworkImageView image = (NetworkImageView) ViewHolder.findViewById(parentView, R.id.ads_image_behind);
        if (image != null && data.creatives != null) {
            GlideUtils.loadImage(image, data.creatives, R.mipmap.ads_default_loading);
        }
    }

    /**
     * 获取布局id
     *
     * @return layout id
     */
    private int getLayoutId() {
        int layId;
        // Values 1 to 4 select the card, rotate, sawtooth and padding layouts. Any other value,
        // including the default 0, selects the normal layout.
        switch (config.imageStyle) {
            case 1:
                layId = R.layout.ads_card_image_layout_card;
                break;
            case 2:
                layId = R.layout.ads_card_image_layout_rotate;
                break;
            case 3:
                layId = R.layout.ads_card_image_layout_sawtooth;
                break;
            case 4:
                layId = R.layout.ads_card_image_layout_padding;
                break;
            default:
                layId = R.layout.ads_card_image_layout_normal;
                break;
        }
        return layId;
    }

    /**
     * 流光动画
     */
    void updateFlashAnimation() {
        // imageFlash 0 hides the flash, 2 starts a repeating slide with 750L as its timing
        // argument, 3 starts a looping slide, and any other value, such as 1, plays a slide-out.
        // The width is read at call time, so it is 0 if the card has not been laid out yet.
        if (config != null && flashImage != null) {
            if (config.imageFlash == AdvCardConfig.BTN_FLASH_0) {
                flashImage.setVisibility(View.GONE);
            } else if (config.imageFlash == AdvCardConfig.BTN_FLASH_2) {
                CardViewUtils.startRepeatingSlide(flashImage, cardLayout.getWidth(), 750L);
            } else if (config.imageFlash == 3) {
                CardViewUtils.startSlideLoop(flashImage, cardLayout.getWidth());
            } else {
                CardViewUtils.startSlideOutAnimation(flashImage, cardLayout.getWidth());
            }
        }
    }

    void setComplainListener(final Complain.ComplainListener listener, final boolean isDialog) {
        // Replaces the default complaint handler; if the listener is null or there is no complaint
        // button, the default stays. On click, the listener gets onComplainClick first, then the
        // popup opens with that listener and isDialog.
        if (listener != null && complainButton != null) {
            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onComplainClick(v);
                    AdvCardFactory.showComplaintPopup(v, getItemView(), cardLayout, data, listener,isDialog);
                }
            });
        }
    }
}
