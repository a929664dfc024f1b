package com.prirara.module.sdk.component;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.prirara.module.kit.tools.IntentExtra;
import com.prirara.module.sdk.launch.PackageRefHandler;
import com.prirara.module.sdk.report.action.LaunchReporter;
import com.prirara.module.sdk.report.clicks.AdvRecordDao;
import com.prirara.module.sdk.report.clicks.StatReporter;
import com.prirara.module.sdk.report.store.AdvReportDao;
import com.prirara.module.sdk.sdk.ad.ServerSync;
import com.prirara.module.sdk.support.intercept.InterceptManager;
import com.prirara.module.sdk.tools.TimeUtils;
import com.prirara.module.sdk.tools.common.AdvCache;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Short-lived worker that runs each action's work at most once per one-second window, then stops
 * itself.
 */
public class MagicParallelService extends BaseService {
    private static final String TAG = "MagicParallelService";
    private AtomicBoolean initGuard = new AtomicBoolean(false);
    private AtomicBoolean extraGuard = new AtomicBoolean(false);
    private AtomicBoolean packageGuard = new AtomicBoolean(false);
    private AtomicBoolean networkGuard = new AtomicBoolean(false);

    public MagicParallelService() {
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * START_NOT_STICKY everywhere, so the system does not restart the service after killing it.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Nothing to handle on a null intent.
        if (intent == null) {
        	return START_NOT_STICKY;
        }

        final String action_ = intent.getAction();
        if (TextUtils.equals("com.meldabex.adv.ACTION_INIT", action_)) {
        	initialize();
        } else if (TextUtils.equals("com.meldabex.adv.ACTION_DATE_TIME", action_)) {
        	handleDateTime(appContext);
        } else if (TextUtils.equals("com.meldabex.adv.ACTION_PACKAGE", action_)) {
        	handlePackage(appContext, intent);
        } else if (TextUtils.equals("com.meldabex.adv.ACTION_SCREEN", action_)) {
            // Runs later on the service handler, after onStartCommand has returned.
            handler.post(new Runnable() {
				@Override
				public void run() {
					handleScreen(appContext, intent);
				}
			});
        } else if (TextUtils.equals("com.meldabex.adv.ACTION_NETWORK", action_)) {
        	handleNetwork(appContext);
        }

        return START_NOT_STICKY;
    }

    private void initialize() {
        // initGuard is shared with handleDateTime, so within one window only the first of the two
        // syncs server time.
        if(initGuard.compareAndSet(false, true)) {
            ServerSync.syncServerTime(appContext);
            // The region is re-synced only when the last sync is older than 86400000 ms, i.e. 24
            // hours.
            if(TimeUtils.isExpired(appContext, "sp_region_time", 86400000L)) {
            	ServerSync.syncRegion(appContext);
            }
        }
        // Every action restarts the one-second countdown; the service stops one second after the
        // last command.
        scheduleMessage(1, 1000L);
    }

    private void handleDateTime(Context context_) {
        if(initGuard.compareAndSet(false, true)) {
        	ServerSync.syncServerTime(context_);
        }

        scheduleMessage(1, 1000L);
    }

    private void handlePackage(Context context_, Intent intent_) {
        if(extraGuard.compareAndSet(false, true)) {
            String data_ = IntentExtra.getStringExtra(intent_, "extra_data", "");
            int type_ = IntentExtra.getIntExtra(intent_, "extra_type", 0);
            // Only types 0 and 1 are acted on; loadAd gets them shifted by one, so 0 becomes 1 and
            // 1 becomes 2.
            if(type_ == 1 || type_ == 0) {
            	InterceptManager.getInstance().loadAd(context_, data_, type_ + 1);
            	PackageRefHandler.getInstance().scheduleRefCheck(context_, data_, false);
            	AdvRecordDao.markPackageShown(context_, data_);
            	AdvCache.showAdv(context_, data_);
            }
        }

        scheduleMessage(1, 1000L);
    }

    private void handleScreen(Context context_, Intent intent_) {
        if(packageGuard.compareAndSet(false, true)) {
            int type_ = IntentExtra.getIntExtra(intent_, "extra_type", 0);
            // Type 1 sends reports; every other type clears cached ads and expired report records.
            if(type_ == 1) {
            	StatReporter.reportPeriodically(context_);
            	LaunchReporter.launch(context_);
                if(TimeUtils.isExpired(appContext, "sp_region_time", 86400000L)) {
                	ServerSync.syncRegion(appContext);
                }
            } else {
            	AdvCache.clearAllAdv(context_);
            	AdvReportDao.deleteExpired(context_);
            }

            AdvCache.initAdv(context_);
            InterceptManager.getInstance().pullPads(context_);
        }

        scheduleMessage(1, 1000L);
    }

    private void handleNetwork(Context context_) {
        networkGuard.compareAndSet(false, true);

        this.scheduleMessage(1, 1000L);
    }

    /**
     * Removing first keeps a single pending message, so the delay always counts from the latest
     * call.
     */
    private void scheduleMessage(int what_, long delay_) {
        this.handler.removeMessages(what_);
        this.handler.sendEmptyMessageDelayed(what_, delay_);
    }

    /**
     * Message 1 ends the window by clearing every guard; message 0 stops the service at once.
     */
    public void handleMessage(Message msg_) {
        switch(msg_.what) {
        case 1:
            initGuard.set(false);
            extraGuard.set(false);
            packageGuard.set(false);
            networkGuard.set(false);
            // A pending message 0 will stop the service by itself, so this one does not.
            if(!this.handler.hasMessages(0)) {
                this.stopSelf();
            }
            break;
        case 0:
            this.stopSelf();
        }

    }

    public void onDestroy() {
        super.onDestroy();
    }
}
