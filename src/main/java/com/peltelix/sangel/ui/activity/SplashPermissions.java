/*
 * Puts the APK download started from SplashActivity behind the storage write permission. It keeps
 * the download URL and version name across the permission dialog in the static pendingRequest.
 * saveWithStoragePermission either downloads at once or stores a GrantableStorageRequest and then
 * shows the rationale or asks with code 9. onRequestPermissionsResult calls grant on success, so
 * the stored arguments reach downloadApk. Otherwise it runs a denial callback, and either way it
 * clears the pending request.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashPermissions {

    private static final String[] STORAGE_PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the request between saveWithStoragePermission and the result for code 9. It is null
     * before any request and after each handled result.
     */
    private static GrantableRequest pendingRequest;

    static void saveWithStoragePermission(SplashActivity activity, String apkUrl, String versionName) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.downloadApk(apkUrl, versionName);
        } else {
            // Stored before branching, so a grant finds the URL whether the request came through
            // the rationale or directly.
            pendingRequest = new GrantableStorageRequest(activity, apkUrl, versionName);

            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                activity.showStorageRationale(pendingRequest);
            } else {
                // Code 9 must equal the case below and the code used in
                // GrantableStorageRequest.proceed.
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 9);
            }
        }
    }

    static void onRequestPermissionsResult(SplashActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // If nothing is pending when a grant arrives, nothing is downloaded.
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.onStorageDenied();
                    }
                }

                // reset request
                pendingRequest = null;
                break;
        }
    }

    private static final class GrantableStorageRequest implements GrantableRequest {
        private final WeakReference<SplashActivity> weakTarget;
        /**
         * first holds the APK URL and second the version name, in the order
         * saveWithStoragePermission passes them.
         */
        private final String first;
        private final String second;

        private GrantableStorageRequest(SplashActivity target, String first, String second) {
            this.weakTarget = new WeakReference<>(target);
            this.first = first;
            this.second = second;
        }

        @Override
        public void proceed() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, SplashPermissions.STORAGE_PERMISSIONS, 9);
            }
        }

        @Override
        public void cancel() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }
        }

        /**
         * Called from onRequestPermissionsResult after a grant. It replays downloadApk with the
         * saved arguments if the activity still exists.
         */
        @Override
        public void grant() {
            SplashActivity target = this.weakTarget.get();
            if (target != null) {
                target.downloadApk(first, second);
            }
        }
    }
}
