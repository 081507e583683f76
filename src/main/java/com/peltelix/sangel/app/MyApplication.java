/*
 * Sets up app-wide objects when the process starts: the static instance, the session, a
 * LocationService, and a WeChat API handle registered with WX_APP_ID.
 */
package com.peltelix.sangel.app;

import android.app.Application;

import com.peltelix.sangel.service.LocationService;
import com.peltelix.sangel.utils.SessionManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    //微信开放平台的AppID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MyApplication instance;

    public LocationService locationService;
    public IWXAPI wxApi;

    public static MyApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The result is discarded, so this line exists only for whatever getInstance does on its
        // first call.
        SessionManager.getInstance();
        locationService = new LocationService(getApplicationContext());
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
    }
}
