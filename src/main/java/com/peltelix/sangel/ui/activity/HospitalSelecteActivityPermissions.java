/*
 * Starts location only when both fine and coarse location permissions are granted, since
 * hasSelfPermissions needs every listed permission. If a permission is missing, it requests them
 * with code 3, either directly or after the activity's rationale, whose proceed asks again and
 * whose cancel reports a denial. The activity must call onRequestResult, which restarts location
 * on a grant. No request state is stored in between.
 */
package com.peltelix.sangel.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HospitalSelecteActivityPermissions {

	/**
	 * Both permissions are asked in one request, so grantResults holds two entries and both must
	 * be granted for startLocation to run.
	 */
	private static final String[] locationPermissions = { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" };


	private static final int REQUEST_LOCATION = 3;


	static void showWithLocation(HospitalSelecteActivity target) {

		if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {

			target.startLocation();
		}
		else {

			if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {

				target.showLocationRationale(new HospitalLocationRequest(target));
			}
			else {

				ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATION);
			}
		}
	}


	static void onRequestResult(HospitalSelecteActivity target, int requestCode, int[] grantResults) {

		switch (requestCode) {

		case REQUEST_LOCATION:

			if (PermissionUtils.verifyPermissions(grantResults)) {

				target.startLocation();
			}
			else {

				// After a denial, having no rationale left to show means the user chose never ask
				// again.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {

					target.onLocationPermissionNeverAskAgain();
				}
				else {

					target.onLocationPermissionDenied();
				}
			}
			break;
		default:

			break;
		}

	}


	private static final class HospitalLocationRequest implements PermissionRequest {

        private final WeakReference<HospitalSelecteActivity> weakTarget;

        /**
         * Held weakly so the rationale callbacks do not keep a finished activity alive.
         */
        private HospitalLocationRequest(HospitalSelecteActivity target) {

            this.weakTarget = new WeakReference<HospitalSelecteActivity>(target);
		}


		@Override
		public void proceed() {

            HospitalSelecteActivity target = weakTarget.get();
			if (target == null)
				return;


			ActivityCompat.requestPermissions(target, locationPermissions, REQUEST_LOCATION);
		}


		@Override
		public void cancel() {

            HospitalSelecteActivity target = weakTarget.get();
			if (target == null)
				return;

			target.onLocationPermissionDenied();
		}
	}
}
