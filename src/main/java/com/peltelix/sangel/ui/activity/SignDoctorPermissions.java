/*
 * Puts camera and gallery access for SignDoctorQualificationActivity behind Android runtime
 * permissions. The activity calls requestCamera or requestStorage. Each one runs the action at
 * once, shows the activity's rationale with a request object, or asks the system using request
 * code 7 for camera or 8 for storage. The activity must forward its permission result to
 * onRequestPermissionsResult, which uses the same codes to choose between the action and the
 * denied or never-ask-again callback. The nested request classes let the rationale dialog resume
 * the flow or drop it later.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * @describe 相机、相册权限管理类
 */
final class SignDoctorPermissions {

    /**
     * Single-entry array shared by the check, the system request and the result handling, so all
     * three test the same permission.
     */
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};

    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the camera straight away when the permission is already held. Otherwise it either
     * shows the rationale or asks directly, and the outcome then arrives through
     * onRequestPermissionsResult.
     */
    static void requestCamera(SignDoctorQualificationActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.openCamera();
        } else {
            // Android returns true here when the user has denied the permission before without
            // choosing never-ask-again. In that case the activity explains first and the
            // CameraRequest resumes the request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                activity.showCameraRationale(new CameraRequest(activity));
            } else {
                // Code 7 must match case 7 in onRequestPermissionsResult and the code used by
                // CameraRequest.proceed, or the result is silently ignored.
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 7);
            }
        }
    }

    static void requestStorage(SignDoctorQualificationActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.openGallery();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
                activity.showStorageRationale(new StorageRequest(activity));
            } else {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 8);
            }
        }
    }

    /**
     * Results whose codes are not 7 or 8 fall through the switch untouched, so the activity can
     * forward every result here.
     */
    static void onRequestPermissionsResult(SignDoctorQualificationActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCamera();
                } else {
                    // After a refusal, a false rationale flag means the system will no longer show
                    // the dialog, so the never-ask-again callback runs instead of the plain
                    // denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.onCameraNeverAskAgain();
                    } else {
                        activity.onCameraDenied();
                    }
                }
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openGallery();
                } else {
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
     * Handed to the activity's rationale UI. proceed re-issues the system request with code 7 and
     * cancel reports a denial. The weak reference keeps a pending rationale from holding a
     * destroyed activity.
     */
    private static final class CameraRequest implements PermissionRequest {

        private final WeakReference<SignDoctorQualificationActivity> weakTarget;

        private CameraRequest(SignDoctorQualificationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // Null once the activity has been collected, in which case neither button does
            // anything.
            SignDoctorQualificationActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, SignDoctorPermissions.CAMERA_PERMISSIONS, 7);
            }

        }

        @Override
        public void cancel() {
            SignDoctorQualificationActivity target = this.weakTarget.get();
            if (target != null) {
                target.onCameraDenied();
            }

        }
    }

    /**
     * Storage counterpart of CameraRequest, using code 8 so the result reaches the gallery branch.
     */
    private static final class StorageRequest implements PermissionRequest {

        private final WeakReference<SignDoctorQualificationActivity> weakTarget;

        private StorageRequest(SignDoctorQualificationActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SignDoctorQualificationActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, SignDoctorPermissions.STORAGE_PERMISSIONS, 8);
            }
        }

        @Override
        public void cancel() {
            SignDoctorQualificationActivity target = this.weakTarget.get();
            if (target != null) {
                target.onStorageDenied();
            }

        }
    }
}
