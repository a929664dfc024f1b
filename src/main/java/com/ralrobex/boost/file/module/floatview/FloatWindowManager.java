package com.ralrobex.boost.file.module.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ipc.MemoryUpdateWatcher;
import com.ralrobex.boost.file.ipc.TopAppChangedWatcher;
import com.ralrobex.boost.file.module.floatview.service.FloatViewService;
import com.ralrobex.boost.file.module.watcher.TopAppMemoryWatcher;
import com.ralrobex.boost.file.permission.PermissionHelper;
import com.ralrobex.boost.file.ui.floatview.DragLayout;
import com.ralrobex.boost.file.ui.floatview.FloatRocketController;
import com.ralrobex.boost.file.ui.floatview.FloatTabItemView;
import com.ralrobex.boost.file.ui.floatview.FloatViewShortCutView;
import com.ralrobex.boost.file.ui.floatview.FloatWindowHost;
import com.ralrobex.boost.file.ui.floatview.FloatWindowMemoryViewNew;
import com.ralrobex.boost.file.util.WindowTypeUtils;

/**
 * The float window, behind CoreService's "com.ralrobex.boost.file.floatview.SERVICER" binder:
 * the memory button with its rocket controller, the panel it opens (boost / clean / games and the
 * quick switches), and the top-app and memory watcher that feeds both. In launcher mode the
 * button shows only while a home screen is in front.
 */
public class FloatWindowManager extends FloatViewService.FloatViewServiceStub {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TopAppMemoryWatcher watcher;
    private FloatWindowHost host;
    private View panel;
    private boolean visible;
    private int mode = FloatViewSettings.MODE_ALL;
    private boolean launcherInFront = true;
    private int lastUsedPercent;

    private final MemoryUpdateWatcher memoryWatcher = new MemoryUpdateWatcher.Stub() {
        @Override
        public void onMemoryUpdate(final int usedPercent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    lastUsedPercent = usedPercent;
                    if (host != null) {
                        host.getMemoryUsageView().setMemoryUsage(usedPercent);
                    }
                }
            });
        }
    };

    private final TopAppChangedWatcher topAppWatcher = new TopAppChangedWatcher.Stub() {
        @Override
        public void onTopAppChanged(boolean inWhiteList, boolean pendingUpdate, String packageName) {
            launcherInFront = inWhiteList;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        }
    };

    public FloatWindowManager(Context context) {
        this.context = context.getApplicationContext();
        watcher = new TopAppMemoryWatcher(this.context);
        try {
            watcher.getCallback().registerMemoryWatcher(memoryWatcher);
            watcher.getCallback().registerTopAppWatcher(topAppWatcher);
        } catch (RemoteException ignored) {
        }
        watcher.resume();
    }

    /**
     * Shows the window as the stored settings say: on when the user turned it on, or, before any
     * choice, when it is on by default and no overlay permission has to be asked for.
     */
    public void applySettings() {
        boolean on;
        if (!FloatViewSettings.isUserChanged()) {
            on = FloatViewSettings.isDefaultOn() && Build.VERSION.SDK_INT < 23;
        } else {
            on = FloatViewSettings.isEnabled();
        }
        setVisibleWithMode(on, FloatViewSettings.getMode());
    }

    @Override
    public void setVisibleWithMode(final boolean visible, final int mode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.this.visible = visible;
                FloatWindowManager.this.mode = mode;
                update();
            }
        });
    }

    public boolean isFloatShown() {
        return host != null && host.isFloatShown();
    }

    private void update() {
        boolean show = visible && PermissionHelper.INSTANCE.hasPermissions(context, "alert")
                && (mode != FloatViewSettings.MODE_LAUNCHER || launcherInFront);
        if (show) {
            if (host == null) {
                host = new FloatWindowHost(context);
                host.getMemoryUsageView().setMemoryUsage(lastUsedPercent);
                host.setActionListener(new FloatRocketController(context, host, false));
                host.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPanel();
                    }
                });
            }
            host.show();
        } else {
            hidePanel();
            if (host != null) {
                host.hide();
            }
        }
    }

    private void showPanel() {
        if (panel != null) {
            return;
        }
        panel = View.inflate(context, R.layout.float_window_panel, null);
        final DragLayout pages = (DragLayout) panel.findViewById(R.id.main_float_viewPager_id);
        final FloatTabItemView memoryTab = (FloatTabItemView) panel.findViewById(R.id.float_tab_memory);
        final FloatTabItemView switchTab = (FloatTabItemView) panel.findViewById(R.id.float_tab_switch);
        View.OnClickListener tabs = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = v == memoryTab ? 0 : 1;
                memoryTab.setChecked(page == 0);
                switchTab.setChecked(page == 1);
                pages.setCurrentPage(page);
            }
        };
        memoryTab.setOnClickListener(tabs);
        switchTab.setOnClickListener(tabs);
        memoryTab.setChecked(true);
        pages.setCurrentPage(0);
        ((FloatWindowMemoryViewNew) panel.findViewById(R.id.user_memory_view)).setDissmisListener(
                new FloatWindowMemoryViewNew.DismissListener() {
                    @Override
                    public void onDismiss() {
                        hidePanel();
                    }
                });
        ((FloatViewShortCutView) panel.findViewById(R.id.float_view_short_cut)).setCallBack(null);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowTypeUtils.getWindowType(context), 0, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager().addView(panel, params);
    }

    private void hidePanel() {
        if (panel != null) {
            ((FloatViewShortCutView) panel.findViewById(R.id.float_view_short_cut)).release();
            windowManager().removeView(panel);
            panel = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void release() {
        visible = false;
        update();
        watcher.release();
    }
}
