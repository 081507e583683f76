/*
 * Gates this screen's download on external storage write permission, using request code 6.
 * startDownload runs at once if the permission is held. Otherwise the activity shows a rationale,
 * whose proceed asks and whose cancel reports a denial, or the system dialog appears straight
 * away. onRequestResult calls startDownload again on a grant, since nothing about the request is
 * stored.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RelativeDownDetailActivityPermissions {

	private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };


	private static final int REQUEST_STORAGE = 6;

	static void showWithStorage(RelativeDownDetailActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {

			target.startDownload();
		}
		else {

			// True when the user denied before without choosing never ask again.
			if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

				target.showStorageRationale(new RelativeDownDetailStorageRequest(target));
			}
			else {

				ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
			}
		}
	}

	static void onRequestResult(RelativeDownDetailActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {
		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {

				target.startDownload();
			}
			else {

				// Tells a permanent refusal, where no rationale is possible, apart from a plain
				// denial.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

					target.onStorageNeverAskAgain();
				}
				else {

					target.onStorageDenied();
				}
			}
			break;
		default:

			break;
		}
	}

	private static final class RelativeDownDetailStorageRequest implements PermissionRequest {

        private final WeakReference<RelativeDownDetailActivity> weakTarget;

        /**
         * Held weakly, so a rationale left open after the activity ends does not hold it; the
         * callbacks then return.
         */
        private RelativeDownDetailStorageRequest(RelativeDownDetailActivity target) {

            this.weakTarget = new WeakReference<RelativeDownDetailActivity>(target);
		}

		@Override
		public void proceed() {

            RelativeDownDetailActivity target = weakTarget.get();
			if (target == null)
				return;
			//申请权限
			ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
		}

		@Override
		public void cancel() {

            RelativeDownDetailActivity target = weakTarget.get();
			if (target == null)
				return;
			//拒绝
			target.onStorageDenied();
		}
	}
}
