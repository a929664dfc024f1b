/*
 * Helpers for ad card views: adding the sign and privacy icons to an ad, painting rounded
 * backgrounds, and running horizontal slide animations on an ImageView. The slide helpers read the
 * view's current width when called, so they should run after layout. With a width of 0, the image
 * only moves by the offset that is added.
 */
package com.prirara.module.ads.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.prirara.module.ads.R;
import com.prirara.module.ads.tools.SimpleAnimationListener;
import com.prirara.module.ads.tools.ViewHolder;
import com.prirara.module.kit.ModuleKit;
import com.prirara.module.mopub.MopubSdk;
import com.meldabex.adv.help.entity.AdvData;

public class CardViewUtils implements ModuleKit {

    /**
     * Does nothing unless both view and data are given. Only sid 3 ads swap the sign image, and
     * only when the view contains ads_sign_tips.
     */
    public static void applySignTips(View view, AdvData advData) {
        if (null == advData || null == view) {
            return;
        }
        // The privacy icon call gets the application context rather than the view's own context.
        Context context = view.getContext().getApplicationContext();
        ImageView adSign = ViewHolder.findViewById(view, R.id.ads_sign_tips);

        // google 按需修改directionIcon
        if (null != adSign && AdvTagHelper.isGoogleAd(advData)) {
            adSign.setImageResource(R.mipmap.ads_mark_left_google);
        }

        // Any Throwable from the privacy icon step is swallowed, so the sign setup still completes
        // and the method returns normally.
        try {
            ImageView indexIcon = ViewHolder.findViewById(view, R.id.ads_mopub);
            MopubSdk.INSTANCE.addPrivacyInformationIcon(context, advData, indexIcon);
        } catch (Throwable t) {
            // 隐私图标添加失败时忽略
        }
    }


    /**
     * 生成圆角背景
     *
     * @param view
     * @param backgroundColor 背景色
     * @param strokeUnit      边框宽度
     * @param strokeColor     边框色
     * @param corners         圆角
     */
    public static void setRoundedBackground(View view, int backgroundColor, int strokeUnit, int strokeColor, int corners) {
        // GradientDrawable takes the stroke width and corner radius in pixels, and both are
        // applied as given.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // 内圆角背景色
        gradientDrawable.setColor(backgroundColor);
        // 边框、边框色
        gradientDrawable.setStroke(strokeUnit, strokeColor);
        // 圆角
        gradientDrawable.setCornerRadius(corners);

        view.setBackgroundDrawable(gradientDrawable);
    }

    public static void startSlideInAnimation(final ImageView imageView, int startPercent) {
        if (imageView == null) {
            return;
        }
        int width = imageView.getWidth();
        // The X movement runs from -width to width + startPercent pixels; for example, width 200
        // and 50 slides from -200 to 250. It restarts forever every 1200 ms, and the listener only
        // shows the image and never hides it, so the caller must clear the animation to stop it.
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + startPercent, 0, 0);
        translateAnimation.setDuration(1200);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        imageView.startAnimation(translateAnimation);
    }

    public static void startSlideOutAnimation(final ImageView imageView, int startPercent) {
        if (imageView == null) {
            return;
        }
        int width = imageView.getWidth();
        // Same path as the slide-in, but played once over 800 ms: the image shows at the start and
        // is set GONE at the end.
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + startPercent, 0, 0);
        translateAnimation.setDuration(800);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.startAnimation(translateAnimation);
    }

    public static void startRepeatingSlide(final ImageView imageView, int startAt, long delay) {
        if (imageView == null) {
            return;
        }

        int width = imageView.getWidth();
        // delay is the length of one pass. One reverse repeat plays it forward and then back, so
        // 500 takes about 1000 ms in total, after which the image is set GONE.
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + startAt, 0, 0);
        translateAnimation.setDuration(delay);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        // 动画完成了不要停留在结束时候到那个位置
        translateAnimation.setFillAfter(false);
        // 在起始点的时候显示，结束了就隐藏
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.GONE);
            }
        });
        imageView.startAnimation(translateAnimation);
    }

    /**
     * 开始滑动动画
     *
     * @param imageView
     * @param startPercent
     */
    public static void startSlideLoop(final ImageView imageView, int startPercent) {
        if (imageView == null) {
            return;
        }
        int width = imageView.getWidth();
        // Same endless 1200 ms restart loop as startSlideInAnimation. The image stays visible
        // until the caller clears the animation.
        TranslateAnimation slideAnim = new TranslateAnimation(-width, width + startPercent, 0, 0);
        slideAnim.setDuration(1200);
        slideAnim.setRepeatCount(Animation.INFINITE);
        slideAnim.setRepeatMode(Animation.RESTART);
        slideAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        imageView.startAnimation(slideAnim);
    }
}
