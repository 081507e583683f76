/*
 * Answers two status questions using the application instance instead of a caller context: login
 * state through DeviceInfo.isVisitor and connectivity through ConnectivityManager.
 */
package com.peltelix.sangel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltelix.sangel.app.MyApplication;

/**
 * 登录状态和网络状态
 */
public class LoginUtil {

    /**
     * 已保存登录令牌即为已登录
     */
    public static boolean isLoggedIn() {
        Context context = MyApplication.getInstance();
        // A null application instance counts as logged out.
        return context != null && !DeviceInfo.isVisitor(context);
    }

    public static boolean isNetworkConnected() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }
}
