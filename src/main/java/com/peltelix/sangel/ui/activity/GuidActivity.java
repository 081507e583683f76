/*
 * Entry screen that forwards to SplashActivity. With testMode false, onCreate does this at once;
 * with testMode true, it logs device info and waits for the test button instead.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;

public class GuidActivity extends BaseActivity {
    boolean testMode=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!testMode){
            goToSplash();
        }else {
            DeviceInfo.logDeviceInfo(this);
            findViewById(R.id.btn_test_guid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSplash();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guid;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    /**
     * finish closes this screen right after the splash starts, so it does not stay on the back
     * stack.
     */
    private void goToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

}
