/*
 * Static helpers for the template screen tests. They wait on a condition while advancing the main
 * looper, and hand a finished screen's result back to its parent. They also type into compound
 * views and save templates straight to the server. saveByHttp depends on the login made in each
 * test's setup: it sends the token from DeviceInfo and stores the token in the reply for the next
 * request.
 */
package com.peltelix.sangel.templet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.util.DeviceInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the template screen tests only; the shared ones are in TestSupport. */
final class Steps {

    private Steps() {
    }

    /**
     * Like TestSupport.await, but looks at the condition before the clock runs on: returns at once, the clock
     * unmoved, when it holds already.
     */
    static void await(Callable<Boolean> condition) {
        // A real-time bound of 15 s. Each unmet check advances the looper 100 ms of simulated time
        // and sleeps 20 ms of real time, so three failed checks move the clock 300 ms.
        long end = System.currentTimeMillis() + 15000;
        try {
            // Boolean.TRUE.equals treats a null result as not yet met.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the result of a finished screen back to the screen that started it with this intent. */
    static void back(Activity parent, Intent started, Activity child) {
        // The child must already have called finish. Otherwise its result code would just be the
        // default.
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        // Delivers the child's result code and data to the parent as an activity result, then
        // idles so that whatever the parent posts in response runs too.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a LeftTextRightTvEt (its right view). */
    static void type(View leftTextRightTvEt, String value) {
        ((TextView) ((ViewGroup) leftTextRightTvEt).getChildAt(1)).setText(value);
    }

    /** TestSupport.click, then the main looper runs what the click posted. */
    static void click(View view) {
        TestSupport.click(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a template at the stand-in as the logged-in account (and keeps the new token). */
    static void saveByHttp(int kind, String title, String detail) {
        Context context = RuntimeEnvironment.getApplication();
        // Kind 0 saves through the medicine route and any other kind through the instrument route.
        // Id 0 creates a new template.
        JsonObject reply = TestSupport.post(kind == 0 ? "SaveMedicineTemplate" : "SaveInstrumentTemplate",
                "Token", DeviceInfo.getToken(context), "Id", "0", "Title", title, "DiseaseId", "0",
                "DiseaseName", "治疗护理", "IsSpit", "0", "Detail", detail);
        DeviceInfo.saveToken(context, reply.get("Token").getAsString());
    }

    /**
     * Builds one detail row as JSON text with no escaping. row("MedicineId", "M0001", 1) gives
     * {"MedicineId":"M0001","IsGroup":"0","GroupCount":"0","SaleCount":"1"}.
     */
    static String row(String idKey, String id, int count) {
        return "{\"" + idKey + "\":\"" + id + "\",\"IsGroup\":\"0\",\"GroupCount\":\"0\",\"SaleCount\":\"" + count + "\"}";
    }
}
