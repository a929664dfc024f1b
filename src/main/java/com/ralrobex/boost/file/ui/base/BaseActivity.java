package com.ralrobex.boost.file.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.common.clean.context.ContextHelper;
import com.common.clean.locale.LocaleUtils;
import com.ralrobex.boost.file.util.DeviceUtil;
import com.ralrobex.boost.file.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: the context fields the screens use, the title bar (the AppCompat
 * action bar of the theme), EventBus registration and, through {@link PermissionsActivity}, the
 * permission requests.
 */
public class BaseActivity extends PermissionsActivity {

    protected Context context;
    protected Context mContext;
    protected Activity activity;

    /**
     * When false (set before super.onCreate) the screen keeps its window's own status bar colour
     * instead of the theme's.
     * Two names for one flag: both must stay true for the default set-up to run.
     */
    protected boolean applyDefaultTheme = true;
    protected boolean isInitialized = true;

    private boolean hasTitleBar;
    private Toolbar toolbar;
    private ViewGroup toolbarContainer;
    private CharSequence titleText;
    private int titleTextColor;
    private FrameLayout titleContainer;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mContext = this;
        activity = this;
        // Screens whose theme has an action bar get the app's title bar (a Toolbar) instead.
        TypedArray a = obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.windowActionBar});
        hasTitleBar = a.getBoolean(0, false);
        a.recycle();
        if (hasTitleBar) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        onInitialize();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!hasTitleBar) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.core_base_activity);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.base_content), true);
        installTitleBar();
    }

    @Override
    public void setContentView(View view) {
        if (!hasTitleBar) {
            super.setContentView(view);
            return;
        }
        super.setContentView(R.layout.core_base_activity);
        ((ViewGroup) findViewById(R.id.base_content)).addView(view);
        installTitleBar();
    }

    private void installTitleBar() {
        toolbarContainer = (ViewGroup) findViewById(R.id.base_toolbar_container);
        toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (applyDefaultTheme && isInitialized) {
            setStatusBarColor(0);
        }
        if (titleText != null) {
            applyTitle(titleText);
        }
    }

    /**
     * The title bar, null on screens without one.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The frame holding the title bar: a screen may add a bar of its own there (e.g. a selection
     * bar shown in place of the title bar).
     */
    public ViewGroup getToolbarContainer() {
        return toolbarContainer;
    }

    public ViewGroup findToolbarContainer() {
        return toolbarContainer;
    }

    /**
     * After the user picked another language in the app, a screen still showing the old one is
     * created again in the new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceUtil.isLanguageChanged()
                && !ContextHelper.getAppLocale(this).equals(LocaleUtils.getCurrentLocale(this))) {
            recreate();
        }
    }

    /**
     * Called at the end of {@link #onCreate(Bundle)}, before the subclass's own set-up.
     */
    protected void onInitialize() {
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * 0: the screen has no title bar (dialog-like screens); any other value shows it.
     */
    protected void configureActivity(int titleMode) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (titleMode == 0) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ---------------------------------------------------------------- title bar

    /**
     * The one "set title" behaviour; the screens call it under several names.
     */
    public void applyTitle(CharSequence title) {
        titleText = title == null ? "" : title;
        CharSequence shown = titleText;
        if (titleTextColor != 0) {
            SpannableString colored = new SpannableString(titleText);
            colored.setSpan(new ForegroundColorSpan(titleTextColor), 0, colored.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown = colored;
        }
        setTitle(shown);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(shown);
        }
    }

    public void applyTitle(String title) {
        applyTitle((CharSequence) title);
    }

    public void setToolbarTitle(String title) {
        applyTitle(title);
    }

    public void setToolbarTitle(int resId) {
        applyTitle(getString(resId));
    }

    public void setTitleText(String title) {
        applyTitle(title);
    }

    public void setTitleText(int resId) {
        applyTitle(getString(resId));
    }

    public void setupTitle(int resId) {
        applyTitle(getString(resId));
    }

    public void initTitle(int resId) {
        applyTitle(getString(resId));
    }

    public void initTitleBar(int resId) {
        applyTitle(getString(resId));
    }

    public void setToolbarIcon(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(resId);
            actionBar.setIcon(resId);
        }
    }

    public void setBackIcon(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(resId);
        }
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        if (titleText != null) {
            applyTitle(titleText);
        }
    }

    /**
     * 0 puts back the theme's colour.
     */
    public void setTitleBarColor(int color) {
        if (toolbar == null) {
            return;
        }
        if (color == 0) {
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimary});
            color = a.getColor(0, 0);
            a.recycle();
        }
        toolbar.setBackgroundColor(color);
    }

    /**
     * 0 puts back the theme's colour.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (color == 0) {
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimaryDark});
            color = a.getColor(0, 0);
            a.recycle();
        }
        getWindow().setStatusBarColor(color);
    }

    /**
     * A container shown in the title bar, for screens that put their own views there (the search
     * field).
     */
    public ViewGroup getTitleContainer() {
        if (titleContainer == null) {
            titleContainer = new FrameLayout(this);
            if (toolbar != null) {
                toolbar.addView(titleContainer, new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return titleContainer;
    }

    public void hideSoftKeyboard() {
        View focus = getCurrentFocus();
        if (focus == null) {
            focus = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
