/*
 * A singleton that connects to a remote process-clearing service and turns its callbacks into
 * progress for a ProcessClearCallback. startClearing hands serviceConnection to an outside helper
 * while no service is held, and otherwise asks the service to load. Once connected, remoteCallback
 * is registered, and onProcessList later fills the process list and memory counters. killProcess
 * and stopClearing adjust those counters and forward kills or a full clean, while release
 * unregisters and clears state. setCallback must run first, since progress methods call the
 * callback without a null check; remote events reach it through the main looper, but killProcess
 * and stopClearing call it on the caller's thread.
 */
package com.ralrobex.boost.file.ui.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.core.CoreService;
import com.ralrobex.boost.file.ipc.InternalServiceControl;
import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.service.NoOpSysProcessCallback;
import com.common.mm.lib.boost.service.SysProcessClear;
import com.qihoo360.mobilesafe.opti.h.a.s;

import java.util.ArrayList;
import java.util.List;

public class ProcessClearHelper {
	private static ProcessClearHelper instance = null;
	private final Context appContext = App.getAppContext();
	private Handler handler = null;
	private SysProcessClear clearService = null;
	private ProcessClearCallback callback;
	private List<ProcessInfo> processes = null;
	private long totalMemory;
	private long usedMemory;
	private long freedMemory;
	private long clearedMemory = 0;
	private int processCount;
	private boolean hasLoaded = false;
	private int lastPercent;
	private InternalServiceControl memoryInfoProvider;

	private ProcessClearHelper() {
		processes = new ArrayList<ProcessInfo>();
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized lazy creation yields one instance per process.
	 */
	public synchronized static ProcessClearHelper getInstance() {
		if (instance == null) {
			instance = new ProcessClearHelper();
		}
		return instance;
	}

	public void setMemoryInfoProvider(InternalServiceControl memoryInfoProvider) {
		this.memoryInfoProvider = memoryInfoProvider;
	}

	public void setCallback(ProcessClearCallback callback) {
		this.callback = callback;
	}

	/**
	 * Remote failures are swallowed, so a failed load gives no callback.
	 */
	public void startClearing() {
		if (clearService == null) {
			s.a(appContext, CoreService.class, CoreService.ACTION,
					serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			try {
				clearService.load(false);
			} catch (Exception e) {
			}
		}
	}

	public void stop() {
		stopClearing();
		resetState();
	}

	public void stopClearing() {
		if (clearService != null) {
			// E.g. usedMemory 800 and clearedMemory 200 make clearedMemory 600; freedMemory 1500
			// then becomes 900 before progress is reported.
			clearedMemory = usedMemory - clearedMemory;
			freedMemory = freedMemory - clearedMemory;
			callback.onPercentChanged(getProgressPercent());
			try {
				clearService.cleanAll();
			} catch (Exception e) {
			}
		}
		getClearedPercent();
		// Runs whether or not a service is held.
		callback.onClearFinished();
	}

	/**
	 * Unregisters before letting go of the connection, resets counters, notifies onDestroyed, then
	 * drops queued main-thread posts so none reach the callback afterwards.
	 */
	public void release() {
		if (clearService != null) {
			try {
				clearService.unregisterCallback(remoteCallback);
			} catch (Exception e) {
			}
		}
		s.a("FloatViewProcessClearHelper", 
				appContext, serviceConnection);
		clearService = null;
		resetState();
		callback.onDestroyed();

		handler.removeCallbacksAndMessages(null);
		try {
			synchronized (processes) {
				processes.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 when no provider is set, and falls back to an outside helper's value when the
	 * provider call fails.
	 */
	public int getAvailablePercent() {
		int percent = 0;
		if (memoryInfoProvider != null) {
			try {
				percent = memoryInfoProvider.getStatus();
			} catch (RemoteException e) {
				percent = s.b();
			}
		}
		return percent;
	}

	/**
	 * Only a positive result replaces lastPercent, so zero or negative counters return the
	 * previous value; e.g. freed 1500 of total 3000 gives 50.
	 */
	public int getProgressPercent() {
		float percent = 0.0f;
		if (totalMemory > 0 && freedMemory > 0) {
			percent = freedMemory * 100.0f / totalMemory;
		}
		if (percent > 0) {
			lastPercent = (int) percent;
		}
		return lastPercent;
	}

	/**
	 * A fraction between 0 and 1 rounds up to 1, and other values truncate; e.g. 20 of 3000 gives
	 * 1, and 100 of 3000 gives 3.
	 */
	public int getClearedPercent() {
		if (totalMemory == 0) {
			return 0;
		}
		float percent = clearedMemory * 100.0f / totalMemory;
		if (percent > 0 && percent < 1) {
			percent = 1;
		}
		return (int) percent;
	}

	/**
	 * lastPercent and the process list survive the reset.
	 */
	public void resetState() {
		totalMemory = 0;
		usedMemory = 0;
		freedMemory = 0;
		clearedMemory = 0;
		processCount = 0;
	}

	/**
	 * Moves the process's memory from freed to cleared, reports progress, then sends a
	 * single-entry kill list; does nothing without a service.
	 */
	public void killProcess(String pname, int memory) {
		if (clearService != null) {
			freedMemory -= memory;
			clearedMemory += memory;
			callback.onPercentChanged(getProgressPercent());

			List<KillBean> killList = new ArrayList<KillBean>();
			KillBean bean = new KillBean();
			bean.packageName = pname;
			bean.memory = memory;
			killList.add(bean);
			try {
				clearService.kill(killList);
			} catch (Exception e) {
			}
		}
	}

	public interface ProcessClearCallback {
		void onProcessListUpdated(List<ProcessInfo> processes);

		void onPercentChanged(int percent);

		void onProgressUpdated();

		void onClearFinished();

		void onStopped();

		void onDestroyed();
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			clearService = SysProcessClear.Stub.asInterface(service);
			if (clearService != null) {
				try {
					clearService.registerCallback(remoteCallback);
				} catch (Exception e) {
				}
			}
			if (clearService != null) {
				try {
					clearService.load(false);
				} catch (RemoteException e) {
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (clearService != null) {
				try {
					clearService.unregisterCallback(remoteCallback);
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Counters are written on whichever thread the service calls in on; only the callback calls
	 * are moved to the main looper.
	 */
	private final NoOpSysProcessCallback remoteCallback = new NoOpSysProcessCallback() {
		@Override
		public void onScanStart() throws RemoteException {
			// A new scan clears the loaded flag and counters before reporting onStopped.
			hasLoaded = false;
			resetState();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onStopped();
					}
				});
			}
		}

		@Override
		public void onProgress(int curNum, int maxNum)
				throws RemoteException {
			processCount = curNum;
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onProgressUpdated();
					}
				});
			}
		}
		
		@Override
		public void onResult(int curNum, int maxNum)
				throws RemoteException {
			processCount = curNum;
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onProgressUpdated();
					}
				});
			}
		}

		@Override
		public void onAllCleaned() throws RemoteException {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onClearFinished();
					}
				});
			}
		}

		@Override
		public void onProcessList(List<ProcessInfo> processes, boolean appCacheCleaned)
				throws RemoteException {
			super.onProcessList(processes, appCacheCleaned);
			// Resetting first makes usedMemory sum from zero for this list.
			resetState();
			hasLoaded = true;
			final List<ProcessInfo> snapshot;
			synchronized (ProcessClearHelper.this.processes) {
				ProcessClearHelper.this.processes.clear();
				ProcessClearHelper.this.processes.addAll(processes);
				for (ProcessInfo entry : ProcessClearHelper.this.processes) {
					usedMemory += entry.memory;
				}
				// The copy is taken under the lock so the main-thread callback gets a list that
				// later updates do not change.
				snapshot = new ArrayList<ProcessInfo>(ProcessClearHelper.this.processes);
			}
			totalMemory = s.c();
			long fmem;
			if (memoryInfoProvider != null) {
				try {
					fmem = memoryInfoProvider.getElapsed();
				} catch (RemoteException e) {
					fmem = s.d();
				}
			} else {
				fmem = s.d();
			}
			// E.g. total 3000 and a provider value of 1200 give 1800, which getProgressPercent
			// turns into 60.
			freedMemory = totalMemory - fmem;
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						callback.onProcessListUpdated(snapshot);
						callback.onPercentChanged(getAvailablePercent());
					}
				});
			}
		}
	};
}
