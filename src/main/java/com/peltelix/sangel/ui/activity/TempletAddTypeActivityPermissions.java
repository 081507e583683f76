/*
 * Runs the camera permission flow for TempletAddTypeActivity. When the permission is already held,
 * showWithCamera calls openCamera directly. If not, it either shows the activity's rationale with
 * a CameraRequest, when the system advises one, or asks the system with request code 7. The
 * activity forwards its permission results to onRequestResult, which opens the camera on a grant
 * or reports the refusal.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Camera permission helper for TempletAddTypeActivity (the dispatcher PermissionsDispatcher would
 * generate): a grant calls openCamera.
 */
final class TempletAddTypeActivityPermissions {

    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};

    /**
     * Only this code is handled in onRequestResult and others fall through, so it must not clash
     * with another request code this activity uses.
     */
    private static final int REQUEST_CAMERA = 7;

    static void showWithCamera(TempletAddTypeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(new CameraRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }
    }

    static void onRequestResult(TempletAddTypeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // A refusal where the system stops advising a rationale is treated as never
                    // ask again; otherwise it is an ordinary denial.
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
         * A weak reference, so a pending rationale does not keep the activity in memory; once the
         * activity is collected, proceed and cancel become no-ops.
         */
        private final WeakReference<TempletAddTypeActivity> weakTarget;

        private CameraRequest(TempletAddTypeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            TempletAddTypeActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            }
        }

        @Override
        public void cancel() {
            TempletAddTypeActivity target = weakTarget.get();
            if (target != null) {
                target.onCameraDenied();
            }
        }
    }
}
