package com.ralrobex.boost.file.module.notify.view;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewTest {

    @Test
    public void flashlightToolTurnsTheTorchOnAndOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);

        final List<Boolean> states = new ArrayList<>();
        NotificationView view = new NotificationView(context);
        view.setCallBack(new NotificationView.NotificationViewCallback() {
            @Override public void onClosed() { }
            @Override public void onCheckedChanged(boolean isChecked) { states.add(isChecked); }
            @Override public void onToggle(boolean on) { }
            @Override public void onDismissed() { states.add(null); }
        });

        view.show();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        view.hide();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(2, states.size());
        assertEquals(Boolean.TRUE, states.get(0));
        assertEquals(Boolean.FALSE, states.get(1));
    }
}
