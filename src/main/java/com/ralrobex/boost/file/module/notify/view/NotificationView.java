package com.ralrobex.boost.file.module.notify.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * The toolbar's flashlight: show turns the camera torch on, hide turns it off. The callback hears
 * the new state, or onDismissed when no torch can be used.
 */
@TargetApi(Build.VERSION_CODES.M)
public class NotificationView {

    public interface NotificationViewCallback {
        void onClosed();

        void onCheckedChanged(boolean isChecked);

        void onToggle(boolean on);

        void onDismissed();
    }

    private final Context context;
    private NotificationViewCallback callback;

    public NotificationView(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallBack(NotificationViewCallback callback) {
        this.callback = callback;
    }

    public void show() {
        setTorch(true);
    }

    public void hide() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String torchId = null;
            for (String id : manager.getCameraIdList()) {
                Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flash != null && flash) {
                    torchId = id;
                    break;
                }
            }
            if (torchId == null) {
                throw new IllegalStateException("no torch");
            }
            manager.setTorchMode(torchId, on);
        } catch (Exception e) {
            if (callback != null) {
                callback.onDismissed();
            }
            return;
        }
        if (callback != null) {
            callback.onToggle(on);
            callback.onCheckedChanged(on);
        }
    }
}
