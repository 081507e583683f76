/*
 * Helpers for the content screen tests. host gives a bare activity to start screens from, and
 * openNext builds the activity from the intent that TestSupport recorded for a class. press clicks
 * a dialog button and drains the main looper. network sets the active connection type that the
 * screens read.
 */
package com.peltelix.sangel.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.peltelix.sangel.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Helpers of the content screen tests only; the shared ones are in TestSupport. */
final class Ui {

    private Ui() {
    }

    /** The next screen the app started: opened as Android would open it. */
    static <T extends Activity> T openNext(Class<T> cls) {
        // setup runs create, start and resume, so the screen is in the same state as after a real
        // start.
        return Robolectric.buildActivity(cls, TestSupport.next(cls)).setup().get();
    }

    /** A screen to start others from, as the home page does. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A dialog button: its listener runs from the main looper. */
    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs the work the listener posted, so its effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected, available network of the given type with subtype
        // 0.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
