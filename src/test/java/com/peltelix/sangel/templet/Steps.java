package com.peltelix.sangel.templet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.util.DeviceInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the template screen tests: the app's clock runs on while waiting (lists post with a delay). */
final class Steps {

    private Steps() {
    }

    static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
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

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The next screen the app started; checks its class. */
    static Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    /** Hands the result of a finished screen back to the screen that started it with this intent. */
    static void back(Activity parent, Intent started, Activity child) {
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaseQuickAdapter<?, ?> adapter(Activity activity, int listId) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter();
    }

    static void scrollToEnd(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** Types into a LeftTextRightTvEt (its right view). */
    static void type(View leftTextRightTvEt, String value) {
        ((TextView) ((ViewGroup) leftTextRightTvEt).getChildAt(1)).setText(value);
    }

    /** A click after the app's double-click guard (one second) has passed. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a template at the stand-in as the logged-in account (and keeps the new token). */
    static void saveByHttp(int kind, String title, String detail) {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject reply = TestSupport.post(kind == 0 ? "SaveMedicineTemplate" : "SaveInstrumentTemplate",
                "Token", DeviceInfo.getToken(context), "Id", "0", "Title", title, "DiseaseId", "0",
                "DiseaseName", "治疗护理", "IsSpit", "0", "Detail", detail);
        DeviceInfo.saveToken(context, reply.get("Token").getAsString());
    }

    static String row(String idKey, String id, int count) {
        return "{\"" + idKey + "\":\"" + id + "\",\"IsGroup\":\"0\",\"GroupCount\":\"0\",\"SaleCount\":\"" + count + "\"}";
    }
}
