/*
 * Wraps one Baidu LocationClient, created with the default option set in the constructor. Callers
 * register listeners, then start and stop the client. The lock serialises construction, start and
 * stop; registering, unregistering and changing options run without it.
 */
package com.peltelix.sangel.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，封装百度定位的LocationClient
 */
public class LocationService {

    private final LocationClient client;
    private final Object lock = new Object();
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context);
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        // A null listener is rejected with false instead of being passed to the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        // A running client is stopped before the new option is applied and is not restarted here,
        // so callers must call start again.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认定位参数：高精度，gcj02坐标，单次定位，需要地址，打开GPS
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every call returns the same object, and any change a caller
        // makes to it stays in the default.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("gcj02");
            defaultOption.setScanSpan(0);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            client.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
