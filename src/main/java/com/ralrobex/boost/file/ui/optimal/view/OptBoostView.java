/*
 * Plays the boost result animation. The boos layout moves right in six steps past the red, blue
 * and green layouts, which appear and vanish in turn while the light view's arrows stream behind
 * it; it then laughs, slides back and reveals the freed-memory text. showResult resets visibility,
 * sets the highlighted text and starts the looping animators together with the six-step sequence.
 * The chain continues through end listeners of step a5, smileAnimator and slideBackAnimator. A
 * listener set with setOnAnimatorListener hears when the first step starts and when the slide back
 * ends.
 */
package com.ralrobex.boost.file.ui.optimal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.SearchHighlighter;

/**
 * Description:加速动画
 */

public class OptBoostView extends FrameLayout
{
    private static final String TAG = OptBoostView.class.getSimpleName();

    ///////////// 加速动画相关 ///////////////////

    // 加速状态的文字提示
    private TextView statusText;
    // 加速结果提示
    private TextView resultText;
    /**
     * Text shown while boosting. It fades after step a1 and goes GONE when the fade ends.
     */
    private TextView boostingText;
    // 加速动画的监听
    private AnimatorListenerAdapter animatorListener;


    // 加速灯光
    private OptBoostLightView lightView;

    // Boost中间大图
    private ImageView boosImage;
    // Boost大图的阴影
    private ImageView boosShadow;
    /**
     * Container moved by the TranslationX animators; boosImage inside it bounces on Y.
     */
    private View boosLayout;

    // 红色的图
    private ImageView redImage;
    // 红色太妹的阴影
    private ImageView redShadow;
    /**
     * Shown when its long step begins and made INVISIBLE once boosLayout passes the midpoint of
     * the following short step; blue and green follow the same rule.
     */
    private View redLayout;

    // 绿色的图
    private ImageView greenImage;
    // 绿色太妹的阴影
    private ImageView greenShadow;
    private View greenLayout;

    // 蓝色的图
    private ImageView blueImage;
    // 蓝色太妹的阴影
    private ImageView blueShadow;
    private View blueLayout;

    // 逐帧动画
    private ValueAnimator smileAnimator;

    /**
     * Loops 0 to 1 and back, 400 ms each way, driving the small frames and the boos nod until step
     * a5 ends.
     */
    private ValueAnimator impAnimator;

    /**
     * Vertical bounce of boosImage, ended when step a5 ends.
     */
    private ObjectAnimator bounceAnimator;

    // Boos位移动画集合
    private AnimatorSet sequenceAnimator;

    /**
     * One ScaleAnimation instance shared by all four shadows, so a single cancel stops them all.
     */
    private Animation scaleAnimation;

    /**
     * Returns boosLayout from endMark to 0, leaving it where the next showResult starts from.
     */
    private ObjectAnimator slideBackAnimator;

    private Animation fadeOutAnimation;

    public OptBoostView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addView(LayoutInflater.from(context).inflate(R.layout.optimal_boost_anim_layout, null), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bindViews();
        initAnimations();
    }


    private void bindViews()
    {
        boostingText = (TextView) findViewById(R.id.boosting);

        lightView = (OptBoostLightView) findViewById(R.id.optimal_light);

        boosImage = (ImageView) findViewById(R.id.boos_img);
        // 大Boos阴影
        boosShadow = (ImageView) findViewById(R.id.boos_shadow);
        boosLayout = findViewById(R.id.boos_layout);

        redImage = (ImageView) findViewById(R.id.red_img);
        redShadow = (ImageView) findViewById(R.id.red_shadow);
        redLayout = findViewById(R.id.red_layout);

        greenImage = (ImageView) findViewById(R.id.green_img);
        greenShadow = (ImageView) findViewById(R.id.green_shadow);
        greenLayout = findViewById(R.id.green_layout);

        blueImage = (ImageView) findViewById(R.id.blue_img);
        blueShadow = (ImageView) findViewById(R.id.blue_shadow);
        blueLayout = findViewById(R.id.blue_layout);

        statusText = (TextView) findViewById(R.id.optimal_tv);
        resultText = (TextView) findViewById(R.id.optimal_result);
    }


    private void initAnimations()
    {
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(400);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                boostingText.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        // 逐帧动画
        impAnimator = ValueAnimator.ofFloat(0f, 1f);
        // With REVERSE and INFINITE, each cycle rises 0 to 1 in 400 ms and then falls back, so the
        // thirds give frames 0, 1, 2, 2, 1, 0.
        impAnimator.setDuration(400);
        impAnimator.setRepeatMode(ValueAnimator.REVERSE);
        impAnimator.setRepeatCount(ValueAnimator.INFINITE);
        impAnimator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            setImp(value);
            setBoosNod(value);
        });


        // Runs once for 400 ms, stepping the boos laugh frames by thirds.
        smileAnimator = ValueAnimator.ofFloat(0, 1f);
        smileAnimator.setDuration(400);
        smileAnimator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            setBoosSmile(value);
        });
        smileAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // 大太妹笑完 Boos往回位移

                slideBackAnimator.setStartDelay(200);
                // With the 400 ms laugh, this 200 ms delay starts the slide back 600 ms after a5
                // ends. That is after a6's 350 ms, so the slide begins at endMark, where a6
                // stopped.
                slideBackAnimator.start();
            }
        });

        // 阴影缩放动画
        scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from half to full size about the centre, 400 ms each way, endlessly.
        scaleAnimation.setDuration(400);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        boosShadow.setAnimation(scaleAnimation);
        redShadow.setAnimation(scaleAnimation);
        greenShadow.setAnimation(scaleAnimation);
        blueShadow.setAnimation(scaleAnimation);

        // Boos位移动画集合
        int len = FileSizeFormatter.dpToPx(25f);
        int span = len + FileSizeFormatter.dpToPx(14f) + FileSizeFormatter.dpToPx(10f);
        int mark = span + len;

        int mark2 = mark + span;
        int mark3 = mark2 + len;
        int mark4 = mark3 + span;
        int endMark = mark4 + len;

        // a1 is the long step from 0 to span in 650 ms; it reveals the red layout as it starts.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", 0f, span);
        a1.setDuration(650);
        a1.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                redLayout.setVisibility(VISIBLE);

                // Only this first step forwards a start event to the outside listener.
                if (animatorListener != null)
                {
                    animatorListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // boostingText fades over 400 ms and is set GONE in fadeOutAnimation's end
                // callback.
                boostingText.startAnimation(fadeOutAnimation);
            }
        });


        // a2 is a short 350 ms step; red is hidden once boosLayout passes the step's midpoint.
        ObjectAnimator a2 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", span, mark);
        a2.setDuration(350);
        // Midpoint of the short step, for example span plus 12.5 dp when len is 25 dp.
        float fadeOutMark = span + (mark - span) / 2f;
        a2.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            if (value > fadeOutMark)
            {
                redLayout.setVisibility(INVISIBLE);
            }
        });

        // a3 and a4 repeat the long-then-short pattern for the blue layout, from mark to mark3.
        ObjectAnimator a3 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", mark, mark2);
        a3.setDuration(650);
        a3.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                blueLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
            }
        });
        ObjectAnimator a4 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", mark2, mark3);
        a4.setDuration(350);
        float fadeOutMark2 = mark2 + (mark3 - mark2) / 2f;
        a4.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            if (value > fadeOutMark2)
            {
                blueLayout.setVisibility(INVISIBLE);
            }
        });

        // a5 repeats the pattern for green, and its end switches from travel to the laugh.
        ObjectAnimator a5 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", mark3, mark4);
        a5.setDuration(650);
        a5.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                greenLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // 所有小太妹就绪
                statusText.setVisibility(VISIBLE);

                // 所有逐帧动画停止
                impAnimator.end();
                // 大太妹开始笑
                smileAnimator.start();
                // 大太妹跳停
                bounceAnimator.end();
                // 阴影待机
                scaleAnimation.cancel();


            }
        });

        // a6 ends at endMark, which is the start value of slideBackAnimator.
        ObjectAnimator a6 = ObjectAnimator.ofFloat(boosLayout, "TranslationX", mark4, endMark);
        a6.setDuration(350);
        float fadeOutMark3 = mark4 + (endMark - mark4) / 2f;
        a6.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();
            if (value > fadeOutMark3)
            {
                greenLayout.setVisibility(INVISIBLE);
            }
        });

        sequenceAnimator = new AnimatorSet();
        // The six steps total 650+350+650+350+650+350 = 3000 ms; a5 ends at 2650 ms, and the slide
        // back then runs from 3250 to 3850 ms.
        sequenceAnimator.playSequentially(a1, a2, a3, a4, a5, a6);


        // 大太妹跳动
        bounceAnimator = ObjectAnimator.ofFloat(boosImage, "TranslationY", 0f, -FileSizeFormatter.dpToPx(10f), FileSizeFormatter.dpToPx(10f));
        // Each 400 ms pass moves Y from 0 to −10 dp (up) to +10 dp, and the next pass runs in
        // reverse.
        bounceAnimator.setDuration(400);
        bounceAnimator.setRepeatMode(Animation.REVERSE);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Boss笑完返回
        slideBackAnimator = ObjectAnimator.ofFloat(boosLayout, "TranslationX", endMark, 0f);
        slideBackAnimator.setDuration(600);
        slideBackAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                statusText.setVisibility(GONE);
                // impAnimator and smileAnimator have ended by now, so this frame stays until the
                // next showResult.
                boosImage.setImageResource(R.mipmap.opt_boos_4);
                // The arrows stop and hide as the slide back begins.
                lightView.stop();
                lightView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                resultText.setVisibility(VISIBLE);
                // The outside listener receives this end event, not sequenceAnimator's.
                if (animatorListener != null)
                {
                    animatorListener.onAnimationEnd(animation);
                }
            }
        });
    }


    public void showResult(String sizeText)
    {
        // Every child visibility is reset, so a replay starts from the same state as the first
        // run.
        boosLayout.setVisibility(INVISIBLE);
        resultText.setVisibility(INVISIBLE);

        boostingText.setVisibility(VISIBLE);
        boosLayout.setVisibility(VISIBLE);
        redLayout.setVisibility(INVISIBLE);
        greenLayout.setVisibility(INVISIBLE);
        blueLayout.setVisibility(INVISIBLE);
        lightView.setVisibility(VISIBLE);

        // sizeText is highlighted in color_F8E71C within the optimal_memroy_freed string; the text
        // stays hidden until the slide back ends.
        SpannableString spannable = SearchHighlighter.highlight(getContext().getApplicationContext(), R.string.optimal_memroy_freed,
                R.color.color_F8E71C, sizeText);

        resultText.setText(spannable);

        // The looping animators start alongside the sequence, and a5's end stops impAnimator,
        // bounceAnimator and the shadow scale.
        impAnimator.start();
        bounceAnimator.start();
        sequenceAnimator.start();
        scaleAnimation.start();
        lightView.start();
    }

    /**
     * Ending sequenceAnimator and smileAnimator can run their end listeners, which start
     * smileAnimator and slideBackAnimator, so those two are ended afterwards in this order.
     */
    public void cancelAnimations()
    {
        impAnimator.end();
        bounceAnimator.end();
        sequenceAnimator.end();
        scaleAnimation.cancel();
        smileAnimator.end();
        slideBackAnimator.end();
        lightView.stop();
    }

    /**
     * Replaces any earlier listener; null stops the callbacks, since each use checks for null.
     */
    public void setOnAnimatorListener(AnimatorListenerAdapter adapter)
    {
        this.animatorListener = adapter;
    }

    /**
     * 点头
     */
    private void setBoosNod(float precentage)
    {
        // Below 0.5 shows opt_boos_1, otherwise opt_boos_2; with REVERSE this gives 1, 2, 2, 1
        // over 800 ms.
        if (precentage < 0.5f)
        {
            boosImage.setImageResource(R.mipmap.opt_boos_1);
        }
        else
        {
            boosImage.setImageResource(R.mipmap.opt_boos_2);
        }
    }

    /**
     * 小弟逐帧
     */
    private void setImp(float precentage)
    {
        // Thirds select frame 0, 1 or 2 for the green, red and blue images together.
        if (precentage < 0.33f)
        {
            greenImage.setImageResource(R.mipmap.opt_green_0);
            redImage.setImageResource(R.mipmap.opt_red_0);
            blueImage.setImageResource(R.mipmap.opt_blue_0);
        }
        else if (precentage < 0.66f)
        {
            greenImage.setImageResource(R.mipmap.opt_green_1);
            redImage.setImageResource(R.mipmap.opt_red_1);
            blueImage.setImageResource(R.mipmap.opt_blue_1);
        }
        else
        {
            greenImage.setImageResource(R.mipmap.opt_green_2);
            redImage.setImageResource(R.mipmap.opt_red_2);
            blueImage.setImageResource(R.mipmap.opt_blue_2);
        }
    }

    /**
     * 大笑
     */
    private void setBoosSmile(float precentage)
    {
        // smileAnimator ends at 1.0, so opt_boos_5 shows last until slideBackAnimator's start
        // swaps in opt_boos_4.
        if (precentage < 0.33f)
        {
            boosImage.setImageResource(R.mipmap.opt_boos_3);
        }
        else if (precentage < 0.66f)
        {
            boosImage.setImageResource(R.mipmap.opt_boos_4);
        }
        else
        {
            boosImage.setImageResource(R.mipmap.opt_boos_5);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

    }

}
