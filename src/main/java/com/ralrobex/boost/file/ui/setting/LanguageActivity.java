/*
 * Shows the available languages in a vertical list and asks for confirmation when the user taps an
 * entry's check mark. onCreate builds the list, and the adapter reports the tapped position back
 * through its click callback. showConfirmDialog then stores the chosen language code through
 * LocaleStore, raises the language-changed flag in DeviceUtil and closes the screen. Both dialog
 * buttons finish the activity.
 */
package com.ralrobex.boost.file.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.locale.LanguageItem;
import com.ralrobex.boost.file.base.locale.LanguageRepository;
import com.ralrobex.boost.file.util.DeviceUtil;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.common.clean.locale.LocaleStore;

public class LanguageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LocaleAdapter adapter;
    /**
     * Label of the entry being confirmed; it is filled in showConfirmDialog before the dialog is
     * built and read again by the confirm button's toast.
     */
    private String selectedLanguage;
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_actviity);
        initRecyclerView();
        setupAdapter();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.reclycle_view);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupAdapter() {
        adapter = new LocaleAdapter(LanguageRepository.getLanguageList(context));
        recyclerView.setAdapter(adapter);

        // By the time this runs, the adapter has already marked the tapped row as selected and
        // redrawn the list; a null item is skipped, so no dialog opens.
        adapter.setClickListener((view, position, isExpanded) -> {
            LanguageItem item = adapter.getItem(position);
            if (item != null) {
                showConfirmDialog(item, position);
            }
        });
    }

    private void showConfirmDialog(final LanguageItem localeName, final int position) {
        selectedLanguage = localeName.followSystem ? "自动设置语言" : localeName.displayName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("切换语言将关闭，然后手动启动")
                .setMessage("是否要设置？")
                .setPositiveButton("确定", (dialog, which) -> {
                    Toast.makeText(LanguageActivity.this, "您选中是：" + selectedLanguage, Toast.LENGTH_SHORT).show();
                    // the first entry stands for the automatic language
                    if (position == 0) {
                        LocaleStore.saveLanguage(context, "");
                    } else {
                        LocaleStore.saveLanguage(context, localeName.code);
                    }
                    // This is set only on confirm, so cancelling leaves both the stored language
                    // and this flag untouched.
                    DeviceUtil.setLanguageChanged(true);
                    finish();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    finish();
                });
        builder.create();
        builder.show();
    }
}
