/*
 * Screen with one button that posts a password-login request through HttpClient and parses the
 * reply into a LoginResult. BaseActivity's hooks supply the layout, the title bar and the view
 * setup. initView builds the request parameters once, and the button's click listener reuses them
 * on every press.
 */
package com.peltelix;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.LoginResult;
import com.peltelix.sangel.ui.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity {
    private String tag = "TestActivity";

    /**
     * Launches this screen from any Context by an explicit Intent. No new-task flag is added, so
     * callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initTitle() {
        new TitleBuilder(this).setTitleText("测试网络请求").build();
    }

    @Override
    protected void initView() {
        // The map is filled during view setup, so the device code is read once and every click
        // sends the same map. The anonymous listener captures it, so it must stay effectively
        // final.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Phone", "13800000000");
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        params.put("PassWord", "YOUR_PASSWORD");


        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpClient.post(TestActivity.this, 104, ApiUrls.getPwdLoginUrl(), params, TestActivity.this, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // HttpClient.parseResult turns the raw reply into a LoginResult, with this
                        // activity as the context.
                        LoginResult lr = HttpClient.parseResult(TestActivity.this, result, LoginResult.class);
                    }

                    @Override
                    public void onError(Exception e, int requestCode) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        });
    }
}
