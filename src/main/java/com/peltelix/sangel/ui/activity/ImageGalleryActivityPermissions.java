/*
 * Lets the gallery save an image only with external storage write permission. It asks with request
 * code 4, first showing a rationale when Android says one is due. On a grant, onRequestResult
 * calls saveImage again, since no pending state is kept. On a denial, it tells a never-ask-again
 * choice apart from a plain denial.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImageGalleryActivityPermissions {

	private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };


	/**
	 * Each permission helper uses its own code, from 0 to 6, so results meant for another request
	 * fall to the default branch.
	 */
	private static final int REQUEST_STORAGE = 4;

	static void showWithStorage(ImageGalleryActivity target) {
		if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
			target.saveImage();
		}
		else {

			if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
				target.showRationale(new ImageGalleryStorageRequest(target));
			}
			else {
				ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
			}
		}
	}


	static void onRequestResult(ImageGalleryActivity target, int requestCode, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.saveImage();
			}
			else {

				// A false result here, right after a denial, means the system will not prompt
				// again.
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


	private static final class ImageGalleryStorageRequest implements PermissionRequest {

        private final WeakReference<ImageGalleryActivity> weakTarget;

        /**
         * Held weakly; proceed and cancel quietly return if the activity has been collected.
         */
        private ImageGalleryStorageRequest(ImageGalleryActivity target) {

            this.weakTarget = new WeakReference<ImageGalleryActivity>(target);
		}


		@Override
		public void proceed() {
            ImageGalleryActivity target = weakTarget.get();
			if (target == null)
                return;

			ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
		}


		@Override
		public void cancel() {
            ImageGalleryActivity target = weakTarget.get();
			if (target == null)
				return;
			target.showPermissionDenied();
		}
	}
}
