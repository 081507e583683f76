// Stand-in for OkGo 2.x's BaseRequest (com.lzy.okgo), which no registry here serves: builds the OkHttp
// request, runs it on OkGo's shared client (its dispatcher, so tags can be found and cancelled) and
// hands the result to the callback on the main thread.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected long connectTimeout;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connectTimeout > 0) {
            // newBuilder keeps the shared dispatcher
            client = client.newBuilder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        Call call;
        try {
            call = client.newCall(generateRequest());
        } catch (final IllegalArgumentException e) {
            OkGo.getInstance().getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    fail(callback, call, response, new IllegalStateException("网络错误 " + response.code()));
                    return;
                }
                try {
                    final T result = callback.convertSuccess(response);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                            callback.onAfter(result, null);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void fail(final AbsCallback<T> callback, final Call call, final Response response,
                                 final Exception e) {
        if (call.isCanceled()) {
            return;
        }
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
