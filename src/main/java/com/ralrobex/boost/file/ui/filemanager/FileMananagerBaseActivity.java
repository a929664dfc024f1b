/*
 * Shared base for file-manager screens that share and delete files. showDeleteDialog shows a
 * reusable confirm dialog whose buttons call the overridable onDeleteConfirmed or
 * onDeleteCancelled hooks; in CategoryActivity the confirm hook calls deleteFiles. deleteFiles
 * shows a non-cancelable loading dialog and deletes on a new thread, adding each item's size to
 * freedSize on success. It then calls onDeleteFinished on the main thread and dismisses the
 * loader. After any delete has started, a back press posts a ScanResultHolder carrying the
 * category given to setFileType, and FileSelectDeleteActivity also opens the result screen with
 * the freed total.
 */
package com.ralrobex.boost.file.ui.filemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrobex.boost.file.R;
import com.ralrobex.boost.file.module.filebrowser.model.FileItem;
import com.ralrobex.boost.file.module.filebrowser.share.FileShareUtils;
import com.ralrobex.boost.file.module.filecategory.FileCategory;
import com.ralrobex.boost.file.module.holder.ScanResultHolder;
import com.ralrobex.boost.file.module.media.query.FileDeleter;
import com.ralrobex.boost.file.stats.StatsReporter;
import com.ralrobex.boost.file.ui.Navigator;
import com.ralrobex.boost.file.ui.base.BaseActivity;
import com.ralrobex.boost.file.ui.filemanager.filedelete.FileSelectDeleteActivity;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("Registered")
public class FileMananagerBaseActivity extends BaseActivity {

    /**
     * Built on the first showDeleteDialog call and reused afterwards; later calls only change its
     * title.
     */
    private MaterialDialog deleteDialog;
    private MaterialDialog loadingDialog;

    /**
     * Set when deleteFiles starts and not cleared anywhere here, so any delete during this
     * activity's life makes onBackPressed post the scan-result event.
     */
    private boolean isDeleting;
    /**
     * Category that onBackPressed sends in its ScanResultHolder; it stays null unless a subclass
     * calls setFileType.
     */
    private FileCategory fileType;

    public final MaterialDialog getLoadingDialog() {
        return loadingDialog;
    }

    protected final void setFileType(FileCategory fileType) {
        this.fileType = fileType;
    }

    /**
     * Running total of item sizes from successful deletes; it is written on the delete thread
     * through setFreedSize and read in onBackPressed.
     */
    private long freedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so the inherited flag is already false while
        // BaseActivity's own onCreate runs.
        isInitialized = false;
        super.onCreate(savedInstanceState);
    }

    protected final void shareFiles(List<String> pathList) {
        // An empty list neither opens the share sheet nor reports the share stat.
        if (!pathList.isEmpty()) {

            FileShareUtils.share(context, pathList, context.getResources().getString(R.string.filebrowser_share_file));

            StatsReporter.report("file_share");
        }
    }

    protected final void showDeleteDialog(int size) {
        Resources resources = this.getResources();
        // The count picks the plural form and is also the format argument; with no Resources the
        // title is empty.
        String title = resources != null ? resources.getQuantityString(R.plurals.delete_file_size, size, String.valueOf(size)) : "";
        if (deleteDialog == null) {
            deleteDialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(R.string.filebrowser_delete_file_dialog_content)
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancle_l)
                    .positiveColor(context != null ? context.getResources().getColor(R.color.color_4C83FF) : null)
                    .negativeColor(context != null ? context.getResources().getColor(R.color.color_C8CADB) : null)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Only these two buttons reach the hooks; the confirm stat is sent
                            // after onDeleteConfirmed returns.
                            if (which == DialogAction.POSITIVE) {
                                onDeleteConfirmed();
                                StatsReporter.report("inage_view_confirm_ok_click");
                            } else if (which == DialogAction.NEGATIVE) {
                                onDeleteCancelled();
                            }
                        }
                    })
                    .build();
        } else {
            // Reuse path: set the title for the new count and dismiss any copy still on screen
            // before it is shown again below.
            MaterialDialog dialog = deleteDialog;
            if (dialog != null) {
                dialog.setTitle(title);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        MaterialDialog dialog = deleteDialog;
        if (dialog != null){
            dialog.show();
        }
    }

    protected final void deleteFiles(final List<? extends FileItem> fileList) {
        // Set before the work starts, so a back press during or after the deletion still notifies
        // listeners.
        isDeleting = true;
        this.showLoadingDialog();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean success;
                try {
                    // Runs on a Schedulers.newThread thread. Sizes are added only when FileDeleter
                    // reports success for the batch; for example, items of size 3 and 5 add 8 to
                    // freedSize.
                    success = FileDeleter.deleteFiles(getContext(FileMananagerBaseActivity.this), fileList);
                    if (success) {
                        for (FileItem item : fileList) {
                            setFreedSize(FileMananagerBaseActivity.this,
                                    getFreedSize(FileMananagerBaseActivity.this) + item.size);
                        }
                    }
                    subscriber.onNext(success);
                } catch (Exception e) {
                    // Any exception becomes a false result, so onDeleteFinished is still called
                    // and the loading dialog still closes.
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // Runs on the main thread; the subclass hook runs before the loading
                        // dialog is dismissed.
                        onDeleteFinished(result);
                        MaterialDialog loadingDialog = getLoadingDialog();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    protected final void showLoadingDialog() {
        if (loadingDialog == null) {
            // Neither back nor an outside touch can cancel it, so it stays up until the delete
            // result arrives.
            loadingDialog = new MaterialDialog.Builder(this).customView(R.layout.filebrowser_delete_file_dialog, false).cancelable(false).canceledOnTouchOutside(false).build();
        }
        MaterialDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    public void onDeleteCancelled() {
    }

    public void onDeleteConfirmed() {
    }

    public void onDeleteFinished(boolean success) {
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the event and the navigation follow only if
        // deleteFiles was ever called.
        super.onBackPressed();
        if (isDeleting) {
            // Tell other screens that files of this category were deleted
            ScanResultHolder holder = new ScanResultHolder();
            holder.bundle = fileType;
            EventBus.getDefault().post(holder);
            // Compares simple class names, so only a screen whose class is named
            // FileSelectDeleteActivity opens the result screen with the accumulated freedSize.
            if (this.getClass().getSimpleName().equals(FileSelectDeleteActivity.class.getSimpleName())) {
                Navigator.openSpaceCleanResult(this, freedSize);
            }
        }
    }

    // Accessors used by the background delete task
    public static final Context getContext(FileMananagerBaseActivity receiver) {
        return receiver.context;
    }

    public static final void setFreedSize(FileMananagerBaseActivity receiver, long value) {
        receiver.freedSize = value;
    }

    public static final long getFreedSize(FileMananagerBaseActivity receiver) {
        return receiver.freedSize;
    }


}
