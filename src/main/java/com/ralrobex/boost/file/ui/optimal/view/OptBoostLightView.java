/*
 * Runs four arrow images sliding across the view in endless, staggered loops; it serves as the
 * light effect of the boost animation. The constructor inflates the layout, binds the four images
 * and builds a single AnimatorSet. start and stop only run and end that set.
 */
package com.ralrobex.boost.file.ui.optimal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;

/**
 * Description:加速扫描动画的箭头
 */

public class OptBoostLightView extends LinearLayout
{
    // 箭头资源
    private View image1;
    private View image2;
    private View image3;
    private View image4;
    // 动画集
    private AnimatorSet animatorSet;


    public OptBoostLightView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
        initAnimations();
    }

    private void initViews(Context context)
    {
        // The inflated layout fills this view, and the four image ids bound below must exist in
        // it.
        addView(LayoutInflater.from(context).inflate(R.layout.optimal_boost_light_layout, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image1 = findViewById(R.id.img1);
        image2 = findViewById(R.id.img2);
        image3 = findViewById(R.id.img3);
        image4 = findViewById(R.id.img4);

    }

    private void initAnimations()
    {
        animatorSet = new AnimatorSet();

        // Each arrow moves from 320 dp right of its place to 128 dp left (320 × 0.4, truncated to
        // int), a 448 dp sweep every 1400 ms.
        float distance = FileSizeFormatter.dpToPx(320f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(image1, "TranslationX", distance, -(int) (distance * 0.4f));
        objectAnimator1.setDuration(1400);
        // RESTART jumps each arrow back to the right on every repeat instead of sliding it back.
        objectAnimator1.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator1.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(image2, "TranslationX", distance, -(int) (distance * 0.4f));
        objectAnimator2.setDuration(1400);
        objectAnimator2.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator2.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(image3, "TranslationX", distance, -(int) (distance * 0.4f));
        objectAnimator3.setDuration(1400);
        objectAnimator3.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator3.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(image4, "TranslationX", distance, -(int) (distance * 0.4f));
        objectAnimator4.setDuration(1400);
        objectAnimator4.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator4.setRepeatCount(ObjectAnimator.INFINITE);

        // Start offsets: arrows 2 and 4 at 0 ms, arrow 1 after 400 ms and arrow 3 after 1000 ms.
        // Every loop lasts 1400 ms, so the arrows stay spread apart.
        animatorSet.play(objectAnimator2).with(objectAnimator4);
        animatorSet.play(objectAnimator1).after(400);
        animatorSet.play(objectAnimator3).after(1000);
    }

    public void start()
    {
        animatorSet.start();
    }

    public void stop()
    {
        // end() runs any end listeners, and none are attached to these animators.
        animatorSet.end();
    }
}
