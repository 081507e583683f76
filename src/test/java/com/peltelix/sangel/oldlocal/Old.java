/*
 * Helpers for the local-data screen tests. They open an activity with an empty Intent, lay out
 * views that sit outside an activity at a fixed 480×800 size, and fetch list rows or click child
 * views only after the main looper has drained. This way, anything those screens posted has run
 * before the test reads the views.
 */
package com.peltelix.sangel.oldlocal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltelix.sangel.TestSupport;

/** Steps of the old local screens' tests only; the shared ones are in TestSupport. */
final class Old {

    private Old() {
    }

    static <T extends Activity> T open(Class<T> cls) {
        return TestSupport.open(cls, new Intent());
    }

    /** Measures and lays out a view that is shown outside the activity (a popup's content). */
    static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** TestSupport.row, after the main looper has run and, for a list in a popup, the popup is laid out. */
    static View row(RecyclerView list, int position) {
        // Draining the main looper first lets any adapter updates posted by earlier clicks land
        // before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        if (!list.isAttachedToWindow()) {
            lay(list.getRootView());
        }
        return TestSupport.row(list, position);
    }

    static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    /** A click on a child view, then the main looper runs what it posted (no wait for the click guard). */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
