/*
 * Test helpers for the catalogue screens. open switches the instrumentation to touch mode before
 * handing off to TestSupport.open. type focuses a field before setting its text, as a tap would,
 * so focus handlers run before text handlers.
 */
package com.peltelix.sangel.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.peltelix.sangel.TestSupport;

/** Helpers of the catalogue screen tests only; the shared ones are in TestSupport. */
final class Screens {

    private Screens() {
    }

    /** Opens a screen as a user who taps it sees it: in touch mode. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return TestSupport.open(cls, intent);
    }

    /** Typing into a field, which the user first taps (and so focuses). */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }
}
