/*
 * Base holder for native ad cards. setupView looks up the title, description, icon, image, button
 * and badge views and creates the image and button sub-holders, and setItemData fills them from
 * the ad and config. While filling, the views that are present or have content are collected in
 * mClickViews. addClickListener then tags them with the ad and registers this holder as their
 * perform-click listener, so their clicks reach the base class's click routing. When the card is
 * displayed, startFlashAnimator runs the image-layout animation, and its end starts the image
 * flash and then the button animation.
 */
package com.prirara.module.ads.holder;

import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prirara.module.ads.R;
import com.prirara.module.ads.card.AdvCardFactory;
import com.prirara.module.ads.card.AdvTagHelper;
import com.prirara.module.ads.card.CardViewUtils;
import com.prirara.module.ads.card.ScreenLockAdHelper;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.tools.ClickUtils;
import com.prirara.module.ads.tools.ViewAnimUtils;
import com.prirara.module.ads.tools.ViewHolder;
import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.kit.tools.glide.GlideUtils;
import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

import magic.widget.BaseFrameLayout;
import magic.widget.NetworkImageView;
import magic.widget.ads.AdListeners;
import magic.widget.ads.AdvTextView;

@Keep
public abstract class NativeViewHolder extends AdvCardViewHolder implements View.OnClickListener, AdListeners.OnPerformClickListener {

    protected ImageView adClose;
    protected AdvTextView size;
    protected LinearLayout fbChoicesLayout;
    protected FrameLayout mImageContainer;
    private FrameLayout mBtnLayout;
    protected FrameLayout adIconContainer;
    protected NetworkImageView icon, image;
    protected AdvTextView title, desc, btn, btnDesc, advLink;
    private ImageView complain;
    protected ImageView adSign;
    private RatingBar ratingBar;
    private TextView advTips;
    /**
     * Views that should trigger an ad click. The list is cleared and refilled on each setItemData
     * and is consumed by addClickListener.
     */
    protected List<View> mClickViews = new ArrayList<>();
    private Complain.ComplainListener mReportListener;
    private AdImageCardHolder mImageViewHolder;
    protected FrameLayout mImageLayout;
    private ButtonViewHolder mButtonViewHolder;

    protected NativeViewHolder(View convertView, AdvData advData, AdvCardConfig config) {
        super(convertView, advData, config);
    }

    public void setupView() {
        mImageLayout = ViewHolder.findViewById(itemView, R.id.ads_image_layout);
        mBtnLayout = ViewHolder.findViewById(itemView, R.id.ads_btn_layout);
        adIconContainer = ViewHolder.findViewById(itemView, R.id.ads_icon);
        if (adIconContainer != null) {
            // icon stays null on layouts without an ads_icon container, and the binding code later
            // checks for that.
            icon = new NetworkImageView(itemView.getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The icon is built in code and fills its container.
            adIconContainer.addView(icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        title = ViewHolder.findViewById(itemView, R.id.ads_title);
        desc = ViewHolder.findViewById(itemView, R.id.ads_desc);
        size = ViewHolder.findViewById(itemView, R.id.ads_size);
        btnDesc = ViewHolder.findViewById(itemView, R.id.ads_btn_desc);
        advLink = ViewHolder.findViewById(itemView, R.id.ads_link);
        ratingBar = ViewHolder.findViewById(itemView, R.id.ads_rating);
        advTips = ViewHolder.findViewById(itemView, R.id.ads_tips);
        complain = ViewHolder.findViewById(itemView, R.id.ads_complain);
        adClose = ViewHolder.findViewById(itemView, R.id.ads_close);
        adSign = ViewHolder.findViewById(itemView, R.id.ads_sign_tips);
        fbChoicesLayout = ViewHolder.findViewById(itemView, R.id.ads_choices_container);
        // The sub-holders are created only once. A repeated setupView keeps the existing ones,
        // which were built with the ad and config current at that earlier time.
        if (mImageLayout != null && mImageViewHolder == null) {
            mImageViewHolder = new AdImageCardHolder(mImageLayout, data, config);
        }
        if (mBtnLayout != null && mButtonViewHolder == null) {
            mButtonViewHolder = new ButtonViewHolder(mBtnLayout, data, config);
        }
        mImageContainer = ViewHolder.findViewById(itemView, R.id.ads_image_container);
        // The image view is created even when there is no image container, so image is non-null
        // after setupView and is always added as a click view.
        image = new NetworkImageView(itemView.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mImageContainer != null)
            mImageContainer.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btn = ViewHolder.findViewById(itemView, R.id.ads_btn);
    }

    @Override
    public void setItemData(AdvData advData, AdvCardConfig config) {
        super.setItemData(advData, config);
        // Clearing first keeps views from an earlier ad out of the list. setAdCardData then adds
        // the text and icon views it fills.
        mClickViews.clear();
        setAdCardData();
        if (mImageLayout != null) {
            mImageViewHolder.bindData(advData, config);
            mImageLayout.setOnClickListener(this);
            mClickViews.add(mImageLayout);
        }
        // This runs after setAdCardData has called bindButton, so with btnAnimator 1 the button
        // ends up hidden and empty again until its animation fills it.
        if (mBtnLayout != null) {
            mButtonViewHolder.bindData(advData, config);
        }
        if (mImageContainer != null) {
            mClickViews.add(mImageContainer);
        }

        if (btn != null) {
            mClickViews.add(btn);
        }
        if (image != null) {
            mClickViews.add(image);
        }
        if (adIconContainer != null) {
            mClickViews.add(adIconContainer);
        }
    }

    @Override
    public void startFlashAnimator() {
        startImageLayoutAnimator();
    }

    private void setAdCardData() {
        if (adClose != null) {
            adClose.setOnClickListener(this);
        }
        // Each text or icon view joins mClickViews only when it has content, so empty fields do
        // not take ad clicks.
        if (icon != null && data.icon != null) {
            GlideUtils.loadCircleImage(icon, data.icon, R.mipmap.app_icon_square);
            mClickViews.add(icon);
        }
        if (title != null && !TextUtils.isEmpty(data.title)) {
            title.setText(Html.fromHtml(data.title));
            if (config.titleColor != 0) {
                title.setTextColor(config.titleColor);
            }
            mClickViews.add(title);
        }
        if (ratingBar != null) {
            // Ratings below 3.3 are shown as five stars: a starLevel of 2.0 shows 5, while 4.1
            // shows 4.1.
            if (data.starLevel >= 3.3f) {
                ratingBar.setRating(data.starLevel);
            } else {
                ratingBar.setRating(5);
            }
        }
        if (desc != null && !TextUtils.isEmpty(data.des)) {
            desc.setText(Html.fromHtml(data.des));
            if (config.textColor != 0) {
                desc.setTextColor(config.textColor);
            }
            mClickViews.add(desc);
        }
        AdRatingBarsKt.updateStarOrDes(data, ratingBar, desc);
        if (size != null && !TextUtils.isEmpty(data.size)) {
            size.setText(Html.fromHtml(data.size));
            mClickViews.add(size);
        }
        if (btnDesc != null && !TextUtils.isEmpty(data.btnDesc)) {
            btnDesc.setVisibility(View.VISIBLE);
            btnDesc.setText(data.btnDesc);
            mClickViews.add(btnDesc);
        }
        // The link line is shown only for ads of type 2 that carry an openUrl.
        if (advLink != null && !TextUtils.isEmpty(data.openUrl) && data.type == 2) {
            advLink.setVisibility(View.VISIBLE);
            advLink.setText(data.openUrl);
            mClickViews.add(advLink);
        }
        // The complain icon is set up only when the config enables it and the ad's sid is not 29.
        // Otherwise it is hidden.
        if (complain != null && config.isComplain && 29 != data.sid) {
            // Google ads and imageStyle 1 hide the icon. imageStyles 2 and 3 always tint it,
            // falling back to the ads_ff color, and other styles tint it only when complainColor
            // is set. The click listener below is attached in every case, hidden or not.
            if (AdvTagHelper.isGoogleAd(data) || config.imageStyle == 1) {
                complain.setVisibility(View.GONE);
            } else if (config.imageStyle == 2 || config.imageStyle == 3) {
                if (config.complainColor != 0) {
                    complain.setColorFilter(config.complainColor);
                } else {
                    complain.setColorFilter(mContext.getResources().getColor(R.color.ads_ff));
                }
            } else if (config.complainColor != 0) {
                complain.setColorFilter(config.complainColor);
            }
            complain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mReportListener is read at click time, so a listener set later through
                    // addReportListener still applies.
                    AdvCardFactory.showComplaintPopup(v, getItemView(), mImageLayout, data, mReportListener, config.isDialogComplain);
                }
            });
        } else if (complain != null) {
            complain.setVisibility(View.GONE);
        }
        if (advTips != null) {
            // The tips view is shown only when iconPoint is 1.
            advTips.setVisibility(config.iconPoint == 1 ? View.VISIBLE : View.GONE);
        }
        CardViewUtils.applySignTips(itemView, data);
        AdImageCardHolder.loadImages(image, itemView, data);
        ButtonViewHolder.bindButton(itemView, data, config);
    }

    @Override
    public void onClick(View v) {
        // The close view only notifies onAdClosed. Every other view registered with this listener
        // goes through onPerformClick, with the card layout as the click source.
        if (v.getId() == R.id.ads_close) {
            if (listener != null) {
                listener.onAdClosed();
            }
        } else {
            onPerformClick(v, advCardLayout, true);
        }
    }

    @Override
    public void addClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void addReportListener(Complain.ComplainListener reportListener) {
        this.mReportListener = reportListener;
    }

    private void startImageLayoutAnimator() {
        if (mImageLayout != null) {
            // Each branch ends by calling startBtnFlashAnimator, so the button waits for the image
            // animation: 800 ms for scale-in (1) or flip (2). For other values the layout is shown
            // at once and a 400 ms value animation provides the delay. With no image layout
            // nothing runs, so the button animation never starts.
            if (config.imageAnimator == 1) {
                ViewAnimUtils.scaleInAnimate(mImageLayout, 800, new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                        mImageLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        startBtnFlashAnimator();
                    }
                });
            } else if (config.imageAnimator == 2) {
                ViewAnimUtils.flipXAnimate(mImageLayout, 800, new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                        mImageLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        startBtnFlashAnimator();
                    }
                });
            } else {
                mImageLayout.setVisibility(View.VISIBLE);
                ViewAnimUtils.animateValue(400, new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        startBtnFlashAnimator();
                    }
                });
            }
        }
    }

    private void startBtnFlashAnimator() {
        // The image flash update runs before the button animation starts.
        if (mImageViewHolder != null) {
            mImageViewHolder.updateFlashAnimation();
        }
        if (mButtonViewHolder != null) {
            mButtonViewHolder.startBtnAnimator();
        }
    }

    /**
     * This replaces the complain click handler set in setAdCardData, so the icon no longer opens
     * the complaint popup, and a null listener makes clicks do nothing. The same listener is also
     * passed to the image sub-holder.
     */
    public void addComplainListener(final Complain.ComplainListener complainListener, boolean isDialog) {
        if (mImageViewHolder != null) {
            mImageViewHolder.setComplainListener(complainListener, isDialog);
        }
        if (complain != null) {
            complain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (complainListener != null) {
                        complainListener.onComplainClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void executeClick() {
        if (data != null && !ClickUtils.isFastDoubleClick()) {
            // Setting this flag makes later onPerformClick calls skip the click listener,
            // onAdClicked and the normal ad click. Only the lock-screen binding still happens.
            removeClickCallback = true;
            // Special ads bind the title as the click view, and other ads bind the whole card
            // layout. The ad is shown through ScreenLockAdHelper right away only when the keyguard
            // is unlocked.
            View clickView = AdvTagHelper.isSpecialAd(data) ? title : advCardLayout;
            ScreenLockAdHelper.Companion.getInstance().bind(data, advCardLayout, clickView);
            if (!SystemKit.isKeyguardLocked(mContext)) {
                ScreenLockAdHelper.Companion.getInstance().showAd(mContext);
            }
        }
    }

    @Override
    public void onPerformClick(View sourceView, boolean changeView) {
        // The interface supplies one view, which is used as both the source and the click source.
        super.onPerformClick(sourceView, sourceView, changeView);
    }

    @Override
    protected View getClickView() {
        return ScreenLockAdHelper.Companion.getInstance().getClickView();
    }

    protected void addClickListener() {
        // Every listed view is tagged with the current ad. Only AdvTextView, NetworkImageView and
        // BaseFrameLayout views get this holder as their perform-click listener; other view types
        // are only tagged.
        for (View view : mClickViews) {
            if (view == null) continue;
            view.setTag(R.id.tag_ads, data);
            if (view instanceof AdvTextView) {
                ((AdvTextView) view).setOnPerformClick(this);
            }
            if (view instanceof NetworkImageView) {
                ((NetworkImageView) view).setOnPerformClick(this);
            }
            if (view instanceof BaseFrameLayout) {
                ((BaseFrameLayout) view).setOnPerformClick(this);
            }
        }
    }

}
