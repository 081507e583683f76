/*
 * Keeps a list of the app's live activities by registering itself for activity lifecycle
 * callbacks, and uses that list to log out or quit. getInstance binds the singleton to the current
 * MyApplication instance. logout clears the saved login through DeviceInfo, finishes every tracked
 * activity and starts the login screen in a new task; exitApp only finishes the activities. Only
 * activities created after registration are tracked.
 */
package com.peltelix.sangel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltelix.sangel.app.MyApplication;
import com.peltelix.sangel.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录会话：退出登录、退出应用
 */
public class SessionManager implements Application.ActivityLifecycleCallbacks {

    //登录页面
    public static final String LOGIN_ACTIVITY = "com.peltelix.sangel.ui.activity.LoginPasswordActivity";

    private static SessionManager instance;

    /**
     * Changed only by the lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    /**
     * 与当前的Application绑定，记录已打开的页面
     */
    public static synchronized SessionManager getInstance() {
        Application current = MyApplication.getInstance();
        // A new singleton is made whenever the application instance has changed, so the list never
        // mixes activities of two applications. If there is no application yet, registration is
        // skipped and the list stays empty.
        if (instance == null || instance.application != current) {
            instance = new SessionManager();
            instance.application = current;
            if (current != null) {
                current.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    /**
     * 退出登录：清除保存的登录信息，关闭所有页面并进入登录页面
     */
    public void logout(Context context) {
        DeviceInfo.clearCurInfo(context);
        finishAll();
        // The login screen is named by a class-name string, so renaming that class means updating
        // LOGIN_ACTIVITY. NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes
        // whatever is left of the old task.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 退出应用：关闭所有页面
     */
    public void exitApp() {
        finishAll();
    }

    private void finishAll() {
        // Loops over a copy, because finishing can lead to onActivityDestroyed removing entries
        // from the live list; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities are added on create and removed on destroy, so the list holds every activity
        // that exists, finishing or not.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
