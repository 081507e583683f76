/*
 * Gates the about-screen download behind the external storage write permission. showWithStorage
 * starts the download at once when the permission is held. Otherwise it parks the url and app name
 * in the static pendingRequest and asks for permission, either directly or after the activity
 * shows a rationale. The activity must pass its permission result to onRequestResult. For request
 * code 0, that method replays the parked download on a grant and clears pendingRequest whatever
 * the outcome.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AboutUsActivityPermissions {

	private static final String[] storagePermissions = { "android.permission.WRITE_EXTERNAL_STORAGE" };


	private static final int REQUEST_STORAGE = 0;

	/**
	 * Static, so only one waiting download is kept. A second showWithStorage call before the
	 * result arrives replaces the first.
	 */
	private static GrantableRequest pendingRequest;


	static void showWithStorage(AboutUsActivity target, String url, String appName) {

		if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {

			target.startDownload(url, appName);
		}
		else {

			pendingRequest = new AboutUsStorageRequest(target, url, appName);


			if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

				target.showStorageRationale(pendingRequest);
			}
			else {

				ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
			}
		}
	}


	static void onRequestResult(AboutUsActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {

		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {

				if (pendingRequest != null) {

					// The download runs on the activity held weakly by pendingRequest, not on
					// target, so nothing starts if that activity has been collected.
					pendingRequest.grant();
				}
			}
			else {

				// After a denial, having no rationale left to show means the user chose never ask
				// again.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {

					target.onStorageNeverAskAgain();
				}
				else {

					target.onStorageDenied();
				}
			}


			// Cleared after a grant or a denial, so a later result cannot replay an old download.
			pendingRequest = null;
			break;
		default:

			break;
		}

	}


	private static final class AboutUsStorageRequest implements GrantableRequest {

        private final WeakReference<AboutUsActivity> weakTarget;
        private final String url;
		private final String appName;


		private AboutUsStorageRequest(AboutUsActivity target, String url, String appName) {

            this.weakTarget = new WeakReference<AboutUsActivity>(target);
			this.url = url;
			this.appName = appName;
		}


		@Override
		public void proceed() {

            AboutUsActivity target = weakTarget.get();
			if (target == null)
				return;


			//申请权限
			ActivityCompat.requestPermissions(target, storagePermissions, REQUEST_STORAGE);
		}


		@Override
		public void cancel() {

            AboutUsActivity target = weakTarget.get();
			if (target == null)
				return;


			//拒绝
			target.onStorageDenied();
		}


		@Override
		public void grant() {

            AboutUsActivity target = weakTarget.get();
			if (target == null)
				return;


			//通过，申请权限通过
			target.startDownload(url, appName);
		}
	}
}
