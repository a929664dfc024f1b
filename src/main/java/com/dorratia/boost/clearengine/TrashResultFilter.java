/*
 * Post-processes a scanned list of TrashInfo entries. It splits them by their i and h fields, lets
 * same-key entries with older app versions be marked, marks later duplicates of a key, sets i from
 * h and file age, then sorts by c from largest and groups equal keys together. processTrashList is
 * the only public entry and runs every step in that order. trashList and tempList are instance
 * fields shared by all steps; tempList is scratch space and is emptied after each use. Key
 * equality needs a non-empty k on both sides, so entries with an empty k never pair up.
 */
package com.dorratia.boost.clearengine;

import android.text.TextUtils;

import com.qihoo360.mobilesafe.opti.h.a.q;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 垃圾数据后续处理,去重，状态配置
 */
public class TrashResultFilter
{
    private static final String TAG = "a";


    /**
     * Working list and result; processTrashList returns this same field rather than a copy.
     */
    private final ArrayList<TrashInfo> trashList = new ArrayList<TrashInfo>();
    /**
     * Scratch list that first holds the candidates for version resolution, then the regrouped
     * order in insertSorted; each use ends with clear().
     */
    private final ArrayList<TrashInfo> tempList = new ArrayList<TrashInfo>();


    /**
     * Orders by field c from largest to smallest, e.g. c values 5, 9, 2 sort to 9, 5, 2. Equal
     * values compare as 0, so the stable sort keeps their order.
     */
    private final Comparator<TrashInfo> sizeComparator = new Comparator<TrashInfo>() {
        @Override
        public int compare(TrashInfo o1, TrashInfo o2) {
            if (o1.c > o2.c) {
                return -1;
            } else if (o1.c < o2.c) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * 排序
     */
    private void sortTrashList() {
        // A failure while sorting is swallowed, and the list is regrouped in whatever order it
        // has.
        try {
            Collections.sort(trashList, sizeComparator);
        } catch (Exception e) {
        }
        insertSorted();
    }

    /**
     * True only when trash1.k is non-empty and equal to trash2.k; an empty k on either side never
     * matches.
     */
    private boolean isSameTrashKey(TrashInfo trash1, TrashInfo trash2) {
        if (!TextUtils.isEmpty(trash1.k)) {
            if (TextUtils.isEmpty(trash2.k)) {
                return false;
            }
            if (trash1.k.equals(trash2.k)) {
                return true;
            }
        }
        return false;
    }


    private boolean isStaleFile(String path) {
        File f = new File(path);

        if (f.exists()) {
            // The absolute difference also counts timestamps in the future. The limit is 24 h =
            // 86,400,000 ms, and a missing file is never stale.
            long offs = System.currentTimeMillis() - f.lastModified();

            offs = Math.abs(offs);
            if (offs > 24 * 3600 * 1000L) {
                return true;
            }
        }

        return false;
    }

    /**
     * 排序,相同key的放在一起
     */
    private void insertSorted() {
        final int count = trashList.size();

        if (count == 0) {
            return;
        }

        tempList.clear();
        // Each entry goes right after the last already-placed entry with the same key, otherwise
        // at the end. Example with sorted keys A, B, A: tempList becomes A, then A, B, then the
        // second A matches index 0 and is put at index 1, giving A, A, B. Each group takes the
        // position of its largest member.
        for (int i = 0; i < count; ++i) {
            TrashInfo info = trashList.get(i);
            final int addedCount = tempList.size();
            boolean isAdded = false;

            for (int j = addedCount - 1; j >= 0; --j) {
                TrashInfo info2 = tempList.get(j);

                if (isSameTrashKeyForMerge(info, info2)) {
                    tempList.add(j + 1, info);
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                tempList.add(info);
            }
        }
        // Copied back so callers see the regrouped order in trashList.
        trashList.clear();
        trashList.addAll(tempList);
        tempList.clear();
    }

    /**
     * 设置状态
     *
     * @param list
     */
    private void updateTrashStates(List<TrashInfo> list) {
        int len = list.size();

        if (len == 0) {
            return;
        }

        for (int i = 0; i < len; i++) {
            TrashInfo info = list.get(i);

            // i becomes 1 for h 5 or 6 and 2 for every other h, overwriting earlier values;
            // entries marked earlier with h 1 or 3 end with i 2.
            if (info.h == 5 || info.h == 6) {
                info.i = 1;
            } else {
                info.i = 2;
            }

            // An h 5 entry with a non-empty path b whose file is more than a day old is set back
            // to 2.
            if (info.h == 5) {
                if (!TextUtils.isEmpty(info.b)) {
                    if (isStaleFile(info.b)) {
                        info.i = 2;
                    }
                }
            }
        }
    }

    private boolean isSameTrashKeyForMerge(TrashInfo trash1, TrashInfo trash2) {
        if (!TextUtils.isEmpty(trash1.k)) {
            if (TextUtils.isEmpty(trash2.k)) {
                return false;
            }
            if (trash1.k.equals(trash2.k)) {
                return true;
            }
        }
        return false;
    }


    private void resolveDuplicateVersions(List<TrashInfo> list) {
        int len = list.size();

        if (len == 0) {
            return;
        }

        for (int i = 0; i < len; i++) {
            // j starts after i, so each unordered pair is compared once, with the earlier entry as
            // trash1.
            for (int j = i; j < len; j++) {
                if (i == j) {
                    continue;
                }

                TrashInfo trash1 = list.get(i);
                TrashInfo trash2 = list.get(j);

                compareApkVersions(trash1, trash2);
            }
        }
    }


    /**
     * Compares two entries with the same non-empty key by apkVersionCode, then by apkVersionName,
     * both read from l. The entry judged older gets h 3 and i 2 unless its h is 4. Always returns
     * false.
     */
    private boolean compareApkVersions(TrashInfo trash1, TrashInfo trash2) {
        if (!TextUtils.isEmpty(trash1.k)) {
            if (TextUtils.isEmpty(trash2.k)) {
                return false;
            }
            if (!trash1.k.equals(trash2.k)) {
                return false;
            }

            TrashInfo biggerTrash = null;
            String ver1 = trash1.l.getString("apkVersionName");
            int vercode1 = trash1.l.getInt("apkVersionCode");
            String ver2 = trash2.l.getString("apkVersionName");
            int vercode2 = trash2.l.getInt("apkVersionCode");

            // Example: codes 12 and 10 mark trash2, and codes 10 and 12 mark trash1. With equal
            // codes, names 1.2.0 and 1.3 compare 1 = 1, then 2 < 3, so trash1 is marked. A
            // non-numeric segment throws and leaves both unmarked. A higher segment in the first
            // name ends the loop with no mark.
            if (vercode1 >= vercode2) {
                if (vercode1 > vercode2) {
                    biggerTrash = trash2;
                } else {
                    if (vercode1 == vercode2 && null != ver1 && null != ver2) {
                        if (!ver1.equals(ver2)) {
                            try {
                                String[] array1 = ver1.split("\\.");
                                String[] array2 = ver2.split("\\.");

                                if (null != array1 && null != array2) {
                                    final int len1 = array1.length;
                                    final int len2 = array2.length;
                                    // Only as many segments as the shorter name has are compared,
                                    // so 1.2 and 1.2.5 tie and neither is marked.
                                    final int len = len1 > len2 ? len2 : len1;

                                    for (int i = 0; i < len; i++) {
                                        int num1 = Integer.valueOf(array1[i]);
                                        int num2 = Integer.valueOf(array2[i]);

                                        if (num1 > num2) {
                                            break;
                                        }
                                        if (num1 < num2) {
                                            biggerTrash = trash1;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else {
                biggerTrash = trash1;
            }

            if (null != biggerTrash) {
                if (biggerTrash.h != 4) {
                    biggerTrash.h = 3;
                    biggerTrash.i = 2;
                }
            }
        }
        return false;
    }

    private void markDuplicates(List<TrashInfo> list) {
        int len = list.size();

        if (len == 0) {
            return;
        }

        // For each pair i < j with the same key, the later entry j gets h 1 and i 2, so the first
        // occurrence in list order stays unchanged.
        for (int i = 0; i < len; i++) {
            for (int j = i; j < len; j++) {
                if (i == j) {
                    continue;
                }


                TrashInfo trash1 = list.get(i);
                TrashInfo trash2 = list.get(j);


                if (isSameTrashKey(trash1, trash2)) {
                    list.get(j).h = 1;
                    list.get(j).i = 2;
                }
            }
        }
    }

    /**
     * 去重、设置状态并排序
     *
     * @param list 待处理的垃圾数据
     * @return 处理后的列表
     */
    public ArrayList<TrashInfo> processTrashList(List<TrashInfo> list) {
        for (TrashInfo trash : list) {
            // Entries with i 2, or with h 2 or 6, go straight to trashList. The rest become
            // candidates for version resolution, and those with h 4 or 3 get i 2 first.
            if (trash.i != 2 && 2 != trash.h && 6 != trash.h) {
                if (trash.h == 4 || trash.h == 3) {
                    trash.i = 2;
                }
                tempList.add(trash);
            } else {
                trashList.add(trash);
            }
        }
        // 版本比较处理逻辑
        resolveDuplicateVersions(tempList);
        // Candidates rejoin after the entries that skipped version resolution. tempList must be
        // empty before insertSorted reuses it.
        trashList.addAll(tempList);
        tempList.clear();
        // 重复
        markDuplicates(trashList);
        // States are set after duplicate marking, so they come from the final h values.
        updateTrashStates(trashList);

        sortTrashList();

        // Runs after sorting, so q.a receives the entries in their final order.
        for (TrashInfo trash : trashList) {
            q.a(trash);
        }

        return trashList;
    }
}
