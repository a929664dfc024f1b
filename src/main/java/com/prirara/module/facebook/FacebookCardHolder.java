/*
 * Base card holder for Facebook native ads that decides which views take clicks and blocks taps
 * for a while after display. setItemData trims the click view set, registers it with the ad, and
 * routes clicks either through addClickListener or through the SDK's click callback. showAd then
 * disables the image and button areas once, and a main-thread handler re-enables them after the
 * configured seconds. destroyAd drops the pending re-enable messages, so nothing is re-enabled
 * after teardown.
 */
package com.prirara.module.facebook;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import com.prirara.module.ads.holder.NativeViewHolder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.sdk.AdListener;
import com.prirara.module.sdk.keep.data.Click;
import com.meldabex.adv.help.entity.AdvData;

import java.util.concurrent.atomic.AtomicBoolean;

import magic.widget.NetworkImageView;
import magic.widget.ads.AdvTextView;

public abstract class FacebookCardHolder extends NativeViewHolder {
    public static final Companion companion = new Companion();
    /**
     * Forwards SDK click events into onPerformClick for non-floating cards.
     */
    private final AdClickListener adListener = new AdClickListener();
    private Handler handler;
    /**
     * Set on the first showAd, so the delays are applied at most once per holder.
     */
    private AtomicBoolean clickPending;
    private final Click click;
    public FacebookCardHolder(View itemView, AdvData data, AdvCardConfig config) {
        super(itemView, data, config);
        Intrinsics.checkParameterIsNotNull(itemView,"itemView");
        Intrinsics.checkParameterIsNotNull(data,"data");
        Intrinsics.checkParameterIsNotNull(config,"config");
        Click itemClick = data.click;
        // A missing click config falls back to a fixed default, so applyClickDelays never reads
        // from null.
        click = itemClick == null ? new Click(1,2,0) : itemClick;
        clickPending = new AtomicBoolean(false);
        // re-enables the views that were disabled for a delay in applyClickDelays
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                // Message 0 re-enables the button and message 1 the image and icon containers;
                // returning false also lets Handler.handleMessage run, which a plain Handler
                // leaves empty.
                switch (msg.what) {
                    case 0:
                        AdvTextView view = FacebookCardHolder.this.btn;
                        if (view != null) {
                            view.setEnabled(true);
                        }
                        break;
                    case 1:
                        FrameLayout imageLayout = FacebookCardHolder.this.mImageLayout;
                        if (imageLayout != null) {
                            imageLayout.setEnabled(true);
                        }
                        FrameLayout imageContainer = FacebookCardHolder.this.mImageContainer;
                        if (imageContainer != null) {
                            imageContainer.setEnabled(true);
                        }
                        FrameLayout iconContainer = FacebookCardHolder.this.adIconContainer;
                        if (iconContainer != null) {
                            iconContainer.setEnabled(true);
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void setItemData(AdvData data, AdvCardConfig cardConfig) {
        Intrinsics.checkParameterIsNotNull(data,"data");
        Intrinsics.checkParameterIsNotNull(cardConfig,"config");
        super.setItemData(data, cardConfig);
        NetworkImageView mBackground = image;
        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
        // Text views are taken out of the clickable set, so they are not registered with the ad.
        mClickViews.remove(title);
        mClickViews.remove(desc);
        mClickViews.remove(btnDesc);
        mClickViews.remove(advLink);
        // An imageClickable of 1 removes the image areas from the click set, and an fbBtnClickable
        // of 1 does the same for the button.
        if (cardConfig.imageClickable == 1) {
            mClickViews.remove(mImageLayout);
            mClickViews.remove(mImageContainer);
        }
        if (cardConfig.fbBtnClickable == 1) {
            mClickViews.remove(btn);
        }

        // fbClick 1 (the default) makes the whole card layout clickable; 0 cancels it.
        if (cardConfig.fbClick == AdvCardConfig.FB_CLICK_1) {
            mClickViews.add(advCardLayout);
        }

        // The final set goes to both the layout and the ad, so both see the same click views.
        advCardLayout.setClickViews(mClickViews);
        data.registerView(advCardLayout, mClickViews);

        // Floating cards handle taps themselves through addClickListener; other cards wait for the
        // SDK's click callback, which then calls onPerformClick.
        if (data.isFloating) {
            addClickListener();
        } else {
            data.setAdListener(adListener);
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        applyClickDelays();
    }

    @Override
    public void destroyAd() {
        // Passing null removes every pending re-enable message, so the views of a destroyed card
        // are not touched later.
        handler.removeCallbacksAndMessages(null);
        super.destroyAd();
    }

    /**
     * Disables the image and button views once per holder: for 10 or more seconds
     * they stay disabled, for fewer they are re-enabled after that many seconds.
     */
    private final void applyClickDelays() {
        // getAndSet returns the old flag, so a second showAd returns here; this class never clears
        // the flag.
        if (clickPending.getAndSet(true)) {
            return;
        }
        long v1 = click.getV1();
        if (v1 >= 10) {
            FrameLayout imageLayout = mImageLayout;
            if (imageLayout != null) {
                imageLayout.setEnabled(false);
            }
            FrameLayout imageContainer = mImageContainer;
            if (imageContainer != null) {
                imageContainer.setEnabled(false);
            }
            FrameLayout iconContainer = adIconContainer;
            if (iconContainer != null) {
                iconContainer.setEnabled(false);
            }
        } else if (v1 > 0) {
            FrameLayout imageLayout = mImageLayout;
            if (imageLayout != null) {
                imageLayout.setEnabled(false);
            }
            FrameLayout imageContainer = mImageContainer;
            if (imageContainer != null) {
                imageContainer.setEnabled(false);
            }
            FrameLayout iconContainer = adIconContainer;
            if (iconContainer != null) {
                iconContainer.setEnabled(false);
            }
            // Example: a v1 of 3 disables the image areas now and sends message 1 after 3000 ms,
            // while a v1 of 0 or less changes nothing.
            handler.sendEmptyMessageDelayed(1, v1 * 1000);
        }
        long v2 = click.getV2();
        if (v2 >= 10) {
            AdvTextView advTextView = btn;
            if (advTextView != null) {
                advTextView.setEnabled(false);
            }
        } else if (v2 > 0) {
            AdvTextView advTextView = btn;
            if (advTextView != null) {
                advTextView.setEnabled(false);
            }
            // Example: a v2 of 15 disables the button and sends no message, so it stays off; a v2
            // of 2 re-enables it after 2000 ms.
            handler.sendEmptyMessageDelayed(0, v2 * 1000);
        }
    }

    public static final class Companion {
        private Companion() {

        }

    }

    private final class AdClickListener extends AdListener {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            // Each SDK click is turned into the holder's own click handling on the whole card
            // layout.
            FacebookCardHolder.this.onPerformClick(advCardLayout, getClickView(), true);
        }
    }
}
