/*
 * Runs a file search screen whose input field sits in the title bar. Each edit, keyboard search
 * action or menu search item calls search. That method queries FileSearcher on an IO thread and
 * hands the list to the main thread. showResults builds a new FileSearchAdapter for each accepted
 * result, sorted largest first with the keyword highlighted, attaches it, and toggles the loading
 * and empty views. A result is dropped when its keyword no longer equals the field's text, so a
 * slow older query cannot replace a newer one. The adapter field is replaced on every shown
 * result, and the click callback reads it on each tap.
 */
package com.ralrobex.boost.file.ui.filemanager.filesearch;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.opener.FileOpener;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.media.query.FileSearcher;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.util.ClickThrottle;
import com.common.clean.widget.callback.ClickCallback;
import com.common.clean.widget.callback.LongClickCallback;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.List;

/**
 * 文件搜索界面
 */
public class FileSearchActivity extends BaseActivity {
    private static final String TAG = "FileSearchActivity";
    private RecyclerView resultList;
    private ViewGroup searchInputContainer;
    private EditText searchInput;
    private FileSearchAdapter adapter;
    private View loadingView;
    private View emptyView;
    /**
     * Rebuilt in every showResults call; it opens the tapped file unless the current adapter is in
     * selection mode.
     */
    private ClickCallback itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_search_layout);
        setTitleText("");
        // initViews assigns searchInput, so it has to run before requestSearchFocus, which uses
        // that field.
        initViews();
        requestSearchFocus();
        StatsReporter.report("file_search_show");
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout attributes are not applied and the
        // title container gives the view its own defaults when it is added.
        View customNav = inflater.inflate(R.layout.file_search_input_msg_layout, null);
        searchInput = (EditText) customNav.findViewById(R.id.input_et);
        searchInputContainer = getTitleContainer();
        searchInputContainer.addView(customNav);

        resultList = (RecyclerView) findViewById(R.id.reclycle_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A keyboard action comes with a null event, while a hardware Enter key sends a
                // down and an up event. Accepting only null or ACTION_UP starts one search per
                // press instead of two.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    String kewWord = searchInput.getText().toString();
                    search(kewWord);
                }
                // Returns true for every action, so the field's default handling never runs for
                // any editor action.
                return true;
            }
        };
        searchInput.setOnEditorActionListener(editorActionListener);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts its own query, including one that clears the field. Typing
                // "abc" starts queries for "a", "ab" and "abc", and only the "abc" result passes
                // the keyword check in onResults.
                String kewWord = searchInput.getText().toString();
                search(kewWord);
            }
        };
        searchInput.addTextChangedListener(textWatcher);
    }

    private void requestSearchFocus() {
        // The field is made focusable and focused before the keyboard is requested, because the
        // input method attaches to the focused view.
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
    }

    /**
     * Every call starts its own query, and a result replaces the adapter in showResults only while
     * its keyword still matches the field's text.
     */
    private void search(final String keyword) {
        // Emits one list and then completes. If searchFiles throws, only onCompleted is sent, so
        // onResults never runs and the views keep their previous state. The query runs on the IO
        // scheduler and the list is delivered on the main thread, where views may be touched.
        Observable.create(new Observable.OnSubscribe<List<FileItem>>() {
            @Override
            public void call(Subscriber<? super List<FileItem>> subscriber) {
                try {
                    subscriber.onNext(FileSearcher.searchFiles(context, keyword));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onCompleted();
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<FileItem>>() {
            @Override
            public void call(List<FileItem> fileItems) {
                onResults(fileItems);
            }

            public void onResults(List<FileItem> result) {
                // Passes the keyword this query used, not the field's current text, so the
                // highlight matches the results shown. Results for an older keyword are skipped.
                if (!keyword.equals(searchInput.getText().toString())) {
                    return;
                }
                showResults(result, keyword);
            }
        });
    }

    private void showResults(List<FileItem> result, String keyword) {
        // A result can arrive after the screen has started closing, and in that case no view is
        // updated.
        if (isFinishing()) {
            return;
        }

        loadingView.setVisibility(View.GONE);

        itemClickListener = new ClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter field at tap time, so positions are resolved against the
                // adapter that is currently attached.
                if (adapter.isSelectionMode()) {
                    return;
                }
                FileItem item = adapter.getItem(position);
                if (item != null) {
                    // The file opens and the click is reported only when
                    // ClickThrottle.isIntervalElapsed returns true.
                    if (ClickThrottle.isIntervalElapsed()) {
                        FileOpener.openFile(getActivity(), item.path);
                        StatsReporter.report("file_click");
                    }
                }
            }
        };

        // The adapter keeps the list that FileSearcher returned, so sorting reorders that same
        // list. Sorting and setting the keyword before setAdapter means the first bind already
        // shows the sorted order and the highlight.
        adapter = new FileSearchAdapter(result);
        adapter.sortItems();
        adapter.setKeyword(keyword);
        // The long-press callback is empty; the holder's onLongClick still returns true, so a long
        // press is consumed with no effect.
        adapter.setOnItemLongClickListener(new LongClickCallback() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

        adapter.setOnItemClickListener(itemClickListener);
        resultList.setAdapter(adapter);

        // The count comes from the new adapter, so a null result, which the adapter turns into an
        // empty list, also shows the empty view.
        if (adapter.getItemCount() > 0) {
            showEmptyState(false);
        } else { // no files
            showEmptyState(true);
        }
    }

    private void showEmptyState(boolean empty) {
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_search_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu's search item runs the same search as the keyboard action, using the field's
        // current text.
        if (item.getItemId() == R.id.search_file) {
            String kewWord = searchInput.getText().toString();
            search(kewWord);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard that requestSearchFocus opened whenever the screen leaves the
        // foreground.
        hideSoftKeyboard();
    }
}
