/*
 * Runs the camera capture only while the camera permission is held, asking for it directly or
 * after the activity shows a rationale. Unlike the storage helpers, nothing is stored between the
 * request and its result. onRequestResult, which the activity must call from its own result
 * callback, simply calls startCapture again when request code 1 is granted.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FunctionActivityPermissions {

	private static final String[] cameraPermissions = { "android.permission.CAMERA" };


	private static final int REQUEST_CAMERA = 1;


	static void showWithCamera(FunctionActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, cameraPermissions)) {

			target.startCapture();
		}
		else {

			if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {

				target.showCameraRationale(new FunctionCameraRequest(target));
			}
			else {

				ActivityCompat.requestPermissions(target, cameraPermissions, REQUEST_CAMERA);
			}
		}
	}


	static void onRequestResult(FunctionActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {

		case REQUEST_CAMERA:
			if (PermissionUtils.verifyPermissions(grantResults)) {

				target.startCapture();
			}
			else {

				// After a denial, having no rationale left to show means never ask again was
				// chosen; otherwise it is a plain denial.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, cameraPermissions)) {

					target.onCameraNeverAskAgain();
				}
				else {

					target.onCameraDenied();
				}
			}
			break;
		default:

			break;
		}
	}


	private static final class FunctionCameraRequest implements PermissionRequest {

        private final WeakReference<FunctionActivity> weakTarget;


        /**
         * Held weakly so a rationale dialog left open after the activity ends does not keep it
         * alive. proceed and cancel then just return.
         */
        private FunctionCameraRequest(FunctionActivity target) {

            this.weakTarget = new WeakReference<FunctionActivity>(target);
		}


		@Override
		public void proceed() {

            FunctionActivity target = weakTarget.get();
			if (target == null)
				return;


			ActivityCompat.requestPermissions(target, cameraPermissions, REQUEST_CAMERA);
		}


		@Override
		public void cancel() {

            FunctionActivity target = weakTarget.get();
			if (target == null)
				return;


			target.onCameraDenied();
		}
	}
}
