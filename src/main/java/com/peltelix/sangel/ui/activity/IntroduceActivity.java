package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.utils.DeviceInfo;
import com.peltelix.sangel.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class IntroduceActivity extends BaseActivity {

    WebView webView;
    ProgressBar progressBar;
    String url, title;
    private String tag = "IntroduceActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back)
                .setTitleText("平台说明")
                .setRightText("分享").setRightListener(new ShareClickListener(this))
                .build();

        webView = (WebView) findViewById(R.id.wv_content_introduce);
        progressBar = (ProgressBar) findViewById(R.id.pb_content_introduce);

    }

    @Override
    protected void initData() {
        WebSettings settings = webView.getSettings();
        // Scripts run, but DOM storage, databases and the app cache are off, so loaded pages keep
        // no local data between loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);

        webView.setWebViewClient(new IntroWebViewClient(this));
        webView.setWebChromeClient(new IntroWebChromeClient(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page request is sent only for a logged-in user; otherwise a login prompt is shown
        // and nothing is requested.
        if (isLoggedIn()) {
            requestData();
        } else {
            showLoginPrompt();
        }
    }

    private void requestData () {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", DeviceInfo.getPhone(this));
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        // PageType and AppId are fixed strings, not taken from the intent.
        params.put("PageType", "3");
        params.put("AppId", "1");

        HttpUtils.post(this, ApiUrls.getPageUrl(), params, this, new IntroRequestCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView = null;
        }
    }
}
