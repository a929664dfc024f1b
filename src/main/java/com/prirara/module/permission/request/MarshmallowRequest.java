package com.prirara.module.permission.request;

import android.content.Context;

import com.prirara.module.permission.PermissionActivity;
import com.prirara.module.permission.keep.Action;
import com.prirara.module.permission.keep.IRequest;
import com.prirara.module.permission.keep.PermissionChecker;
import com.prirara.module.permission.keep.RationaleAction;
import com.prirara.module.permission.keep.RequestExecutor;
import com.prirara.module.permission.vendor.ContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime request (API 23+): the denied permissions go through the rationale, then are asked for
 * by PermissionActivity; afterwards granted or denied is told with the permissions still denied.
 */
public class MarshmallowRequest implements IRequest {

    private List<String> permissions = new ArrayList<>();
    private RationaleAction<? super List<String>> rationale;
    private Action<? super List<String>> granted;
    private Action<? super List<String>> denied;

    @Override
    public IRequest permission(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    @Override
    public IRequest permission(List<String> permissions) {
        this.permissions = permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>();
        return this;
    }

    @Override
    public IRequest onRationale(RationaleAction<? super List<String>> rationale) {
        this.rationale = rationale;
        return this;
    }

    @Override
    public IRequest onGranted(Action<? super List<String>> callback) {
        this.granted = callback;
        return this;
    }

    @Override
    public IRequest onDenied(Action<? super List<String>> callback) {
        this.denied = callback;
        return this;
    }

    @Override
    public void request() {
        final Context context = ContextHolder.accessor.getContext();
        final List<String> all = permissions;
        List<String> deniedList = PermissionChecker.INSTANCE.getDeniedPermissions(all, context);
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(all);
            return;
        }
        RequestExecutor executor = new RequestExecutor() {
            @Override
            public void executor(ArrayList<String> data) {
                PermissionActivity.launcher.start(context, data, new Callback2() {
                    @Override
                    public void onComplete() {
                        dispatch(context, all);
                    }
                });
            }
        };
        if (rationale != null) {
            rationale.action(deniedList, executor);
        } else {
            executor.executor(new ArrayList<>(deniedList));
        }
    }

    List<String> currentPermissions() {
        return permissions;
    }

    void dispatch(Context context, List<String> all) {
        List<String> deniedList = PermissionChecker.INSTANCE.getDeniedPermissions(all, context);
        if (deniedList.isEmpty()) {
            if (granted != null) granted.onAction(all);
        } else if (denied != null) {
            denied.onAction(deniedList);
        }
    }
}
