/*
 * Container holding one card view that the user can drag sideways: past a threshold, a right swipe
 * throws the card off and reports a tap, a left swipe throws it off and reports a dismissal, and a
 * short swipe snaps it back. Touch handling is split between onInterceptTouchEvent, which claims
 * horizontal drags over the card, and onTouchEvent, which moves the card, detects taps and settles
 * it. While the card is displaced, draw paints a hint label in the gap behind it. setSlideView
 * installs the card, and the slideEnabled, touchBlocked and advData fields gate what the touch
 * path may do.
 */
package com.ralrobex.boost.file.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.c.compat.ViewPropertyCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.meldabex.adv.help.entity.AdvData;

@SuppressLint("NewApi")
public class MobileChargingSlideView extends FrameLayout {


    /**
     * Slid means the current gesture has been recognized as a horizontal drag of the card; No
     * means it has not been so far.
     */
    private enum SlideState {
        Slid, No;
    }

    private OnSlideListener slideListener;
    private float downY;
    private float downX;
    private OverScroller scroller;
    private ViewConfiguration viewConfiguration;
    private float lastX;
    private float lastY;
    private LockScreenLayoutConfig layoutConfig;
    private Handler handler;
    private View slideView;
    private boolean touchStarted;
    private boolean animating;
    private boolean intercepted = false;
    private SlideState slideState = SlideState.No;
    private Paint textPaint;
    private int textMargin;
    private int topFadeHeight;
    /**
     * Gates moveSlide, settleSlide and animateSlide; while a card is set and this is false,
     * onTouchEvent consumes every event without acting on it.
     */
    private boolean slideEnabled;

    /**
     * When true, onTouchEvent returns false at once; setSlideView clears it.
     */
    private boolean touchBlocked;

    private Context context;

    /**
     * settleSlide does nothing while this is null.
     */
    private AdvData advData;

    public MobileChargingSlideView(Context context) {
        super(context);
        init(context);
    }

    public MobileChargingSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Raw screen position and time of the down event, read by isTapOnSlideView; setDownValue
     * treats a zero here as unset.
     */
    float downRawX;
    float downRawY;
    long downTime;

    public interface OnSlideListener {
        void onSlideTap(View slideView);
        void onSlideDismiss(View slideView);
    }

    /**
     * Sets up the scroller, touch slop, shared layout config and the label paint (white, 16 sp
     * text, 16 dp margin); setWillNotDraw(false) keeps the framework from skipping this
     * container's draw override.
     */
    private void init(Context context) {
        this.context = context;
        setVerticalFadingEdgeEnabled(false);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        viewConfiguration = ViewConfiguration.get(getContext());
        scroller = new OverScroller(context);

        LockScreenLayoutConfig.init(context);
        layoutConfig = LockScreenLayoutConfig.getInstance();

        handler = new Handler();
        setWillNotDraw(false);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(FileSizeFormatter.spToPx(getContext(), 16));

        textPaint.setTextSize(FileSizeFormatter.spToPx(getContext(), 16));
        textMargin = FileSizeFormatter.dpToPx(getContext(), 16);
        topFadeHeight = getResources().getDimensionPixelSize(R.dimen.top_fade_height);

        setWillNotDraw(false);
    }

    /**
     * The label is drawn before super.draw, so the card is painted over it and the label shows
     * only in the gap the card leaves.
     */
    @Override
    public void draw(Canvas canvas) {

        if (slideView == null) {
            super.draw(canvas);
            return;
        }

        float translationX = ViewPropertyCompat.getTranslationX(slideView);
        String text = "";
        float touchMoveX = 0f;
        float textWidth = 0f;

        // A card at offset 0 draws nothing extra.
        if (translationX == 0){
            super.draw(canvas);
            return;
        }

        int slideViewTop = slideView.getTop();  // 获取子view 相对 父 view 的上边距
        // A positive offset (card dragged right) left-aligns the "open" label at the left margin;
        // a negative offset right-aligns the "delete" label at width minus the margin.
        if (translationX > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            text = context.getString(R.string.app_detail_open);
            touchMoveX = textMargin;
            textWidth = textPaint.measureText(text);
        } else if (translationX < 0) {
            text = context.getString(R.string.delete);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            touchMoveX = getMeasuredWidth() - textMargin;
            textWidth = textPaint.measureText(text);
        }

        // The greater of the card's top and the scroll position is taken as the top reference.
        int maxTop = Math.max(slideViewTop,getScrollY()); // 获取父类View 或自己  最上面的位置

        // Math.abs 绝对值 Math.abs(-1) =1
        if (Math.abs(translationX) > textMargin + textWidth + 3) {
            canvas.drawText(text, touchMoveX, maxTop + topFadeHeight + textPaint.getTextSize(), textPaint);
        }
        super.draw(canvas);
    }

    /**
     * Each new card starts with slideEnabled false and touches unblocked; addSlideView replaces
     * any existing child.
     */
    public void setSlideView(View slideView) {
        slideEnabled = false;
        this.slideView = slideView;
        touchBlocked = false;
        addSlideView(slideView);
    }

    /**
     * The card spans the width minus the configured margin on each side, wraps its height and is
     * centered vertically.
     */
    private void addSlideView(View slideView) {
        if(slideView != null) {
            removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.rightMargin = layoutConfig.getCardMarginLeft();
            params.gravity = Gravity.CENTER_VERTICAL;

            addView(slideView, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A down resets per-gesture state and stops any running scroll; on a move, once
     * checkSlideStart has marked the gesture as a slide, it is intercepted only if the point lies
     * over the card, so the rest of the gesture goes to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                slideState = SlideState.No;
                touchStarted = false;
                intercepted = false;
                lastX = downX = ev.getX();
                lastY = downY = ev.getY();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTime = System.currentTimeMillis();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: { // 判断是否要拦截
                checkSlideStart(ev);
                if (SlideState.No != slideState) {
                    if (slideState == SlideState.Slid) {
                        // only process the motion event which has touched the slid view
                        if (isPointInView(ev.getX(), ev.getY(), slideView)) {
                            return true;
                        }
                    }
                }
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * touchBlocked rejects every event, and a card that is not slide-enabled swallows every event.
     * In the Slid state moves drag the card and up or cancel either report a tap or settle it;
     * otherwise a down outside the card returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return false;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        float rawX = ev.getRawX();
        float rawY = ev.getRawY();

        // This check runs before any state update, so while slideEnabled is false none of the
        // fields below change.
        if (slideView != null && !slideEnabled) {
            return true;
        }

        float curX = ev.getX();
        float curY = ev.getY();
        // Reached once onInterceptTouchEvent has taken the gesture over mid-move.
        if (slideState == SlideState.Slid) {
            if (action == MotionEvent.ACTION_MOVE) {
                setDownValue(ev);
                moveSlide(ev);
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                // The tap check comes first; when it matches, settleSlide is skipped and the card
                // stays where it is.
                if (action == MotionEvent.ACTION_UP && isTapOnSlideView(rawX, rawY)) {
                    return true;
                }
                settleSlide();
            }

            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTime = System.currentTimeMillis();

                slideState = SlideState.No;
            }

            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTime = System.currentTimeMillis();

                touchStarted = true;

                slideState = SlideState.No;
                // Returning false for a down outside the card means no further events of this
                // gesture arrive here.
                if (!isPointInView(ev.getX(), ev.getY(), slideView)) {
                    return false;
                }

                return true;

            }
            case MotionEvent.ACTION_MOVE: {
                setDownValue(ev);

                // touchStarted is set only by a down received in this method, so slide detection
                // here needs the gesture to have begun on this view.
                if (touchStarted) {
                    checkSlideStart(ev);
                }
                if (SlideState.Slid == slideState) {
                    if (!animating) {
                        moveSlide(ev);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (action == MotionEvent.ACTION_UP && isTapOnSlideView(rawX, rawY)) {
                    return true;
                }

                if (slideView != null && slideState == SlideState.Slid) {
                    if (slideEnabled) {
                        settleSlide();
                    }
                }
            }
            break;
        }

        // The last position is stored for every event that falls through the switch.
        lastY = curY;
        lastX = curX;

        return true;
    }

    /**
     * Fills in down position and time only where they are still zero, covering moves that arrive
     * without this view having seen the down; a real coordinate of exactly 0 is treated as unset
     * too.
     */
    private void setDownValue(MotionEvent ev) {
        if (downRawX == 0)
            downRawX = ev.getRawX();
        if (downRawY == 0)
            downRawY = ev.getRawY();
        if (downTime == 0)
            downTime = System.currentTimeMillis();
    }

    /**
     * 判断 是否点击了卡片View
     */
    private boolean isTapOnSlideView(float rawX, float rawY) {
        // A tap is under 10 px of movement on each axis within 2 seconds: down at (100, 200) and
        // up at (105, 195) after 300 ms counts. slideListener must be set, as it is called without
        // a null check.
        if (Math.abs(downRawX - rawX) < 10 &&
                Math.abs(downRawY - rawY) < 10 &&
                System.currentTimeMillis() - downTime < 2000) {
            slideListener.onSlideTap(slideView);
            return true;
        }
        return false;
    }

    /**
     * Animates the card over 300 ms from its current offset to a full width off the side it
     * already leans to. keepView false dismisses and drops the card at the end; keepView true
     * leaves it off-screen and posts onSlideTap once the offset passes 70% of the target.
     */
    private void animateSlide(final boolean keepView) { // 实现卡片左右滑动
        if (slideView != null && slideEnabled) {
        } else {
            return;
        }
        animating = true;
        final float curX = ViewPropertyCompat.getTranslationX(slideView);
        // 滑动到屏幕最边缘的时候 停止滑动
        final float target = curX < 0 ? -getMeasuredWidth() : getMeasuredWidth();

        ValueAnimator animator = ValueAnimator.ofFloat(curX, target);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                setSlideOffset(slideView, offset); // 更新滑动偏移值
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!keepView) {
                    dismissView(slideView);
                    slideView = null;
                }

                animating = false;
            }

        });

        // The card is captured now because the end listener may clear slideView before the posted
        // tap runs.
        final View tappedView = slideView;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean tapFired = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                // keepView is passed as true only for a positive offset, so target is positive
                // here: a width of 1000 gives target 1000 and the tap fires once the offset passes
                // 700.
                if (keepView && !tapFired && offset > (0.7f * target)) {
                    tapFired = true;
                    // Posted to the handler, so the listener runs after the animator's update
                    // callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // when view is kept, implements onTap
                            slideListener.onSlideTap(tappedView);
                        }
                    });
                }
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    private void dismissView(View view) {
        if (slideListener != null) {
            slideListener.onSlideDismiss(view);
        }
    }

    /**
     * 停止滑动 更新卡片静止时的偏移值
     */
    private void settleSlide() {
        if (slideView != null && slideEnabled) {
        } else {
            return;
        }

        if(advData == null){
            return;
        }
        // Past the configured delete distance the card is thrown off, left to dismiss and right to
        // open; with a 200 px threshold, −250 dismisses while 150 snaps back to 0.
        float offset = ViewPropertyCompat.getTranslationX(slideView);
        if (Math.abs(offset) > layoutConfig.getSlideDelete()) {
            if (offset < 0) {
                // moving to the left dismisses the view
                animateSlide(false);
            } else {
                // moving to the right keeps the view and opens it
                animateSlide(true);
            }

        } else {
            setSlideOffset(slideView, 0);
        }
    }

    /**
     * invalidate makes draw run again so the hint label follows the card.
     */
    private void setSlideOffset(View view, float offset) {
        if (view != null) {
            ViewPropertyCompat.setTranslationX(view, offset);
        }
        invalidate();
    }

    /**
     * 触摸滑动时 更新卡片偏移值
     */
    private void moveSlide(MotionEvent ev) { //跟随手势进行移动
        if (slideView != null && slideEnabled) {
        } else {
            return;
        }
        // The card follows the finger one-to-one, relative to the down x: a finger at 340 after a
        // down at 100 puts the card at +240.
        float offset = ev.getX() - downX; // 与down点的偏移值
        setSlideOffset(slideView, offset);
    }

    /**
     * Turns this container's local coordinates into the child's frame by adding the scroll offset
     * and subtracting the child's left and top; right and bottom edges are exclusive. Translation
     * is not counted, so the hit area stays at the card's laid-out position.
     */
    private boolean isPointInView(float localX, float localY, View view) {
        if (view == null)
            return false;
        // First translate coordinates of the event to the view's top left
        final float viewLocalX = localX + getScrollX() - view.getLeft();
        final float viewLocalY = localY + getScrollY() - view.getTop();

        return (viewLocalX >= 0 && viewLocalX < (view.getRight() - view.getLeft())
                && viewLocalY >= 0 && viewLocalY < (view.getBottom() - view.getTop()));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnMobileScrollViewScroll(OnSlideListener listener) {
        slideListener = listener;
    }

    /**
     * Advances a running scroller animation one step and posts another frame until it ends;
     * onInterceptTouchEvent aborts it on a new down.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            scrollTo(x, y);
            onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);

            // Keep on drawing until the animation has finished.
            postInvalidate();
        }
    }

    /**
     * A gesture becomes a slide once horizontal movement exceeds the touch slop, is more than
     * twice the vertical movement, and no card animation is running. With a 24 px slop, dx 40 and
     * dy 15 start a slide (20 > 15); dx 40 and dy 25 do not.
     */
    private void checkSlideStart(MotionEvent ev) {
        final float curX = ev.getX();
        final float curY = ev.getY();
        float xDiff = Math.abs(curX - downX);
        float yDiff = Math.abs(curY - downY);

        // Once Slid, the state holds until the next down resets it.
        if (SlideState.No != slideState) {
            return;
        }

        if (xDiff > viewConfiguration.getScaledTouchSlop() && (xDiff * 0.5f) > yDiff && !animating) {
            slideState = SlideState.Slid;
        }
    }

    /**
     * Callers reading the mode always get OVER_SCROLL_ALWAYS, whatever setOverScrollMode stored.
     */
    @Override
    public int getOverScrollMode() {
        return OVER_SCROLL_ALWAYS;
    }
}
