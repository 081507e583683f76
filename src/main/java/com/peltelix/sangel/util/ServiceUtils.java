/*
 * Checks whether a service with a given class name is among the services the ActivityManager
 * reports as running. It returns false whenever the manager or its list is unavailable.
 */
package com.peltelix.sangel.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务相关
 */
public class ServiceUtils {

    /**
     * 服务是否正在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE puts no cap on the list. The match compares the exact full class name,
        // so a simple class name never matches.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
