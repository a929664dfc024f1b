/*
 * Client-side singleton that binds to CoreService with the ProcessMonitor action and reports
 * activity class names through the returned interface. It also tracks live activity instances per
 * class name. A one-permit semaphore ties the steps together: the bind runnable on the handler
 * thread takes the permit, and onServiceConnected gives it back. Reports queued while unbound wait
 * on that permit, so they are sent only after the connection exists. When activities go away or
 * the service signals background, delayed handler tasks check whether the app is in the
 * background, then drop the callback and kill the scan process. init sets up MonitorHelper and
 * starts the first bind.
 */
package com.ralrobex.boost.file.base.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.ralrobex.boost.file.ad.AdManager;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.util.ProcessHelper;
import com.ralrobex.boost.file.util.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

/**
 * 进程监控客户端
 */
public class ProcessMonitorClient {

	private static final String TAG = "g";

	private static ProcessMonitorClient _Instance = null;

	private String _PackageName;

	private IdleCheckTask _IdleTask;
	private DelayedStopTask _StopTask;
	private long _LastActiveTime;
	/**
	 * Maps each class name to the hash codes of its live instances. The map is synchronized, but
	 * the lists inside are plain ArrayLists. sendActivityName reports its size, the count of
	 * distinct class names.
	 */
	private Map<String, List<Integer>> _ActivityRefs = Collections.synchronizedMap(new HashMap<String, List<Integer>>());

	private RewardedAdListener service;
	private Handler mHandler;

	/**
	 * Guards bindCoreService against a second bind; only onServiceDisconnected sets it back to
	 * NULL.
	 */
	private ConnectionState mConnectionState = ConnectionState.NULL;
	private ExecutorService mExecutor;
	// 同步绑定
	private Semaphore bindLock;

	public static synchronized ProcessMonitorClient getInstance(){
		if(_Instance == null){
			_Instance = new ProcessMonitorClient();
		}
		return _Instance;
	}

	private ProcessMonitorClient() {

		mExecutor = ThreadPoolHelper.newExecutor(TAG);
		// 绑定
		bindLock = new Semaphore(1);

		_PackageName = App.getAppPackageName();

		// This handler thread runs the bind and the idle and stop timers, so none of them run on
		// the caller's thread.
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	public void init(Application application) {
		MonitorHelper.init(application);

		bindCoreService();
	}

	private void bindCoreService() {
		// While connecting, connected or holding a service, no second bind starts, so concurrent
		// reports share one bind attempt.
		if (mConnectionState != ConnectionState.NULL || service != null){
			return;
		}

		// 状态:正在连接
		mConnectionState = ConnectionState.CONNTION_ING;

		//开始 bind
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The permit taken here is released in onServiceConnected's finally block, not
					// in this runnable.
					bindLock.acquire();
				} catch (Exception e) {
				}

				bindService2(App.getContext(), CoreService.class, "com.ralrobex.boost.file.action.ProcessMonitor", connection, Context.BIND_AUTO_CREATE);
			}
		});
	}

	/** 连接状态 */
	enum ConnectionState {
		NULL, // 未连接
		CONNTION_ING, // 正在连接
		CONNECTION_SUCCESS
		// 成功连接
	}

	/**
	 * 我们需要记住我们连接到的服务
	 */
	private final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			try {
				// 状态:连接成功
				mConnectionState = ConnectionState.CONNECTION_SUCCESS;

				// For this action, CoreService's onBind returns homeRecent's status listener;
				// setCallback registers the callback whose onBackground and onActivated appear
				// below.
				service = RewardedAdListener.Stub.asInterface(iservice);
				service.setCallback(callback);

			} catch (Exception e) {
			} finally {
				// The permit is returned even if setCallback throws, so reports waiting in
				// reportActivity can go on.
				bindLock.release();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// 状态:未连接
			mConnectionState = ConnectionState.NULL;

			// The callback is cleared before service is nulled because unregisterCallback needs
			// the reference; a null service makes the next reportActivity bind again.
			unregisterCallback();
			service = null;
		}
	};

	private void bindService2(final Context context, final Class<?> intentClass, final String intentAction, final ServiceConnection connection, final int flags ) {
		Intent intent = new Intent(context, intentClass).setAction(intentAction);
		// Binding uses the application context rather than the context that was passed in.
		context.getApplicationContext().bindService(intent, connection, flags);
	}

	public void reportActivity(final Activity activity){

		// Each report zeroes _LastActiveTime and drops the pending stop, so a later onBackground
		// can schedule a fresh stop.
		cancelStopTask();
		if(service == null){
			bindCoreService();

			// This task blocks on the permit until onServiceConnected releases it, sends the
			// report, then releases the permit so the next queued report can run.
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						bindLock.acquire();
					} catch (Exception e) {
					}

					try {
						sendActivityName(activity);
					} finally {
						bindLock.release();
					}
				}
			});
		}else{
			sendActivityName(activity);
		}
	}

	private void sendActivityName(Activity activity){
		try {
			String className = activity.getLocalClassName();
			if (service != null){
				// The third argument counts distinct class names. For example, two instances of
				// one activity plus one of another give 2.
				service.reportActivity(_PackageName, className, _ActivityRefs.size());
			}
		} catch (Exception e) {}
	}

	private void resetIdleTimer() {
		// Removing first keeps at most one idle check pending; each call pushes it to 600,000 ms
		// (ten minutes) from now.
		mHandler.removeCallbacks(getIdleTask());
		mHandler.postDelayed(getIdleTask(), 10 * 60000);
	}

	private IdleCheckTask getIdleTask() {
		if (_IdleTask == null) {
			_IdleTask = new IdleCheckTask();
		}

		return _IdleTask;
	}

	private void scheduleStopTask() {
		mHandler.removeCallbacks(getStopTask());
		// 1,200,000,000 ms is about 13.9 days; removing first keeps one stop pending.
		mHandler.postDelayed(getStopTask(), 1200000000L);
	}

	private void cancelStopTask() {
		_LastActiveTime = 0;
		mHandler.removeCallbacks(getStopTask());
	}

	private DelayedStopTask getStopTask() {
		if (_StopTask == null) {
			_StopTask = new DelayedStopTask();
		}

		return _StopTask;
	}

	class IdleCheckTask implements Runnable {
		@Override
		public void run() {
			// The idle check acts only when no activity refs remain; the delayed stop task skips
			// this test.
			if (_ActivityRefs.isEmpty()) {
				stopScanIfIdle();
			}
		}
	}

	class DelayedStopTask implements Runnable {
		@Override
		public void run() {
			stopScanIfIdle();
		}
	}

	private void unregisterCallback() {
		try {
			if (service != null) {
				service.setCallback(null);
			}
		} catch (Exception e) {}
	}

	private void stopScanIfIdle() {
		// Both tasks end here, and nothing happens while ProcessHelper does not report the package
		// as background.
		if (ProcessHelper.isBackground(_PackageName)) {
			// 断开连接
			unregisterCallback();

			ProcessHelper.killProcess("com.ralrobex.boost.file:apk_scan");
			ProcessHelper.cleanUp();
		}
	}

	public void addActivityRef(String className, Integer hashCode) {
		List<Integer> ptr = _ActivityRefs.get(className);
		if (ptr == null) {
			ptr = new ArrayList<Integer>();
			ptr.add(hashCode);
			_ActivityRefs.put(className, ptr);
		} else if (!ptr.contains(hashCode)) {
			ptr.add(hashCode);
		}
	}

	public void removeActivityRef(String className, Integer hashCode) {
		List<Integer> ptr = _ActivityRefs.get(className);
		if (ptr != null && ptr.contains(hashCode)) {
			// hashCode is an Integer, so List.remove(Object) removes by value, not by index.
			ptr.remove(hashCode);
		}

		// An emptied or absent list removes the key, so an empty map in IdleCheckTask means no
		// live instance of any class.
		if (ptr == null || ptr.isEmpty()) {
			_ActivityRefs.remove(className);
		}

		// The idle timer restarts on every removal, even for class names never added.
		resetIdleTimer();
	}

	/**
	 * 我们需要记住我们 的callback
	 */
	private ProcessCallback callback = new ProcessCallback.Adapter() {
		@Override
		public void onBackground() {
			// Only the first background signal after a report schedules a stop. _LastActiveTime
			// stays nonzero until cancelStopTask zeroes it, so two onBackground calls with no
			// report in between schedule one stop.
			if (_LastActiveTime == 0) {
				_LastActiveTime = System.currentTimeMillis();
				scheduleStopTask();
			}
		}

		@Override
		public void onRecentTasks() {
		}

		@Override
		public void onActivated() {
			AdManager.getInstance().delay(2);
		}
	};

}
