/*
 * Gathers static helpers that each build an explicit Intent for one screen or dialog, attach
 * arguments as extras under string keys the target must read with the same key and type, and start
 * it. Most set FLAG_ACTIVITY_NEW_TASK so any Context works; the shared-element and back-to-list
 * helpers need an Activity. The photo browser and directory detail screens get their data through
 * singletons that must be filled before startActivity. The class keeps no state; openChargeRemind
 * alone gathers battery readings before opening its dialog.
 */
package com.ralrobex.boost.file.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.lockscreen.SplashSmartLockGuideDialogActivity;
import com.ralrobex.boost.file.module.Battery.BatteryEstimator;
import com.ralrobex.boost.file.module.Battery.ChargeInfo;
import com.ralrobex.boost.file.module.Battery.ChargeTimeTracker;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.filecategory.FileGroup;
import com.ralrobex.boost.file.module.media.query.MediaFileFinder;
import com.ralrobex.boost.file.module.packagemonitor.ResidualFileInfo;
import com.ralrobex.boost.file.quickgame.QuickGameActivity;
import com.ralrobex.boost.file.ui.about.AboutActivity;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.boost.BoostActivity;
import com.ralrobex.boost.file.ui.charge.ChargeRemindDialog;
import com.ralrobex.boost.file.ui.charge.GuideChargeDialog;
import com.ralrobex.boost.file.ui.cleanup.TrashCleaningActivity;
import com.ralrobex.boost.file.ui.cleanup.TrashListActivity;
import com.ralrobex.boost.file.ui.cleanup.TrashScaningActivity;
import com.ralrobex.boost.file.ui.cooldown.CoolGuideUsageActivity;
import com.ralrobex.boost.file.ui.cooldown.CooldownListActivity;
import com.ralrobex.boost.file.ui.cooldown.CooldownScanActivity;
import com.ralrobex.boost.file.ui.filemanager.category.CategoryActivity;
import com.ralrobex.boost.file.ui.filemanager.file.FileListActivity;
import com.ralrobex.boost.file.ui.filemanager.filebrowser.FileBrowseActivity;
import com.ralrobex.boost.file.ui.filemanager.filedelete.FileSelectDeleteActivity;
import com.ralrobex.boost.file.ui.filemanager.filedirectory.DirectorySelection;
import com.ralrobex.boost.file.ui.filemanager.filedirectory.FileDirectoryActivity;
import com.ralrobex.boost.file.ui.filemanager.filedirectory.FileDirectoryDetailActivity;
import com.ralrobex.boost.file.ui.filemanager.filesearch.FileSearchActivity;
import com.ralrobex.boost.file.ui.filemanager.photobrowser.PhotoBrowserActivity;
import com.ralrobex.boost.file.ui.filemanager.photobrowser.PhotoDataManager;
import com.ralrobex.boost.file.ui.main.MainActivity;
import com.ralrobex.boost.file.ui.myfile.MyFilesActivity;
import com.ralrobex.boost.file.ui.optimal.OptimalDialogActivity;
import com.ralrobex.boost.file.ui.phonehandset.AppResetListActivity;
import com.ralrobex.boost.file.ui.phonehandset.PhoneHandSetActivity;
import com.ralrobex.boost.file.ui.phonehandset.SpaceCleanResultActivity;
import com.ralrobex.boost.file.ui.phonehandset.SpatialAnalysisActivity;
import com.ralrobex.boost.file.ui.residualfile.ResidualFileDialog;
import com.ralrobex.boost.file.ui.setting.LanguageActivity;
import com.ralrobex.boost.file.ui.setting.SettingActivity;
import com.ralrobex.boost.file.ui.splash.SplashActivity;
import com.ralrobex.boost.file.ui.splashad.SplashAdActivity;
import com.ralrobex.boost.file.ui.web.WebActivity;
import com.ralrobex.boost.file.util.BatteryUtils;

import java.util.ArrayList;
import java.util.Locale;

public class Navigator {

    public static void openLanguage(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        // setFlags replaces all flags with NEW_TASK alone. Without that flag, startActivity from a
        // non-Activity Context such as an application or service throws, so every helper that sets
        // it can be called from one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTrashScanning(Context context) {
        Intent intent = new Intent(context, TrashScaningActivity.class);
        // addFlags combines with flags already set, here NEW_TASK plus NO_ANIMATION, which skips
        // the system window animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void openSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // RESET_TASK_IF_NEEDED together with ACTION_MAIN and CATEGORY_LAUNCHER matches what the
        // launcher sends, so an existing task of the app is brought forward the way a launcher tap
        // would bring it.
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        context.startActivity(intent);
    }

    public static void openPhoneHandSet(Context context) {
        Intent intent = new Intent(context, PhoneHandSetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void openSpaceCleanResult(Context context, long cleanedUpDataSize) {
        Intent intent = new Intent(context, SpaceCleanResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stored as a long, so the screen must read extra_key_clean_num with getLongExtra; reading
        // it as an int yields the default instead.
        intent.putExtra("extra_key_clean_num", cleanedUpDataSize);
        context.startActivity(intent);
    }

    public static void openTrashScanningWithTransition(Activity activity, View source) {
        // Needs a real Activity rather than any Context. The view and the name from
        // R.string.home_dashboard_transition_name must match the transition name on a view in the
        // target layout for the shared-element animation to run.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, source, activity.getString(R.string.home_dashboard_transition_name));
        final Intent intent = new Intent(activity, TrashScaningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
        // Zero enter and exit animation resources turn off the default window animation, leaving
        // only the shared-element transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void openSpatialAnalysis(Context context) {
        Intent intent = new Intent(context, SpatialAnalysisActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileBrowse(Context context, String path) {
        Intent intent = new Intent(context, FileBrowseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target reads the starting folder from current_directory; the path is passed as
        // given.
        intent.putExtra("current_directory", path);
        context.startActivity(intent);
    }

    public static void openPhotoBrowser(Context context, ArrayList<FileItem> fileItemList, int selectedIndex) {
        Intent intent = new Intent(context, PhotoBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // selectedIndex is a position in fileItemList and should lie within 0 to size - 1.
        intent.putExtra("extras_file_seleted_index", selectedIndex);
        // The list goes into the PhotoDataManager singleton instead of the intent, so FileItem is
        // never packed into the extras. It must be set before startActivity, and a later call
        // replaces it for any browser that reads it afterwards.
        PhotoDataManager.getInstance().setPhotos(fileItemList);
        context.startActivity(intent);
    }

    public static void openAppResetList(Context context) {
        Intent intent = new Intent(context, AppResetListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPhotoBrowserForPath(Context context, String path) {
        ArrayList<FileItem> fileItems = new ArrayList<>();
        // Wraps the single file found for path in a one-element list and opens it at index 0, so
        // the browser shows only that file.
        FileItem fileItem = MediaFileFinder.findByPath(path);
        fileItems.add(fileItem);
        Navigator.openPhotoBrowser(context, fileItems, 0);
    }

    public static void openMyFiles(Context context) {
        Intent intent = new Intent(context, MyFilesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTrashList(Context context, String formatSize, int fromFram) {
        Intent intent = new Intent(context, TrashListActivity.class);
        // formatSize is an already formatted display string, not a byte count; openTrashCleaning
        // uses the same two keys, so both screens read them alike.
        intent.putExtra("extra_trash_clean_size", formatSize);
        intent.putExtra("clean_extra_fram", fromFram);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTrashCleaning(Context context, String formatSize, int fromFrom, boolean isPermission, boolean isAllClean) {
        Intent intent = new Intent(context, TrashCleaningActivity.class);
        intent.putExtra("extra_trash_clean_size", formatSize);
        intent.putExtra("clean_extra_fram", fromFrom);
        // isPermission is stored under extra_is_in_protect, so the key and the parameter name
        // differ; isAllClean goes under extra_is_all_cleaned.
        intent.putExtra("extra_is_in_protect", isPermission);
        intent.putExtra("extra_is_all_cleaned", isAllClean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileDirectory(Context context, FileCategory fileCategory) {
        Intent intent = new Intent(context, FileDirectoryActivity.class);
        // FileCategory travels as an extra, so it must be Serializable or Parcelable for this
        // putExtra call to compile. openCategory, openFileList and openFileSelectDelete use the
        // same key, extras_file_type.
        intent.putExtra("extras_file_type", fileCategory);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileDirectoryDetail(Context context,FileGroup fileGroup) {
        Intent intent = new Intent(context, FileDirectoryDetailActivity.class);
        // The group is handed over through the DirectorySelection singleton rather than an extra.
        // It is set before startActivity so the screen can find it when it starts, and a later
        // call overwrites it.
        DirectorySelection.getInstance().setDirectory(fileGroup);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCategory(Context context, FileCategory fileCategory) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("extras_file_type", fileCategory);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileList(Context context, FileCategory fileCategory) {
        Intent intent = new Intent(context, FileListActivity.class);
        intent.putExtra("extras_file_type", fileCategory);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileSelectDelete(Context context, FileCategory fileCategory) {
        Intent intent = new Intent(context, FileSelectDeleteActivity.class);
        intent.putExtra("extras_file_type", fileCategory);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCooldownScan(Context context) {
        Intent intent = new Intent(context, CooldownScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCooldownList(Context context) {
        Intent intent = new Intent(context, CooldownListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCoolGuideUsage(Context context) {
        Intent intent = new Intent(context, CoolGuideUsageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Back to the cooler list already open under the guide; the list checks usage access again in
     * onNewIntent.
     */
    public static void backToCooldownList(Context context) {
        Intent intent = new Intent(context, CooldownListActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes every activity above an existing CooldownListActivity
        // and delivers this intent to that instance instead of creating a new one; if no instance
        // is in the task, a new one starts. Without NEW_TASK this call needs an Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void openBoost(Context context) {
        Intent intent = new Intent(context, BoostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开应用管理子卸载Tab
     *
     * @param context Context
     */
    public static void openUninstallTab(Context context) {
        Navigator.openAppManagerTab(context, AppManagerActivity.ToSubTab.TAB_UNINSTALL);
    }

    public static void openAppManagerTab(Context context, AppManagerActivity.ToSubTab tab) {
        // -1 is the from value used when no calling scene is given.
        openAppManager(context, tab, -1);
    }

    /**
     * 打开应用管理功能
     *
     * @param context Context
     * @param tab     子Tab
     * @param from    来自各个场景的标识
     */
    public static void openAppManager(Context context, AppManagerActivity.ToSubTab tab, int from) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ToSubTab enum goes in as a Serializable extra, since every Java enum is
        // Serializable.
        intent.putExtra("intent_to_sub_tab", tab);
        intent.putExtra("extra_from", from);
        context.startActivity(intent);
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openMarket(Context context) {
        try {
            String pakName = "com.ralrobex.boost.file";
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(Locale.US, "market://details?id=%s", pakName)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits resolution to the store app with that package. If it is not
            // installed, or anything else throws, the catch below drops the exception and nothing
            // opens.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void openWeb(Context context, String officialWebsite, String keyUrl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // officialWebsite is sent as keyTitle and keyUrl under its own key, so callers pass the
        // title first and the address second.
        intent.putExtra("keyTitle", officialWebsite);
        intent.putExtra("keyUrl", keyUrl);
        context.startActivity(intent);
    }

    public static void openSplashAd(Context context) {
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //快速游戏
    public static void openQuickGame(Context context) {
        Intent intent = new Intent(context, QuickGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openResidualFileDialog(Context context, ResidualFileInfo fileInfo, int fromType) {
        Intent intent = new Intent(context, ResidualFileDialog.class);
        // ResidualFileInfo must be Parcelable or Serializable to be put as an extra; fromType is
        // read back from residual_file_from_type_key.
        intent.putExtra("uninstalled_app_info", fileInfo);
        intent.putExtra("residual_file_from_type_key", fromType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开一键优化弹框
     */
    public static void openOptimalDialog(Context context, int optimalType, long optClean) {
        Intent intent = new Intent(context, OptimalDialogActivity.class);
        // optimalType goes under params_type as an int, and optClean under params_opt_size as a
        // long, which must be read with getLongExtra.
        intent.putExtra("params_type", optimalType);
        intent.putExtra("params_opt_size", optClean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开充电提示
     */
    public static void openChargeRemind(Context context) {
        // ChargeTimeTracker is refreshed before any value is read from it below.
        ChargeTimeTracker.getInstance().refresh();
        ChargeInfo chargeInfo = new ChargeInfo();
        chargeInfo.currentLevel = BatteryUtils.getBatteryLevel(context);
        // Only a level of exactly 100 gives chargeResultType 1; every other value, 99 or 0 alike,
        // gives 2.
        if (chargeInfo.currentLevel == 100) {
            chargeInfo.chargeResultType = 1;
        } else {
            chargeInfo.chargeResultType = 2;
        }
        // Two separate estimates are kept: timeRemaining from BatteryEstimator and timeLeft from
        // ChargeTimeTracker, and the dialog receives both.
        chargeInfo.timeRemaining = BatteryEstimator.getInstance().getChargeEstimate();
        chargeInfo.timeLeft = ChargeTimeTracker.getInstance().getTimeLeft();
        // The filled ChargeInfo goes through openChargeRemindDialog, which callers can also use
        // directly with a ChargeInfo they build themselves.
        openChargeRemindDialog(context, chargeInfo);
    }

    public static void openChargeRemindDialog(Context context, ChargeInfo chargeInfo) {
        Intent intent = new Intent(context, ChargeRemindDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ChargeInfo travels as one extra under charge_remind_data_key, so it must be Parcelable
        // or Serializable.
        intent.putExtra("charge_remind_data_key", chargeInfo);
        context.startActivity(intent);
    }

    public static void openSmartLockGuide(Context context) {
        Intent intent = new Intent(context, SplashSmartLockGuideDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openFileSearch(Context context) {
        Intent intent = new Intent(context, FileSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openGuideCharge(Context context, int fromWhich) {
        Intent intent = new Intent(context, GuideChargeDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // fromWhich is read back from from_which as an int.
        intent.putExtra("from_which", fromWhich);
        context.startActivity(intent);
    }
}
