/*
 * Turns the clean engine's per-category trash map into byte totals and renders byte counts as
 * short display strings. fillSizes walks the map once. For six categories it writes the total,
 * selected and unselected sizes into three CleanSizeInfo holders. buildResult creates a
 * CleanResult, sets every count to one value and runs fillSizes on the result's own holders.
 * CleanSizeInfo groups the per-category lengths and derives cache, junk and overall sums from
 * them. formatSize and formatSizeParts divide by 1024 while the value exceeds 999, and both use
 * stripTrailingZeros to trim the decimal text.
 */
package com.ralrobex.boost.file.module.clean.util;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import com.dorratia.boost.clearengine.CleanCategory;
import com.dorratia.boost.clearengine.surface.TrashCategoryInfo;
import com.ralrobex.boost.file.module.clean.model.CleanResult;

public class CleanSizeUtil {

    /**
     * @param totalInfo  所有垃圾
     * @param selectInfo 已选中的垃圾
     * @param leftInfo   未选中的垃圾
     */
    public static void fillSizes(Map<CleanCategory, TrashCategoryInfo> trashCategoryInfos, CleanSizeInfo totalInfo,
                                 CleanSizeInfo selectInfo, CleanSizeInfo leftInfo) {

        // Returns with nothing written when the map, totalInfo or selectInfo is null. Fields of
        // categories absent from the map keep their prior values, which are 0 in a freshly built
        // holder.
        if (null == trashCategoryInfos || null == totalInfo || null == selectInfo) {
            return;
        }
        Iterator iterator = trashCategoryInfos.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<CleanCategory, TrashCategoryInfo> pairs = (Map.Entry<CleanCategory, TrashCategoryInfo>) iterator.next();
            CleanCategory cleanCategory = pairs.getKey();
            long mSize = pairs.getValue().selectedSize;
            TrashCategoryInfo trashCategoryInfo = pairs.getValue();
            // Unselected bytes are total minus selected. For example, totalSize 500 and
            // selectedSize 300 give 200 in leftInfo.
            long leftSize = trashCategoryInfo.totalSize - mSize;
            // Only six categories are mapped, each to its own field in all three holders. Any
            // other category falls to default and is skipped, and miscLength and the remaining
            // fields are never written here.
            switch (cleanCategory) {
                case CATE_CACHE: //应用缓存
                    totalInfo.appCacheLength = trashCategoryInfo.totalSize;
                    selectInfo.appCacheLength = mSize;
                    leftInfo.appCacheLength = leftSize;
                    break;
                case CATE_SYSTEM:// 运行缓存
                    totalInfo.sysAppCacheLength = trashCategoryInfo.totalSize;
                    selectInfo.sysAppCacheLength = mSize;
                    leftInfo.sysAppCacheLength = leftSize;
                    break;
                case CATE_UNINSTALLED://残留垃圾
                    totalInfo.residualFileLength = trashCategoryInfo.totalSize;
                    selectInfo.residualFileLength = mSize;
                    leftInfo.residualFileLength = leftSize;
                    break;
                case CATE_APK: //无用安装包
                    totalInfo.uselessApkLength = trashCategoryInfo.totalSize;
                    selectInfo.uselessApkLength = mSize;
                    leftInfo.uselessApkLength = leftSize;
                    break;
                case CATE_BIGFILE: //大文件
                    totalInfo.bigfileLength = trashCategoryInfo.totalSize;
                    selectInfo.bigfileLength = mSize;
                    leftInfo.bigfileLength = leftSize;
                    break;
                case CATE_ADPLUGIN:// 广告插件
                    totalInfo.adFileLength = trashCategoryInfo.totalSize;
                    selectInfo.adFileLength = mSize;
                    leftInfo.adFileLength = leftSize;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 将三类信息从trashCategoryInfos中取出，将数据绑定到CleanResult result
     *
     * @param used               写入各计数字段的值
     * @param trashCategoryInfos 所有垃圾数据
     */
    public static CleanResult buildResult(int used, Map<CleanCategory, TrashCategoryInfo> trashCategoryInfos) {
        CleanResult result = new CleanResult();
        // Every count field gets the same used value. The three size holders belong to the new
        // result itself, so fillSizes fills them in place.
        result.scanCount = used;
        result.cleanCount = used;
        result.junkCount = used;
        result.totalCount = used;
        fillSizes(trashCategoryInfos, result.totalInfo, result.selectedInfo, result.remainingInfo);
        return result;
    }


    /**
     * Holds byte lengths per junk category plus two privacy ints. The sums read only appCache,
     * sysAppCache, residualFile, bigfile, adFile and misc. uselessApk, emptyDir, log, lostDir,
     * temp, thumbnail and the privacy fields are only copied and printed.
     */
    public static class CleanSizeInfo {
        public long appCacheLength = 0;// 应用缓存

        public long sysAppCacheLength = 0;// 内存垃圾

        public long residualFileLength = 0;//残留垃圾

        public long emptyDirLength = 0;// 删除空文件夹

        public long logLength = 0;// 日志
        public long lostDirLength = 0;// 失落的文件夹
        public long tempLength = 0;// 临时文件
        public long thumbnailLength = 0;// 缩微图
        public long uselessApkLength = 0;// 无用安装包
        public long bigfileLength = 0;   //大文件
        public long adFileLength = 0; // 广告插件
        public int privacyType = 0;// 隐私文件类型
        public int privacyCount = 0;// 隐私文件数量

        public long miscLength = 0;// 计入缓存总量

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy() instead of super.clone(), so it works without Cloneable and
            // never actually throws.
            return copy();
        }

        /**
         * Field-by-field copy of all fourteen fields. A field added to the class must also be
         * added here, or copies will hold 0 for it.
         */
        public CleanSizeInfo copy() {
            CleanSizeInfo duo = new CleanSizeInfo();
            duo.appCacheLength = this.appCacheLength;
            duo.sysAppCacheLength = this.sysAppCacheLength;
            duo.residualFileLength = this.residualFileLength;
            duo.emptyDirLength = this.emptyDirLength;

            duo.logLength = this.logLength;
            duo.lostDirLength = this.lostDirLength;
            duo.tempLength = this.tempLength;
            duo.thumbnailLength = this.thumbnailLength;

            duo.uselessApkLength = this.uselessApkLength;
            duo.privacyCount = this.privacyCount;
            duo.privacyType = this.privacyType;
            duo.bigfileLength = this.bigfileLength;
            duo.adFileLength = this.adFileLength;
            duo.miscLength = this.miscLength;
            return duo;
        }

        public long getCacheTotal() {
            return sysAppCacheLength + adFileLength + miscLength;
        }

        public long getAppCacheLength() {
            return appCacheLength;
        }

        public long getJunkLength() {
            return bigfileLength + residualFileLength;
        }

        public long getTotalLength() {
            // Overall total: for example, sys 100, ad 20, misc 0, app 50, bigfile 300 and residual
            // 30 give 120 + 50 + 330 = 500.
            return getCacheTotal() + getAppCacheLength() + getJunkLength();
        }

        @Override
        public String toString() {
            return "CleanSizeInfo [appCacheLength=" + appCacheLength + ", sysAppCacheLength=" + sysAppCacheLength
                    + ", residualFileLength=" + residualFileLength
                    + ", emptyDirLength=" + emptyDirLength + ", logLength=" + logLength + ", lostDirLength="
                    + lostDirLength + ", tempLength=" + tempLength + ", thumbnailLength=" + thumbnailLength
                    + ", uselessApkLength=" + uselessApkLength +", bigfileLength=" + bigfileLength  + ", adFileLength="
                    + adFileLength + ", privacyType=" + privacyType + ", privacyCount=" + privacyCount;
        }

    }

    private static String stripTrailingZeros(String v) {
        // Text with no dot, or with a dot at index 0, is returned untouched, so integers such as
        // "100" keep their zeros.
        if (v.indexOf(".") <= 0) {
            return v;
        }
        // The first regex drops the run of zeros at the end and the second drops a dot left bare,
        // e.g. "2.50" -> "2.5" and "10.0" -> "10." -> "10".
        return v.replaceAll("0+?$", "").replaceAll("[.]$", "");
    }

    public static String[] formatSize(long size) {
        // Zero or negative sizes short-circuit to {"0", "MB"}.
        if (size <= 0) {
            return new String[]{"0", "MB"};
        }
        float v = size;
        String unit = "B";
        // Each step divides by 1024 only when the value exceeds 999, which keeps at most three
        // digits before the point. For example, 1,500,000 bytes -> 1464.8 KB -> 1.43 MB, shown as
        // "1.4" MB.
        if (v > 999) {
            v /= 1024;
            unit = "KB";
        }

        if (v > 999) {
            v /= 1024;
            unit = "MB";
        }

        if (v > 999) {
            v /= 1024;
            // The top unit is GB+ and its value is capped at 10, so 20 GB of input reads as "10"
            // GB+.
            unit = "GB+";
            if (v > 10) {
                v = 10;
            }
        }

        // Always one decimal with Locale.US so the point is '.', then trimmed, e.g. 2048 bytes ->
        // "2.0" -> "2" KB.
        return new String[]{stripTrailingZeros(String.format(Locale.US,"%.1f", v)), unit};
    }


    /**
     *
     * @param size
     * @param useStripZeros 是否去掉末尾多余的 0
     * @return 数值和单位
     */
    public static String[] formatSizeParts(long size, boolean useStripZeros) {
        if (size <= 0) {
            return new String[]{"0", "MB"};
        }
        float v = size;
        String unit = "B";
        if (v > 999) {
            v /= 1024;
            unit = "KB";
        }

        if (v > 999) {
            v /= 1024;
            unit = "MB";
        }

        if (v > 999) {
            v /= 1024;
            unit = "GB";
        }

        if (v > 999) {
            v /= 1024;
            unit = "TB";
        }

        // Scaling continues up to PB with no cap on the value, unlike formatSize.
        if (v > 999) {
            v /= 1024;
            unit = "PB";
        }
        String value;
        // Values below 100 keep one decimal and larger ones none. For example, 150 MB gives "150"
        // while 12.34 GB gives "12.3".
        if (v < 10) {
            value = String.format(Locale.US, "%.1f", v);
        } else if (v < 100) {
            value = String.format(Locale.US, "%.1f", v);
        } else {
            value = String.format(Locale.US, "%.0f", v);
        }
        // Without stripping, whole numbers keep their ".0", e.g. "2.0" KB for 2048 bytes.
        if (useStripZeros) {
            value = stripTrailingZeros(value);
        }
        return new String[]{value, unit};
    }

}
