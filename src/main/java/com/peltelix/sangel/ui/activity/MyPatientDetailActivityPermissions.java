/*
 * Runs the camera permission flow for MyPatientDetailActivity. If the permission is already held,
 * showWithCamera calls openCamera at once. Otherwise it shows the activity's rationale with a
 * CameraRequest when the system advises one, or asks the system directly with request code 8. The
 * activity passes its permission results to onRequestResult, which opens the camera on a grant or
 * reports the denial.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Camera permission helper for MyPatientDetailActivity (the dispatcher PermissionsDispatcher would
 * generate): a grant calls openCamera.
 */
final class MyPatientDetailActivityPermissions {

    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * Matched in onRequestResult, where other codes are ignored, so it has to differ from any
     * other request code this activity uses.
     */
    private static final int REQUEST_CAMERA = 8;

    static void showWithCamera(MyPatientDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showRationaleForCamera(new CameraRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    static void onRequestResult(MyPatientDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // After a refusal, if the system no longer advises a rationale, the user chose
                    // never to be asked again; otherwise it was a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.onCameraNeverAskAgain();
                    } else {
                        target.onCameraDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class CameraRequest implements PermissionRequest {
        /**
         * Held weakly so a lingering rationale dialog does not keep the activity alive; proceed
         * and cancel do nothing once the activity has been collected.
         */
        private final WeakReference<MyPatientDetailActivity> weakTarget;

        private CameraRequest(MyPatientDetailActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MyPatientDetailActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }

        @Override
        public void cancel() {
            MyPatientDetailActivity target = weakTarget.get();
            if (target != null) {
                target.onCameraDenied();
            }
        }
    }
}
