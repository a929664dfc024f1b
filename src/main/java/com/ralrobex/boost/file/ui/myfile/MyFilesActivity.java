/*
 * Shows the phone's storage use as a dial, alongside the used and total sizes, and offers entries
 * that open each file category, the all-files browser, the app package tab, handset cleanup or
 * storage analysis. Each entry click navigates, reports a stats event and records a report code in
 * reportType. When the activity resumes after that screen, reportAndResetType shows a screen ad
 * for codes 5 to 12 and clears the code. Storage figures are reread on every resume, so returning
 * from another screen shows current numbers.
 */
package com.ralrobex.boost.file.ui.myfile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.ScreenAdScheduler;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.appmanager.AppManagerActivity;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.myfile.view.UsePrecentView;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.OnViewClickListener;
import com.ralrobex.boost.file.util.StorageUtil;
import com.meldabex.adv.help.AdvDataHelper;

public class MyFilesActivity extends BaseActivity {

    /**
     * Report code of the last entry tapped: 5 to 12 for the file tiles, 0 for none or for the
     * handset and storage entries. onEntryClick sets it, and onResume consumes it and resets it to
     * 0.
     */
    private int reportType;

    private long totalSize;
    private long freeSize;
    private long usedSize;

    private TextView useStorageTv;
    private TextView totalStorageTv;
    private UsePrecentView userMemoryView;
    private TextView usePercentTv;
    /**
     * Fraction of total space in use, from 0 to 1; it drives both the dial angle and the percent
     * text.
     */
    private float usedPercent;
    private View apkLayout;
    private View audioLayout;
    private View videoLayout;
    private View photoLayout;
    private View zipLayout;
    private View docLayout;
    private View downloadLayout;
    private View allFileLayout;

    private View allFileRedPoint;
    private View handsetTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfiles_activity);
        setupTitle(R.string.my_files);
        initViews();
        StatsReporter.report("file_home_show");
        AdvDataHelper.getInstance().beginRequestAdvGroup(1450);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStorageInfo();
        // Also runs on the first show, when reportType is still 0, so no ad appears then.
        reportAndResetType();
    }

    private void loadStorageInfo() {
        //计算存储空间大小
        totalSize = StorageUtil.getTotalSize(context);
        freeSize = StorageUtil.getFreeSize(context);

        usedSize = totalSize - freeSize;
        // Float ratio of used to total space; for example, 64 GB total with 16 GB free gives 48 /
        // 64 = 0.75.
        usedPercent = (float) usedSize / (float) totalSize;
        refreshStorageText();
    }

    private void initViews() {
        // A single listener serves every entry, and onEntryClick tells the entries apart by view
        // id.
        OnViewClickListener onViewClickListener = new OnViewClickListener() {

            @Override
            public void onViewClick(View v) {
                onEntryClick(v);
            }
        };
        usePercentTv = (TextView) findViewById(R.id.use_percnet_tv);
        useStorageTv = (TextView) findViewById(R.id.use_storage_tv);
        totalStorageTv = (TextView) findViewById(R.id.total_storage_tv);


        //手机存储空间
        handsetTv = findViewById(R.id.handset_tv);
        handsetTv.setOnClickListener(onViewClickListener);

        //用户内存
        userMemoryView = (UsePrecentView) findViewById(R.id.user_memory_view);
        userMemoryView.setOnClickListener(onViewClickListener);

        //视频文件
        videoLayout = findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(onViewClickListener);
        //图片文件
        photoLayout = findViewById(R.id.photo_layout);
        photoLayout.setOnClickListener(onViewClickListener);
        //音频文件
        audioLayout = findViewById(R.id.audio_layout);
        audioLayout.setOnClickListener(onViewClickListener);
        //文档文件
        docLayout = findViewById(R.id.doc_layout);
        docLayout.setOnClickListener(onViewClickListener);
        //安装包文件
        apkLayout = findViewById(R.id.apk_layout);
        apkLayout.setOnClickListener(onViewClickListener);
        //下载文件
        downloadLayout = findViewById(R.id.download_layout);
        downloadLayout.setOnClickListener(onViewClickListener);

        //压缩包文件
        zipLayout = findViewById(R.id.zip_layout);
        zipLayout.setOnClickListener(onViewClickListener);
        //全部文件
        allFileLayout = findViewById(R.id.all_file_layout);
        allFileLayout.setOnClickListener(onViewClickListener);
        //全部文件小红点
        allFileRedPoint = findViewById(R.id.all_file_red_point);
        // The red dot stays visible until the all-files entry has been tapped once, because that
        // tap stores the flag read here.
        allFileRedPoint.setVisibility(PrefsHelper.getBoolean("key_all_files_red_point_has_click", false) ? View.GONE : View.VISIBLE);
    }

    private void refreshStorageText() {
        userMemoryView.setPercent(usedPercent);
        useStorageTv.setText(FileSizeFormatter.formatSize(usedSize, 1));
        totalStorageTv.setText(FileSizeFormatter.formatSize(totalSize, 1));
        // Truncates rather than rounds: 0.756 becomes 75.6, which shows as "75%".
        usePercentTv.setText(((int) (usedPercent * 100)) + "%");
    }

    private void onEntryClick(View view) {
        switch (view.getId()) {
            case R.id.all_file_layout:
                Navigator.openFileBrowse(context, "");
                StatsReporter.report("file_allfiles_show");
                reportType = 12;

                // Hides the dot at once and persists the tap, so later launches keep it hidden.
                allFileRedPoint.setVisibility(View.GONE);
                PrefsHelper.putBoolean("key_all_files_red_point_has_click", true);
                break;

            case R.id.doc_layout:
                Navigator.openCategory(getActivity().getApplication(), FileCategory.Doc);
                StatsReporter.report("file_doc_show");
                reportType = 8;
                break;

            case R.id.audio_layout:
                Navigator.openCategory(getActivity().getApplication(), FileCategory.Audio);
                StatsReporter.report("file_audio_show");
                reportType = 7;
                break;

            case R.id.photo_layout:
                Navigator.openFileDirectory(context, FileCategory.Photo);
                StatsReporter.report("file_image_show");
                reportType = 6;
                break;

            case R.id.video_layout:
                Navigator.openFileDirectory(context, FileCategory.Video);
                StatsReporter.report("file_video_show");
                reportType = 5;
                break;

            case R.id.apk_layout:
                Navigator.openAppManagerTab(context, AppManagerActivity.ToSubTab.TAB_APK);
                StatsReporter.report("file_apk_show");
                reportType = 9;
                break;

            case R.id.zip_layout:
                Navigator.openCategory(getActivity().getApplication(), FileCategory.Zip);
                StatsReporter.report("file_zip_show");
                reportType = 11;
                break;

            case R.id.download_layout:
                Navigator.openFileList(context, FileCategory.Download);
                StatsReporter.report("file_download_show");
                reportType = 10;
                break;

            // Handset and storage entries set code 0, so returning from them shows no ad.
            case R.id.handset_tv:
                Navigator.openPhoneHandSet(context);
                StatsReporter.report("file_spaceclean_show");
                reportType = 0;
                break;

            case R.id.user_memory_view:
                Navigator.openSpatialAnalysis(context);
                StatsReporter.report("file_storage_show");
                reportType = 0;
                break;

        }
    }

    private void reportAndResetType() {

        // Only codes 5 to 12, set by the file-category and all-files tiles, trigger the screen ad,
        // and the code is passed along to the scheduler.
        if (reportType == 5
                || reportType == 6
                || reportType == 7
                || reportType == 8
                || reportType == 9
                || reportType == 10
                || reportType == 11
                || reportType == 12) {
            ScreenAdScheduler.getInstance().showAd(context, reportType);
        }
        // The reset is unconditional, so each tap leads to at most one ad check; a resume with no
        // new tap finds 0.
        reportType = 0;
    }


}
