/*
 * Drives the drag-to-launch rocket gesture of a floating window. Once a touch move goes 100 px
 * past the down point, a rocket overlay and a launch pad window appear, and the phone vibrates
 * while the float window's box overlaps the pad's screen rectangle. A release over the pad hands
 * the rocket to the launch view, whose stage callbacks start a memory clear through
 * BoostProcessManager at stage 1 and tear the overlays down at stage 4. Touches are ignored until
 * ready turns true 5 seconds after onResume sees the float shown. paused gates the clear and the
 * re-enabling of touch, and overlay windows are built lazily and attached only when the alert
 * permission is held.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.c.compat.ViewPropertyCompat;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.permission.PermissionHelper;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.notify2.BoostProcessManager;
import com.ralrobex.boost.file.ui.animation.RocketStateListener;
import com.ralrobex.boost.file.util.MemoryUtils;
import com.ralrobex.boost.file.util.ScreenUtils;
import com.ralrobex.boost.file.util.WindowTypeUtils;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

public class FloatRocketController implements RocketStateListener, FloatActionListener {
  private Context context = null;
  private FloatWindowHost floatWindow = null;
  private RocketLaunchView launchView = null;
  private FloatTipLayout tipLayout = null;
  private FirstTipView firstTipView = null;
  private MemoryUsageView memoryUsageView = null;
  private DraggableRocketView rocketView = null;
  private WindowManager windowManager = null;
  private int rocketWidth = 0;
  private int rocketHeight = 0;
  private int statusBarHeight = 0;
  /**
   * Cached pad hit rectangle in screen pixels; built once by getLauncherRect.
   */
  private Rect launcherRect = null;
  /**
   * True from the first move beyond the drag radius until the finger lifts or comes back inside
   * it; it gates the rocket display and the drop.
   */
  private boolean dragStarted = false;
  /**
   * Guards vibrateOnce so the repeating pattern starts once per stay over the pad; cancelVibration
   * clears it.
   */
  private boolean vibrating = false;
  private boolean paused = false;
  /**
   * Stays false until the delayed runnable posted by onResume runs; both touch handlers return
   * early until then.
   */
  private boolean ready = false;
  private Vibrator vibrator = null;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private OnClearFinishedListener finishListener;
  private String pendingTipText;
  /**
   * Fixed at construction from display metrics, so later display changes are not reflected in
   * bounds checks or pad placement.
   */
  private final int screenWidth;
  private final int screenHeight;
  private boolean systemAlert;
  private ImageView rocketIconView;
  private boolean hasClearRecord = false;

  /**
   * memoryUsageView is taken from the host only when the host is non-null; otherwise
   * toggleRocketView skips it.
   */
  public FloatRocketController(Context context, FloatWindowHost floatWindowHost, boolean systemAlert) {
    this.context = context;
    floatWindow = floatWindowHost;
    this.systemAlert = systemAlert;
    if (floatWindow != null) {
      memoryUsageView = floatWindow.getMemoryUsageView();
    }
    DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
  }

  public Context getContext() {
    return context;
  }

  private void updateRocketPosition(int x, int y) {
    if (rocketView == null || floatWindow == null) {
      return;
    }
    // move the rocket
    int dx = -rocketView.getDrawableWidth() >> 1;
    int dy = -rocketView.getDrawableHeight() + floatWindow.getMeasuredHeight();
    rocketView.moveTo(x + dx, y + dy);
  }

  @Override
  public void onTouchMove(int x, int y) {
    if (!ready) {
      return;
    }
    if (isDraggedFar()) {
      // start dragging
      if (!dragStarted) {
        dragStarted = true;
        setRocketVisible(true);
        toggleRocketView(true);
      }
      if (dragStarted) {
        // The overlap test uses the float window's position, not the touch coordinates.
        if (isOverLauncher()) {
          // start vibration if reached the launch view
          vibrateOnce();
          setLaunchViewFocus(false);
        } else {
          // if the rocket is leaving the launch view, cancel the vibration
          cancelVibration();
        }
        updateRocketPosition(x, y);
      }
    } else {
      // stop dragging
      dragStarted = false;
      // cancel the vibration and hide the rocket
      cancelVibration();
      toggleRocketView(false);
      setRocketVisible(false);
    }
  }

  @Override
  public boolean onTouchUp(int x, int y, boolean cancelled) {
    if (!ready) {
      return false;
    }
    // Vibration stops first so it never outlives the gesture, whatever the outcome.
    cancelVibration();
    boolean ret = true;
    if (!cancelled && dragStarted && isOverLauncher()) {
      toggleRocketView(true);
      // dropToLauncher dereferences rocketView, which the toggle just before it guarantees exists.
      dropToLauncher();
    } else {
      toggleRocketView(false);
      setRocketVisible(false);
      ret = false;
    }
    dragStarted = false;
    return ret;
  }

  @Override
  public void onResume() {
    if (floatWindow == null) {
      return;
    }
    paused = false;
    WindowManager.LayoutParams wmParams = floatWindow.getWindowLayoutParams();
    if (wmParams != null) {
      // A position with x in [0, screenWidth) and y in [0, screenHeight) is kept; anything else,
      // e.g. x = -5, goes back to the host's default.
      if (wmParams.x < 0 || wmParams.x >= screenWidth || wmParams.y < 0 || wmParams.y >= screenHeight) {
        // the float view might out of screen
        // move float view to default position
        floatWindow.resetPosition();
      }
    }

    if (!ready) {
      if (floatWindow.isFloatShown()) {
        // accept touches only some time after the float view is shown
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            ready = true;
          }
        }, 5000L);
      }
    } else {
      // On later resumes the first tip may appear and any leftover rocket overlays are hidden.
      showFirstTipIfNeeded();
      toggleRocketView(false);
      setRocketVisible(false);
    }
  }

  @Override
  public void onPause() {
    // paused blocks startClearIfIdle and keeps finishRocket from re-enabling touch.
    paused = true;
    hideFirstTip(false);
    toggleRocketView(false);
    cancelVibration();
    setRocketVisible(false);
  }

  @Override
  public void dismissFirstTip() {
    hideFirstTip(true);
  }

  @Override
  public void onStageStart(int stage) {
    if (stage == 1) {
      launchRocket();
    }
  }

  @Override
  public void onStageCancel(int stage) {

  }

  @Override
  public void onStageEnd(int stage) {
    // Stage 4 tears the rocket down; stage 3 only resets the pad, and other stages are ignored
    // here.
    if (stage == 4) {
      finishRocket();
    } else if (stage == 3 && launchView != null) {
      launchView.reset();
    }
  }

  /**
   * Builds the pad overlay once; later calls return the cached view. The full-width window is the
   * screen height minus the status bar, or the display height plus the navigation bar in
   * systemAlert mode. A plain ImageView with the same params is added first; setIconBackground
   * tints it. Without the alert permission neither view is attached, but both fields are still
   * set, so later visibility calls act on detached views.
   */
  private RocketLaunchView createLaunchView() {
    Context context = getContext();
    if (launchView == null) {
      launchView = new RocketLaunchView(context);

      WindowManager wm = getWindowManager();
      int x = 0;
      int y = 0;
      int width = wm.getDefaultDisplay().getWidth();
      wm.getDefaultDisplay().getHeight();

      WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
      // Not focusable, so keys stay with other windows; not touch modal, so touches outside the
      // window pass through.
      wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
              WindowManager.LayoutParams.FLAG_FULLSCREEN;
      if (systemAlert) {
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      } else {
        wmParams.type = WindowTypeUtils.getWindowType(this.context);
      }
      wmParams.format = PixelFormat.RGBA_8888;
      wmParams.gravity = Gravity.TOP | Gravity.LEFT;
      wmParams.x = x;
      wmParams.y = y;
      wmParams.width = width;
      int rocketHeight;
      if (systemAlert) {
        rocketHeight = getRocketHeight(context);
      } else {
        rocketHeight = screenHeight - getStatusBarHeight(context);
      }
      wmParams.height = rocketHeight;
      rocketIconView = new ImageView(context);
      if (PermissionHelper.INSTANCE.hasPermissions(this.context, "alert")) {
        wm.addView(rocketIconView, wmParams);
        wm.addView(launchView, wmParams);
      }
    }
    return launchView;
  }

  /**
   * Adds the navigation bar height only when it is positive; e.g. display height 1920 and bar 144
   * give 2064.
   */
  private int getRocketHeight(Context context) {
    int wm = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高
    int  rh = ScreenUtils.getNavigationBarHeight(this.context);
    if (rh > 0) { //大于0 代表有navigation bar
      return wm + rh;
    }
    return wm;
  }

  /**
   * Built once and placed at (x, y) with wrap-content size. The TYPE_SYSTEM_ALERT given to the
   * constructor is overwritten in both branches below.
   */
  private FirstTipView createFirstTipView(int x, int y) {
    if (firstTipView == null) {
      Context context = getContext();
      firstTipView = new FirstTipView(context);

      WindowManager wm = getWindowManager();
      //设置window type
      WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
              WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
              PixelFormat.TRANSLUCENT);
      if (systemAlert) {
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      } else {
        wmParams.type = WindowTypeUtils.getWindowType(this.context);
      }
      wmParams.gravity = Gravity.TOP | Gravity.LEFT;
      wmParams.x = x;
      wmParams.y = y;
      wmParams.format = PixelFormat.RGBA_8888;
      if (PermissionHelper.INSTANCE.hasPermissions(this.context, "alert")) {
        wm.addView(firstTipView, wmParams);
      }
    }
    return firstTipView;
  }

  /**
   * The field is nulled only when the view was attached; a never-attached tip view stays cached,
   * so createFirstTipView will not build another.
   */
  private void removeFirstTip() {
    if (firstTipView != null && firstTipView.getParent() != null) {
      WindowManager wm = getWindowManager();
      wm.removeView(firstTipView);
      firstTipView = null;
    }
  }

  private void showFirstTipIfNeeded() {
    if (floatWindow == null) {
      return;
    }
    // The preference defaults to true and is written false at once, so the tip shows at most once
    // per stored preferences.
    boolean tipEnabled = PrefsHelper.getBoolean("skf_firsttip", true);
    if (tipEnabled) {
      WindowManager.LayoutParams wmParams = floatWindow.getWindowLayoutParams();
      // put the tip view in the rocket float view's position
      wmParams.x = screenWidth;
      wmParams.y = screenHeight / 3;
      floatWindow.setWindowLayoutParams(wmParams);
      createFirstTipView(wmParams.x, wmParams.y);
      PrefsHelper.putBoolean("skf_firsttip", false);
      // Auto-hides after 5 seconds via the host view's queue.
      floatWindow.postDelayed(new Runnable() {
        @Override
        public void run() {
          hideFirstTip(true);
        }
      }, 5000L);
    }
  }

  /**
   * When animated, the tip slides right by its own width while fading out over 60 ms and is
   * removed when the animation ends; otherwise it is removed at once. Does nothing unless the tip
   * is visible.
   */
  private void hideFirstTip(boolean animate) {
    if (firstTipView != null && firstTipView.getVisibility() == View.VISIBLE) {
      if (animate) {
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(60L);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alpha);
        firstTipView.findViewById(R.id.float_view_first_tip_layout).startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            removeFirstTip();
          }

          @Override
          public void onAnimationRepeat(Animation animation) {

          }
        });
      } else {
        removeFirstTip();
      }
    }
  }

  /**
   * Showing creates the pad lazily, tints the backdrop with the drag colour, then focuses and
   * activates the pad. Hiding only sets GONE and releases the pad, so both windows stay attached
   * for reuse. rocketIconView is non-null whenever launchView is, because createLaunchView sets
   * both together.
   */
  private void setRocketVisible(boolean visible) {
    if (visible) {
      createLaunchView();
      if (launchView != null) {
        if (context != null) {
          setIconBackground(context.getResources().getColor(R.color.float_icon_rocket_drag_bk));
        }
        rocketIconView.setVisibility(View.VISIBLE);
        launchView.setVisibility(View.VISIBLE);
        launchView.setFocus(true, true);
        launchView.setActive(true);
      }
    } else {
      if (launchView != null) {
        rocketIconView.setVisibility(View.GONE);
        launchView.setVisibility(View.GONE);
        launchView.release();
      }
    }
  }

  private void moveLaunchViewTo(int x, int y) {
    if (launchView != null) {
      launchView.moveTo(x, y, this);
    }
  }

  /**
   * Fades the backdrop from alpha 1 to 0 over 200 ms before hiding the overlays; if the backdrop
   * is already hidden, the overlays are hidden at once.
   */
  private void fadeOutRocketIcon() {
    if (launchView != null) {
      if (rocketIconView != null && rocketIconView.getVisibility() == View.VISIBLE) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rocketIconView, "alpha", new float[]{1.0F, 0.0F});
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setDuration(200L);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            setRocketVisible(false);
          }
        });
        objectAnimator.start();
      } else {
        setRocketVisible(false);
      }
    }
  }

  private void setLaunchViewFocus(boolean focus) {
    if (launchView != null) {
      launchView.setFocus(focus, true);
    }
  }

  /**
   * Deactivates the pad before the launch tint is applied.
   */
  private void resetLaunchView(boolean success) {
    if (launchView != null) {
      launchView.setActive(false);
    }
  }

  /**
   * Euclidean distance from the down point to the current point compared with 100 px; e.g. dx 60
   * and dy 80 give exactly 100, which counts as far.
   */
  private boolean isDraggedFar() {
    if (floatWindow == null) {
      return false;
    }
    int dragRadius = 100;
    double distance = Math.sqrt(Math.pow(floatWindow.getCurX() - floatWindow.getDownX(), 2)
            + Math.pow(floatWindow.getCurY() - floatWindow.getDownY(), 2));
    return distance >= dragRadius;
  }

  /**
   * Showing swaps the memory readout for the rocket (below Honeycomb its alpha is also zeroed);
   * hiding restores the readout and sets the rocket GONE.
   */
  private void toggleRocketView(boolean show) {
    if (show) {
      if (rocketView == null) {
        initRocketView();
      }
      rocketView.setVisibility(View.VISIBLE);
      if (memoryUsageView != null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          memoryUsageView.setMemoryAlpha(0);
        }
        memoryUsageView.setVisibility(View.INVISIBLE);
      }
    } else {
      if (memoryUsageView != null) {
        memoryUsageView.setVisibility(View.VISIBLE);
      }

      if (rocketView != null) {
        rocketView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * rocketWidth and rocketHeight come from dimension resources, not the drawable, and are the box
   * isOverLauncher tests. The window spans the full screen width, and its measured height is the
   * limit DraggableRocketView.moveTo clamps against.
   */
  private void initRocketView() {
    Context context = getContext();
    Resources res = context.getResources();
    rocketWidth = res.getDimensionPixelSize(R.dimen.float_view_rocket_width);
    rocketHeight = res.getDimensionPixelSize(R.dimen.float_view_rocket_height);

    rocketView = new DraggableRocketView(context);
    rocketView.setVisibility(View.GONE);
    Drawable drawable = res.getDrawable(R.drawable.rocket);
    rocketView.setDrawable(drawable);

    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_FULLSCREEN;
    if (systemAlert) {
      wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
      getWindowManager().getDefaultDisplay().getWidth();
      getRocketHeight(context);
      wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      wmParams.height = getRocketHeight(context);
      wmParams.x = 0;
      wmParams.y = 0;
    } else {
      wmParams.type = WindowTypeUtils.getWindowType(this.context);
      wmParams.gravity = Gravity.TOP | Gravity.LEFT;
      wmParams.height = screenHeight - getStatusBarHeight(context);
      wmParams.x = 0;
      wmParams.y = 0;
    }
    wmParams.format = PixelFormat.RGBA_8888;
    wmParams.width = screenWidth;
    if (PermissionHelper.INSTANCE.hasPermissions(this.context, "alert")) {
      getWindowManager().addView(rocketView, wmParams);
    }
  }

  /**
   * The float window's top-left corner plus the rocket dimensions form its box. It counts as over
   * the pad when its bottom is below the pad top and it overlaps horizontally; its top is not
   * checked. E.g. on a 1080x1920 screen with a 300x200 pad, the rect is (390,1720,690,1920), and a
   * window at (400,1600) with a 100x150 rocket gives bottom 1750 > 1720, right 500 > 390 and left
   * 400 < 690, so the result is true.
   */
  private boolean isOverLauncher() {
    if (floatWindow == null || !floatWindow.isShowing()) {
      return false;
    }
    Rect launchRect = getLauncherRect();
    WindowManager.LayoutParams params = floatWindow.getWindowLayoutParams();
    int rocketBottom = params.y + rocketHeight;
    int rocketLeft = params.x;
    int rocketRight = params.x + rocketWidth;

    if (rocketBottom > launchRect.top && rocketRight > launchRect.left &&
            rocketLeft < launchRect.right) {
      return true;
    }

    return false;
  }

  /**
   * Requires launchView, which setRocketVisible(true) created at drag start. The rocket is placed
   * over the float window with its bottom at the window's bottom, its top is clamped so it fits
   * inside the pad's measured height, and the pad animates from there; INVISIBLE keeps the rocket
   * window's layout.
   */
  private void dropToLauncher() {
    if (floatWindow == null) {
      return;
    }
    WindowManager.LayoutParams params = floatWindow.getWindowLayoutParams();
    int vdy = -rocketView.getDrawableHeight() + floatWindow.getMeasuredHeight();
    // center the rocket horizontally over the float view
    int vdx = (-rocketView.getDrawableWidth() >> 1) + (floatWindow.getMeasuredWidth() >> 1);
    int rocketLeft = params.x + vdx;
    int rocketTop = params.y + vdy;
    int launcherHeight = launchView.getMeasuredHeight() - rocketView.getDrawableHeight();
    rocketTop = Math.min(launcherHeight, rocketTop);

    moveLaunchViewTo(rocketLeft, rocketTop);
    rocketView.setVisibility(View.INVISIBLE);
    cancelVibration();
  }

  /**
   * Bottom-centred box of the pad's dimension-resource size, computed once from the screen size
   * captured at construction.
   */
  private Rect getLauncherRect() {
    if (launcherRect == null) {
      int screenWidth = this.screenWidth;
      int screenHeight = this.screenHeight;
      Context context = getContext();
      Resources res = context.getResources();
      int launchWidth = res.getDimensionPixelSize(R.dimen.float_view_rocket_launcher_width);
      int launchHeight = res.getDimensionPixelSize(R.dimen.float_view_rocket_launcher_height);

      launcherRect = new Rect();
      launcherRect.top = screenHeight - launchHeight;
      launcherRect.bottom = screenHeight;
      launcherRect.left = (screenWidth - launchWidth) / 2;
      launcherRect.right = launcherRect.left + launchWidth;
    }
    return launcherRect;
  }

  /**
   * The pattern waits 200 ms and then vibrates for 5000 ms; repeat index 0 loops it until cancel.
   */
  private void vibrateOnce() {
    if (vibrator == null) {
      Context context = getContext();
      vibrator = (Vibrator) context.
              getSystemService(Context.VIBRATOR_SERVICE);
    }
    if (vibrator != null && !vibrating) {
      vibrating = true;
      long[] vpattern = new long[2];
      vpattern[0] = 200;
      vpattern[1] = 5000;
      vibrator.vibrate(vpattern, 0);
    }
  }

  /**
   * Clears the flag even when nothing is vibrating, so the next overlap starts the pattern again.
   */
  private void cancelVibration() {
    vibrating = false;
    if (vibrator != null) {
      vibrator.cancel();
    }
  }

  public interface OnClearFinishedListener {
    void onFinished();
  }

  /**
   * Restores touch unless paused, hides the rocket overlay through a main-looper post so it runs
   * after the current callback, then notifies finishListener if set.
   */
  public void finishRocket() {
    fadeOutRocketIcon();
    if (floatWindow != null) {
      floatWindow.setTouchEnabled(!paused);
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        toggleRocketView(false);
      }
    });
    if (!TextUtils.isEmpty(pendingTipText)) {
      Random r = new Random();
      int tipIndex = r.nextInt(10);
      pendingTipText = null;
    }
    if (finishListener != null) {
      finishListener.onFinished();
    }
  }
  /**
   * Switches the backdrop to the launch colour before the clear starts.
   */
  public void launchRocket() {
    resetLaunchView(false);
    if (context != null) {
      setIconBackground(context.getResources().getColor(R.color.float_icon_rocket_launch_bk));
    }
    startClearIfIdle();
  }

  /**
   * The argument is used as a colour value. Alpha resets to 1 so a backdrop left faded by a
   * previous finish shows again.
   */
  private void setIconBackground(int iconIdRes) {
    if (rocketIconView != null) {
      rocketIconView.setBackgroundColor(iconIdRes);
      ViewPropertyCompat.setAlpha(rocketIconView, 1.0f);
    }
  }

  /**
   * Skips the clear while paused or when BoostProcessManager reports a boost already running.
   */
  private void startClearIfIdle() {
    if (paused) {
      return;
    }
    hasClearRecord = BoostProcessManager.getInstance(context).isBoostRunning();
    if (!hasClearRecord) {
      startClearProcess();
    }
  }

  /**
   * The listener is added before stopBoost so any callback triggered by that call can reach
   * clearListener.
   */
  private void startClearProcess() {
    BoostProcessManager.getInstance(context).addListener(clearListener);
    BoostProcessManager.getInstance(context).stopBoost();
  }

  BoostProcessManager.ProcessListener clearListener = new BoostProcessManager.ProcessListener() {
    @Override
    public void onProcessListUpdated(List<ProcessInfo> list) {

    }

    @Override
    public void onMemoryChanged(int totalMem, int freeMem) {
      // Removes itself on the first memory report, so each clear handles one update.
      BoostProcessManager.getInstance(FloatRocketController.this.context).removeListener(this);
      int releasePercent = (int) (freeMem * 100L / MemoryUtils.getTotalMemory());
      mainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(pendingTipText)) {
            if (!paused) {
              pendingTipText = pendingTipText.replace("\n", "");
            }
            pendingTipText = null;
          }
        }
      }, 1000L);
    }
  };

  /**
   * Looked up once and reused for every add and remove call.
   */
  private WindowManager getWindowManager() {
    if (windowManager == null) {
      windowManager = (WindowManager) getContext().
              getSystemService(Context.WINDOW_SERVICE);
    }
    return windowManager;
  }

  /**
   * Reads the status bar height through reflection and caches it. A failure leaves 0, which is
   * retried on each call and makes window heights use the full screen height.
   */
  private int getStatusBarHeight(Context context) {
    if (statusBarHeight == 0) {
      try {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int sbar = 0;
        c = Class.forName("com.android.internal.R$dimen");
        obj = c.newInstance();
        field = c.getField("status_bar_height");
        x = (Integer) field.get(obj);
        sbar = context.getResources().getDimensionPixelSize(x);
        statusBarHeight = sbar;
      } catch (Exception e1) {
      }
    }
    return statusBarHeight;
  }

}
