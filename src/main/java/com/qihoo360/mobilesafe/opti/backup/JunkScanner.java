/*
 * Finds junk files left by apps on storage roots and measures it, using rule items loaded per rule
 * file, and builds a tree of AppItem results. setup supplies roots, rule files and installed apps.
 * start then reads the enabled categories from scanConfig and calls scanAll, which loads each rule
 * item and marks it as type 321 when its package is installed (or its kindCode is 10) and as type
 * 33 otherwise. start then drops disabled types, applies ItemFilter and resultType, builds
 * pathMap, sorts, and sets totalCount. processPending then runs scanItem for each result on a
 * thread pool. scanItem measures paths through scanPath and scanDirectory and hands each non-empty
 * rule to the listener.
 */
package com.qihoo360.mobilesafe.opti.backup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.common.util.ApkInfoUtils;
import com.qihoo360.mobilesafe.opti.common.util.FileUtil;
import com.qihoo360.mobilesafe.opti.common.util.InstalledApps;
import com.qihoo360.mobilesafe.opti.common.util.LabelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class JunkScanner extends BaseScanner {
	/**
	 * Extensions checked by isLargeImage, compared without regard to case.
	 */
	private static final String[] IMAGE_EXTENSIONS = { "jpeg", "jpg", "png", "raw" };

	/**
	 * Built by start and then measured in place by processPending, so start must run first.
	 */
	public ArrayList<AppItem> results;

	private List<String> ruleFiles;
	private ArrayList<String> rootDirs;
	private CacheStore cacheStore;
	private List<String> skipList;
	private ApkFilter apkFilter;
	/**
	 * Paths already covered by rule items; scanAll uses it to skip duplicate leftovers returned by
	 * ChildFinder.collectAll.
	 */
	private List<String> scannedPaths;
	/**
	 * Incremented only through the synchronized nextProgress because scanItem runs on pool
	 * threads.
	 */
	private int progress;
	/**
	 * Set by countResults and passed to notifyProgress as the total for the progress bar.
	 */
	private int totalCount;
	/**
	 * Paths listed here are checked by ResultSorter.checkRule in scanPath, and a true result means
	 * the path is not scanned at all.
	 */
	private List<String> sys_tormteList;
	/**
	 * Keys are lowercase paths, so lookups must lowercase with Locale.US too.
	 */
	public HashMap<String, ItemInfo> pathMap;
	private final ItemFilter itemFilter;
	private final PackageManager packageManager;
	private static final String TAG = "ag";
	/**
	 * Optional per-directory totals that let scanDirectory skip directories whose lastModified has
	 * not changed; cleared after each concurrent scan.
	 */
	private ScanCache scanCache;
	/**
	 * Passed to ResultSorter.limitFor to get the per-root limit used by scanDirectory.
	 */
	private List<InstalledApps.AppRecord> installedApps = null;

	/**
	 * These flags are set from scanConfig at the start of start() and are read only after that.
	 */
	private boolean type321Enabled;
	private boolean type33Enabled;
	private boolean type323Enabled;
	private boolean largeFileCheckEnabled;
	private boolean apkCheckEnabled;
	private boolean adScanEnabled;

	/**
	 * Queue entry for the breadth-first walk in scanDirectory; the root has depth 1, and no
	 * subdirectory is queued from depth 20 or deeper.
	 */
	public static final class PendingDir {
		public File file;
		public int depth;

		PendingDir(File f, int d) {
			file = f;
			depth = d;
		}
	}

	public JunkScanner(Context context) {
		super(context);
		ruleFiles = null;
		rootDirs = null;
		apkFilter = null;
		scannedPaths = null;
		progress = 0;
		totalCount = 0;
		sys_tormteList = null;
		scanCache = null;
		this.packageManager = this.context.getPackageManager();
		sys_tormteList = CleanRuleConfig.getInstance().getPlainPaths();
		scannedPaths = new ArrayList();
		itemFilter = ItemFilter.create(this.context);
	}

	/**
	 * Mutates and returns node. It returns null if the node's own path is excluded, or if the node
	 * had children and every child is excluded. Otherwise the children list is replaced by the
	 * kept ones.
	 */
	public static AppItem filterNode(ItemFilter filter, AppItem node) {
		if (filter.isExcluded(node.path)) {
			return null;
		}
		if (node.children != null && node.children.size() > 0) {
			ArrayList<AppItem> children = new ArrayList<AppItem>();
			for (AppItem child : node.children) {
				if (!filter.isExcluded(child.path)) {
					children.add(child);
				}
			}
			if (children.isEmpty()) {
				return null;
			}
			node.children = children;
		}
		return node;
	}

	/**
	 * Types 11 and 14 keep the node unchanged. Type 12 keeps checked leaves, or cuts a parent's
	 * children down to the checked ones. Type 13 does the reverse. For 12 and 13 a parent is
	 * returned even when no child is left. Any other type yields null.
	 */
	private AppItem filterByType(AppItem node, int resultType) {
		if (11 == resultType) {
			return node;
		}
		if (14 == resultType) {
			return node;
		}
		if (12 == resultType) {
			if (node.children == null || node.children.size() == 0) {
				return node.checked ? node : null;
			}
			ArrayList<AppItem> ret = new ArrayList<AppItem>();
			for (AppItem child : node.children) {
				if (child.checked) {
					ret.add(child);
				}
			}
			node.children = ret;
			return node;
		}
		if (13 == resultType) {
			if (node.children == null || node.children.size() == 0) {
				return node.checked ? null : node;
			}
			ArrayList<AppItem> ret = new ArrayList<AppItem>();
			for (AppItem child : node.children) {
				if (!child.checked) {
					ret.add(child);
				}
			}
			node.children = ret;
			return node;
		}
		return null;
	}

	/**
	 * Binds each found child to rule through cacheStore.attach, then appends the children to
	 * output. Callers pass a non-null output, so the result lands in that list and the return
	 * value is ignored. If the scan is cancelled part-way, nothing from input is appended.
	 */
	private List<AppItem> appendResults(AppItem rule, String filter,
			List<AppItem> output, List<AppItem> input) {
		if (input != null) {
			for (AppItem child : input) {
				if (isCancelled()) {
					return output;
				}

				cacheStore.attach(rule, child, filter, child.tag);
			}
			if (output == null) {
				return input;
			}
			output.addAll(input);
		}
		return output;
	}

	private void dispatchResult(AppItem node) {
		if (isCancelled()) {
			return;
		}
		if (this.listener != null) {
			listener.onItemScanned(node);
		}
	}

	private synchronized int nextProgress() {
		return ++progress;
	}

	/**
	 * Uses scanPath(...) || ret so that every entry of rule.paths is scanned and none is skipped
	 * once a match is found. Sizes add up in rule because scanPath adds to rule.size.
	 */
	private boolean matchNode(AppItem rule, ArrayList<String> paths,
			AppItem parent) {
		boolean ret = false;

		if (rule.paths != null) {
			for (String path : rule.paths) {
				ret = scanPath(path, paths, rule) || ret;
			}
		} else {
			ret = scanPath(rule.path, paths, rule);
		}

		// A type 33 rule whose path exists but holds zero bytes gets cleanState 2 and a nominal
		// 4096 bytes. scanItem then adds this to the parent's size.
		if (ret && 33 == rule.type && rule.size == 0 && null != rule.path) {
			rule.cleanState = 2;
			rule.size = 4096;
		}

		return ret;
	}

	/**
	 * Needs a dot that is neither the first nor the last character. The threshold is 100*1024*4 =
	 * 409600 bytes, so "a.JPG" at 500000 bytes counts, while ".png" (dot at index 0) does not.
	 */
	private boolean isLargeImage(String fileName, long size) {
		int ind = fileName.lastIndexOf(".");
		if (ind > 0 && ind < fileName.length() - 1) {
			String ext = fileName.substring(ind + 1);
			boolean match = false;
			for (String e : IMAGE_EXTENSIONS) {
				if (ext.equalsIgnoreCase(e)) {
					match = true;
					break;
				}
			}
			boolean ret = false;
			if (match && size > 100 * 1024 * 4) {
				ret = true;
			}

			return ret;
		}

		return false;
	}

	/**
	 * Adds paths to scannedPaths. For a parent, each child's paths list is used, or the child's
	 * single path when that list is null. A leaf adds its own path. Empty strings are skipped.
	 */
	private void collectPaths(ArrayList<AppItem> items) {
		for (AppItem item : items) {
			if (item.children != null && item.children.size() > 0) {
				for (AppItem child : item.children) {
					if (child.paths != null) {
						for (String path : child.paths) {
							if (!TextUtils.isEmpty(path)) {
								scannedPaths.add(path);
							}
						}
						continue;
					}
					if (!TextUtils.isEmpty(child.path)) {
						scannedPaths.add(child.path);
					}
				}
				continue;
			}
			if (!TextUtils.isEmpty(item.path)) {
				scannedPaths.add(item.path);
			}
		}
	}

	/**
	 * Walks rootDir breadth-first and sums its file count and size. preLen is the length of the
	 * storage-root prefix, so rootPath is that root. The walk also notes large-file categories,
	 * APK matches, expansion paths and image counts for rule. When rule.days > 0 only files on one
	 * side of the age cut-off are counted: with days = 7, duration is 604800000 ms. A sticky rule
	 * skips files older than that, and a non-sticky rule skips newer ones.
	 */
	public ScanResult scanDirectory(File rootDir, boolean filterPackageJunk,
			int preLen, AppItem rule) {
		boolean expired = true;
		boolean filterByDays = false;
		long now = 0;
		long duration = 0L;
		if (rule.days > 0) {
			filterByDays = true;
			expired = rule.sticky;
			now = System.currentTimeMillis();
			duration = 86400000L * rule.days;
		}

		int category = 0;
		long fileCount = 0L;
		long totalSize = 0L;

		boolean hasLarge = false;
		boolean isExpandable = false;
		String rootPath = rootDir.getAbsolutePath().substring(0, preLen);
		String lowerRootPath = rootPath.toLowerCase(Locale.US);
		// A file is skipped when the value FileLister writes to outDepth exceeds this limit.
		long limit = ResultSorter.limitFor(this.installedApps, rootPath);
		LinkedList<PendingDir> queue = new LinkedList<PendingDir>();
		int imageFilesCount = 0;
		queue.offer(new PendingDir(rootDir, 1));

		List<String> excludes = null;
		// Ignored directories are kept only if they exist as directories under this root, so the
		// per-entry check compares only real paths.
		if (rule.ignoredDirs != null && rule.ignoredDirs.size() > 0) {
			excludes = new ArrayList<String>();
			for (String item : rule.ignoredDirs) {
				if (new File(rootPath + File.separator + item).isDirectory()) {
					excludes.add(item);
				}
			}
		}

		long[] outDepth = new long[1];
		long[] outOverflow = new long[1];
		long index = 0;

		while (!queue.isEmpty()) {
			++index;
			// No more than 2000 directories are taken from the queue per call; any left are
			// neither listed nor counted.
			if (index > 2000) {
				break;
			}

			if (isCancelled()) {
				break;
			}
			PendingDir pendingDir = queue.poll();

			// On a cache hit the stored totals are used and the directory is not listed, so its
			// subdirectories are not queued either. A changed lastModified makes the entry stale,
			// and it is removed before listing.
			if (scanCache != null) {
				ScanCache.CacheEntry cache = scanCache
						.get(pendingDir.file.getAbsolutePath().toLowerCase(
								Locale.US));
				if (cache != null) {
					File dir = new File(cache.path);
					if (dir.isDirectory() && dir.lastModified() == cache.modified) {
						fileCount += cache.fileCount;
						totalSize += cache.totalSize;
						if (category == 0 && cache.category != 0) {
							category = cache.category;
						}
						if (!hasLarge && cache.hasLarge) {
							hasLarge = cache.hasLarge;
						}
						continue;
					}
					scanCache.remove(pendingDir.file.getAbsolutePath().toLowerCase(
							Locale.US));
				}
			}
			long totalFileCount = 0L;
			long totalFileSize = 0L;
			boolean containsApk = false;
			boolean fileCount2 = false;

			outDepth[0] = 0L;

			outOverflow[0] = 0L;
			long startMillis = System.currentTimeMillis();
			// FileLister fills outDepth[0] and outOverflow[0] for this directory; both are reset
			// above because the arrays are reused for every directory.
			List<FileEntry> ls = FileLister.list(
					pendingDir.file.getAbsolutePath(), 10000, outDepth,
					outOverflow);

			if (ls != null) {
				String basePath = pendingDir.file.getAbsolutePath();
				int itemCount = ls.size();
				if (itemCount != 0) {
					// For a directory with more than 50 entries under a non-expandable rule, a
					// non-negative estimate from ResultSorter.estimateFileSize is used. The size
					// added is estimate * outOverflow[0] + outDepth[0], counted as a single file,
					// with no per-entry walk. The substring drops the root and its separator.
					if (itemCount > 50 && !rule.expandable) {
						String path = pendingDir.file.getAbsolutePath()
								.substring(preLen + 1);
						startMillis = System.currentTimeMillis();
						long ptnLimit = ResultSorter.estimateFileSize(path);
						startMillis = System.currentTimeMillis();
						if (ptnLimit >= 0) {
							totalSize += ptnLimit * (int) outOverflow[0]
									+ outDepth[0];
							++fileCount;
							continue;
						}
					}

					for (FileEntry e : ls) {
						if (isCancelled()) {
							return new ScanResult();
						}

						String fullPath = basePath + File.separator + e.name;
						File file = new File(fullPath);

						String lowercaseFullPath = fullPath.toLowerCase();

						// With root "/sdcard" and ignored "a/b", the entry "/sdcard/a/b" is
						// excluded and not queued. The entry "/sdcard/a" is still queued but
						// flagged subItemExcluded, so it is not recorded as an expansion path.
						if (e.isDirectory()) {
							boolean excluded = false;
							boolean subItemExcluded = false;
							if (excludes != null) {
								for (String item : excludes) {
									String path = lowerRootPath
											+ File.separator + item;
									if (path.equals(lowercaseFullPath)) {
										excluded = true;
										break;
									}
									if (path.startsWith(lowercaseFullPath)) {
										subItemExcluded = true;
									}
								}
							}
							if (pendingDir.depth < 20 && !excluded) {
								queue.offer(new PendingDir(file,
										pendingDir.depth + 1));

								if (null != rule && rule.expandable
										&& !subItemExcluded) {
									if (!rule.expanded) {
										rule.expanded = true;
									}
									if (rule.expandedPaths == null) {
										rule.expandedPaths = new ArrayList<String>();
									}
									rule.expandedPaths
											.add(lowercaseFullPath);
									isExpandable = true;
								}
							}
						} else if (e.isFile()) {
							if (outDepth[0] > limit) {
								continue;
							}
							// The containing directory is recorded in expandedPaths only once per
							// directory, because containsApk is reset for each dequeued directory.
							if (null != rule && rule.expandable) {
								if (!rule.expanded) {
									rule.expanded = true;
								}
								if (!containsApk) {
									if (rule.expandedPaths == null) {
										rule.expandedPaths = new ArrayList<String>();
									}
									String path = pendingDir.file
											.getAbsolutePath().toLowerCase();
									if (!rule.expandedPaths.contains(path)) {
										rule.expandedPaths.add(path);
									}
									containsApk = true;
								}
								isExpandable = true;
							}

							if (filterByDays) {
								long delta = Math.abs(now - e.modified);
								boolean older = delta > duration;

								boolean skip = false;
								if (expired && older) {
									skip = true;
								}
								if (!expired && !older) {
									skip = true;
								}
								if (skip) {
									continue;
								}
							}

							long fileSize = e.size;
							// Only runs until the first large file is found: type 1 over 512 KB
							// sets category 1, type 0 over 60 KB sets category 3, and type 2 over
							// 1 MB sets category 2. After that, hasLarge stops any further
							// classification.
							if (filterPackageJunk && !hasLarge) {
								int ftypeInd = FileTypes.classify(e.name);
								switch (ftypeInd) {
								case 1:
									if (fileSize > 512 * 1024) {
										category = 1;
										hasLarge = true;
									}
									break;
								case 0:
									if (fileSize > 60 * 1024) {
										category = 3;
										hasLarge = true;
									}
									break;
								case 2:
									if (fileSize > 1024 * 1024) {
										category = 2;
										hasLarge = true;
									}
									break;
								default:
									break;
								}
							}

							if (isLargeImage(e.name, fileSize)) {
								++imageFilesCount;
							}

							if (null != apkFilter) {
								// APK files go to apkFilter and are then left out of the totals by
								// the continue. fileCount2 becomes true once any file is accepted
								// and stays true for this directory.
								if (this.apkCheckEnabled
										&& e.name.toLowerCase(Locale.US)
												.endsWith(".apk")) {
									boolean matched = apkFilter.accept(e,
											basePath, preLen, rule);
									if (!fileCount2 && !matched) {
										fileCount2 = false;
									} else {
										fileCount2 = true;
									}

									continue;
								}
								// Files over 10485760 bytes are also offered to apkFilter, but
								// unlike APKs they are still counted below.
								if (this.largeFileCheckEnabled && e.size > 10 * 1024 * 1024) {
									boolean matched = apkFilter.accept(e,
											basePath, preLen, rule);
									if (!fileCount2 && !matched) {
										fileCount2 = false;
									} else {
										fileCount2 = true;
									}
								}
							}

							++totalFileCount;
							totalFileSize += fileSize;

							++fileCount;
							totalSize += fileSize;
						}
					}

					rule.hasApk = rule.hasApk || fileCount2;

					// Only caches directories with no filter match, no overflow reported by
					// FileLister, and more than 20 entries. Each cached total covers only this
					// directory's own files.
					if (null != scanCache && false == fileCount2
							&& 0 == outOverflow[0] && itemCount > 20) {
						scanCache.put(pendingDir.file.getAbsolutePath()
								.toLowerCase(Locale.US), totalFileCount,
								totalFileSize, category, hasLarge);
					}

				} else {
					// Empty directories, and directories FileLister cannot list, each count as one
					// file so they still register as found.
					++fileCount; // Empty folder
				}
			} else {
				++fileCount;
			}
		}

		// The storage root is recorded in excludedPaths once the walk has expanded the rule under
		// it.
		if (null != rule && rule.expandable && rule.expanded && isExpandable) {
			if (null == rule.excludedPaths) {
				rule.excludedPaths = new ArrayList<String>();
			}
			rule.excludedPaths.add(rootPath);
		}

		ScanResult result = new ScanResult();
		result.category = category;
		result.hasLarge = hasLarge;
		result.fileCount = fileCount;
		result.totalSize = totalSize;
		// hasMany means at least 20 images over 400 KB were seen; scanPath uses it to lower
		// cleanState from 2 to 1.
		result.hasMany = imageFilesCount >= 20;
		return result;
	}

	public void setFileFilter(ApkFilter filter) {
		this.apkFilter = filter;
	}

	public void setCacheListener(ScanCache listener) {
		scanCache = listener;
	}

	/**
	 * Builds pathMap in two passes. First come the path and label pairs stored in CacheStore; load
	 * errors are ignored and the store is always closed. Then come entries from results, which
	 * replace earlier ones with the same lowercase key. Children carry their parent's label and
	 * pkg, and expandable children get a null label. Wildcard children add one entry per concrete
	 * path. A parent with children gets its own entry only if no child has the same path.
	 */
	public void loadPathMap(ArrayList<AppItem> results) {
		HashMap<String, ItemInfo> pathMap = new HashMap<String, ItemInfo>();

		CacheStore protectingAccess = null;
		try {
			protectingAccess = new CacheStore(this.context);
			HashMap<String, String> pathMap2 = protectingAccess.loadAll();

			if (pathMap2 != null) {
				for (Map.Entry<String, String> e : pathMap2.entrySet()) {
					ItemInfo item = new ItemInfo(e.getKey(), e.getValue(), e
							.getKey(), null);
					pathMap.put(item.path.toLowerCase(Locale.US), item);
				}
			}

		} catch (Exception e) {
		} finally {
			if (protectingAccess != null) {
				protectingAccess.close();
			}
		}

		for (AppItem item : results) {
			if (item.children != null && item.children.size() > 0) {
				ArrayList<String> paths = new ArrayList<String>();
				for (AppItem child : item.children) {
					String label = child.label;
					if (child.expandable) {
						label = null;
					}
					if (child.path.contains("*") && child.paths != null) {
						for (String s : child.paths) {
							ItemInfo r = new ItemInfo(s, label, item.label,
									item.pkg);
							pathMap.put(r.path.toLowerCase(Locale.US), r);
							paths.add(child.path);
						}
					}
					ItemInfo r2 = new ItemInfo(child.path, label, item.label,
							item.pkg);
					pathMap.put(r2.path.toLowerCase(Locale.US), r2);
					paths.add(child.path);
				}
				if (paths.contains(item.path)) {
					continue;
				}
				ItemInfo r = new ItemInfo(item.path, null, item.label, null);
				pathMap.put(r.path.toLowerCase(Locale.US), r);
				continue;
			}
			ItemInfo r = new ItemInfo(item.path, item.label, item.path, item.pkg);
			pathMap.put(r.path.toLowerCase(Locale.US), r);
		}

		this.pathMap = pathMap;
	}

	/**
	 * Runs three ChildFinder lookups (direct, nested, alternate) for the package and appends every
	 * match to sub, bound to rule.
	 */
	public void appendChildren(ArrayList<String> fileList,
			ChildFinder appFinder, AppItem rule, String pkg,
			String lowerPkgName, List<AppItem> sub) {
		appendResults(rule, pkg, sub, appFinder.findDirect(lowerPkgName, rule));
		appendResults(rule, pkg, sub, appFinder.findNested(lowerPkgName, fileList,
				rule));
		appendResults(rule, pkg, sub, appFinder.findAlternate(lowerPkgName,
				fileList, rule));
	}

	/**
	 * Measures one result. A parent sums its children, and a leaf is scanned directly. The
	 * listener hears of the result only when something was found, or, for type 33, in every case.
	 */
	public void scanItem(ArrayList<String> fileList, AppItem rule) {
		boolean ret = false;
		List<AppItem> dirs = rule.children;
		if (dirs != null && dirs.size() > 0) {
			ArrayList<AppItem> copy = new ArrayList<AppItem>(dirs);
			List<AppItem> newAppendedItems = null;
			long fileCount = 0L;
			long totalSize = 0L;

			for (AppItem child : copy) {
				if (isCancelled()) {
					break;
				}
				// A child with days > 0 is split in two. The original becomes sticky and counts
				// files within the window, while the checked, non-sticky clone (label suffixed
				// with [[[days]]]) counts older files. With days = 3, files from the last three
				// days stay with the original. The clone is added to children only if it finds
				// data.
				if (child.days > 0) {
					AppItem clone = child.copy();
					clone.checked = true;
					clone.cleanState = 2;
					clone.sticky = false;

					child.sticky = true;
					clone.label += ("[[[" + clone.days + "]]]");

					if (newAppendedItems == null) {
						newAppendedItems = new ArrayList<AppItem>(3);
					}
					newAppendedItems.add(clone);
				}

				matchNode(child, fileList, rule);
				fileCount += child.fileCount;
				totalSize += child.size;

				notifyProgress(nextProgress(), totalCount, rule.label);
			}

			if (null != newAppendedItems) {
				for (AppItem child : newAppendedItems) {
					if (isCancelled()) {
						break;
					}

					matchNode(child, fileList, rule);

					if (child.size > 0) {
						fileCount += child.fileCount;
						totalSize += child.size;

						dirs.add(child);
					}
				}
			}

			rule.fileCount = fileCount;
			rule.size = totalSize;
		} else {
			// ret is set only on this leaf path, so the cleanState 2 marking below never applies
			// to parents.
			ret = scanPath(rule.path, fileList, rule);

			notifyProgress(nextProgress(), totalCount, rule.label);
		}

		if (ret && rule.size == 0 && null != rule.path
				&& !rule.path.equals("autonavidata60")) {
			rule.cleanState = 2;

		}

		if (368 == rule.type) {
			if (rule.size > 0) {
				dispatchResult(rule);
			}
		} else {
			// Type 33 rules look for the last expandable child from the end and remove it only if
			// its scan expanded nothing.
			if (rule.type == 33 && rule.children != null
					&& rule.children.size() > 0) {
				for (int index = rule.children.size() - 1; index >= 0; --index) {
					AppItem item = rule.children.get(index);
					if (item.expandable) {
						if (!item.expanded) {
							rule.children.remove(index);
						}
						break;
					}
				}
			}

			// For non-33 parents, zero-size children are removed first. If none remain, the rule
			// is not dispatched, even though its size is non-zero.
			if (rule.size != 0) {
				if (dirs != null && rule.type != 33) {
					for (int index = dirs.size() - 1; index >= 0; --index) {
						try {
							AppItem item = dirs.get(index);
							if (item.size == 0) {
								dirs.remove(item);
							}
						} catch (Exception e) {
						}
					}
					if (dirs.size() <= 0) {
						return;
					}
				}
				dispatchResult(rule);
			} else if (rule.type == 33) {
				if (rule.size == 0) {
					rule.size = 4096;
				}
				dispatchResult(rule);
			}
		}
	}

	/**
	 * Loads rule items from each rule file into dirs, resolves their children, then appends
	 * leftover directories that no rule covered. Any exception ends the loading early. The store
	 * is always closed and set to null, so cancel cannot reach it after this point.
	 */
	public void scanAll(ArrayList<String> files, ArrayList<AppItem> dirs) {
		long t1 = System.currentTimeMillis();
		ChildFinder appFinder = new ChildFinder(this.context, 1);
		appFinder.skipList = skipList;
		this.cacheStore = new CacheStore(this.context);
		try {
			for (String pkg : this.ruleFiles) {
				List<AppItem> sub = this.cacheStore.loadNodes(pkg, 1);
				if (sub == null) {
					continue;
				}
				for (AppItem item : sub) {
					if (isCancelled()) {
						return;
					}
					if (323 == item.type) {
						dirs.add(item);
					} else {
						String lowerPkg = item.path.toLowerCase(Locale.US);
						String pkgName = null;

						boolean isInstalled = false;
						// Items with kindCode 10 skip the package check and are treated as
						// installed. Other items need pkgNames. The first installed name wins.
						// Failing that, a package found by ChildFinder.findPackage is added to
						// pkgNames, but the label and pkg are not set.
						if (10 != item.kindCode) {
							if (item.pkgNames == null) {
								continue;
							}
							for (String name : item.pkgNames) {
								pkgName = name;
								isInstalled = ApkInfoUtils.isInstalled(this.context,
										pkgName);
								if (isInstalled) {
									break;
								}
							}
							if (!isInstalled) {
								pkgName = appFinder.findPackage(lowerPkg);
								if (pkgName != null) {
									isInstalled = true;
									if (item.pkgNames != null) {
										item.pkgNames.add(pkgName);
									}
								}
							} else {
								item.label = LabelUtils.labelFor(pkgName,
										this.packageManager);
								item.pkg = pkgName;
							}
						}

						if (isInstalled || 10 == item.kindCode) {
							item.type = 321;

							List<AppItem> children = this.cacheStore.resolveEntry(item,
									pkgName, files, appFinder, 1);
							List<AppItem> found = new ArrayList<AppItem>();
							appendChildren(files, appFinder, item, pkgName,
									lowerPkg, found);
							if (children == null) {
								children = found.isEmpty() ? null : found;
							} else {
								children.addAll(found);
							}
							if (children != null) {
								for (AppItem child : children) {
									child.type = 321;
								}
								item.children = children;
							}
						} else {
							item.type = 33;
							List<AppItem> children = this.cacheStore.loadAlternate(item,
									pkgName, files, appFinder, 1);
							List<AppItem> found = new ArrayList<AppItem>();
							appendChildren(files, appFinder, item, pkgName,
									lowerPkg, found);
							if (children == null) {
								children = found.isEmpty() ? null : found;
							} else {
								children.addAll(found);
							}
							if (children != null) {
								for (AppItem child : children) {
									child.type = 33;
								}
								item.children = this.cacheStore.buildChildren(item,
										files, children, 1);
							} else if (TextUtils.isEmpty(item.pkg)
									&& item.pkgNames != null
									&& item.pkgNames.size() > 0) {
								item.pkg = item.pkgNames.get(0);
							}
						}

						dirs.add(item);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (this.cacheStore != null) {
				this.cacheStore.close();
				this.cacheStore = null;
			}
		}

		AdScanner scanner = null;
		if (this.adScanEnabled) {
			scanner = new AdScanner(this.context, null);
			scanner.scan(dirs, files, 1);
		}

		collectPaths(dirs);
		if (isCancelled()) {
			return;
		}
		// scannedPaths grows inside this loop, so a path appearing twice in allResults is added
		// only once.
		List<AppItem> allResults = appFinder.collectAll(files);
		if (allResults != null) {
			for (AppItem e : allResults) {
				if (isCancelled()) {
					return;
				}

				if (scannedPaths.contains(e.path)) {
					continue;
				}
				scannedPaths.add(e.path);

				CacheStore.record(e);
				dirs.add(e);
			}
		}
		TaskManager.getInstance().release();
		if (DebugLog.enabled) {
			DebugLog.dump(this.context);
		}
	}

	/**
	 * Must run before start. The ruleFiles list passed in is changed in place: entries for which
	 * FileUtil.exists returns false are removed.
	 */
	public void setup(List<InstalledApps.AppRecord> packages, ArrayList<String> files,
			List<String> caches, List<String> tempList) {
		this.installedApps = packages;
		this.rootDirs = files;
		this.skipList = caches;
		this.ruleFiles = tempList;
		if (this.ruleFiles != null) {
			Iterator<String> it = ruleFiles.iterator();
			while (it.hasNext()) {
				String path = it.next();
				if (!FileUtil.exists(this.context, path)) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Scans path under every root and adds the totals to rule.fileCount and rule.size, so repeated
	 * calls accumulate. Returns true if the directory existed under any root, even when it was
	 * empty.
	 */
	public boolean scanPath(String path, List<String> rootList, AppItem rule) {
		boolean pathExists = false;

		boolean ret = false;
		int cleanState = rule.cleanState;
		// Large-file classification runs only for rules with cleanState 0. Once one root finds a
		// large file, the rule moves to cleanState 1 and later roots skip the check.
		boolean filterByExtension = cleanState == 0;
		boolean isSystemParttner = false;
		long fileCount = 0L;
		long totalSize = 0L;
		if (sys_tormteList.contains(path)) {
			isSystemParttner = new ResultSorter(this.context).checkRule(rule, rootList);
		}
		if (!isSystemParttner) {
			for (String root : rootList) {
				if (isCancelled()) {
					break;
				}

				File dir = new File(root + File.separator + path);
				if (dir.isDirectory()) {
					ScanResult dirResult = scanDirectory(dir, filterByExtension,
							root.length(), rule);

					if (filterByExtension && dirResult.hasLarge) {
						rule.cleanState = 1;
						if (rule.category == 0) {
							rule.category = dirResult.category;
						}
					}

					// Overwritten for each root found, so the value reflects the last existing
					// root.
					rule.hasLargeFile = dirResult.hasLarge;

					fileCount += dirResult.fileCount;
					totalSize += dirResult.totalSize;

					if (rule.cleanState == 2 && dirResult.hasMany) {
						rule.cleanState = 1;
					}
					if (filterByExtension) {
						if (dirResult.hasLarge) {
							filterByExtension = false;
						} else {
							filterByExtension = true;
						}
					}
					pathExists = true;

				}
			}
		}

		if (pathExists) {
			rule.fileCount += fileCount;
			rule.size += totalSize;

			ret = true;
		}

		return ret;
	}

	/**
	 * Flags the open CacheStore so its own loops can stop, then runs the base cancellation.
	 */
	@Override
	public void cancel() {
		CacheStore store = cacheStore;
		if (store != null) {
			store.cancelled = true;
		}
		super.cancel();
	}

	/**
	 * Runs scanItem for each item as a separate task on a fixed pool, then waits up to 600 seconds
	 * after shutdown. Listener callbacks therefore come from pool threads. scanCache is cleared
	 * afterwards whether or not all tasks finished.
	 */
	public void scanConcurrently(final ArrayList<String> fileList, ArrayList<AppItem> dirs) {
		int threadCount = ApkInfoUtils.getPoolSize();
		ExecutorService es = Executors.newFixedThreadPool(threadCount);

		for (final AppItem item : dirs) {
			es.execute(new Runnable() {

				@Override
				public void run() {
					if (isCancelled()) {
						return;
					}

					scanItem(fileList, item);
				}
			});
		}
		es.shutdown();
		try {
			es.awaitTermination(600L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}

		if (null != scanCache) {
			scanCache.clear();
		}
	}

	/**
	 * Returns the live list that scanAll fills, not a copy.
	 */
	public List<String> getScannedPaths() {
		for (String path : scannedPaths) {
		}
		return scannedPaths;
	}

	public void start() {
		this.type321Enabled = CleanPolicy.isEnabled(this.scanConfig, 32);
		this.type33Enabled = CleanPolicy.isEnabled(this.scanConfig, 33);
		this.type323Enabled = CleanPolicy.isEnabled(this.scanConfig, 323);
		this.largeFileCheckEnabled = CleanPolicy.isEnabled(this.scanConfig, 35);
		this.apkCheckEnabled = CleanPolicy.isEnabled(this.scanConfig, 34);
		this.adScanEnabled = CleanPolicy.isEnabled(this.scanConfig, 36);

		results = new ArrayList<AppItem>();
		scanAll(rootDirs, results);

		if (isCancelled()) {
			return;
		}

		ArrayList<AppItem> tmpResults = new ArrayList<AppItem>();

		for (AppItem item : results) {

			// The 321 flag comes from config key 32, while the others use their own type numbers.
			if (321 == item.type && !type321Enabled) {
				continue;
			}

			if (323 == item.type && !type323Enabled) {
				continue;
			}

			if (33 == item.type && !type33Enabled) {
				continue;
			}

			item = filterNode(itemFilter, item);
			if (item == null) {
				continue;
			}

			item = filterByType(item, this.resultType);
			if (item != null) {
				tmpResults.add(item);
			}
		}

		results = tmpResults;

		// pathMap is built from the type- and filter-reduced results before
		// ResultSorter.filterResults cuts them down further.
		loadPathMap(results);
		results = new ResultSorter(this.context).filterResults(results);
		ResultSorter.sortResults(results);

		countResults();
	}

	/**
	 * Measures the results that start produced. It does nothing when rootDirs is null or empty.
	 */
	public void processPending() {
		if (this.rootDirs != null) {
			if (this.rootDirs.size() < 1) {
				return;
			}

			scanConcurrently(this.rootDirs, results);
		}
	}

	/**
	 * A leaf counts as one and a parent counts as its number of children: results [A with 3
	 * children, leaf B] gives 4.
	 */
	public int countResults() {
		int count = 0;

		for (AppItem rule : results) {
			if (rule.children == null || rule.children.size() == 0) {
				++count;
			} else {
				count += rule.children.size();
			}
		}

		this.totalCount = count;
		return count;
	}

}
