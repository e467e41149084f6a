// Stand-in for the component library's PermissionManager: checks runtime permissions on resume,
// asks for the missing ones once and reports the outcome.
package com.jieli.component;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final int REQUEST_CODE = 0x1357;

    private final String[] mPermissions;
    private final Activity mActivity;
    private OnPermissionStateCallback mCallback;
    private boolean isRequesting; // 系统授权框显示中
    private boolean isAsked;      // 已经申请过一次，之后只回调结果，不再重复申请

    public PermissionManager(String[] permissions, Activity activity) {
        mPermissions = permissions == null ? new String[0] : permissions;
        mActivity = activity;
    }

    public void setOnPermissionStateCallback(OnPermissionStateCallback callback) {
        mCallback = callback;
    }

    /**
     * 在Activity.onResume中调用
     */
    public void onResume() {
        if (isRequesting) return;
        List<String> missing = getMissingPermissions();
        if (!missing.isEmpty() && !isAsked) {
            isAsked = true;
            isRequesting = true;
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        notifyState(missing);
    }

    /**
     * 在Activity.onRequestPermissionsResult中调用
     */
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        isRequesting = false;
        // 授权框关闭后界面会再走onResume，由那里回调；界面已在前台时直接回调
        if (isActivityResumed()) {
            notifyState(getMissingPermissions());
        }
    }

    private void notifyState(List<String> missing) {
        if (mCallback == null) return;
        if (missing.isEmpty()) {
            mCallback.onSuccess();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCallback.onFailed(missing.get(0), intent);
        }
    }

    private List<String> getMissingPermissions() {
        List<String> list = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    private boolean isActivityResumed() {
        if (mActivity instanceof LifecycleOwner) {
            return ((LifecycleOwner) mActivity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        return true;
    }

    public interface OnPermissionStateCallback {
        void onSuccess();

        void onFailed(String permission, Intent intent);
    }
}
