package com.ralrobex.boost.file.module.notify.audit;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuditManagerTest {

    @Test
    public void deskWorkWaitsWhileNotificationsAreOffAndRunsOnResume() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        final List<String> calls = new ArrayList<>();
        AuditCallback callback = new AuditCallback() {
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onReady() { calls.add("ready"); }
        };

        AuditManager.INSTANCE.setPaused(false);
        assertTrue(AuditManager.INSTANCE.hasPendingCheck());
        AuditManager.INSTANCE.addCallback(callback);
        AuditManager.INSTANCE.setPaused(false);
        assertTrue(calls.isEmpty());

        shadowOf(manager).setNotificationsEnabled(true);
        AuditManager.INSTANCE.setPaused(false);
        assertEquals("[ready]", calls.toString());

        shadowOf(manager).setNotificationsEnabled(false);
        AuditManager.INSTANCE.addCallback(callback);
        AuditManager.INSTANCE.setPaused(true);
        assertEquals("[ready, cancel]", calls.toString());
    }
}
