/*
 * Loads a page that describes the platform into a WebView. onCreate checks the login and posts a
 * request; the callback then takes the page's url from the answer and loads it. Four static nested
 * classes keep a reference to the activity and work through its fields. The Chrome client drives
 * the progress bar and records the page title, and the share button sends the recorded url and
 * title to ShareActivity. The url and title fields are shared: the request callback fills url and
 * onReceivedTitle fills title, so a share sent before either has arrived carries null for it.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.HelpText;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;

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
        // JavaScript is turned on, while DOM storage, the web database and the app cache are all
        // turned off, so the page can't use any of those stores.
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

        // Without a login the page is never requested and the WebView stays empty. isLoggedIn and
        // showLoginPrompt belong to BaseActivity.
        if (isLoggedIn()) {
            requestData();
        } else {
            showLoginPrompt();
        }
    }

    private void requestData () {
        // The hideLoading call in IntroRequestCallback.onFinish closes what this opens.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", DeviceInfo.getPhone(this));
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        params.put("PageType", "3");
        params.put("AppId", "1");

        // The answer arrives in IntroRequestCallback, which reaches the WebView and the url field
        // through the activity reference it holds.
        HttpClient.post(this, 142, ApiUrls.getPageUrl(), params, this, new IntroRequestCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroying the WebView and setting it to null lets the null check in
        // IntroRequestCallback drop an answer that arrives after the page has closed, instead of
        // loading into a dead view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Opens ShareActivity with the page's url and title.
     */
    private static class ShareClickListener implements View.OnClickListener {
        private final IntroduceActivity activity;

        ShareClickListener(IntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("url", activity.url);
            intent.putExtra("title", activity.title);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the page's links in the same WebView.
     */
    private static class IntroWebViewClient extends WebViewClient {
        private final IntroduceActivity activity;

        IntroWebViewClient(IntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside the
            // activity, so no other app opens the link.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Shows the load progress in the bar, which goes when the page is loaded.
     */
    private static class IntroWebChromeClient extends WebChromeClient {
        private final IntroduceActivity activity;

        IntroWebChromeClient(IntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at exactly 100. Any lower value shows it again; for example, 30
            // when a new link starts to load.
            activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each newly received title replaces the one before it, and the share button sends
            // this value.
            activity.title = title;
        }
    }

    /**
     * The answer's MessageJson is the page's url, which the WebView loads.
     */
    private static class IntroRequestCallback implements HttpClient.ResponseCallback {
        private final IntroduceActivity activity;

        IntroRequestCallback(IntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String result) {
            HelpText page = activity.parseResponse(result, HelpText.class);
            // A null parse result and a destroyed WebView both skip the token save and the page
            // load.
            if (page != null && activity.webView != null) {
                activity.saveToken(page.getToken());
                // Kept in url so that a later share sends the same address the WebView loads.
                activity.url = page.getMessageJson();
                activity.webView.loadUrl(activity.url);
            }
        }

        @Override
        public void onFinish() {
            activity.hideLoading();
        }

        @Override
        public void onError(Exception e, int code) {
            activity.handleError(e, code);
        }
    }
}
