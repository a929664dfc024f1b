/*
 * Lists scanned APK files in a RecyclerView under two collapsible headers, installed and not
 * installed, and lets the user select, install or delete them. loadEntries runs EntryLoader on the
 * io scheduler and hands the resulting FileGroups to the main thread. refreshUi then rebuilds the
 * flat listItems from it, each header followed by its entries while that header is spanned.
 * selectedEntries is the shared selection: row checks, the select-all box, install and delete all
 * change it, and each then enables the two buttons only while it is non-empty. Installs chain
 * through onActivityResult with request code 201, package and storage broadcasts update the lists,
 * and an AdvEvent with mid 1393 loads an ad card into adContainer.
 */
package com.ralrobex.boost.file.ui.appmanager.apk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.ad.AdCardConfigHelper;
import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.filebrowser.provider.FileBrowserProvider;
import com.ralrobex.boost.file.module.filecategory.ApkFileInfo;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.holder.ScanResultHolder;
import com.ralrobex.boost.file.module.media.query.FileDeleter;
import com.ralrobex.boost.file.ui.appmanager.apk.adapter.AppItemAdapter;
import com.ralrobex.boost.file.ui.appmanager.apk.model.ApkFileTitleData;
import com.ralrobex.boost.file.ui.appmanager.apk.model.AppListItem;
import com.ralrobex.boost.file.ui.appmanager.uninstaller.receiver.AppPackageReceiver;
import com.ralrobex.boost.file.ui.base.BaseFragment;
import com.ralrobex.boost.file.util.FileSizeFormatter;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.eventbus.AdvEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 安装包Fragment
 */
public class ApkFragment extends BaseFragment {

    /**
     * Marks installer launches started by installNextSelected, so onActivityResult continues the
     * install chain only for results carrying this code.
     */
    private static final int INSTALL_REQUEST_CODE = 201;

    private ViewGroup adContainer;
    private View emptyView;
    private View loadingView;
    private View rootLayout;
    private RecyclerView recyclerView;
    private TextView sizeText;
    private CheckBox selectAllBox;
    /**
     * Latest scan result, null until the first load finishes; every reader checks for null, and a
     * new load replaces it wholesale.
     */
    private FileGroups fileGroups;
    /**
     * Running count of bytes freed by successful deletes in this fragment, separate from
     * FileGroups' own total; it only grows in deleteFiles.
     */
    private long totalSize;

    /**
     * Flattened adapter rows: a header, then that group's entries while the header is spanned,
     * installed group first and not-installed group last.
     */
    private final List<AppListItem> listItems = new ArrayList<>();
    private AppItemAdapter adapter;
    /**
     * Entries the user has chosen, in the order they were added; installNextSelected always takes
     * index 0, so this order is also the install order.
     */
    private final List<ApkFileInfo> selectedEntries = new ArrayList<>();
    private View installButton;
    private View deleteButton;

    public final FileGroups getFileGroups() {
        return this.fileGroups;
    }

    public final void setFileGroups(FileGroups fileGroups) {
        this.fileGroups = fileGroups;
    }

    public final AppItemAdapter getAdapter() {
        return this.adapter;
    }

    public final CheckBox getSelectAllBox() {
        return this.selectAllBox;
    }

    /**
     * Header rows are created once per fragment and reused across reloads, so their spanned
     * (expanded) state survives a rescan.
     */
    private final ApkFileTitleData installedGroup;

    public final ApkFileTitleData getInstalledGroup() {
        return this.installedGroup;
    }

    private final ApkFileTitleData notInstalledGroup;

    public final ApkFileTitleData getNotInstalledGroup() {
        return this.notInstalledGroup;
    }

    /**
     * Receives storage and package broadcasts; it is registered in onCreateView and unregistered
     * in onDestroy.
     */
    private final AppPackageReceiver packageReceiver;
    /**
     * Held in a field so updateSelectAllState can detach it while setting the box programmatically
     * and then put the same instance back.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener;
    /**
     * Current ad card; loadAd destroys the old one before replacing it, and onDestroy destroys the
     * last one.
     */
    private IContract.IAdvView<?, ?> adView;
    /**
     * In-flight scan; kept so a new load or onDestroyView can cancel a result that is no longer
     * wanted.
     */
    private Subscription loadSubscription;

    public final View getLoadingView() {
        return loadingView;
    }

    public final View getInstallButton() {
        return this.installButton;
    }

    public final View getDeleteButton() {
        return this.deleteButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appmanager_apk_fragment,
                container, false);
        bindViews(view);
        this.loadEntries();
        registerEventBus(this);
        this.packageReceiver.register(this.getContext());
        this.packageReceiver.setCallback(new Function1<Intent, Unit>() {

            @Override
            public Unit invoke(Intent intent) {
                this.handle(intent);
                return Unit.INSTANCE;
            }

            public final void handle(Intent intent) {

                // A null intent or null action falls through and changes nothing.
                String action = intent != null ? intent.getAction() : null;

                if (action != null) {

                    switch (action) {

                        // Any storage mount state change can add or remove whole sets of files, so
                        // the whole scan is run again instead of patching the lists.
                        case "android.intent.action.MEDIA_MOUNTED":
                        case "android.intent.action.MEDIA_UNMOUNTED":
                        case "android.intent.action.MEDIA_SHARED":
                        case "android.intent.action.MEDIA_EJECT":
                        case "android.intent.action.MEDIA_BAD_REMOVAL":
                            ApkFragment.this.loadEntries();
                            return;

                        case "android.intent.action.PACKAGE_ADDED":
                        case "android.intent.action.PACKAGE_CHANGED":
                        case "android.intent.action.PACKAGE_REMOVED":
                            // Package broadcasts carry a package: URI; without one there is no
                            // package name to match, so the callback fails.
                            Uri data = intent.getData();
                            if (data == null) {
                                throw new NullPointerException();
                            }

                            // For a URI such as package:com.example.app, the scheme-specific part
                            // is the bare package name com.example.app.
                            String pkgName = data.getEncodedSchemeSpecificPart();
                            // The argument is a package name, not a file path: the entries are
                            // matched by packageName.
                            ApkFragment.this.removeEntryByPath(pkgName);
                    }

                }
            }

        });
        this.installedGroup.setClickCallback(new Function1<Boolean, Unit>() {

            @Override
            public Unit invoke(Boolean collapsed) {
                this.onToggle(collapsed.booleanValue());
                return Unit.INSTANCE;
            }

            // A value of true means the header was collapsed: spanned becomes false and the
            // group's entries leave listItems. A value of false re-inserts them.
            public final void onToggle(boolean collapsed) {
                ApkFragment.this.getInstalledGroup().setSpanned(!collapsed);
                if (collapsed) {
                    if (ApkFragment.this.getFileGroups() != null && ApkFragment.this.getFileGroups().getInstalledEntries() != null) {
                        List<AppListItem> items = ApkFragment.this.listItems;
                        ArrayList<ApkFileInfo> entries;
                        if (ApkFragment.this.getFileGroups() != null) {
                            entries = ApkFragment.this.getFileGroups().getInstalledEntries();
                        } else {
                            entries = null;
                        }

                        if (entries == null) {
                            throw new NullPointerException();
                        }

                        items.removeAll(entries);
                    }
                } else {
                    // Entries go back right after their header, so they sit above the
                    // not-installed header. An index of -1 means the header is not shown (empty
                    // group) and nothing is inserted.
                    int index = ApkFragment.this.listItems.indexOf(ApkFragment.this.getInstalledGroup());
                    if (index >= 0) {
                        if (ApkFragment.this.getFileGroups() != null && ApkFragment.this.getFileGroups().getInstalledEntries() != null) {
                            List<AppListItem> items = ApkFragment.this.listItems;
                            ArrayList<ApkFileInfo> entries;
                            if (ApkFragment.this.getFileGroups() != null) {
                                entries = ApkFragment.this.getFileGroups().getInstalledEntries();
                            } else {
                                entries = null;
                            }

                            if (entries == null) {
                                throw new NullPointerException();
                            }

                            items.addAll(index + 1, entries);
                        }
                    }
                }

                // Row membership changed, so the adapter is fully refreshed. The buttons are
                // recomputed from the unchanged selection, because collapsing hides entries
                // without deselecting them.
                AppItemAdapter itemAdapter = ApkFragment.this.getAdapter();
                if (itemAdapter != null) {

                    itemAdapter.notifyDataSetChanged();
                }

                View button = ApkFragment.this.getInstallButton();
                boolean enabled = false;
                if (button != null) {

                    button.setEnabled(ApkFragment.this.selectedEntries.size() != 0);
                }

                button = ApkFragment.this.getDeleteButton();
                if (button != null) {
                    if (ApkFragment.this.selectedEntries.size() != 0) {
                        enabled = true;
                    }

                    button.setEnabled(enabled);
                }

            }
        });
        this.notInstalledGroup.setClickCallback(new Function1<Boolean, Unit>() {

            @Override
            public Unit invoke(Boolean collapsed) {
                this.onToggle(collapsed.booleanValue());
                return Unit.INSTANCE;
            }

            // Same as the installed header, except that re-expanded entries are appended at the
            // end of the list.
            public final void onToggle(boolean collapsed) {
                ApkFragment.this.getNotInstalledGroup().setSpanned(!collapsed);
                if (collapsed) {

                    if (ApkFragment.this.getFileGroups() != null && ApkFragment.this.getFileGroups().getNotInstalledEntries() != null) {

                        List<AppListItem> items = ApkFragment.this.listItems;
                        ArrayList<ApkFileInfo> entries;
                        if (ApkFragment.this.getFileGroups() != null) {
                            entries = ApkFragment.this.getFileGroups().getNotInstalledEntries();
                        } else {
                            entries = null;
                        }

                        if (entries == null) {
                            throw new NullPointerException();
                        }

                        items.removeAll(entries);
                    }
                } else if (ApkFragment.this.listItems.indexOf(ApkFragment.this.getNotInstalledGroup()) >= 0) {

                    if (ApkFragment.this.getFileGroups() != null && ApkFragment.this.getFileGroups().getNotInstalledEntries() != null) {

                        List<AppListItem> items = ApkFragment.this.listItems;
                        ArrayList<ApkFileInfo> entries;
                        if (ApkFragment.this.getFileGroups() != null) {
                            entries = ApkFragment.this.getFileGroups().getNotInstalledEntries();
                        } else {
                            entries = null;
                        }

                        if (entries == null) {
                            throw new NullPointerException();
                        }

                        // The not-installed header is always added last in refreshUi, so its
                        // entries belong at the tail of listItems, not after a computed index.
                        items.addAll(entries);
                    }
                }

                AppItemAdapter itemAdapter = ApkFragment.this.getAdapter();
                if (itemAdapter != null) {

                    itemAdapter.notifyDataSetChanged();
                }

                View button = ApkFragment.this.getInstallButton();
                boolean enabled = false;
                if (button != null) {

                    button.setEnabled(ApkFragment.this.selectedEntries.size() != 0);
                }

                button = ApkFragment.this.getDeleteButton();
                if (button != null) {
                    if (ApkFragment.this.selectedEntries.size() != 0) {
                        enabled = true;
                    }

                    button.setEnabled(enabled);
                }

            }
        });
        return view;
    }

    /**
     * Re-reads the APK info of the entries whose packageName matches after a package was added,
     * changed or removed, then files each entry under the group its new updateStatus selects.
     * Entries whose file no longer exists are dropped, and the list is redrawn through refreshUi.
     */
    private final void removeEntryByPath(String path) {

        List<ApkFileInfo> installed;
        List<ApkFileInfo> notInstalled;
        if (this.fileGroups != null) {
            installed = this.fileGroups.getInstalledEntries();
        } else {
            installed = null;
        }

        if (this.fileGroups != null) {
            notInstalled = this.fileGroups.getNotInstalledEntries();
        } else {
            notInstalled = null;
        }

        ApkFileInfo found = null;
        if (installed != null) {

            Iterator<ApkFileInfo> iterator = installed.iterator();

            while (iterator.hasNext()) {
                ApkFileInfo entry = iterator.next();
                // parseApkInfo refreshes the entry, including updateStatus, before it is
                // regrouped. The loop breaks right after the remove, so the iterator is never
                // advanced over the changed list.
                if (path.equals(entry.packageName)) {
                    entry.parseApkInfo(this.getContext());

                    installed.remove(entry);
                    found = entry;
                    break;
                }
            }
        }

        if (notInstalled != null) {

            Iterator<ApkFileInfo> iterator = notInstalled.iterator();

            while (iterator.hasNext()) {
                ApkFileInfo entry = iterator.next();
                if (path.equals(entry.packageName)) {
                    // If the package is also found here, this entry replaces the one found in the
                    // installed list as the entry that gets re-added.
                    entry.parseApkInfo(this.getContext());

                    notInstalled.remove(entry);
                    found = entry;
                    break;
                }
            }
        }

        // An updateStatus of 0 means installed, the same split EntryLoader uses. For example, a
        // not-installed entry whose package was just added, and that now parses with status 0,
        // moves to the installed list.
        if (found != null && found.isFileExists()) {
            if (found.updateStatus == 0) {
                if (installed != null) {
                    installed.add(found);
                }
            } else if (notInstalled != null) {
                notInstalled.add(found);
            }
        }

        // Runs even when nothing matched, rebuilding listItems from the current groups.
        this.refreshUi();
    }

    /**
     * Looks up the layout's views and wires the select-all box and the install and delete buttons.
     * The lists are filled later by refreshUi.
     */
    private final void bindViews(View view) {

        this.adContainer = (ViewGroup) view.findViewById(R.id.adv_container);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.loadingView = view.findViewById(R.id.loading_view);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.rootLayout = view.findViewById(R.id.ll_root);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        RecyclerView list = this.recyclerView;
        if (list != null) {

            list.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        }
        installButton = view.findViewById(R.id.bt_install);
        deleteButton = view.findViewById(R.id.bt_delete);
        sizeText = (TextView) view.findViewById(R.id.tv_apk_size);
        selectAllBox = (CheckBox) view.findViewById(R.id.cb_all_check);
        CheckBox checkBox = this.selectAllBox;
        if (checkBox != null) {

            // The field listener is used, so updateSelectAllState can later detach exactly this
            // instance.
            checkBox.setOnCheckedChangeListener(this.checkChangeListener);
        }

        View button = this.deleteButton;
        if (button != null) {
            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public final void onClick(View clicked) {
                            // An empty selection makes the button do nothing, even though
                            // refreshUi normally disables it first.
                            if (ApkFragment.this.selectedEntries.size() > 0) {

                                FragmentActivity activity = ApkFragment.this.getActivity();
                                if (activity == null) {
                                    throw new NullPointerException();
                                }

                                MaterialDialog.Builder builder =
                                        new MaterialDialog.Builder((Context) activity).title(R.string.delete);
                                Context context = ApkFragment.this.getContext();
                                Resources resources;
                                String quantityString;
                                CharSequence content;
                                // The plural text is chosen and formatted by the selection size.
                                // For example, 3 selected passes quantity 3 and format argument 3.
                                // An empty string stands in if there is no context.
                                if (context != null
                                        && (resources = context.getResources()) != null
                                        && (quantityString = resources.getQuantityString(
                                        R.plurals.delete_dialog_content,
                                        ApkFragment.this.selectedEntries.size(),
                                        ApkFragment.this.selectedEntries.size())) != null) {
                                    content = quantityString;
                                } else {
                                    content = "";
                                }

                                MaterialDialog.Builder textBuilder = builder.content(content)
                                        .positiveText(R.string.delete)
                                        .negativeText(R.string.cancle_l);

                                // Both button colours need live resources, so a detached fragment
                                // fails here instead of showing an unstyled dialog.
                                Context positiveContext = ApkFragment.this.getContext();
                                Resources positiveResources = positiveContext != null
                                        ? positiveContext.getResources() : null;
                                if (positiveResources == null) {
                                    throw new NullPointerException();
                                }

                                MaterialDialog.Builder colorBuilder =
                                        textBuilder.positiveColor(positiveResources.getColor(R.color.color_4C83FF));

                                Context negativeContext = ApkFragment.this.getContext();
                                Resources negativeResources = negativeContext != null
                                        ? negativeContext.getResources() : null;
                                if (negativeResources == null) {
                                    throw new NullPointerException();
                                }

                                colorBuilder.negativeColor(negativeResources.getColor(R.color.color_C8CADB))
                                        .onAny(new MaterialDialog.SingleButtonCallback() {

                                            @Override
                                            public final void onClick(MaterialDialog dialog, DialogAction which) {
                                                // onAny fires for every button; only POSITIVE
                                                // deletes, and the negative branch does nothing.
                                                if (which == DialogAction.POSITIVE) {
                                                    // A copy of the selection is passed. Its entries
                                                    // leave the selection only after a successful delete,
                                                    // in deleteFiles.
                                                    ApkFragment.this.deleteFiles(new ArrayList<ApkFileInfo>(ApkFragment.this.selectedEntries));
                                                } else {

                                                    DialogAction action = DialogAction.NEGATIVE;
                                                }
                                            }
                                        })
                                        .show();

                            }

                        }
                    }
            );
        }

        button = this.installButton;
        if (button != null) {
            button.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public final void onClick(View clicked) {
                            // Starts the sequential install of the selection; each following file
                            // is launched from onActivityResult.
                            ApkFragment.this.installNextSelected();
                        }
                    }
            );
        }

    }

    /**
     * Undoes onCreateView's registrations and releases the ad view. The load subscription is
     * cancelled earlier, in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.packageReceiver.unregister(this.getContext());
        unregisterEventBus(this);
        if (this.adView != null) {
            if (this.adView != null) {
                this.adView.destroyAd();

            }
        }

    }

    /**
     * Shows the loading view, then scans again off the main thread. Only the newest scan is kept.
     */
    private final void loadEntries() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        if (this.rootLayout != null) {

            this.rootLayout.setVisibility(View.GONE);
        }

        // Cancelling the previous scan means that two quick reloads (for example, two media
        // broadcasts) apply only the later result.
        if (this.loadSubscription != null) {
            this.loadSubscription.unsubscribe();
        }
        // EntryLoader runs on the io scheduler; the result is observed on the main thread because
        // onLoaded touches views.
        this.loadSubscription = Observable.create((Observable.OnSubscribe<FileGroups>) EntryLoader.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Action1<FileGroups>() {

                    @Override
                    public void call(FileGroups groups) {
                        this.onLoaded(groups);
                    }

                    // Posts an APK ScanResultHolder on the default EventBus, so other subscribers
                    // learn the APK scan finished.
                    public final void onLoaded(ApkFragment.FileGroups groups) {
                        ScanResultHolder scanResultHolder = new ScanResultHolder();
                        scanResultHolder.bundle = FileCategory.Apk;
                        EventBus.getDefault().post(scanResultHolder);

                        // The old selection points at entry objects from the previous scan, so it
                        // is dropped before the new groups replace them.
                        ApkFragment.this.selectedEntries.clear();
                        ApkFragment.this.setFileGroups(groups);
                        ApkFragment.this.refreshUi();
                    }
                });
    }

    /**
     * Rebuilds listItems from fileGroups and then updates the empty view, adapter, select-all box,
     * buttons and summary text. It is called after every load, delete and package change.
     */
    private final void refreshUi() {

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }

        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(View.VISIBLE);
        }

        // The list is cleared and refilled in place, never reassigned, because the adapter was
        // built with this list.
        this.listItems.clear();

        ArrayList<ApkFileInfo> entries;
        if (this.fileGroups != null
                && (entries = this.fileGroups.getInstalledEntries()) != null
                && !entries.isEmpty()) {

            // A group's header appears only when the group has entries, and its entries follow
            // only while the header is spanned.
            this.listItems.add(this.installedGroup);
            if (this.installedGroup.isSpanned()) {

                List<AppListItem> items = this.listItems;
                ArrayList<ApkFileInfo> installed;
                if (this.fileGroups != null) {
                    installed = this.fileGroups.getInstalledEntries();
                } else {
                    installed = null;
                }

                if (installed == null) {
                    throw new NullPointerException();
                }

                items.addAll(installed);
            }
        }

        if (this.fileGroups != null
                && (entries = this.fileGroups.getNotInstalledEntries()) != null
                && !entries.isEmpty()) {

            this.listItems.add(this.notInstalledGroup);
            if (this.notInstalledGroup.isSpanned()) {

                List<AppListItem> items = this.listItems;
                ArrayList<ApkFileInfo> notInstalled;
                if (this.fileGroups != null) {
                    notInstalled = this.fileGroups.getNotInstalledEntries();
                } else {
                    notInstalled = null;
                }

                if (notInstalled == null) {
                    throw new NullPointerException();
                }

                items.addAll(notInstalled);
            }
        }

        // Empty view only when both groups exist and are empty. That branch also returns early: no
        // ad is requested, and the select-all box, buttons and size text keep their previous
        // state.
        if (this.fileGroups != null
                && (entries = this.fileGroups.getInstalledEntries()) != null
                && entries.isEmpty()) {

            if (this.fileGroups != null) {
                entries = this.fileGroups.getNotInstalledEntries();
            } else {
                entries = null;
            }

            if (entries != null && entries.isEmpty()) {
                if (this.emptyView != null) {

                    this.emptyView.setVisibility(View.VISIBLE);
                }
                if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                }
                return;
            }
        }

        // An ad request for group 1393 is made on each non-empty refresh. A matching AdvEvent
        // later arrives in onMessageEvent and loads the card.
        AdvDataHelper.getInstance()
                .beginRequestAdvGroup(1393);

        if (this.emptyView != null) {

            this.emptyView.setVisibility(View.GONE);
        }

        if (this.fileGroups != null) {

            // Recomputed on each refresh, since deletes and package moves change the lists without
            // updating FileGroups' total.
            this.fileGroups.computeTotalSize();
        }

        // The adapter is created once, with the row callbacks. Later refreshes only notify it.
        if (this.adapter == null) {

            List<AppListItem> items = this.listItems;
            Function2<ApkFileInfo, Boolean, Unit> checkCallback = new Function2<ApkFileInfo, Boolean, Unit>() {

                @Override
                public Unit invoke(ApkFileInfo apkFileEntry, Boolean isCheck) {
                    this.onCheck(apkFileEntry, isCheck.booleanValue());
                    return Unit.INSTANCE;
                }

                // Adds or removes one entry from the selection, guarding against duplicates. It
                // then syncs the select-all box and the buttons.
                public final void onCheck(ApkFileInfo apkFileEntry, boolean isCheck) {
                    if (isCheck) {

                        if (!selectedEntries.contains(apkFileEntry)) {

                            selectedEntries.add(apkFileEntry);
                        }
                    } else if (selectedEntries.contains(apkFileEntry)) {

                        selectedEntries.remove(apkFileEntry);
                    }

                    updateSelectAllState();

                    View button = getInstallButton();
                    boolean enabled = false;
                    if (button != null) {

                        button.setEnabled(selectedEntries.size() != 0);
                    }

                    button = getDeleteButton();
                    if (button != null) {
                        if (selectedEntries.size() != 0) {
                            enabled = true;
                        }

                        button.setEnabled(enabled);
                    }

                }
            };

            Function1<ApkFileInfo, Unit> clickCallback = new Function1<ApkFileInfo, Unit>() {

                @Override
                public Unit invoke(ApkFileInfo apkFileEntry) {
                    this.onClick(apkFileEntry);
                    return Unit.INSTANCE;
                }

                // A row tap installs only that file with finishCurrent set to true. It goes
                // through startActivity, so it neither touches the selection nor continues any
                // install chain.
                public final void onClick(ApkFileInfo apkFileEntry) {
                    if (getActivity() != null) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            throw new NullPointerException();
                        }
                        installApk((Activity) activity, apkFileEntry.path, true);
                    }
                }
            };

            this.adapter = new AppItemAdapter(items, clickCallback, checkCallback);
            RecyclerView list = this.recyclerView;
            if (list != null) {

                list.setAdapter((RecyclerView.Adapter) this.adapter);
            }
        } else {

            AppItemAdapter itemAdapter = this.adapter;
            if (itemAdapter != null) {

                itemAdapter.notifyDataSetChanged();
            }
        }

        // Re-syncs the box and buttons, since the list was rebuilt and loadEntries may have
        // cleared the selection.
        this.updateSelectAllState();
        if (this.installButton != null) {

            this.installButton.setEnabled(this.selectedEntries.size() != 0);
        }

        if (this.deleteButton != null) {

            this.deleteButton.setEnabled(this.selectedEntries.size() != 0);
        }

        // Total file count across both groups. For example, 3 installed plus 2 not installed gives
        // count 5, used both to pick the plural form and as its first format argument.
        int count;
        if (this.fileGroups != null && (entries = this.fileGroups.getInstalledEntries()) != null) {

            count = entries.size();
        } else {

            count = 0;
        }

        if (this.fileGroups != null && (entries = this.fileGroups.getNotInstalledEntries()) != null) {

            count += entries.size();
        }

        // Uses FileGroups' total, just recomputed above, or 0 when no scan has finished yet.
        String sizeStr = FileSizeFormatter.format
                (this.fileGroups != null ? this.fileGroups.getTotalSize() : 0L, 1);
        TextView textView = this.sizeText;
        if (textView != null) {

            String text = null;
            Context context = this.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    text = resources.getQuantityString(R.plurals.apk_num, count, count, sizeStr);
                }
            }
            textView.setText((CharSequence) text);
        }

    }

    /**
     * Sets the select-all box from the selection size against the total entry count. All selected
     * means checked. None means unchecked and not selected. Some selected means unchecked but
     * selected, so the view can tell a partial selection from none.
     */
    private final void updateSelectAllState() {
        int selectedCount = this.selectedEntries.size();
        ArrayList<ApkFileInfo> entries;
        int installedCount;
        if (this.fileGroups != null && (entries = this.fileGroups.getInstalledEntries()) != null) {

            installedCount = entries.size();
        } else {

            installedCount = 0;
        }

        int notInstalledCount;
        if (this.fileGroups != null && (entries = this.fileGroups.getNotInstalledEntries()) != null) {

            notInstalledCount = entries.size();
        } else {

            notInstalledCount = 0;
        }

        // For example, 5 of 5 gives checked and 2 of 5 gives the partial state. With no entries at
        // all, 0 equals 0, so the box shows checked.
        if (selectedCount == installedCount + notInstalledCount) {
            if (this.selectAllBox != null) {

                // The listener is detached around setChecked. If it fired, checkChangeListener
                // would clear the selection and then select or deselect every entry.
                this.selectAllBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setChecked(true);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setOnCheckedChangeListener(this.checkChangeListener);
            }
        } else if (this.selectedEntries.size() == 0) {

            if (this.selectAllBox != null) {

                this.selectAllBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setChecked(false);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setOnCheckedChangeListener(this.checkChangeListener);
            }

            // setSelected is left out of the all-selected branch, so there it keeps whatever value
            // it had.
            if (this.selectAllBox != null) {

                this.selectAllBox.setSelected(false);
            }

        } else {

            // Partial selection: the box is unchecked, and its selected flag is true.
            if (this.selectAllBox != null) {

                this.selectAllBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setChecked(false);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setOnCheckedChangeListener(this.checkChangeListener);
            }

            if (this.selectAllBox != null) {

                this.selectAllBox.setSelected(true);
            }

        }
    }

    /**
     * Deletes the given files on the io scheduler. If FileDeleter reports success, the files are
     * removed from listItems, both groups and the selection, and the list is rebuilt. A false
     * result or an error only hides the loading view.
     */
    private final void deleteFiles(final List<? extends ApkFileInfo> files) {
        if (this.loadingView != null) {

            this.loadingView.setVisibility(View.VISIBLE);
        }

        Observable.create(
                new Observable.OnSubscribe<Boolean>() {

                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        this.emit(subscriber);
                    }

                    public final void emit(Subscriber<? super Boolean> subscriber) {
                        boolean deleted;
                        try {
                            // FileDeleter reports one boolean for the whole batch; nothing is
                            // removed from the lists unless it returns true.
                            deleted = FileDeleter.deleteFiles(ApkFragment.this.getContext(), files);
                            if (deleted) {

                                // Adds each deleted file's size to the fragment's running total.
                                // For example, deleting files of 4 MB and 6 MB adds 10 MB. This
                                // runs on the io thread.
                                for (ApkFileInfo file : files) {
                                    ApkFragment.this.totalSize += file.size;
                                }
                            }

                            subscriber.onNext(deleted);
                            subscriber.onCompleted();
                        } catch (Exception exception) {

                            subscriber.onError(exception);
                        }

                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<Boolean>() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onNext(Boolean result) {
                                this.onResult(result);
                            }

                            // An error only hides the loading view; lists and selection stay as
                            // they were.
                            @Override
                            public void onError(Throwable throwable) {
                                View view = ApkFragment.this.getLoadingView();
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }

                            // Runs after onNext on success or failure, so the loading view is
                            // hidden in both cases.
                            @Override
                            public void onCompleted() {
                                View view = ApkFragment.this.getLoadingView();
                                if (view != null) {

                                    view.setVisibility(View.GONE);
                                }

                            }

                            public void onResult(Boolean result) {
                                // The files are removed from listItems, both groups and the
                                // selection before refreshUi, so the rebuilt rows, counts and
                                // total no longer include them.
                                if (Boolean.TRUE.equals(result)) {
                                    //发送通知重置数据更新界面
                                    ApkFragment.this.listItems.removeAll(files);

                                    if (ApkFragment.this.fileGroups != null) {

                                        List<ApkFileInfo> entries = ApkFragment.this.fileGroups.getInstalledEntries();

                                        if (entries != null) {

                                            entries.removeAll(files);
                                        }
                                    }

                                    if (ApkFragment.this.fileGroups != null) {

                                        List<ApkFileInfo> entries = ApkFragment.this.fileGroups.getNotInstalledEntries();
                                        if (entries != null) {

                                            entries.removeAll(files);
                                        }
                                    }

                                    // The selection drops only the deleted files; entries selected
                                    // after the dialog opened stay selected.
                                    ApkFragment.this.selectedEntries.removeAll(files);
                                    ScanResultHolder scanResultHolder = new ScanResultHolder();
                                    scanResultHolder.bundle = FileCategory.Apk;
                                    EventBus.getDefault().post(scanResultHolder);
                                    ApkFragment.this.refreshUi();
                                }
                            }
                        }
                );
    }

    /**
     * Bytes freed by this fragment's deletes so far, not the size of the listed files.
     */
    public final long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Takes the first selected entry off the selection and launches its installer for a result.
     * onActivityResult calls this again, so a selection of A, B and C installs A, then B, then C,
     * and stops once the selection is empty.
     */
    private final void installNextSelected() {
        if (this.selectedEntries.size() > 0) {

            ApkFileInfo entry = this.selectedEntries.remove(0);

            // Keeps the entry's own flag in step with the selection it has just left, before the
            // adapter is told to redraw.
            entry.selected = false;
            AppItemAdapter itemAdapter = this.adapter;
            if (itemAdapter != null) {

                itemAdapter.notifyDataSetChanged();
            }

            this.updateSelectAllState();
            if (this.installButton != null) {

                this.installButton.setEnabled(this.selectedEntries.size() != 0);
            }

            if (this.deleteButton != null) {

                this.deleteButton.setEnabled(this.selectedEntries.size() != 0);
            }

            if (this.getActivity() != null) {

                FragmentActivity activity = this.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }

                // If the activity is finishing, the entry has already left the selection but no
                // installer starts, so the chain ends here.
                if (!activity.isFinishing()) {

                    FragmentActivity current = this.getActivity();
                    if (current == null) {
                        throw new NullPointerException();
                    }

                    // Passing false routes through startActivityForResult, which is what brings
                    // control back to onActivityResult.
                    this.installApk((Activity) current, entry.path, false);
                }
            }
        }

    }

    /**
     * Any result for request 201, whether installed or cancelled, moves on to the next selected
     * file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INSTALL_REQUEST_CODE) {

            this.installNextSelected();
        }

    }

    /**
     * Opens the system package installer for the file at apkPath. The finishCurrent flag chooses
     * between a plain start, with no result, and a start for result that feeds the install chain.
     */
    private final void installApk(Activity activity, String apkPath,
                                  boolean finishCurrent) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {

            Uri uri = FileProvider.getUriForFile((Context) activity,
                    FileBrowserProvider.getAuthority(this.getContext()), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {

            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }

        // A true flag starts the installer as a new task; the result is never reported back.
        if (finishCurrent) {

            activity.startActivity(intent);
        } else {

            // NEW_TASK is cleared first: an activity launched into a new task returns a cancelled
            // result at once, which would skip straight to the next file.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivityForResult(intent, INSTALL_REQUEST_CODE);
        }

    }

    /**
     * Subscribed on the main thread because loadAd changes views; events with other mids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(AdvEvent event) {
        if (event.getMid() == 1393) {
            loadAd(event.getMid());
        }
    }

    /**
     * Replaces the shown ad card with a new one for mid. The previous card is destroyed first, so
     * only the latest card stays alive. If no card is returned, the container is left as it was.
     */
    private final void loadAd(int mid) {
        if (adView != null) {
            adView.destroyAd();
        }
        adView = MagicAds.getAdCardView(mid, AdCardConfigHelper.createDefaultConfig(), R.layout.ad_list_banner_layout);
        if (adView != null) {
            if (adView != null) {
                // A closed ad empties and hides the container, instead of leaving a blank slot
                // above the list.
                adView.addAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (adContainer != null) {
                            adContainer.removeAllViews();
                        }
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Old content is removed before the new card is added, so the container holds at most
            // one card.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
            if (adContainer != null) {
                adContainer.addView(adView != null ? adView.getItemView() : null);
            }
            if (adView != null) {
                View adContentView = adView.getItemView();
                if (null != adContentView) {
                    adContentView.setBackgroundColor(AdCardConfigHelper.randomBgColor());
                }
            }
            if (adView == null) {
                throw new NullPointerException();
            }
            // A click on this card runs AdClickListener, which asks for ad group 1393 again.
            adView.addAdListener(new AdClickListener());
        }
    }

    private HashMap cachedViews;

    /**
     * Builds the two header rows from string resources through the application context. The
     * context exists before the fragment is attached, so construction works before onAttach.
     */
    public ApkFragment() {
        String installedTitle = App.getAppContext().getString(R.string.installed);

        this.installedGroup = new ApkFileTitleData(installedTitle, true, null, 4, null);
        String notInstalledTitle = App.getAppContext().getString(R.string.not_installed);

        this.notInstalledGroup = new ApkFileTitleData(notInstalledTitle, true, null, 4, null);
        this.packageReceiver = new AppPackageReceiver();

        // Select-all handler: rebuilds the selection from scratch. Checked selects every entry of
        // both groups, installed first, and sets every entry's flag. Unchecked sets every flag to
        // false and leaves the selection empty.
        this.checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Cleared first, so checking after a partial selection cannot add duplicates.
                selectedEntries.clear();
                if (fileGroups != null) {
                    ArrayList<ApkFileInfo> installed = fileGroups.getInstalledEntries();

                    if (installed != null) {
                        for (ApkFileInfo entry : installed) {
                            entry.selected = isChecked;
                        }
                    }
                }

                if (fileGroups != null) {
                    ArrayList<ApkFileInfo> notInstalled = fileGroups.getNotInstalledEntries();

                    if (notInstalled != null) {
                        for (ApkFileInfo entry : notInstalled) {
                            entry.selected = isChecked;
                        }
                    }
                }

                View view;
                boolean enabled = false;
                if (isChecked) {
                    if (fileGroups != null) {
                        FileGroups groups = fileGroups;
                        selectedEntries.addAll(groups.getInstalledEntries());
                        selectedEntries.addAll(groups.getNotInstalledEntries());
                    }
                } else {
                    // Clears the partial-selection flag that updateSelectAllState may have set.
                    view = getSelectAllBox();
                    if (view != null) {
                        view.setSelected(false);
                    }

                }

                AppItemAdapter itemAdapter = getAdapter();
                if (itemAdapter != null) {

                    itemAdapter.notifyDataSetChanged();
                }

                view = getInstallButton();
                if (view != null) {
                    view.setEnabled(selectedEntries.size() != 0);
                }

                view = getDeleteButton();
                if (view != null) {
                    if (selectedEntries.size() != 0) {
                        enabled = true;
                    }

                    view.setEnabled(enabled);
                }

            }
        };
    }

    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Cancelling here keeps a scan that finishes after the view is gone from calling refreshUi on
     * released views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.loadSubscription != null) {
            this.loadSubscription.unsubscribe();
        }
        clearCachedViews();
    }

    /**
     * Shared factory; each call to create returns a new ApkFragment.
     */
    public static final ApkFragment.ApkFragmentFactory FACTORY = new ApkFragment.ApkFragmentFactory((DefaultConstructorMarker) null);

    public static final class ApkFragmentFactory {
        public final ApkFragment create() {
            return new ApkFragment();
        }

        private ApkFragmentFactory() {
        }

        public ApkFragmentFactory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }


    /**
     * Result of one scan: the installed and not-installed entry lists, plus a cached byte total
     * that holds only what computeTotalSize last calculated.
     */
    public static final class FileGroups {
        private final ArrayList<ApkFileInfo> installedEntries;
        private final ArrayList<ApkFileInfo> notInstalledEntries;
        private long totalSize;

        public final ArrayList<ApkFileInfo> getInstalledEntries() {
            return this.installedEntries;
        }

        public final ArrayList<ApkFileInfo> getNotInstalledEntries() {
            return this.notInstalledEntries;
        }

        public final long getTotalSize() {
            return this.totalSize;
        }

        /**
         * Sums entry sizes over both lists. For example, entries of 10, 5 and 2 MB give 17 MB.
         * Both lists must be non-null. Callers run this before reading getTotalSize, since list
         * changes do not update it.
         */
        public final void computeTotalSize() {
            this.totalSize = 0L;

            for (ApkFileInfo entry : installedEntries) {
                this.totalSize += entry.size;
            }
            for (ApkFileInfo entry2 : notInstalledEntries) {
                this.totalSize += entry2.size;
            }
        }

        public FileGroups(ArrayList<ApkFileInfo> installedEntries,
                          ArrayList<ApkFileInfo> notinstallEntries) {
            this.installedEntries = installedEntries;
            this.notInstalledEntries = notinstallEntries;
        }
    }
}
