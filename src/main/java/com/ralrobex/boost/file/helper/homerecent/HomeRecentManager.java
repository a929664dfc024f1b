package com.ralrobex.boost.file.helper.homerecent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.ralrobex.boost.file.base.monitor.DialogService;
import com.ralrobex.boost.file.base.monitor.StatusStub;

/**
 * Singleton that links home and recent key presses with a remote DialogService, which reaches it
 * through the StatusStub.
 */
public class HomeRecentManager {
    private static final String TAG = "a";
    @SuppressLint("StaticFieldLeak")
    private static HomeRecentManager instance;

    /**
     * Handler() binds to the looper of the thread that creates the instance, so the first
     * getInstance call must run on a looper thread.
     */
    private Handler mainHandler = new Handler();
    private Handler workHandler;
    private Context context;
    private DialogService dialogController;

    private HomeRecentKeyReceiver keyReceiver;
    private StatusStub statusListener;
    private HomeRecentKeyReceiver.Callback2 keyCallback;

    /**
     * Time of the first home press since the last window change. A value of 0 means none is
     * pending.
     */
    private long firstShownTime;

    private HomeRecentManager(Context context) {
        this.context = context;
        initKeyCallback();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * The context from the first call is kept in a static field for the life of the process, hence
     * the StaticFieldLeak suppression.
     */
    public synchronized static HomeRecentManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeRecentManager(context);
        }

        return instance;
    }

    /**
     * The stub is created on first use, and the same instance is returned afterwards.
     */
    public StatusStub getStatusListener() {
        initStatusListener();
        return statusListener;
    }

    public void registerKeyReceiver() {
        if (keyReceiver == null) {
            keyReceiver = new HomeRecentKeyReceiver();
        }
        keyReceiver.register(this.context, keyCallback);
    }

    public void unregisterKeyReceiver() {
        if (keyReceiver != null) {
            keyReceiver.unregister();
        }
    }

    /**
     * Posted 60 s after a home press and cancelled when a window change arrives first. The
     * runnable it posts to the main thread does nothing.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    };

    private void initKeyCallback() {
        if (keyCallback == null) {
            keyCallback = new HomeRecentKeyReceiver.Callback2() {
                @Override
                public void onHomeKey() {
                    // Only the first press sets the time. Later presses keep it until a window
                    // change resets it to 0.
                    if (firstShownTime == 0) {
                        firstShownTime = System.currentTimeMillis();
                    }
                    // Each press posts another copy, and removeCallbacks in reportActivity drops
                    // all pending copies.
                    workHandler.postDelayed(timeoutTask, 60 * 1000);
                    onCallbackIdle();
                    // dialogController stays null until registerCallback delivers it. Remote
                    // failures are ignored.
                    if (dialogController != null) {
                        try {
                            dialogController.onSessionStart();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }

                @Override
                public void onRecentApps() {
                    if (dialogController != null) {
                        try {
                            dialogController.onSessionEnd();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            };
        }
    }


    /**
     * Returns false when the service is not connected, the name is null, or the remote call fails.
     */
    public boolean isPackageShown(String className) {
        if (dialogController != null && className != null) {
            try {
                return dialogController.isTracked(className);
            } catch (Exception e) {

            }
        }
        return false;

    }

    private void initStatusListener() {
        if (statusListener == null) {
            statusListener = new StatusStub() {
                @Override
                public void reportActivity(String pkgName, String clsName, int action) throws RemoteException {
                    super.reportActivity(pkgName, clsName, action);
                    // Every window change cancels pending timeouts. The service is notified only
                    // if a home press came first, and then the marker resets.
                    workHandler.removeCallbacks(timeoutTask);
                    if (firstShownTime != 0) {
                        if (dialogController != null) {
                            try {
                                dialogController.onAdRequest();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    firstShownTime = 0;
                }

                @Override
                public void registerCallback(DialogService dialogService) throws RemoteException {
                    super.registerCallback(dialogService);
                    // From here on, the key callbacks and isPackageShown reach this service.
                    dialogController = dialogService;
                }
            };
        }
    }

    private void onCallbackIdle() {
    }
}
