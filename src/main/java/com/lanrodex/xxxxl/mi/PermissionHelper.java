package com.lanrodex.xxxxl.mi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks for the permissions that the consent screen explains, and calls its listener once the
 * answer to that request comes, granted or not. Requests need API 23 or higher.
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface OnApplyPermissionListener {
        void onAfterApplyAllPermission();
    }

    private final Activity mActivity;
    private OnApplyPermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
        mListener = listener;
    }

    public boolean isAllRequestedPermissionGranted() {
        for (String permission : PERMISSIONS) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void applyPermissions() {
        mActivity.requestPermissions(PERMISSIONS, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE && mListener != null) {
            mListener.onAfterApplyAllPermission();
        }
    }

    /**
     * The helper opens no other screen, so no result of its own comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
