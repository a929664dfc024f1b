/*
 * Drives the scan dashboard through numbered states: a scale-in of the central layout, an arrow
 * turn, a repeating pulse, a click bounce, a move of the progress ring with endless rotation, and
 * a title zoom that reveals per-type size rows and an expanding ring. setViewStatus is the single
 * entry point, and several states chain into the next one themselves (0 to 1, 3 to 4 to 5).
 * Callers must pass 3 before 4 and call setOnClickListener before a click reaches state 2. The
 * pulse runs on two shared ObjectAnimators plus a DelayedRunner, and the rotation animator; both
 * are stopped on detach and restarted on attach.
 */
package com.ralrobex.boost.file.ui.cleanup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.clean.util.CommonUtil;
import com.ralrobex.boost.file.util.DelayedRunner;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.ralrobex.boost.file.util.ScreenUtils;

public class TrashScanDashboardView extends FrameLayout {

	/**
	 * Central ring, arrow and the layout that scales as one unit during the scale-in, pulse and
	 * click bounce.
	 */
	private View progressView, arrowView, animLayout;

	/**
	 * Created lazily by the first pulse and reused; only the X animator carries the listener that
	 * reschedules the next pulse.
	 */
	private ObjectAnimator scaleXAnimator, scaleYAnimator;
	private DelayedRunner delayedRunner;
	/**
	 * Kept as one instance so DelayedRunner.remove can find and drop exactly the runnable that was
	 * queued.
	 */
	private Runnable pulseRunnable = () -> pulseAnimLayout();
	private ObjectAnimator rotationAnimator;

	private TextView titleText, systemText, appText, residualText;
	private ImageView systemLeftIcon, appLeftIcon, residualLeftIcon, systemRightIcon,
			appRightIcon, residualRightIcon;

	/**
	 * Current state for the click guard; state 2 blocks further clicks until shrinkAnimLayout sets
	 * it back to 1.
	 */
	private int viewStatus = 0;
	/**
	 * Vertical distance used to shift the ring and anim layout, and to place the ring centre;
	 * computed once in initViews.
	 */
	private int ringOffset;
	/**
	 * A negative value is clamped to zero in initViews; half of it is added to top margins and
	 * offsets.
	 */
	private int topInset = CommonUtil.getListHeight();
	private View notifyTextView;
	private ClickListenerWrapper clickWrapper;
	public TrashScanDashboardView(Context context) {
		super(context);
		initViews();
	}

	public TrashScanDashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TrashScanDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Must clamp topInset before ringOffset and setViewSize read it. Example: a 1920x1080 screen,
	 * 80dp = 240 px and no inset give ringOffset = 960 - 540 - 240 = 180.
	 */
	private void initViews() {
		if (topInset < 0) {
			topInset = 0;
		}
		ringOffset = ScreenUtils.getScreenHeight(getContext()) / 2
				- ScreenUtils.getScreenWidth(getContext()) / 2
				- FileSizeFormatter.dpToPx(getContext(), 80) -
				(topInset > 0 ? topInset/2 : 0);


		LayoutInflater.from(getContext()).inflate(
				R.layout.clean_scan_home_dashboard, this, true);

		progressView = findViewById(R.id.scan_dashboard_progress);
		arrowView = findViewById(R.id.scan_dashboard_arrow);
		animLayout = findViewById(R.id.scan_dashboard_anim_layout);

		int screenWidth = ScreenUtils.getScreenWidth(getContext());

		setViewSize(progressView, screenWidth);
		setViewSize(arrowView, screenWidth);
		setViewSize(animLayout, screenWidth);

		titleText = (TextView) findViewById(R.id.scan_dashboard_text);
		// Title box scales with the real screen width: 1080 px gives 1080 * 96 / 360 = 288 px
		// square.
		int textSize = getScreenWidth(getContext()) * 96 / 360;
		setViewSize(titleText, textSize);

	}


	/**
	 * Sets the view to a square and pushes it down by half the top inset; the title is left
	 * unshifted. The margin is added to its current value, so calling this twice on one view
	 * shifts it twice.
	 */
	private void setViewSize(View view, int size) {
		MarginLayoutParams params =
				(MarginLayoutParams) view.getLayoutParams();
		params.width = size;
		params.height = size;
		if (topInset > 0 && !view.equals(titleText)) {
			params.topMargin = params.topMargin + topInset/2;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Status codes: 0 scan start, 1 scale-in, 2 click bounce, 3 notify text, 4 ring move and
	 * rotation, 5 title zoom and type rows.
	 */
	public void setViewStatus(int status) {
		this.viewStatus = status;
		switch (status) {
			case 0:
				showScanning();   //开始扫描
				break;
			case 1:
				expandProgress(); //扫描类型开始扫描
				break;
			case 2:
				enlargeAnimLayout();   //暂停扫描
				break;
			case 3:
				showNotifyText();   //显示提示信息
				break;
			case 4:
				moveProgressUp();   //把进度条移到上面
				break;
			case 5:
				enlargeTitle();     //显示进度信息
				break;
		}
	}




	/**
	 * The last two characters of the formatted text are drawn at 14sp; a result shorter than two
	 * characters makes the span start negative, and setSpan throws.
	 */
	public void setDashboardText(String leftText, String rightText) {
		String source = getContext().getResources().getString(R.string.dashboard_trash_scaning_text ,leftText ,rightText);
		SpannableString spannableString = new SpannableString(source);

		spannableString.setSpan(
				new AbsoluteSizeSpan(FileSizeFormatter.spToPx(getContext(), 14)),
				source.length() -2, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		titleText.setText(spannableString);

	}
	/**
	 * Does nothing until inflateTypeViews has run in state 5, so updates sent earlier are dropped,
	 * not queued.
	 */
	public void setSystemTypeText(String leftText, String rightText, boolean highLightIcon) {
		if (systemText == null) return;
		systemText.setText(getResources().getString(R.string.trash_scan_system_type_text, leftText, rightText));
		if (highLightIcon) {
			highlightSystemType();
		}
	}

	public void setAppTypeText(String leftText, String rightText, boolean highLightIcon) {
		if (appText == null) return;
		appText.setText(getResources().getString(R.string.trash_scan_app_type_text, leftText, rightText));
		if (highLightIcon) {
			highlightAppType();
		}
	}

	public void setResidualTypeText(String leftText, String rightText, boolean highLightIcon) {
		if (residualText == null) return;
		residualText.setText(getResources().getString(R.string.trash_scan_residual_type_text, leftText, rightText));
		if (highLightIcon) {
			highlightResidualType();
		}
	}

	/**
	 * 依次高亮展示各扫描类型
	 */
	public void startHighlightSequence() {

		// Highlights system now, app after 150 ms and residual after 300 ms; each step returns
		// early if the rows are not inflated yet.
		highlightSystemType();
		this.postDelayed(() -> highlightAppType(), 150);
		this.postDelayed(() -> highlightResidualType(), 300);

	}

	/**
	 * All three highlight methods swap both icons and darken the label; they are idempotent, so a
	 * repeat call changes nothing.
	 */
	private void highlightResidualType() {
		if (residualLeftIcon == null) return;
		residualLeftIcon.setImageResource(R.mipmap.ic_scan_trash_residual_type);
		residualText.setTextColor(Color.parseColor("#54547B"));
		residualRightIcon.setImageResource(R.mipmap.ic_scan_trash_type_flish);
	}

	private void highlightAppType() {
		if (appLeftIcon == null) return;
		appLeftIcon.setImageResource(R.mipmap.ic_scan_trash_app_type);
		appText.setTextColor(Color.parseColor("#54547B"));
		appRightIcon.setImageResource(R.mipmap.ic_scan_trash_type_flish);

	}

	private void highlightSystemType() {
		if (systemLeftIcon == null) return;
		systemLeftIcon.setImageResource(R.mipmap.ic_scan_trash_system_type_right);
		systemText.setTextColor(Color.parseColor("#54547B"));
		systemRightIcon.setImageResource(R.mipmap.ic_scan_trash_type_flish);
	}

	/**
	 * Sets the scanning title, then runs state 1 straight away, so viewStatus ends as 1.
	 */
	private void showScanning() {
		titleText.setText(R.string.home_dashboard_trash_scan_text);
		setViewStatus(1);
	}

	/**
	 * Starts from zero scale so the layout pops in with overshoot; the progress and arrow become
	 * visible only after it lands.
	 */
	private void expandProgress() {
		animLayout.setScaleX(0);
		animLayout.setScaleY(0);
		animLayout.animate()
				.scaleX(1)
				.scaleY(1)
				.setDuration(500)
				.setInterpolator(new OvershootInterpolator(2.5f))
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						progressView.setVisibility(VISIBLE);
						arrowView.setVisibility(VISIBLE);
						rotateArrow();
					}
				})
				.start();

	}

	/**
	 * Turns the arrow to 70 degrees, and when that ends starts the pulse loop.
	 */
	private void rotateArrow() {
		arrowView.animate()
				.rotation(70)
				.setDuration(500)
				.setInterpolator(new OvershootInterpolator(3))
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						pulseAnimLayout();
					}
				})
				.start();
	}

	/**
	 * Each pulse runs the X and Y animators together: 1 to 1.2 to 1 twice in 1 s. When the X one
	 * ends it queues the next pulse 2 s later, so a cycle takes 3 s.
	 */
	private void pulseAnimLayout() {
		if (scaleXAnimator == null) {
			scaleXAnimator = ObjectAnimator.ofFloat(animLayout, "scaleX", 1, 1.2f, 1, 1.2f, 1);
			scaleXAnimator.setDuration(1000);
			scaleXAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (delayedRunner == null) {
						delayedRunner = new DelayedRunner();
					}
					delayedRunner.runDelayed(pulseRunnable, 2000);
				}
			});
		}
		if (scaleYAnimator == null) {
			scaleYAnimator = ObjectAnimator.ofFloat(animLayout, "scaleY", 1, 1.2f, 1, 1.2f, 1);
			scaleYAnimator.setDuration(1000);
		}
		scaleXAnimator.start();
		scaleYAnimator.start();
	}

	private void enlargeAnimLayout() {
		// cancel() fires the end callback, which queues pulseRunnable. Removing listeners stops
		// later pulses, and the remove below drops the one just queued.
		if (scaleXAnimator != null) {
			scaleXAnimator.cancel();
			scaleXAnimator.removeAllListeners();
		}
		if (scaleYAnimator != null) {
			scaleYAnimator.cancel();
		}
		if (delayedRunner != null) {
			delayedRunner.remove(pulseRunnable);
		}
		// Resets scale so the bounce always starts from 1, even if the pulse was cancelled
		// mid-swing.
		animLayout.setScaleX(1);
		animLayout.setScaleY(1);
		animLayout.animate()
				.scaleX(1.2f)
				.scaleY(1.2f)
				.setDuration(250)
				.setInterpolator(new AccelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						shrinkAnimLayout();
					}
				})
				.start();
	}

	/**
	 * Second half of the click bounce; only when it finishes is the caller's listener told.
	 * Setting viewStatus back to 1 afterwards allows the next click.
	 */
	private void shrinkAnimLayout() {
		animLayout.animate()
				.scaleX(1)
				.scaleY(1)
				.setDuration(250)
				.setInterpolator(new DecelerateInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						// Throws if setOnClickListener was never called, since clickWrapper is
						// only created there.
						clickWrapper.wrappedListener.onClick(animLayout);

						viewStatus = 1;
					}
				})
				.start();
	}

	/**
	 * Inflates the notify stub, which works once only, and moves on to state 4, which needs
	 * notifyTextView set here.
	 */
	private void showNotifyText() {
		ViewStub stub = (ViewStub) findViewById(R.id.scan_dashboard_notify_text_stub);
		notifyTextView = stub.inflate();
		progressView.setVisibility(VISIBLE);
		setViewStatus(4);
	}

	/**
	 * Inflates the per-type rows and caches their views; the setters and highlight methods check
	 * these fields for null to know whether this has run. Each row starts at 0.0 MB.
	 */
	private void inflateTypeViews() {
		ViewStub stub = (ViewStub) findViewById(R.id.scan_dashboard_trash_type_per_size_stub);
		stub.inflate();

		systemLeftIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_system_left_icon);
		appLeftIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_app_left_icon);
		residualLeftIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_residual_left_icon);

		systemText = (TextView) findViewById(R.id.scan_dashboard_trash_type_system_text);
		appText = (TextView) findViewById(R.id.scan_dashboard_trash_type_app_text);
		residualText = (TextView) findViewById(R.id.scan_dashboard_trash_type_residual_text);

		systemRightIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_system_right_icon);
		appRightIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_app_right_icon);
		residualRightIcon = (ImageView) findViewById(R.id.scan_dashboard_trash_type_app_residual_icon);

		systemText.setText(getResources().getString(R.string.trash_scan_system_type_text, "0.0", "MB"));
		appText.setText(getResources().getString(R.string.trash_scan_app_type_text, "0.0", "MB"));
		residualText.setText(getResources().getString(R.string.trash_scan_residual_type_text, "0.0", "MB"));
	}

	/**
	 * Shifts the ring and anim layout by ringOffset pixels (positive is downward) over 250 ms, and
	 * the end of that move triggers state 5. The rotation and the fade-in of the notify text start
	 * in parallel.
	 */
	private void moveProgressUp() {

		progressView.animate()
				.translationY(ringOffset)
				.setDuration(250)
				.setInterpolator(new LinearInterpolator())
				.start();
		animLayout.animate()
				.translationY(ringOffset)
				.setDuration(250)
				.setInterpolator(new LinearInterpolator())
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						setViewStatus(5);
					}
				})
				.start();

		// This animator repeats forever. It is stopped on detach and started again on attach.
		rotationAnimator = ObjectAnimator.ofFloat(progressView, "rotation", 0, 359);
		// One turn per second at constant speed; 0 to 359 avoids a repeated frame at the wrap
		// point.
		rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.setDuration(1000);
		rotationAnimator.start();

		notifyTextView.setAlpha(0f);
		notifyTextView.animate()
				.alpha(1f)
				.setDuration(1000)
				.start();


	}

	private void enlargeTitle() {

		// Zooms the title to 1.6x. The null check on systemLeftIcon makes the reveal run once, as
		// the stubs it inflates cannot be inflated again.
		titleText.animate()
				.scaleX(1.6f)
				.scaleY(1.6f)
				.setDuration(250)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						if (systemLeftIcon != null) return;
						setDashboardText("0.0", "MB");
						inflateTypeViews();
						showRing();
					}
				})
				.start();

	}

	/**
	 * Centres the ring on the anim layout after the ringOffset shift, plus half the inset that
	 * setViewSize added to the margin.
	 */
	private void showRing() {
		ViewStub stub = (ViewStub) findViewById(R.id.scan_dashboard_ring_stub);
		TrashScanRing ring = (TrashScanRing) stub.inflate();
		ring.setCenter(animLayout.getWidth()/2,animLayout.getHeight()/2 + ringOffset +topInset/2);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The listener is wrapped, not stored: a click starts the bounce, and the caller is only
		// notified when it finishes. The listener goes on titleText, not on this view.
		clickWrapper = new ClickListenerWrapper(l);

		// 扩大标题文字的点击区域
		int screenWidth = getScreenWidth(getContext());
		Rect rect = new Rect();
		// Touch area is the middle half of the screen width, square, in the title's parent
		// coordinates. Example: width 1080 gives left 270, right 810, top 270, bottom 810.
		rect.left = screenWidth/4;
		rect.right = screenWidth - screenWidth/4;
		rect.top = screenWidth/4;
		rect.bottom = rect.right;

		TouchDelegate delegate = new TouchDelegate(rect, titleText);
		((View) titleText.getParent()).setTouchDelegate(delegate);
		titleText.setOnClickListener(clickWrapper);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// getListeners() is null once removeAllListeners has run in enlargeAnimLayout, so the
		// pulse resumes on reattach only if no click bounce has happened yet.
		if (scaleXAnimator != null && scaleXAnimator.getListeners() != null) {
			pulseAnimLayout();
		}
		if (rotationAnimator != null) {
			rotationAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// cancel() fires onAnimationEnd, which queues pulseRunnable, so the removal comes after it.
		if (scaleXAnimator != null) {
			scaleXAnimator.cancel();
		}
		if (scaleYAnimator != null) {
			scaleYAnimator.cancel();
		}
		if (delayedRunner != null) {
			delayedRunner.remove(pulseRunnable);
		}
		if (rotationAnimator != null) {
			rotationAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Uses the real display size on API 17 and up, which includes system bar areas; if there is no
	 * WindowManager, it falls back to the display metrics width. TrashScanRing also reads it.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) return context.getResources().getDisplayMetrics().widthPixels;

		Point outSize = new Point();
		if (Build.VERSION.SDK_INT >= 17) {
			wm.getDefaultDisplay().getRealSize(outSize);
		} else {
			wm.getDefaultDisplay().getSize(outSize);
		}
		return outSize.x;
	}

	private class ClickListenerWrapper extends OnViewClickListener {

		OnClickListener wrappedListener;

		ClickListenerWrapper(OnClickListener listener) {
			this.wrappedListener = listener;
		}

		/**
		 * Ignores clicks while a bounce is running; otherwise starts state 2, whose end calls the
		 * wrapped listener.
		 */
		@Override
		public void onViewClick(View v) {
			if (viewStatus == 2) return;
			setViewStatus(2);
		}
	}

}
