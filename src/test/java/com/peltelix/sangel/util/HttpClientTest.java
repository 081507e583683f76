/*
 * Exercises HttpClient in Robolectric against a server that TestSupport starts before each test.
 * Each request goes out with a Recorder as its callback, and the test then waits in
 * TestSupport.idleUntil, for up to 10 s, until onFinish has arrived. The tests check four things:
 * refused answers, HTTP errors and non-JSON bodies reach onError and never onSuccess, with
 * onFinish always last; each answer's token replaces the saved one and goes out with the next
 * request; requestPublic leaves the token out; and cancel(tag) silences a request still in flight.
 */
package com.peltelix.sangel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.entity.DoctorID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /** Records what a request's callback received, in order. */
    static final class Recorder implements HttpClient.ResponseCallback {
        /**
         * Callbacks are logged in arrival order, so a test can assert the exact sequence, such as
         * error then finish, and that success never appeared.
         */
        final List<String> events = new ArrayList<>();
        String result;
        Exception error;
        int code;

        @Override
        public void onSuccess(String result) {
            events.add("success");
            this.result = result;
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        @Override
        public void onError(Exception e, int code) {
            events.add("error");
            this.error = e;
            this.code = code;
        }

        /**
         * This is the wait condition for idleUntil, so a wait ends after an error as well as after
         * a success.
         */
        boolean finished() {
            return events.contains("finish");
        }
    }

    private Context context;

    @Before
    public void setUp() {
        TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * This helper always uses request code 1 and the test instance as tag. It returns the recorder
     * even if the wait times out, and the event assertions then catch the missing finish.
     */
    private Recorder request(String url, Map<String, String> params) {
        Recorder recorder = new Recorder();
        HttpClient.request(context, 1, url, params, this, recorder);
        TestSupport.idleUntil(recorder::finished, 10000);
        return recorder;
    }

    @Test
    public void failedStatusHttpErrorAndBadDataReachOnErrorOnly() {
        // Logging in first means the refusal below comes from the wrong old password, not from a
        // missing login.
        TestSupport.loginNewAccount();
        Map<String, String> params = new HashMap<>();
        params.put("OldPassWord", HttpClient.encrypt("wrong-password"));
        params.put("NewPassWord", HttpClient.encrypt("new-password"));
        Recorder refused = request(ApiUrls.getChangePwdUrl(), params);
        assertEquals(List.of("error", "finish"), refused.events);
        // The server did answer here, but its status said failure, so the code is ERROR_STATUS and
        // the message text comes from the server.
        assertEquals(HttpClient.ERROR_STATUS, refused.code);
        assertEquals("原密码错误", refused.error.getMessage());

        Recorder notFound = request(ApiUrls.BASE + "/NoSuchPath", null);
        assertEquals(List.of("error", "finish"), notFound.events);
        // For an HTTP failure the callback gets the HTTP status itself as its code.
        assertEquals(404, notFound.code);

        // GetApk answers with a file, not the JSON envelope
        Recorder notJson = request(ApiUrls.BASE + "/GetApk", null);
        assertEquals(List.of("error", "finish"), notJson.events);
        assertEquals(HttpClient.ERROR_DATA, notJson.code);
        // parse gives null for text that is not JSON; it does not throw.
        assertNull(HttpClient.parse(context, "<html>", DoctorID.class));
    }

    @Test
    public void eachNewTokenIsSavedAndSentWithTheNextRequest() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        String first = DeviceInfo.getToken(context);
        // Logging in has already saved the account's token through DeviceInfo.
        assertEquals(account.token, first);
        String previous = first;
        // the stand-in keeps only an account's 5 latest tokens valid: 7 requests in a row succeed only if
        // each one sends the token saved from the answer before it
        for (int i = 0; i < 7; i++) {
            Recorder ok = request(ApiUrls.getDoctorIdUrl(), null);
            assertEquals(List.of("success", "finish"), ok.events);
            DoctorID id = HttpClient.parse(context, ok.result, DoctorID.class);
            assertEquals(account.doctorId, id.getMessageJson());
            // The token carried in each answer becomes the saved token.
            assertEquals(id.getToken(), DeviceInfo.getToken(context));
            // Every answer brings a fresh token, so the saved one changes on each pass.
            assertNotEquals(previous, DeviceInfo.getToken(context));
            previous = DeviceInfo.getToken(context);
        }
        try {
            // After seven rotations the first token is outside the five the server keeps, so
            // TestSupport.post is expected to fail with an AssertionError.
            TestSupport.post("GetDoctorID", "Token", first);
            // IllegalStateException is not an AssertionError, so the catch below lets it through
            // and the test fails if the server still accepts the first token.
            throw new IllegalStateException("the first token still works");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("请先登录"));
        }
    }

    @Test
    public void requestWithoutLoginIsRefused() {
        // Robolectric starts each test with fresh app state, so no token is saved yet.
        Recorder visitor = request(ApiUrls.getPersonalInfoUrl(), null);
        assertEquals(List.of("error", "finish"), visitor.events);
        assertEquals("请先登录", visitor.error.getMessage());

        // a public request carries no token, even when one is saved
        TestSupport.Account account = TestSupport.loginNewAccount();
        Recorder publicCall = new Recorder();
        // The helper only calls request, so this call is made by hand, with its own request code.
        HttpClient.requestPublic(context, 2, ApiUrls.getDoctorIdUrl(), null, this, publicCall);
        TestSupport.idleUntil(publicCall::finished, 10000);
        // The server refuses GetDoctorID without a token, so this message proves that none was
        // sent.
        assertEquals("请先登录", publicCall.error.getMessage());

        Recorder info = request(ApiUrls.getPersonalInfoUrl(), null);
        assertEquals(List.of("success", "finish"), info.events);
        // The result is the raw JSON text, and the profile sits under MessageJson.
        JsonObject bean = com.google.gson.JsonParser.parseString(info.result).getAsJsonObject()
                .getAsJsonObject("MessageJson");
        assertEquals(account.phone, bean.get("Phone").getAsString());
    }

    @Test
    public void cancelledRequestsCallNothingBack() throws Exception {
        TestSupport.loginNewAccount();
        // A tag of its own means the cancel hits only this request and not the ones the helper
        // tags with the test instance.
        Object screen = new Object();
        Recorder cancelled = new Recorder();
        HttpClient.request(context, 3, ApiUrls.getDoctorIdUrl(), null, screen, cancelled);
        // The cancel comes straight after sending, before any queued callback of that request can
        // run.
        HttpClient.cancel(screen);
        // Waiting for a second request to complete gives the cancelled one the same time to
        // answer.
        Recorder other = request(ApiUrls.getDoctorIdUrl(), null);
        assertTrue(other.finished());
        Thread.sleep(200);
        // The condition is already true, so this wait only lets run whatever the sleep allowed to
        // arrive.
        TestSupport.idleUntil(() -> true, 100);
        assertFalse(cancelled.finished());
        assertTrue(cancelled.events.isEmpty());
    }
}
