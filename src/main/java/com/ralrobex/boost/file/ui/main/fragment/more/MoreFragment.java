/*
 * Builds the "more" tab: a vertical list of four menu entries and a header that shows how much
 * space has been saved. Each entry is a MoreData whose callback runs when its row is tapped, so
 * the actions are defined here while MoreAdapter and MoreViewHolder only display them. The saved
 * size is read from preferences when the view is built and read again whenever a MoreSpaceEvent
 * arrives, so both reads must use the same key and default.
 */
package com.ralrobex.boost.file.ui.main.fragment.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.base.prefs.PrefsHelper;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseFragment;
import com.ralrobex.boost.file.ui.main.fragment.more.adapter.MoreAdapter;
import com.ralrobex.boost.file.ui.main.fragment.more.data.MoreData;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.ralrobex.boost.file.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 保存的空间和more选项
 */
public class MoreFragment extends BaseFragment {
    /**
     * Assigned in initViews and null until then, which is why onMessageEvent checks it.
     */
    TextView spaceSavedText;
    View languageView;
    public static boolean enabled;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View contentView = inflater.inflate(R.layout.more_main_fragment, container, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        final RecyclerView recyclerView = contentView.findViewById(R.id.rv_more_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Entries appear in the order they are added here: like us, update, about, settings.
        List<MoreData> dataList = new ArrayList<>();

        dataList.add(new MoreData(R.mipmap.more_like_us, getString(R.string.likeus), () -> {
            StatsReporter.track("more_like_click");
            // With no connection only the tap is tracked and nothing opens.
            if (NetworkUtils.isConnected(getContext())) {
                Navigator.openMarket(getContext());
            }
            return Unit.INSTANCE;
        }));

        // Does the same as the like entry; only the tracked event name differs.
        dataList.add(new MoreData(R.mipmap.more_update, getString(R.string.update), () -> {
            StatsReporter.track("more_update_click");
            if (NetworkUtils.isConnected(getContext())) {
                Navigator.openMarket(getContext());
            }
            return Unit.INSTANCE;
        }));

        dataList.add(new MoreData(R.mipmap.more_about, getString(R.string.about), () -> {
            StatsReporter.track("more_about_click");
            Navigator.openAbout(getContext());
            return Unit.INSTANCE;
        }));

        // The only entry that reports no tracking event.
        dataList.add(new MoreData(R.mipmap.setting, getString(R.string.settings), () -> {
            Navigator.openSettings(getContext());
            return Unit.INSTANCE;
        }));

        recyclerView.setAdapter(new MoreAdapter(dataList));

        spaceSavedText = contentView.findViewById(R.id.tv_have_saved_space_size);
        // Falls back to 0 when nothing has been stored; onMessageEvent reads the same key with the
        // same default.
        long saveSize = PrefsHelper.getLong2("key_phone_has_save_space_size", 0L);
        spaceSavedText.setText(FileSizeFormatter.format(saveSize, 1));

        languageView = contentView.findViewById(R.id.language);
        languageView.setOnClickListener(v -> Navigator.openLanguage(context));

        TextView hasSavedForYouTipTextView = contentView.findViewById(R.id.tv_has_saved_for_you_tip);
        // Two lines of text: the app name first, then the tip.
        String hasSavedForYTip = getString(R.string.app_name) + "\n" + getString(R.string.has_saved_spaced_tip);
        hasSavedForYouTipTextView.setText(hasSavedForYTip);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * MoreSpaceEvent carries no data, so the handler re-reads the stored size rather than taking
     * it from the event; MAIN mode delivers it on the UI thread, where setText may be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MoreSpaceEvent moreSpaceEvent) {
        // Skips the update when an event arrives before initViews has assigned the view.
        if (spaceSavedText != null) {
            long saveSize = PrefsHelper.getLong2("key_phone_has_save_space_size", 0L);
            spaceSavedText.setText(FileSizeFormatter.format(saveSize, 1));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
