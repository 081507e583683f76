/*
 * Puts photo capture and image picking for UpPersonalPicActivity behind the camera and storage
 * runtime permissions. requestCamera leads to takePhoto and requestStorage leads to pickImage.
 * Each runs immediately when permitted, otherwise it shows the activity's rationale or asks the
 * system with code 10 (camera) or 11 (storage). The activity must pass its permission results to
 * onRequestPermissionsResult, which matches those codes and either performs the action or reports
 * denial or never-ask-again. The nested request objects let the rationale dialog resume or abandon
 * the request.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpPersonalPicPermissions {

    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Has three outcomes: take the photo now, explain first through showCameraRationale, or ask
     * the system and wait for the result with code 10.
     */
    static void requestCamera(UpPersonalPicActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.takePhoto();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                activity.showCameraRationale(new CameraRequest(activity));
            } else {
                // Code 10 must match case 10 below and CameraRequest.proceed, or the photo is
                // never taken after a grant.
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 10);
            }
        }
    }


    /**
     * Follows the same pattern as requestCamera for the gallery. pickImage runs only once storage
     * write permission is held.
     */
    static void requestStorage(UpPersonalPicActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.pickImage();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                activity.showStorageRationale(new StorageRequest(activity));
            } else {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 11);
            }
        }
    }

    /**
     * Results with codes other than 10 and 11 are ignored.
     */
    static void onRequestPermissionsResult(UpPersonalPicActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    // A false rationale flag after refusal means the system dialog will not be
                    // shown again, so the activity is told about never-ask-again rather than a
                    // plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.onCameraNeverAskAgain();
                    } else {
                        activity.onCameraDenied();
                    }
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.pickImage();
                } else {
                    // For storage, the same rule picks onStorageNeverAskAgain over
                    // onStorageDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.onStorageDenied();
                    }
                }
                break;
        }
    }

    /**
     * Passed to showCameraRationale. proceed re-asks with code 10 and cancel reports a denial. The
     * weak reference lets a destroyed activity be collected while the dialog is pending.
     */
    private static final class CameraRequest implements PermissionRequest {

        private final WeakReference<UpPersonalPicActivity> weakTarget;

        private CameraRequest(UpPersonalPicActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // A collected activity makes both buttons do nothing.
            UpPersonalPicActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, UpPersonalPicPermissions.CAMERA_PERMISSIONS, 10);
            }

        }

        @Override
        public void cancel() {
            UpPersonalPicActivity target = this.weakTarget.get();
            if (target != null) {
                target.onCameraDenied();
            }

        }
    }

    /**
     * Storage version of CameraRequest, using code 11 so a grant reaches pickImage.
     */
    private static final class StorageRequest implements PermissionRequest {

        private final WeakReference<UpPersonalPicActivity> weakTarget;

        private StorageRequest(UpPersonalPicActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            UpPersonalPicActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, UpPersonalPicPermissions.STORAGE_PERMISSIONS, 11);
            }
        }

        @Override
        public void cancel() {
            UpPersonalPicActivity target = this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }

        }
    }
}
