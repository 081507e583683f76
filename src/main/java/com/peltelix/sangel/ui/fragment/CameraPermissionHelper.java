/*
 * Drives the camera permission flow for an IndexFragment before QR capture opens. requestCamera
 * either opens capture at once, shows a rationale that carries a request object, or asks the
 * system directly with request code 12. The fragment must forward its permission result to
 * onCameraPermissionResult, which turns that code into an open, denied or never-ask-again
 * callback.
 */
package com.peltelix.sangel.ui.fragment;

import android.Manifest;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    static void requestCamera(@NonNull IndexFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.openQrCapture();
            return;
        }

        // A prior refusal without never-ask-again lets the fragment explain first; its rationale
        // UI must then call proceed or cancel on the request it receives.
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(new CameraPermissionRequest(target));
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, 12);
        }
    }

    /**
     * Codes other than 12 fall to default and are ignored, so the fragment can pass any result
     * through here.
     */
    static void onCameraPermissionResult(@NonNull IndexFragment target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQrCapture();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class CameraPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a destroyed fragment alive; both
         * actions do nothing once it is gone.
         */
        private final WeakReference<IndexFragment> fragmentRef;

        private CameraPermissionRequest(IndexFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void proceed() {
            IndexFragment fragment = this.fragmentRef.get();
            if(fragment != null) {
                fragment.requestPermissions(CAMERA_PERMISSIONS, 12);
            }

        }

        public void cancel() {
            IndexFragment fragment = this.fragmentRef.get();
            if(fragment != null) {
                fragment.onCameraDenied();
            }

        }
    }
}
