/*
 * Shows toasts through a single shared Toast, so a new message cancels the one on screen. Calls
 * from any thread are moved to the main thread before the toast is touched.
 */
package com.peltelix.sangel.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.peltelix.sangel.app.MyApplication;

/**
 * 全局Toast，新的提示替换正在显示的提示
 */
public class ToastUtil {

    /**
     * Read and replaced only on the main thread, because show() re-posts itself there before using
     * it.
     */
    private static Toast toast;

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (MyApplication.getInstance() == null || msg == null) {
            return;
        }
        // Off the main thread, the call is posted to the main looper and re-runs the same checks
        // there. A message is dropped silently while MyApplication has no instance or when msg is
        // null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(MyApplication.getInstance(), msg, duration);
        toast.show();
    }
}
