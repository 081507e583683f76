/*
 * Wraps the help-video download in a storage permission check. When the permission is missing, the
 * video bean is parked in the static pendingRequest before asking. onRequestResult can then hand
 * that same bean to downloadVideo once code 2 is granted. The rationale dialog gets the same
 * object: proceed asks again, and cancel reports a denial. pendingRequest is cleared after every
 * result for code 2, whether granted or not.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import com.peltelix.sangel.entity.Video;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HelpVideoActivityPermissions {

	private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };


	private static final int REQUEST_STORAGE = 2;

	/**
	 * Static, so it survives between the request and its result, but only one download can wait;
	 * calling showWithStorage again before the result replaces it.
	 */
	private static GrantableRequest pendingRequest;


	static void showWithStorage(HelpVideoActivity target, Video.MessageJsonBean bean) {

		if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {

			target.downloadVideo(bean);
		}
		else {

			pendingRequest = new HelpVideoStorageRequest(target, bean);

			if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

				target.showStorageRationale(pendingRequest);
			}
			else {

				ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
			}
		}
	}


	static void onRequestResult(HelpVideoActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {
		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {

				if (pendingRequest != null) {

					// grant works through the request's own weak reference, not through target, so
					// no download starts if that activity has been collected.
					pendingRequest.grant();
				}
			}
			else {

				// Having no rationale to show right after a denial means never ask again was
				// chosen.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

					target.onStorageNeverAskAgain();
				}
				else {

					target.onStorageDenied();
				}
			}
			pendingRequest = null;
			break;
		default:

			break;
		}

	}


	private static final class HelpVideoStorageRequest implements GrantableRequest {

        private final WeakReference<HelpVideoActivity> weakTarget;
        private final Video.MessageJsonBean bean;


		private HelpVideoStorageRequest(HelpVideoActivity target, Video.MessageJsonBean bean) {

            this.weakTarget = new WeakReference<HelpVideoActivity>(target);
			this.bean = bean;
		}


		@Override
		public void proceed() {

            HelpVideoActivity target = weakTarget.get();
			if (target == null)
				return;


			ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
		}


		@Override
		public void cancel() {

            HelpVideoActivity target = weakTarget.get();
			if (target == null)
				return;


			target.onStorageDenied();
		}


		@Override
		public void grant() {

            HelpVideoActivity target = weakTarget.get();
			if (target == null)
				return;


			target.downloadVideo(bean);
		}
	}
}
