/*
 * Animates a queue of views one of three ways: type 1 drops them, type 2 slides them in from an x
 * offset of slideDistance, and type 3 slides them out to -slideDistance. A finish listener is
 * called once the run completes. Callers enqueue views, then call startAnimating. runMode 1
 * animates one view and chains the next from each animation's end, runMode 2 starts them all at
 * once, and runMode 3 lets the handler poll one view every delayMillis. Every path polls from the
 * shared pendingViews queue. The animating flag, true from construction, lets the listener fire at
 * most once until setAnimating(true) re-arms it.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

//	slideIn	           滑进
//	slideOut           滑出
//  drop               跳楼


public class SlideAnimator {

    // 动画播放完之后的回调
    public interface OnFinishListener {
        void onFinished();
    }

    // 动画播放方式
    // 1- 遍历结束后立马播放一次
    // 2- 遍历结束后播放全部
    // 3- 每次遍历后延时播放
    private final int runMode;
    /**
     * Chooses the animation: 1 drop, 2 slide in, 3 slide out. Other values poll no view.
     */
    private final int animationType;
    private final int slideDistance; // 传入滑进的距离像素

    /**
     * Vertical end offset, in pixels, of the drop animation.
     */
    private final int dropDistance;
    // 动画播放间隔
    private long delayMillis = 0;

    // 结束回调
    private OnFinishListener finishListener;
    // 是否正在播放动画
    // 避免重复调用监听器
    private boolean animating = false;

    /**
     * The handler is built without a Looper argument, so it runs on the thread that constructs the
     * animator. Each message animates one view and reposts itself after delayMillis while views
     * remain; this is the runMode 3 path.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (animationType) {

                case 1:

                    drop(pendingViews);

                    break;

                case 2:

                    // count is the queue size before polling, so the last view taken sees count 1,
                    // and its end fires the listener.
                    slideIn(pendingViews, pendingViews.size());

                    break;

                case 3:

                    slideOut(pendingViews, pendingViews.size());

                    break;

            }

            if (!pendingViews.isEmpty()) {
                handler.sendMessageDelayed(handler.obtainMessage(),
                                           delayMillis);
            }
        }
    };
    /**
     * Filled by enqueue and drained by poll in drop, slideIn and slideOut.
     */
    private final BlockingQueue<View> pendingViews = new LinkedBlockingQueue<View>();

    public SlideAnimator(int type, int runMode, long delayMillis, int distance, int drop) {
        this.runMode = runMode;
        this.animationType = type;
        this.delayMillis = delayMillis;
        this.dropDistance = drop;
        this.slideDistance = distance;
        // The listener can fire only while this is true, and each finish path clears it.
        this.animating = true;
    }

    /**
     * 入队
     */
    public void enqueue(View view) {
        pendingViews.add(view);
    }

    // 开启动画
    public void startAnimating() {

        // With nothing queued, start does nothing and the listener is not called for this start.
        if (pendingViews.isEmpty())
            return;

        switch (runMode) {
            case 1:
                animateOnce();
                break;

            case 2:
                animateAll();
                break;

            case 3:
                scheduleNext();
                break;
        }
    }

    // 播放动画，每次播放一个节点
    private void animateOnce() {

        switch (animationType) {

            case 1:

                drop(pendingViews);

                break;

            case 2:

                slideIn(pendingViews, pendingViews.size());

                break;

            case 3:

                slideOut(pendingViews, pendingViews.size());

                break;

        }
    }

    // 播放动画，一次播放所有节点
    private void animateAll() {

        switch (animationType) {

            case 1:

                // Each loop starts one animation per queued view without waiting, so all of them
                // run together. Example: with 3 views, slideIn gets counts 3, 2 and 1, and the
                // listener fires when the third view's animation ends.
                while (!pendingViews.isEmpty()) {
                    drop(pendingViews);
                }

                break;

            case 2:

                while (!pendingViews.isEmpty()) {
                    slideIn(pendingViews, pendingViews.size());

                }

                break;

            case 3:

                while (!pendingViews.isEmpty()) {
                    slideOut(pendingViews, pendingViews.size());
                }

                break;
        }
    }

    private void scheduleNext() {

        handler.sendMessageDelayed(handler.obtainMessage(), delayMillis);
    }

    // slideOut滑出
    private void slideOut(final BlockingQueue<View> queue, final int count) {

        // Moves the view from its place to -slideDistance on x over 460 ms with an accelerating
        // curve, then hides it.
        final View view = queue.poll();

        // 如果取出来的view是空的就直接返回
        if (view == null) {
            return;
        }

        TranslateAnimation ttAnimation = new TranslateAnimation(0,
                                                                -slideDistance, 0, 0);

        ttAnimation.setDuration(460);// 动画时长460毫秒
        ttAnimation.setInterpolator(new AccelerateInterpolator(1.5f));// 动画插入器
        ttAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.INVISIBLE); // 强制隐藏

                // runMode 1 chains: the next view is polled only at this point, so views animate
                // strictly one after another and the listener fires after the last one. Other
                // modes rely on count instead.
                if (runMode == 1) {

                    if (!queue.isEmpty()) {

                        slideOut(queue, count);

                    } else {

                        // 动画播放完成回调监听
                        if (finishListener != null && animating) {
                            animating = false;
                            finishListener.onFinished();
                        }
                    }

                } else {

                    // 当前列表最后一个view动画播放完成
                    if (count == 1) {

                        // 动画播放完成回调监听
                        if (finishListener != null && animating) {
                            animating = false;
                            finishListener.onFinished();
                        }
                    }
                }
            }
        });

        view.startAnimation(ttAnimation);

    }

    // slideIn滑进
    private void slideIn(final BlockingQueue<View> queue, final int count) {

        // Mirror of slideOut: starts slideDistance to the side and moves into place over 400 ms,
        // then forces the view visible.
        final View view = queue.poll();

        // 如果取出来的view是空的就直接返回
        if (view == null) {
            return;
        }

        TranslateAnimation ttAnimation = new TranslateAnimation(
                slideDistance, 0, 0, 0);
        ttAnimation.setDuration(400);// 动画时长
        ttAnimation.setInterpolator(new AccelerateInterpolator());// 动画插入器
        ttAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.VISIBLE); // 强制显示出来

                if (runMode == 1) {

                    if (!queue.isEmpty()) {

                        slideIn(queue, count);

                    } else {

                        // 动画播放完成回调监听
                        if (finishListener != null && animating) {
                            animating = false;
                            finishListener.onFinished();
                        }
                    }

                } else {

                    // 当前列表最后一个view动画播放完成
                    if (count == 1) {

                        // 动画播放完成回调监听
                        if (finishListener != null && animating) {
                            animating = false;
                            finishListener.onFinished();
                        }
                    }
                }
            }
        });

        view.startAnimation(ttAnimation);

    }

    @SuppressLint("NewApi")
    private void drop(final BlockingQueue<View> queue) {

        final View view = queue.poll();

        // 如果取出来的view是空的就直接返回
        if (view == null) {
            return;
        }

        // 掉落
        TranslateAnimation ttAnimation = new TranslateAnimation(0, 0,
                                                                view.getX() - 30, (float) dropDistance);

        ttAnimation.setDuration(750);// 动画时长750毫秒
        ttAnimation.setInterpolator(new AccelerateInterpolator());// 动画插入器
        ttAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                view.setVisibility(View.INVISIBLE); // 强制隐藏

                if (runMode == 1) {

                    if (!queue.isEmpty()) {

                        drop(queue);

                    } else {

                        // 动画播放完成回调监听
                        if (finishListener != null && animating) {
                            animating = false;
                            finishListener.onFinished();
                        }
                    }

                } else {

                    // 动画播放完成回调监听
                    if (queue.isEmpty() && finishListener != null && animating) {
                        animating = false;
                        finishListener.onFinished();
                    }
                }
            }
        });

        view.startAnimation(ttAnimation);

    }

    public void setFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setAnimating(boolean animating) {
        // Setting true re-arms the finish listener for another run; setting false stops it from
        // firing.
        this.animating = animating;
    }
}
