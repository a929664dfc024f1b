/*
 * Shows free storage and a per-category breakdown of used space. initViews writes the free-space
 * label and prepares a non-scrolling list. startAnalysis then asks StorageUsagePresenter to
 * refresh, and its callback hands the same category list to both the circular chart and the list
 * adapter on the UI thread.
 */
package com.ralrobex.boost.file.ui.phonehandset;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.item.StorageUsagePresenter;
import com.ralrobex.boost.file.module.item.callback.StorageCallback;
import com.ralrobex.boost.file.module.item.model.CategoryInfo;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.phonehandset.adapter.SpatialAnalysisAdapter;
import com.ralrobex.boost.file.ui.phonehandset.view.CircularStatisticsView;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.StorageUtil;

import java.util.ArrayList;

/**
 * 空间分析
 */
public class SpatialAnalysisActivity extends BaseActivity {
    /**
     * Kept as a field so the presenter lives as long as the activity.
     */
    private StorageUsagePresenter storageStatistics;

    private CircularStatisticsView circularView;
    private RecyclerView recyclerView;
    private SpatialAnalysisAdapter adapter;
    private TextView surplusTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatia_analysis_activity);
        setTitleText(R.string.apatial_analysis);
        initViews();
        startAnalysis();
    }

    private void initViews(){
        surplusTv = (TextView)findViewById(R.id.handset_surplus_tv);
        circularView = (CircularStatisticsView) findViewById(R.id.spatia_analysis_circular);
        recyclerView = (RecyclerView) findViewById(R.id.spatia_analysis_recycler_view);
        adapter = new SpatialAnalysisAdapter();
        // Vertical scrolling is turned off, so the list never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        // Despite its name, total holds the available bytes shown in the label.
        long total = StorageUtil.getAvailableBytes(context);
        String appName = context.getString(R.string.phone_handset_surplus,
                FileSizeFormatter.format(total, 1));
        surplusTv.setText(appName);
    }

    private void startAnalysis() {
        storageStatistics = new StorageUsagePresenter(this);
        // The callback is set before refresh, so it is in place whenever results arrive.
        storageStatistics.setCallback(storageListener);
        storageStatistics.refresh();
    }



    private StorageCallback storageListener = new StorageCallback() {
        @Override
        public void onCategoriesLoaded(final ArrayList<CategoryInfo> items) {
            // runOnUiThread lets the presenter report from any thread; on the main thread it runs
            // at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    circularView.setDataList(items);
                    adapter.setItems(items);
                    // The adapter is attached only when data arrives, so the list is empty until
                    // then.
                    recyclerView.setAdapter(adapter);
                }
            });
        }
    };

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
