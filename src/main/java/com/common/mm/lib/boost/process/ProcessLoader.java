/*
 * Loads running processes on a worker thread and sorts them into light and heavy lists, plus a
 * list of package names to keep. startLoad runs a LoadTask on a shared executor. The task takes
 * two lists from MemoryReader.loadProcesses and passes the first through ProcessClassifier and
 * ProcessScanner stages, filling the shared ProcessCache along the way. It then sets levels and
 * collects names from the second list. With refresh, mergeLists reads the memory of every light
 * and heavy process in parallel. Results reach LoadCallback on the main thread in onPostExecute.
 */
package com.common.mm.lib.boost.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.common.mm.lib.boost.bean.remote.ProcessInfo;
import com.common.mm.lib.boost.util.ConfigManager;
import com.common.mm.lib.boost.util.MemoryReader;
import com.common.mm.lib.boost.util.ThreadPools;
import com.common.mm.lib.boost.process.load.LoadCallback;
import com.common.mm.lib.boost.process.load.ProcessCache;
import com.common.mm.lib.boost.process.load.ProcessClassifier;
import com.common.mm.lib.boost.process.load.ProcessScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * 
 * 用于检测进程数据的类
 */
public class ProcessLoader extends ProcessTask {

	private static final String TAG = "b";

	private Context context;
	private PackageManager packageManager;
	private ActivityManager activityManager;
	private ProcessScanner scanner; // 扫描器
	private ProcessClassifier classifier; // 分类器
	/**
	 * Shared by all ProcessLoader instances for their LoadTasks.
	 */
	public static final ExecutorService EXECUTOR = ThreadPools.newExecutor(
			"ProcessLoadHelper");

	public ProcessLoader(Context context) {
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		state = TaskState.STATE_NULL;
		packageManager = this.context.getPackageManager();
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		scanner = new ProcessScanner(this.context);
		// The scanner and classifier are built once per loader and reused by every task it starts.
		classifier = new ProcessClassifier(this.context);
	}

	/**
	 * 将两个列表合并到一个列表中
	 */
	private void mergeInto(List<ProcessInfo> target, List<ProcessInfo> source) {
		// Does nothing when the target is null or the source is null or empty. Otherwise it
		// appends every source element, without removing duplicates.
		if ((target != null) && (source != null) && (!source.isEmpty())) {
			target.addAll(source);
		}
	}

	/*
	 * 将所有的进程信息合并并读取各进程的内存占用
	 */
	private List<ProcessInfo> mergeLists(List<ProcessInfo> innerlist,
			List<ProcessInfo> outList) {
		// A new list is built, so neither input list is changed. The result is null when both
		// inputs are null or empty.
		List<ProcessInfo> list = new ArrayList<ProcessInfo>();
		if ((innerlist != null) && (!innerlist.isEmpty())) {
			list.addAll(innerlist);
		}
		if ((outList != null) && (!outList.isEmpty())) {
			list.addAll(outList);
		}
		if ((list == null) || (list.isEmpty())) {
			return null;
		}
		try {
			// If the inherited state is STATE_CANCEL, no memory is read and null is returned.
			if (state != TaskState.STATE_CANCEL) {
				long startTime = System.currentTimeMillis();

				if ((list == null) || (list.isEmpty())) {
					return null;
				}
				int count = list.size();
				final boolean pgFileUsep = ConfigManager.getInstance().usePgFile();
				// startSignal holds every worker until all of them are submitted, then releases
				// them together. doneSignal expects one count per process and is counted down in
				// finally, so a failing read still releases the wait below.
				final CountDownLatch startSignal = new CountDownLatch(1);
				final CountDownLatch doneSignal = new CountDownLatch(count);
				// A fresh executor is made for each call and shut down once every read has counted
				// down.
				ExecutorService es = ThreadPools.newExecutor("getMemorySizeList", 5);
				for (final ProcessInfo info : list) {
					es.submit(new Runnable() {
						@Override
						public void run() {
							try {
								startSignal.await();
								long taskBegin = System.currentTimeMillis();
								// Each read is given the same ProcessInfo object that sits in the
								// returned list.
								MemoryReader.readMemory(context, activityManager, info,
										pgFileUsep);
							} catch (Exception e) {
							} finally {
								doneSignal.countDown();
							}
						}
					});
				}
				startSignal.countDown();
				try {
					// An interrupted wait is swallowed, and the list is returned anyway.
					doneSignal.await();
				} catch (Exception localException1) {
				}
				es.shutdown();

				// LoadTask discards this return value, so a refresh has effect only through what
				// readMemory does to the shared ProcessInfo objects.
				return list;
			}
		} catch (Exception localException2) {
		}
		return null;
	}

	public void startLoad(boolean refresh, LoadCallback callback) {
		LoadTask task = new LoadTask(refresh, callback);
		task.executeOnExecutor(EXECUTOR, new Void[0]);
	}
	
	/**
	 * 在后台加载并分类正在运行的进程
	 */
	class LoadTask extends AsyncTask<Void, Integer, Void> {
		boolean refresh;
		/**
		 * Processes here get level 3 and have their package names added to lockedNames. Light
		 * processes get level 0.
		 */
		List<ProcessInfo> heavyList;
		List<ProcessInfo> lightList;
		/**
		 * This list stays null, like both process lists, if loading fails before they are created.
		 * onPostExecute then passes nulls to the callback.
		 */
		List<String> lockedNames;
		private LoadCallback callback;

		public LoadTask(boolean refresh, LoadCallback callback) {
			this.refresh = refresh;
			this.callback = callback;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setPrepare();
			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		protected Void doInBackground(Void... params) { // 我们不关心返回的结果
			try {
				setDoing();
				// Publishing 0 makes onProgressUpdate call callback.onEnd on the main thread, at
				// the start of the background work.
				publishProgress(new Integer[] { 0 });
				// A null result, or fewer than two lists, throws here. The outer catch prints the
				// exception, and every result list stays null.
				List<List<ProcessInfo>> pList = MemoryReader.loadProcesses(context);
				List<ProcessInfo> list1 = pList.get(0);
				List<ProcessInfo> list2 = pList.get(1);
				// Collects the third result list of both scans, which reclassify later splits into
				// heavy and filtered.
				List<ProcessInfo> list3 = new ArrayList();
				// 记录查询的结果
				lightList = new ArrayList<>();
				heavyList = new ArrayList<ProcessInfo>();
				lockedNames = new ArrayList<String>();

				// The shared cache is reset and cleared before this load adds to it. Its names
				// later feed lockedNames.
				ProcessCache.getInstance(context).reset();
				ProcessCache.getInstance(context).clear();
				if ((list1 != null) && (!list1.isEmpty())) {
					List<List<ProcessInfo>> pList3 = classifier.classify(list1, context);
					List<ProcessInfo> list6 = null;
					List<ProcessInfo> list7 = null;
					// Classifier output is used only when it has exactly five lists. They are, in
					// order: input for scan, heavy, input for scanOthers, cache filtered, and
					// cache extra. Otherwise list6 and list7 stay null and are still passed to the
					// scanners.
					if ((pList3 != null) && (pList3.size() == 5)) {
						list7 = pList3.get(0);
						mergeInto(heavyList, pList3.get(1));
						list6 = pList3.get(2);
						ProcessCache.getInstance(context).addFiltered(pList3.get(3));
						ProcessCache.getInstance(context).addExtra(pList3.get(4));
					}
					pList3 = scanner.scanOthers(list6);
					// Scanner results must have exactly three lists: light, heavy, and reclassify
					// input.
					if ((pList3 != null) && (pList3.size() == 3)) {
						mergeInto(lightList, pList3.get(0));
						mergeInto(heavyList, pList3.get(1));
						mergeInto(list3, pList3.get(2));
					}
					pList3 = scanner.scan(list7);
					if ((pList3 != null) && (pList3.size() == 3)) {
						mergeInto(lightList, pList3.get(0));
						mergeInto(heavyList, pList3.get(1));
						mergeInto(list3, pList3.get(2));
					}
					pList3 = classifier.reclassify(list3, context);
					// Reclassify results must have exactly two lists: heavy, and cache filtered.
					if ((pList3 != null) && (pList3.size() == 2)) {
						mergeInto(heavyList, pList3.get(0));
						ProcessCache.getInstance(context).addFiltered(pList3.get(1));
					}
				}
				if ((lightList != null) && (!lightList.isEmpty())) {
					for (ProcessInfo info : lightList) {
						if (info != null)
							info.level = 0;
					}
				}
				if ((heavyList != null) && (!heavyList.isEmpty())) {
					for (ProcessInfo info : heavyList) {
						if (info != null) {
							info.level = 3;
							if (!TextUtils.isEmpty(info.packageName)) {
								lockedNames.add(info.packageName);
							}
						}
					}
				}
				// lockedNames combines heavy names, cached names and names from the second loaded
				// list. Duplicates are kept.
				lockedNames.addAll(ProcessCache.getInstance(context).getNames());

				if ((list2 != null) && (list2.size() > 0)) {
					for (ProcessInfo info : list2) {
						if (info != null) {
							String name = info.packageName;
							if (!TextUtils.isEmpty(name)) {
								lockedNames.add(name);
							}
						}
					}
				}
				if (refresh) {
					mergeLists(lightList, heavyList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/*
		 * 此方法只能在主线程中被调用。
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (callback != null) {
				callback.onEnd();

			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			setFinished();
			if (callback != null) {
				// onLoaded comes before onWhiteList. Both run on the main thread after
				// setFinished.
				callback.onLoaded(lightList, heavyList);
				callback.onWhiteList(lockedNames);
			}
		}
	}


}
