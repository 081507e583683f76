/*
 * Runs saveImage at once if write permission is held. Otherwise it requests the permission with
 * code 5, either directly or through showRationale. onRequestResult, called from the activity's
 * result callback, calls saveImage again on a grant. On a denial it chooses between
 * showNeverAskAgain and showPermissionDenied.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LargeImageActivityPermissions {

	private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };


	private static final int REQUEST_STORAGE = 5;


	static void showWithStorage(LargeImageActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {

			target.saveImage();
		}
		else {

			if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

				target.showRationale(new LargeImageStorageRequest(target));
			}
			else {

				ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
			}
		}
	}

	/**
	 * Results for any other request code are ignored, so the activity can forward all of its
	 * results here.
	 */
	static void onRequestResult(LargeImageActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {
		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {

				target.saveImage();
			}
			else {

				// Having no rationale to show right after a denial means never ask again was
				// chosen.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

					target.showNeverAskAgain();
				}
				else {

					target.showPermissionDenied();
				}
			}
			break;
		default:

			break;
		}
	}

	private static final class LargeImageStorageRequest implements PermissionRequest {

        private final WeakReference<LargeImageActivity> weakTarget;

        private LargeImageStorageRequest(LargeImageActivity target) {

            this.weakTarget = new WeakReference<LargeImageActivity>(target);
		}


		@Override
		public void proceed() {

            LargeImageActivity target = weakTarget.get();
			if (target == null)
				return;


			//申请权限
			ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
		}


		/**
		 * Runs when the user dismisses the rationale, and reports the same denial as the system
		 * dialog would.
		 */
		@Override
		public void cancel() {

            LargeImageActivity target = weakTarget.get();
			if (target == null)
				return;


			//拒绝
			target.showPermissionDenied();
		}
	}
}
