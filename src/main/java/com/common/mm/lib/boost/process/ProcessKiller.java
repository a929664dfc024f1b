/*
 * Kills the background processes of app packages on a worker thread. Callers either pass KillBean
 * lists directly (killBeans) or pass ProcessInfo lists that killProcessInfos copies into new
 * KillBeans, optionally adding extra beans. startKill gives each KillTask an id from a
 * per-instance counter and runs it on a shared executor. The task reads each bean's priority by
 * pid, sorts the beans, and calls ActivityManager.killBackgroundProcesses once per package. It
 * stops early on low remaining memory, a kill cap, or a newer task, and reports to KillListener on
 * the main thread.
 */
package com.common.mm.lib.boost.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.common.mm.lib.boost.bean.remote.KillBean;
import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.util.MemoryLevels;
import com.common.mm.lib.boost.util.ThreadPools;
import com.common.mm.lib.boost.process.kill.KillListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 杀手类，用于杀死进程
 */
public class ProcessKiller extends ProcessTask {

	private static final String TAG = "a";

	private final Context context;
	private final ActivityManager activityManager;
	/**
	 * Total memory from MemoryLevels, used only as the denominator of the remaining-memory ratio
	 * that ends the kill loop.
	 */
	private final int memoryThreshold;
	/**
	 * Each started task takes the next value. A running task keeps killing only while its own id
	 * is still the highest one handed out, so starting a new kill supersedes any older task from
	 * the same instance.
	 */
	private final AtomicInteger killCounter;

	/**
	 * Shared by every ProcessKiller instance, so kill tasks from different instances queue on the
	 * same executor.
	 */
	public static final ExecutorService EXECUTOR = ThreadPools.newExecutor("ProcessKillHelper");


	public ProcessKiller(Context context) {
		this.context = context;
		state = TaskState.STATE_NULL;
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		memoryThreshold = MemoryLevels.getTotalMemory();
		killCounter = new AtomicInteger(0);
	}

	void killProcess(String name) {
		killBackgroundProcess(name);
	}

	private void killBackgroundProcess(String name) {
		// Any exception from the system call is swallowed, so one package that fails to die does
		// not end the task's loop.
		try {
			activityManager.killBackgroundProcesses(name);
		} catch (Exception e) {
		}
	}

	public void killBeans(List<KillBean> paramList,
			KillListener paramKillListener) {
		// Passing false delays onProgress until onPostExecute, after all killing is done.
		startKill(false, paramList, paramKillListener);
	}

	/**
	 * 开启杀进程
	 */
	private void startKill(boolean status, List<KillBean> list,
			KillListener paramKillListener) {
		// A null or empty list starts no task and takes no id, so no listener callback fires and
		// running tasks are not superseded.
		if ((list == null) || (list.isEmpty())) {
			return;
		}
		KillTask task = new KillTask(status, list, paramKillListener);
		// Taking the id here is what makes an older running task fail its taskId check and stop at
		// its next loop step.
		task.taskId = killCounter.incrementAndGet();
		task.executeOnExecutor(EXECUTOR, new Void[0]);
	}

	public void killProcessInfos(List<ProcessInfo> paramList,
			List<KillBean> paramList2, KillListener paramKillListener) {
		if ((paramList == null) || (paramList.isEmpty())) {
			return;
		}
		List<KillBean> killList = new ArrayList();
		try {
			for (ProcessInfo info : paramList) {
				// Entries with an empty package name are dropped. A null pids array throws at
				// pids.length, which the catch below swallows, so no task starts for the whole
				// request.
				if (!TextUtils.isEmpty(info.packageName)) {
					int[] pids = info.pids;
					KillBean killBean = new KillBean();
					killBean.packageName = info.packageName;
					killBean.memory = info.memory;
					int pidCount = pids.length;
					killBean.pids = new int[pidCount];
					for (int j = 0; j < pidCount; j++) {
						killBean.pids[j] = pids[j];
					}
					killBean.importance = info.importance;
					killList.add(killBean);
				}
			}
			if ((paramList2 != null) && (!paramList2.isEmpty())) {
				killList.addAll(paramList2);
			}
			// Passing true makes the task publish onProgress before killing starts instead of
			// after.
			startKill(true, killList, paramKillListener);
		} catch (Exception e) {
		}
	}

	class KillTask extends AsyncTask<Void, Integer, Void>
			implements Comparator<KillBean> {
		private int taskId;
		private final boolean reportProgress;
		private int totalMemory;
		private final KillListener callback;
		private final List<KillBean> beans;
		private int totalCount;

		public int compare(KillBean bean1, KillBean bean2) {
			return compareBeans(bean1, bean2);
		}

		/**
		 * Sorts beans by priority, highest first, then by memory, largest first. Example with
		 * priorities 9 and 6: 6 - 9 = -3, so the bean with priority 9 comes first. With equal
		 * priorities and memory 50 vs 80: 80 - 50 = 30, so the 80 bean comes first.
		 */
		public int compareBeans(KillBean bean1, KillBean bean2) {
			if (bean1.priority != bean2.priority)
				return bean2.priority - bean1.priority;
			return bean2.memory - bean1.memory;
		}

		public KillTask(boolean showStatus, List<KillBean> list, KillListener callback) {
			beans = list;
			this.callback = callback;
			reportProgress = showStatus;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPrepare();
			if (callback != null) {
				// The listener's onKillDone receives the full list on the main thread before
				// anything has been killed.
				callback.onKillDone(beans);
			}
		}

		/**
		 * Sets the bean's priority to the lowest value MemoryLevels returns for its pids, ignoring
		 * -1. Example: pids giving 8, -1 and 11 yield 8. With null pids, or only -1 results, the
		 * priority stays Integer.MAX_VALUE and the bean sorts first.
		 */
		private void updatePriority(KillBean bean) {
			bean.priority = Integer.MAX_VALUE;
			int[] pids = bean.pids;
			if (pids != null) {
				for (int pid : pids) {
					int priority = MemoryLevels.getPriority(pid);
					if ((priority != -1) && (priority < bean.priority)) {
						bean.priority = priority;
					}
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			setDoing();
			if ((beans != null) && (beans.size() > 0)) {
				totalCount = beans.size();
				// This is the skip threshold. It starts at 5 and drops to the lowest priority
				// found among importance-300 beans. Example: one such bean with priority 2 lowers
				// it to 2, and later beans with priority 2 or less are skipped.
				int priority = 5;
				for (KillBean bean : beans) {
					updatePriority(bean);
					if ((bean.importance == 300) && (bean.priority < priority)) {
						priority = bean.priority;
					}
					// The total counts every bean, including beans that the loop later skips.
					totalMemory += bean.memory;
				}
				try {
					// The task's own list is sorted in place. For killBeans this is the caller's
					// list. If sorting fails, the original order is kept.
					Collections.sort(beans, this);
				} catch (Exception e) {
				}
				if (reportProgress) {
					// -1000 is the marker that onProgressUpdate turns into onProgress. Any other
					// value would reach onCancelled, but nothing else is published here.
					publishProgress(new Integer[] { -1000 });
				}
				int i = 0;
				// Example: with a threshold of 1000 and beans totalling 100, the ratio starts at
				// 0.1. After beans worth 70 are counted, 30/1000 = 0.03 ends the loop. Only beans
				// with importance of 300 or less count toward the cap of 30 kills.
				int remainMemory = totalMemory;
				// 剩余内存占比不超过3%、任务已被新任务取代或已杀满30个时停止
				for (int killCount = 0; (i < totalCount)
						&& !((float) remainMemory / memoryThreshold <= 0.03F)
						&& (taskId >= killCounter.get())
						&& (killCount < 30); i++) {
					KillBean bean = beans.get(i);
					// Skipped beans change neither remainMemory nor killCount.
					if ((bean.ignored) || (bean.priority <= priority)) {
						continue;
					}
					String beanName = bean.packageName;
					if (TextUtils.isEmpty(beanName)) {
						continue;
					}
					long beginTick = System.currentTimeMillis();

					// Memory is subtracted before the kill call, whether or not the kill succeeds.
					remainMemory -= bean.memory;
					if (bean.importance <= 300) { // 重要性不高于300的进程计数
						killCount++;
					}
					killProcess(beanName);
					// The 200 ms pause between kills applies only when the list has more than one
					// bean. It also runs after the last kill, and an interruption is ignored.
					if (totalCount > 1) {
						try {
							Thread.sleep(200L);
						} catch (Exception e) {
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if ((values != null) && (values.length > 0)) {
				if (values[0] == -1000) {
					if (callback != null) {
						callback.onProgress(totalCount, totalMemory);
					}
				} else if (callback != null) {
					callback.onCancelled();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setFinished();
			// Only the killBeans path reaches this branch, giving onProgress with the totals
			// computed in the background.
			if ((!reportProgress) && (callback != null)) {
				callback.onProgress(totalCount, totalMemory);
			}
		}
	}

}
