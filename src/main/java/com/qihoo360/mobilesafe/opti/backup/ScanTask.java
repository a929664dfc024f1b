/*
 * Base for scan tasks: holds the context, listener, filter and a volatile state that start, stop
 * and cancel move, so a cancel from another thread is seen by running work. scanPath walks a
 * directory tree depth-first, skipping children whose lowercased path starts with an exception
 * prefix, and deletes files, then emptied directories, as they qualify. isCancelled is checked
 * before each child so a cancel ends the walk promptly.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public abstract class ScanTask {

	protected Context context;
	protected String rootPath;
	protected ScanListener listener;
	protected volatile int state = State.IDLE;
	protected MediaFileCleaner filter = null;
	protected ScanCallback callback = null;

	public ScanTask(Context context) {
		this.context = context;
	}

	public void start() {
		state = State.RUNNING;
		if (listener != null) {
			listener.onStart();
		}
	}

	public void stop(int result) {
		state = State.STOPPED;
		if (listener != null) {
			listener.onStop(result);
		}
	}

	public void notifyProgress(int progress, int max, AppItem item) {
		if (listener != null) {
			listener.onProgress(progress, max, item);
		}
	}

	public void setFilter(MediaFileCleaner cleaner) {
		filter = cleaner;
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	public void setCallback(ScanCallback callback) {
		this.callback = callback;
	}

	/**
	 * Children are always scanned with delete true and isTopLevelTemp false, so only the starting
	 * path is spared by those flags. Exception prefixes are compared with the lowercased path, so
	 * they must be lower case.
	 */
	public void scanPath(String path, boolean delete, boolean checkAll, int level, boolean isTopLevelTemp, int type, boolean delLargeFile, boolean delLargeLog,
			long time, long fileSize, String excludePath, List<String> exceptList) {
		if (level > 10) {
			// 防止过深的递归
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (isCancelled()) {
			return;
		}

		File current = null;
		boolean needDetect = false;
		// Decided once per call; when true, deletions go through the filter instead of
		// File.delete.
		if (excludePath != null && filter != null) {
			needDetect = filter.isPathHandled(excludePath);
		}

		current = new File(path);
		if (!current.exists()) {
			return;
		}
		if (current.isDirectory()) {
			List<String> children = FileLister.listNames(current.getAbsolutePath());
			if (children == null) {
				return;
			}
			level++;
			for (String child : children) {
				if (isCancelled()) {
					return;
				}

				String childPath = current.getAbsolutePath() + File.separator + child;
				boolean skip = false;
				if (exceptList != null) {
					String lowerChildPath = childPath.toLowerCase();
					for (String except : exceptList) {
						if (lowerChildPath.startsWith(except)) {
							skip = true;
							break;
						}
					}
				}
				if (skip) {
					continue;
				}
				scanPath(childPath, true, checkAll, level, false, type, delLargeFile, delLargeLog, time, fileSize, excludePath, exceptList);
			}
		}

		if (delete) {
			if (current.isDirectory()) {
				List<FileEntry> files = FileLister.listEntries(current.getAbsolutePath(),10000);
				if (files == null) {
					return;
				}
				// A directory is removed only when it is empty after its children were handled and
				// it is not the top-level temp; the listing is capped at 10000 entries.
				if (files.size() != 0 || isTopLevelTemp) {
					return;
				}
				// 删除空目录
				if (needDetect && filter != null) {
					filter.deleteFile(current);
					return;
				}
			} else {
				if (!checkAll && FileTypes.shouldSkip(current)) {
					return;
				}
				boolean commonApkDir = ((type == 321 || type == 32)
					||(type == 323||type == 33));
				// 这些类型下的 apk 文件保留不删
				if ((commonApkDir && current.getName().toLowerCase(Locale.US).endsWith(".apk"))) {
					return;
				}
				
				// fileSize is compared with the absolute gap between time and lastModified. With
				// delLargeLog only files outside that gap are deleted, otherwise only files inside
				// it. Example: time 10000, fileSize 3000, lastModified 5000 gives a gap of 5000, a
				// match.
				if (delLargeFile) {
					long diff = Math.abs(time - current.lastModified());
					boolean match = false;
					if (diff > fileSize) {
						match = true;
					}
					if ((delLargeLog && match) || (!delLargeLog && !match)) {
						return;
					}
				}
				if (needDetect && filter != null) {
					filter.deleteFile(current);
					return;
				}
			}
			// Reached when the filter is not handling the path; for a directory only after the
			// emptiness check passed.
			current.delete();
		}
	}

	public void cancel() {
		state = State.CANCELED;
	}

	public boolean isCancelled() {
		return state == State.CANCELED;
	}

	private class State {
		private static final int IDLE = 0;
		private static final int RUNNING = 1;
		private static final int STOPPED = 2;
		private static final int CANCELED = 3;
	}
}
