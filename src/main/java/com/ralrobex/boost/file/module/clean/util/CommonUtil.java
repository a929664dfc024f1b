/*
 * Small independent Android helpers. They format byte counts, read the locale, color the last
 * match of a key in text, check whether recent actions fall inside a time window, compute screen
 * and pixel sizes, collapse the status bar by reflection, pick an overlay window type, check
 * camera permission, verify the calling UID and open an app's settings page. The only static state
 * is numberFormat, set up once in the static block. Each size formatter instead builds its own
 * NumberFormat per call, so their fraction-digit settings never carry over between calls. The
 * recency checks compare stored millisecond timestamps with the current clock.
 */
package com.ralrobex.boost.file.module.clean.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.ScreenUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.text.NumberFormat;

public class CommonUtil {
    private static final String TAG = "h";

    /**
     * Shared formatter capped at two fraction digits by the static initializer, using the default
     * locale.
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance();

    static {
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * Picks a unit from the raw byte value, then moves to the next unit when the scaled value
     * reaches 1000. It uses 0 fraction digits above 10 and 1 at or below. Negatives count as 0,
     * and 0 prints as "0MB".
     */
    public static String formatSize(float size) {
        if (size < 0) {
            size = 0;
        }
        // Fresh default-locale NumberFormat, so the decimal mark and grouping follow the device
        // locale.
        NumberFormat numberFormat = NumberFormat.getInstance();
        String format = "";
        if (size == 0) {
            format = "0MB";
        } else if (size < 1000) {//1000B
            numberFormat.setMaximumFractionDigits(1);
            format = numberFormat.format(size) + "B";
        } else if (size <= 1024) {
            numberFormat.setMaximumFractionDigits(1);
            format = numberFormat.format((float) size / (float) (1024)) + "KB";
        } else if (size <= (1 << 20)) {
            float m = (float) size / 1024;
            // 1000 KB or more within this range is shown in MB, e.g. 1,040,000 bytes -> 1015.6 KB
            // -> 0.99 -> "1MB".
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                format = numberFormat.format(m/(float) 1024) + "MB";
            } else {
                // For example, 900,000 bytes -> 878.9 KB, which is above 10, so no decimals:
                // "879KB".
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                format = numberFormat.format(m) + "KB";
            }
        } else if (size <= (1 << 30)) {
            // For example, 5,000,000 bytes -> 4.77 MB, which is at most 10, so one decimal:
            // "4.8MB".
            float m = (float) size / 1024 / 1024;
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                format = numberFormat.format(m/(float) 1024) + "GB";
            } else {
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                format = numberFormat.format(m) + "MB";
            }
        } else {
            // Above 2^30 bytes the value is shown in GB, switching to TB once it reaches 1000 GB.
            float m = (float) size / 1024 / 1024 / 1024;
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                format = numberFormat.format(m/(float) 1024) + "TB";
            } else {
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                format = numberFormat.format(m) + "GB";
            }
        }
        return format;
    }

    /**
     * Same thresholds and rounding as formatSize(float), but returns the number and unit as
     * separate elements, e.g. 5,000,000 -> {"4.8", "MB"}.
     */
    public static String[] formatSizeParts(float size) {
        if (size < 0) {
            size = 0;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        String[] ss = new String[2];
        if (size == 0) {
            ss[0] = "0";
            ss[1] = "MB";
        } else if (size < 1000) {//1000B
            numberFormat.setMaximumFractionDigits(1);
            ss[0] = numberFormat.format(size);
            ss[1] = "B";
        } else if (size <= 1024) {
            numberFormat.setMaximumFractionDigits(1);
            ss[0] = numberFormat.format((float) size / (float) (1024));
            ss[1] = "KB";
        } else if (size <= (1 << 20)) {
            float m = (float) size / 1024;
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                ss[0] = numberFormat.format(m/(float) 1024);
                ss[1] = "MB";
            } else {
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                ss[0] = numberFormat.format(m);
                ss[1] = "KB";
            }
        } else if (size <= (1 << 30)) {
            float m = (float) size / 1024 / 1024;
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                ss[0] = numberFormat.format(m/(float) 1024);
                ss[1] = "GB";
            } else {
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                ss[0] = numberFormat.format(m);
                ss[1] = "MB";
            }
        } else {
            float m = (float) size / 1024 / 1024 / 1024;
            if (m >= 1000) {
                numberFormat.setMaximumFractionDigits(1);
                ss[0] = numberFormat.format(m/(float) 1024);
                ss[1] = "TB";
            } else {
                if (m > 10) {
                    numberFormat.setMaximumFractionDigits(0);
                } else {
                    numberFormat.setMaximumFractionDigits(1);
                }
                ss[0] = numberFormat.format(m);
                ss[1] = "GB";
            }
        }
        return ss;
    }

    /**
     * 获取语言
     */
    public static String getLocale(Context context) {
        String locale = "en";
        // Falls back to "en" when reading the configuration throws, e.g. for a null context.
        // Otherwise it returns the Locale's toString form, such as "zh_CN".
        try {
            locale = context.getResources().getConfiguration().locale.toString();
        } catch (Exception e) {
        }

        return locale;
    }


    /**
     * 将 key 在字符串中最后出现的位置着色为 colorRes
     *
     * @return txt
     */
    public static SpannableStringBuilder colorLastOccurrence(Context context, String str, int colorRes, String key) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // key must occur in str. When it does not, index is -1 and setSpan rejects the range.
        int index = str.lastIndexOf(key);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(colorRes));
        // With EXCLUSIVE_INCLUSIVE, text later inserted at the span's end takes the color, while
        // text inserted at its start does not.
        spannableStringBuilder.setSpan(redSpan, index, index + key.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 包含下一个位置的文字
        return spannableStringBuilder;
    }


    /**
     * 判断5分钟内是否已经清理过垃圾
     */
    public static boolean isRecentlyCleaned() {
        // 多少时间内清理过垃圾
        long TIME_MINUTE = 5 * 60 * 1000;
        // A missing key defaults to 0, so a device that never cleaned gets a huge gap and false. A
        // stored time ahead of the clock gives a negative gap and true. The window is 300,000 ms.
        long lastCleanTime = PrefsHelper.getLong2("last_clean_time", 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastCleanTime) < TIME_MINUTE;
    }

    /**
     * 判断1分钟内是否已经加速过
     */
    public static boolean isRecentlyBoosted() {
        long TIME_MINUTE = 60 * 1000;
        // Same rule as isRecentlyCleaned, with a 60,000 ms window and the boost timestamp key.
        long lastBoostTime = PrefsHelper.getLong2("boost_finish_last_time", 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastBoostTime) < TIME_MINUTE;
    }


    /**
     * 列表的高度 = 屏幕高度 - 顶部高度(80dp) - 屏幕宽度 / 9 * 16
     */
    public static int getListHeight(){
        int width = ScreenUtils.getScreenWidth(App.getAppContext());
        // Integer division truncates width / 9 before multiplying, e.g. width 1080 -> 120 * 16 =
        // 1920 px. On short screens the result can be zero or negative.
        int height = ScreenUtils.getScreenHeight(App.getAppContext())
                - FileSizeFormatter.dpToPx(80) - width / 9 * 16;
        return height;
    }

    /**
     * 收起状态栏
     */
    public static void collapseStatusBar(Context mContext)  {
        try {
            Object statusBarManager = mContext.getSystemService("statusbar");
            // StatusBarManager is not public API, so it is reached by reflection. Its collapse
            // method is named collapse up to API 16 and collapsePanels after that.
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method collapse;

            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManagerClass.getMethod("collapse");
            } else {
                collapse = statusBarManagerClass.getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            // Any failure, such as a missing method or a denied permission, is printed and
            // swallowed, leaving the bar as it was.
            ThrowableExtension.printStackTrace(localException);
        }
    }

    /**
     * 判断window的类型
     */
    public static int getWindowType(Context context) {
        int mWindowType;
        // From Android O, app overlay windows must use TYPE_APPLICATION_OVERLAY; earlier releases
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowType = 2038;//TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowType = 2002; //WindowManager.LayoutParams.TYPE_PHONE;
        }
        return mWindowType;
    }



    /**
     * 检查是否具有摄像头权限
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasCameraPermission(Context context) {
        boolean hasPermission = true;
        int result = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        // True only when the result is PERMISSION_GRANTED.
        if (result != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }
        return hasPermission;
    }


    @SuppressLint("NewApi")
    public static void checkCallingPackage(String callingPackage) throws SecurityException {
        int callingUid = Binder.getCallingUid();
        int packageUid = android.os.Process.myUid();

        // Throws unless the Binder caller's UID equals this process's UID. Outside a Binder
        // transaction getCallingUid returns the process's own UID, so direct in-process calls
        // pass. callingPackage only appears in the message.
        if (callingUid != packageUid) {
            throw new SecurityException("Permission denied: invoke this method of the " + callingPackage + ".");
        }
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void openAppDetails(Context context, String pkgName) {
        Intent intent = new Intent();
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final int apiLevel = Build.VERSION.SDK_INT ;
        // API 9 and up use the public details action with a package: URI. Older releases target
        // the settings activity directly, with the package extra keyed "pkg" on API 8 and the
        // longer key before that.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkgName, null));
        } else {
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkgName);
        }
        // A failure to start, e.g. no activity handling the intent, is swallowed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }


    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
        // at density 2.75 -> 27.5 + 0.5 -> 28 px.
        return (int) (dp * density + 0.5f);
    }
}
