/*
 * Writes debug-level messages under one shared log tag.
 */
package com.peltelix.sangel.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "sangel";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
