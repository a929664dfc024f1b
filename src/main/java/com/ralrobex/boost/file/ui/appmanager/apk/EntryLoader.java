/*
 * Scans for APK files with ApkScanner and splits them into an installed list (updateStatus 0) and
 * a not-installed list (any other status). It then emits them to the subscriber as one FileGroups,
 * followed by completion.
 */
package com.ralrobex.boost.file.ui.appmanager.apk;

import com.ralrobex.boost.file.app.App;
import com.ralrobex.boost.file.module.filecategory.ApkFileInfo;
import com.ralrobex.boost.file.module.media.query.ApkScanner;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

final class EntryLoader implements Observable.OnSubscribe {
    /**
     * Stateless, so the single shared instance can be handed to every new load.
     */
    public static final EntryLoader INSTANCE = new EntryLoader();

    @Override
    public void call(Object object) {
        this.emitEntries((Subscriber) object);
    }

    public final void emitEntries(Subscriber<? super ApkFragment.FileGroups> subscriber) {
        List<ApkFileInfo> entries = ApkScanner.loadApks(App.getAppContext());
        try {
            ArrayList<ApkFileInfo> installed = new ArrayList<>();
            ArrayList<ApkFileInfo> notInstalledEntries = new ArrayList<>();
            // A null scan result yields two empty lists, which ApkFragment shows as the empty
            // view.
            if (null != entries) {
                for (ApkFileInfo entry : entries) {
                    // Status 0 means installed, the same test ApkFragment uses when it regroups an
                    // entry after a package change.
                    if (entry.updateStatus == 0) {
                        installed.add(entry);
                    } else {
                        notInstalledEntries.add(entry);
                    }
                }
            }

            subscriber.onNext(new ApkFragment.FileGroups(installed, notInstalledEntries));
            subscriber.onCompleted();
        } catch (Exception exception) {
            subscriber.onError(exception);
        }
    }
}
