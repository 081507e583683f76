package com.peltelix.sangel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.entity.CurInfo;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import apistub.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared test helpers: the web API stand-in, waiting on the main looper, a logged-in account, and the steps the
 * screen tests share (opening screens, reading lists and texts, clicking).
 */
public final class TestSupport {

    /**
     * Every account from loginNewAccount has this password; tests log in with it, or its encrypted
     * form, directly.
     */
    public static final String PASSWORD = "abc12345";
    /**
     * Makes phone numbers differ even when two calls fall in the same microsecond.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** A registered account whose login is saved in DeviceInfo. */
    public static final class Account {
        public String phone;
        public String token;
        public String doctorId;
    }

    private TestSupport() {
    }

    /** Starts the stand-in once per JVM and points ApiUrls at it: call it before anything reads ApiUrls. */
    public static String startServer() {
        String base;
        try {
            base = ApiServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!base.equals(ApiUrls.BASE)) {
            throw new IllegalStateException("ApiUrls was read before TestSupport.startServer(): call it first ("
                    + ApiUrls.BASE + ")");
        }
        return base;
    }

    /** Runs the main looper until the condition holds; fails after ms milliseconds. */
    public static void idleUntil(Callable<Boolean> condition, long ms) {
        // The deadline is in wall-clock time. Each round runs all due main-looper tasks without
        // moving the clock, checks the condition, then sleeps 20 ms. The condition is always
        // checked once more after the deadline passes before the call fails.
        long end = System.currentTimeMillis() + ms;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within " + ms + " ms");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            // Assertion failures and runtime exceptions from the condition pass through unchanged;
            // checked ones, such as InterruptedException from the sleep, are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app's clock on (100 ms a round, as its lists post with a delay) until the condition holds; fails
     * after 15 seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Unlike idleUntil, each round moves the paused clock 100 ms, so delayed posts
                // fire. The 15-second limit is wall time and each round sleeps 20 ms, so at most
                // about 750 rounds, roughly 75 s of app clock, can pass.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a screen of the app with this intent, set up (created, started, resumed). */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass replaces any component on the given intent and changes the caller's intent
        // object. setup runs create, start and resume before the activity is returned.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The next screen the app started, or null. */
    public static Intent next() {
        // Each call takes the intent off Robolectric's queue of started activities, so two calls
        // return two successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app started; checks its class. */
    public static Intent next(Class<?> cls) {
        Intent intent = next();
        // A null intent, or one for another class, fails with what was actually started; either
        // way, the intent has already been taken off the queue.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    public static BaseQuickAdapter<?, ?> adapter(View list) {
        // The view must be a RecyclerView whose adapter is a BaseQuickAdapter, or the cast throws
        // ClassCastException.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }

    public static BaseQuickAdapter<?, ?> adapter(Activity activity, int listId) {
        return adapter(activity.findViewById(listId));
    }

    /** Scrolls the list to its end, which shows the load-more row and so asks for the next page. */
    public static void scrollToEnd(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolls to the last adapter item, so an empty list would pass -1; then 300 ms of app
        // clock lets the scroll lay out and its posted work run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The row shown at a position of a list, laid out on screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling lets the scroll lay out the row. If the row still has no view holder, the next
        // line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View row(Activity activity, int listId, int position) {
        return row((RecyclerView) activity.findViewById(listId), position);
    }

    public static String text(View view) {
        // The view must be a TextView, which includes EditText and Button; anything else throws
        // ClassCastException.
        return ((TextView) view).getText().toString();
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The title in a screen's title bar. */
    public static String title(Activity activity) {
        // Searches from the window's decor view, so a title bar outside the activity's content
        // view is still found.
        return text(activity.getWindow().getDecorView(), R.id.tv_title);
    }

    /** A click after the app's double-click guard (one second) has passed. */
    public static void click(View view) {
        // 1100 ms of app clock pass first, more than the one-second guard, so back-to-back clicks
        // are never dropped as repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
    }

    /** A phone number no account has yet. */
    public static String newPhone() {
        // Builds "139" plus two zero-padded four-digit fields: microseconds of nanoTime mod 10000,
        // then the counter mod 10000. With nanoTime/1000 ending in 6789 and the counter at 1, this
        // gives 13967890001, eleven digits.
        return String.format("139%04d%04d", (System.nanoTime() / 1000) % 10000, COUNTER.incrementAndGet() % 10000);
    }

    /** The device code, created as SplashActivity creates it when none is saved. */
    public static String deviceCode(Context context) {
        // A code is made and saved only when none is stored, so later calls in the same test
        // return the same one.
        if (DeviceInfo.getPhoneCode(context).isEmpty()) {
            DeviceInfo.saveDeviceId(context, HttpClient.md5("test-device-" + System.nanoTime()) + "1");
        }
        return DeviceInfo.getPhoneCode(context);
    }

    /**
     * The SMS code the stand-in last sent to this phone. Only the phone gets it: fails if the app keeps it on the
     * device (as it would from a reply that carried it).
     */
    public static String smsCode(String phone) {
        String code = ApiServer.get().sentCode(phone);
        // The code is looked for as a double-quoted string in the stored message_code text. A null
        // code, meaning nothing was sent to this phone, fails the same way.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("device_info", Context.MODE_PRIVATE)
                .getString("message_code", "");
        if (code == null || kept.contains("\"" + code + "\"")) {
            throw new AssertionError("the code did not reach the phone alone: " + kept);
        }
        return code;
    }

    /**
     * Registers a fresh account (password PASSWORD) through the stand-in over HTTP, with the SMS code it
     * sends, and saves the login in DeviceInfo as the register screen does.
     */
    public static Account loginNewAccount() {
        startServer();
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.phone = newPhone();
        String code = deviceCode(context);
        post("RegisterMessageCode", "Phone", account.phone, "PhoneCode", code);
        JsonObject reply = post("Register", "Phone", account.phone, "PhoneCode", code,
                "PassWord", HttpClient.encryptPassword(PASSWORD), "MessageCode", ApiServer.get().sentCode(account.phone));
        // The reply carries the token at the top level and the account id in
        // MessageJson.GrandCode; if either field is missing, the call throws.
        account.token = reply.get("Token").getAsString();
        account.doctorId = reply.getAsJsonObject("MessageJson").get("GrandCode").getAsString();
        DeviceInfo.saveCurInfo(context, new CurInfo(account.phone, account.token, account.doctorId));
        // Both the CurInfo and the logged-in mark are saved; screens opened afterwards read them.
        DeviceInfo.markLoggedIn(context);
        return account;
    }

    /** What the stand-in serves at a url (the pages the app opens in its WebView). */
    public static String fetch(String url) {
        // try-with-resources closes the response after its body is read. The body is returned
        // whatever the HTTP status code.
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a form to BASE/name and returns the envelope; fails unless its Status is 1. */
    public static JsonObject post(String name, String... keysAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come in key, value pairs: ("Phone", p, "PhoneCode", c) adds two form fields.
        // An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(ApiServer.get().url(name)).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (json.get("Status").getAsInt() != ApiServer.OK) {
                throw new AssertionError(name + " refused: " + json.get("Message"));
            }
            return json;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
