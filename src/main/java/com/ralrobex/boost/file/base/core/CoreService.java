/*
 * Long-running hub service. In onCreate it builds the process, recent-task, timer, package,
 * residual-file, toolbar, battery and floating-window helpers, and registers itself as listener
 * for timer, battery and package events. onBind picks one of those helpers' binders by the
 * intent's action, so every binder is served from this single service instance. Timer ticks drive
 * reporting, config refresh and battery checks. The resume callback limits the persistent
 * notification and desk shortcut to once per six hours. onDestroy releases or unregisters most of
 * the helpers created in onCreate.
 */
package com.ralrobex.boost.file.base.core;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralrobex.boost.file.base.cloud.ConfigManager;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.base.report.Reporter;
import com.ralrobex.boost.file.helper.homerecent.HomeRecentManager;
import com.ralrobex.boost.file.helper.timer.TimerHelper;
import com.ralrobex.boost.file.module.Battery.ChargeMonitor;
import com.ralrobex.boost.file.module.Battery.BatteryStatusReceiver;
import com.ralrobex.boost.file.module.desk.DeskNotifier;
import com.ralrobex.boost.file.module.floatview.FloatWindowManager;
import com.ralrobex.boost.file.module.notify.audit.AuditCallback;
import com.ralrobex.boost.file.module.notify.audit.AuditManager;
import com.ralrobex.boost.file.module.notify.ToolbarNotification;
import com.ralrobex.boost.file.module.optimal.OptimalChecker;
import com.ralrobex.boost.file.module.packagemonitor.PackageMonitor;
import com.ralrobex.boost.file.module.packagemonitor.ResidualFileMonitor;
import com.common.mm.lib.boost.process.ProcessManager;

/**
 * 核心服务
 */
public class CoreService extends BaseService implements TimerHelper.Listener, BatteryStatusReceiver.BatteryListener, PackageMonitor.Listener{

	/**
	 * Action that onBind maps to the process manager's binder.
	 */
	public static String ACTION = "com.ralrobex.boost.file.service.Boost";

	private static final String TAG = "CoreService";

	/**
	 * Application context captured in onCreate; helpers and later callbacks such as onResume
	 * receive it instead of the service.
	 */
	private Context context;

	// Boost action服务
	private ProcessManager boost;

	private HomeRecentManager homeRecent;

	//服务
	private TimerHelper helper;

	//软件包 监测器
	private PackageMonitor packageMonitor;

	//应用残余文件 服务
	private ResidualFileMonitor residualFiles;

	//电池监测服务
	private BatteryStatusReceiver batteryReceiver;

	//通知栏工具条
	private ToolbarNotification toolbar;

	//电池监测
	private ChargeMonitor batteryMonitor;

	//悬浮窗
	private FloatWindowManager floatWindow;

	/**
	 * Returns true when the system resolved a service to start; startService returns null when no
	 * matching service exists.
	 */
	public static boolean start(Context context){
		return context.startService(new Intent(context, CoreService.class)) != null;
	}

	/**
	 * 在使用startService方式，或者flag设为自动创建，只有一个实例的，回调了oncreate后，所有的绑定均取的这个实例
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// A null intent, an empty action or an unknown action all fall through to null, so the
		// caller gets no binder. The fields read below are set in onCreate, which Android runs
		// before any onBind.
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				// 进程间 通信
				if ("com.ralrobex.boost.file.action.ProcessMonitor".equals(action)) {
					// ProcessMonitorClient binds with this action and wraps the returned binder as
					// its service interface.
					return homeRecent.getStatusListener();
				} else if(ACTION.equals(action)){
					return boost.getBinder();
				}else if("com.ralrobex.boost.file.ACTION_SERVICE_RESIDUAL_FILE".equals(action)){
					return residualFiles.getBinder();
				}else if("com.ralrobex.boost.fileservice.INTERNAL_CONTROL".equals(action)){
					return toolbar.getBinder();
				}else if("com.ralrobex.boost.file.floatview.SERVICER".equals(action)){
					// FloatWindowManager is returned directly, so by the return type it is itself
					// an IBinder.
					return floatWindow;
				}
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();
		//核心
		boost = ProcessManager.getInstance(context);
		homeRecent = HomeRecentManager.getInstance(context);
		// Registered here and unregistered first thing in onDestroy.
		homeRecent.registerKeyReceiver();
		//服务
		helper = TimerHelper.getInstance(context);
		helper.start();
		helper.setListener(this);
		//软件包 监测器
		packageMonitor = new PackageMonitor(this);
		packageMonitor.register(this);
		//应用残留文件
		residualFiles = new ResidualFileMonitor(this);
		//通知栏工具条
		toolbar = new ToolbarNotification(context);
		toolbar.show();
		//充电监控
		batteryReceiver = new BatteryStatusReceiver(this);
		// Battery broadcasts reach the battery callbacks at the end of this class, which forward
		// each one to batteryMonitor.
		batteryReceiver.register(this);
		//电池监控
		batteryMonitor = ChargeMonitor.getInstance(context);
		//悬浮窗
		floatWindow = new FloatWindowManager(context);
		floatWindow.applySettings();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		homeRecent.unregisterKeyReceiver();
		if(boost != null){
			boost.release();
		}
		// The timer is stopped and the listener is cleared, so no further timer callbacks reach
		// this destroyed service.
		helper.stop();
		helper.setListener(null);

		//软件包 监测器
		if(packageMonitor != null ){
			packageMonitor.setListener(null);
			packageMonitor.unregister(this);
		}

		//应用残留
		if(residualFiles != null){
			residualFiles.release();
		}

		if(batteryReceiver != null){
			batteryReceiver.unregister(this);
		}

		if(floatWindow != null){
			floatWindow.release();
		}
	}

	@Override
	public void onTick() {
		// Each tick reports if due, refreshes the remote config, then checks the battery.
		// batteryMonitor is null only before onCreate assigns it.
		Reporter.getInstance().reportIfDue();
		ConfigManager.getInstance().refreshConfig();

		//电池监测
		if(batteryMonitor != null){
			batteryMonitor.check();
		}
	}

	@Override
	public void onPause() {
		// The audit manager stays paused until showNotificationIfDue unpauses it, which happens
		// only after the six-hour window has passed.
		AuditManager.INSTANCE.setPaused(true);
	}

	@Override
	public void onResume() {
		// 检查通知栏常驻（最少6小时广播一次）
		showNotificationIfDue();
		// This runs on every resume, unlike the notification step above, which returns early
		// inside the window.
		OptimalChecker.checkAndShow(context);
	}

	/**
	 * 检查通知栏常驻（最少6小时广播一次）
	 */
	private void showNotificationIfDue() {
		long currentTime = System.currentTimeMillis();
		long lastTime = PrefsHelper.getLong2("notify_show_last_time", 0L);
		// 21,600,000 ms is six hours. With lastTime at its default 0 the gap is huge and the check
		// proceeds; a gap of 3,600,000 ms (one hour) returns here.
		if (currentTime - lastTime < 21600000L) {
			return;
		}

		// 处理下通知栏审核
		AuditManager.INSTANCE.setPaused(false);
		// With a pending audit check, the desk and notification work is deferred to the callback's
		// onReady; otherwise it runs right away below.
		boolean hasProcessListener = AuditManager.INSTANCE.hasPendingCheck();

		// One-element arrays let the anonymous callback write results, because captured locals
		// must be effectively final.
		final boolean[] sendNotification = { false };
		final boolean[] isFirstAddDesk = { false };
		if (hasProcessListener) {
			AuditManager.INSTANCE.addCallback(new AuditCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onReady() {
					//如果从来没被加过,优先执行首次添加
					boolean isFistAddDesk = DeskNotifier.tryFirstAddToDesk();
					isFirstAddDesk[0] = isFistAddDesk;
					if(!isFistAddDesk){
						boolean needSendNotification = DeskNotifier.trySendNotification();
						sendNotification[0] = needSendNotification;
					}
				}
			});
		} else {
			//如果从来没被加过,优先执行首次添加
			boolean isFistAddDesk = DeskNotifier.tryFirstAddToDesk();
			isFirstAddDesk[0] = isFistAddDesk;
			if(!isFistAddDesk){
				sendNotification[0] = DeskNotifier.trySendNotification();
			}
		}
		// A pending audit check stamps the time at once, even though onReady may run later or not
		// at all. Without one, the time is stamped only if the desk add or the notification
		// returned true. For example, both false leaves lastTime unchanged, so the next resume
		// tries again.
		if (hasProcessListener || sendNotification[0] || isFirstAddDesk[0]) {
			PrefsHelper.putLong("notify_show_last_time", currentTime);
		}
	}


	//------------------
	//软件包 监测器
	//------------------
	@Override
	public void onPackageAdded(String path) {
		if (residualFiles != null) {
			// An added package resets residual-file tracking for its path; a removed one (below)
			// starts a residual scan of that path.
			residualFiles.reset(path);
		}
	}

	@Override
	public void onPackageRemoved(String path) {
		//扫描残留文件
		if (residualFiles != null) {
			residualFiles.scan(path);
		}
	}

	//------------------
	//电池监测
	//------------------
	@Override
	public void onPowerConnected() {
		// Each battery callback forwards one-to-one to batteryMonitor and is skipped while that
		// field is null.
		if(batteryMonitor != null) batteryMonitor.onPowerConnected();
	}

	@Override
	public void onPowerDisconnected() {
		if( batteryMonitor != null ) batteryMonitor.onPowerDisconnected();
	}

	@Override
	public void onBatteryLow() {
		if( batteryMonitor != null ) batteryMonitor.onBatteryLow();
	}

	@Override
	public void onBatteryOkay() {
		if( batteryMonitor != null ) batteryMonitor.onBatteryOkay();
	}

	@Override
	public void onBatteryChanged() {

		if( batteryMonitor != null ) batteryMonitor.onBatteryChanged();
	}

}
