/*
 * Sends form-encoded POST requests through one shared OkHttp client and hands the results back on
 * the main thread. request and its aliases add the saved Token and PhoneCode to the caller's
 * parameters, while requestPublic and its aliases send the parameters alone. Each reply is parsed
 * as a JSON object and its Token is passed to DeviceInfo.saveToken. Status then chooses between
 * onSuccess with the raw text and onError with ERROR_STATUS, and HTTP, network and parse failures
 * also reach onError. Calls carry a tag so cancel can drop them before their callbacks run, and
 * parse, handleError and md5 help callers with results.
 */
package com.peltelix.sangel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peltelix.sangel.app.MyApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求：表单POST，需登录的请求附带Token和PhoneCode；结果在主线程回调，
 * 每次响应中的新Token都会保存；Status为0、HTTP错误或数据错误都走onError。
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /** onError的错误码：服务器返回Status 0 */
    public static final int ERROR_STATUS = 0;
    /** onError的错误码：网络连接失败 */
    public static final int ERROR_NETWORK = -1;
    /** onError的错误码：返回数据无法解析 */
    public static final int ERROR_DATA = -2;
    // HTTP错误时错误码为HTTP状态码

    public interface ResponseCallback {
        /**
         * Receives the whole response body text, and only when Status is present and not 0. parse
         * turns it into a model object.
         */
        void onSuccess(String result);

        /**
         * Runs after every onSuccess or onError, even if they throw, but never for a call that was
         * cancelled before delivery.
         */
        void onFinish();

        /**
         * code is one of the ERROR_ constants or, for a non-2xx reply, the HTTP status code
         * itself, such as 404. handleError turns it into a toast.
         */
        void onError(Exception e, int code);
    }

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NO, NETWORK_UNKNOWN
    }

    /** 服务器返回Status 0，消息为服务器的Message */
    public static class StatusException extends Exception {
        public StatusException(String message) {
            super(message);
        }
    }

    /**
     * UPPER_CAMEL_CASE maps a Java field such as userName to the JSON key UserName, matching the
     * capitalised keys the server sends.
     */
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /**
     * Created lazily by client() and shared by all requests, so cancel searches a single
     * dispatcher for tagged calls.
     */
    private static OkHttpClient client;

    /**
     * synchronized so two threads making their first request at the same moment can't build two
     * clients.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    //需要登录的请求：附带Token和PhoneCode
    public static void request(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        send(context, requestCode, url, params, tag, callback, true);
    }

    public static void post(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        request(context, requestCode, url, params, tag, callback);
    }

    /**
     * Forwards to request exactly like post, so this also sends a form POST with Token and
     * PhoneCode.
     */
    public static void get(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        request(context, requestCode, url, params, tag, callback);
    }

    //无需登录的请求（注册、短信验证码、找回密码、版本检查）：只发送参数本身
    public static void requestPublic(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        send(context, requestCode, url, params, tag, callback, false);
    }

    public static void requestWithoutLogin(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        requestPublic(context, requestCode, url, params, tag, callback);
    }

    public static void requestCode(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        requestPublic(context, requestCode, url, params, tag, callback);
    }

    public static void requestReset(Context context, int requestCode, String url, Map<String, String> params, Object tag, ResponseCallback callback) {
        requestPublic(context, requestCode, url, params, tag, callback);
    }

    //取消某个tag（通常是界面）的全部请求，其回调不再执行
    public static void cancel(Object tag) {
        // A null client means nothing was ever sent. Reading the field directly avoids building a
        // client just to cancel.
        if (tag == null || client == null) {
            return;
        }
        // Tags are matched by identity (==), not equals, so the exact object given to request must
        // be passed here. Both queued and running calls are cancelled.
        for (Call call : client().dispatcher().queuedCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
        for (Call call : client().dispatcher().runningCalls()) {
            if (call.request().tag() == tag) {
                call.cancel();
            }
        }
    }

    private static void send(Context context, final int requestCode, String url, Map<String, String> params, Object tag,
                             final ResponseCallback callback, boolean needLogin) {
        // Only the application context is kept, because the callback can run after the calling
        // screen is gone.
        final Context app = context.getApplicationContext();
        // Copying into a LinkedHashMap leaves the caller's map untouched and keeps its order, with
        // Token and PhoneCode added last. A caller key named Token or PhoneCode is overwritten on
        // login requests.
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (needLogin) {
            all.put("Token", DeviceInfo.getToken(app));
            all.put("PhoneCode", DeviceInfo.getPhoneCode(app));
        }
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // Null values are sent as empty fields instead of being skipped, so {Name=null} still
            // sends Name with an empty value.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The tag is what cancel compares against later.
        Request request = new Request.Builder().url(url).post(form.build()).tag(tag).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations arrive here as ERROR_NETWORK. A
                // cancelled call is then dropped inside deliver.
                deliver(app, call, callback, null, null, e, ERROR_NETWORK);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early returns
                // below.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // Non-2xx replies report the HTTP code itself, such as 500, and pass a
                        // null token.
                        deliver(app, call, callback, null, null, new IOException("HTTP " + response.code()), response.code());
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    JsonObject json;
                    try {
                        // Anything that isn't a JSON object, such as an empty body or a bare
                        // array, fails here and is reported as ERROR_DATA.
                        json = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        deliver(app, call, callback, null, null, e, ERROR_DATA);
                        return;
                    }
                    // A missing or JSON-null Token becomes "", so every reply that parsed passes a
                    // non-null token to deliver.
                    String token = string(json.get("Token"));
                    JsonElement status = json.get("Status");
                    if (status == null || !status.isJsonPrimitive()) {
                        deliver(app, call, callback, token, null, new IOException("no Status"), ERROR_DATA);
                    } else if (status.getAsInt() == 0) {
                        deliver(app, call, callback, token, null, new StatusException(string(json.get("Message"))), ERROR_STATUS);
                    } else {
                        deliver(app, call, callback, token, text, null, 0);
                    }
                } catch (IOException | RuntimeException e) {
                    deliver(app, call, callback, null, null, e, ERROR_NETWORK);
                }
            }
        });
    }

    private static String string(JsonElement element) {
        // Returns "" for absent or JSON-null elements, so callers never receive null.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    //切换到主线程回调
    private static void deliver(final Context app, final Call call, final ResponseCallback callback, final String token,
                                final String result, final Exception error, final int code) {
        // OkHttp calls back on a background thread, so the outcome is posted to the main looper
        // before callbacks or the token are touched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, so a cancel that lands after
                // the response arrived but before this point still suppresses the callbacks and
                // the token save.
                if (call.isCanceled()) {
                    return;
                }
                // Runs before the null-callback check, so the token is passed on even when nobody
                // listens. After network and HTTP failures it is null.
                DeviceInfo.saveToken(app, token);
                if (callback == null) {
                    return;
                }
                try {
                    if (error == null) {
                        callback.onSuccess(result);
                    } else {
                        Log.e(TAG, call.request().url() + ": " + error);
                        callback.onError(error, code);
                    }
                } finally {
                    // In finally so onFinish runs even if onSuccess or onError throws.
                    callback.onFinish();
                }
            }
        });
    }

    //解析响应，失败返回null
    public static <T> T parse(Context context, String response, Class<T> cls) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // Gson failures are RuntimeExceptions, so malformed or mismatched JSON gives null
            // instead of a crash.
            return gson.fromJson(response, cls);
        } catch (RuntimeException e) {
            Log.e(TAG, "parse " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static <T> T parseResult(Context context, String response, Class<T> cls) {
        return parse(context, response, cls);
    }

    //错误提示
    public static void handleError(Context context, int code, Exception e) {
        if (context == null) {
            return;
        }
        String message;
        // A Status-0 error shows the server's own message. If that message is empty, the chain
        // falls through to 请求失败, because 0 matches none of the later branches. Positive codes are
        // HTTP codes, so 503 shows 服务器异常(503).
        if (code == ERROR_STATUS && e != null && !TextUtils.isEmpty(e.getMessage())) {
            message = e.getMessage();
        } else if (code == ERROR_NETWORK) {
            message = "网络连接失败，请检查网络";
        } else if (code == ERROR_DATA) {
            message = "数据解析错误";
        } else if (code > 0) {
            message = "服务器异常(" + code + ")";
        } else {
            message = "请求失败";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //密码加密：服务器保存和校验的都是加密后的值
    public static String encryptPassword(String password) {
        return md5(password);
    }

    /**
     * Same result as encryptPassword, so the two are interchangeable.
     */
    public static String encrypt(String password) {
        return encryptPassword(password);
    }

    public static String md5(String text) {
        try {
            // The text is hashed as UTF-8 bytes, and a null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, and %02x pads it to two digits. So
                // byte -1 becomes ff and 10 becomes 0a, and the 16-byte digest gives 32 lowercase
                // hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    public static NetworkType getNetworkType() {
        // Uses the application instance, so no caller context is needed. A null instance yields
        // NETWORK_UNKNOWN.
        Context context = MyApplication.getInstance();
        if (context == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_MOBILE;
        }
        // Other transports, such as Ethernet or VPN, fall into NETWORK_UNKNOWN.
        return NetworkType.NETWORK_UNKNOWN;
    }
}
