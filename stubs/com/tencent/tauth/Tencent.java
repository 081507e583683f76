// Plain stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which no registry here serves. Not
// rebuilt: there is no QQ client here, so a share reports an error to its listener (never a success)
// and the app's QQ check (a() then c(), as ShareActivity calls them) finds no client.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** First half of ShareActivity.isQqInstalled's check: true here (the check goes on to c()). */
    public boolean a() {
        return true;
    }

    /** Second half of ShareActivity.isQqInstalled's check: null here, there being no QQ client. */
    public Object c() {
        return null;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNoClient(listener);
    }

    private void reportNoClient(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-6, "未安装QQ", null));
            }
        });
    }

    /** Nothing comes back from a QQ client here, so no result is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * This always returns false and never calls the listener, whereas the SDK hands the returned
     * share result to the listener.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
