/*
 * Shows an operations introduction page whose address comes from the server. When a network is
 * available, onCreate posts the device's phone and phone code. IntroRequestCallback then stores
 * the returned token and loads the returned url into the WebView, and IntroWebChromeClient tracks
 * the load in the progress bar. Links tapped inside the page stay in the same WebView through
 * IntroWebViewClient. onDestroy destroys the WebView and nulls the field, and the callback checks
 * that field before loading anything.
 */
package com.peltelix.sangel.ui.activity;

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

public class OpreateIntroduceActivity extends BaseActivity {
    private String tag = "OpreateIntroduce";

    WebView webView;
    ProgressBar progressBar;

    String url;
    String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opreateintroduce;
    }

    @Override
    protected void initView() {
        // The title text comes from the launching intent's "title" extra; if the extra is missing,
        // the title gets null.
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        webView = (WebView) findViewById(R.id.wv_content_opreationintroduce);
        progressBar = (ProgressBar) findViewById(R.id.pb_content_opreationintroduce);
    }

    @Override
    protected void initListener() {
        // JavaScript is turned on, while DOM storage, the web database and the app cache are all
        // turned off for this page.
        WebSettings settings = webView.getSettings();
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
        // With no network, no request is sent and the WebView stays empty behind the no-network
        // notice.
        if (isNetworkConnected()) {
            requestIntroduce();
        } else {
            showNoNetwork();
        }
    }

    private void requestIntroduce(){
        // The loading indicator goes up before the POST and is left for IntroRequestCallback to
        // handle.
        showLoading();

        Map<String , String> params = new HashMap<>();
        params.put("Phone", DeviceInfo.getPhone(this));
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        HttpClient.post(this,137,ApiUrls.getOperateIntroduceUrl(),params,this, new IntroRequestCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            // Nulling the field lets IntroRequestCallback.onSuccess notice, if the answer arrives
            // after the screen is gone, that there is no view left, so it skips loadUrl.
            webView = null;
        }
    }

    /**
     * Opens the page's links in the same WebView.
     */
    private static class IntroWebViewClient extends WebViewClient {
        private final OpreateIntroduceActivity activity;

        IntroWebViewClient(OpreateIntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the navigation has been dealt with here, and the
            // explicit loadUrl keeps every link inside this view instead of handing it to another
            // app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Shows the load progress in the bar, which goes when the page is loaded.
     */
    private static class IntroWebChromeClient extends WebChromeClient {
        private final OpreateIntroduceActivity activity;

        IntroWebChromeClient(OpreateIntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At exactly 100 the bar is hidden; any lower value shows it, so 40 makes it visible
            // with its progress at 40.
            activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
    }

    /**
     * The answer's MessageJson is the page's url, which the WebView loads.
     */
    private static class IntroRequestCallback implements HttpClient.ResponseCallback {
        private final OpreateIntroduceActivity activity;

        IntroRequestCallback(OpreateIntroduceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String result) {
            HelpText page = activity.parseResponse(result, HelpText.class);
            // If parsing gives null or the WebView has already been destroyed, nothing is saved
            // and nothing is loaded.
            if (page != null && activity.webView != null) {
                activity.saveToken(page.getToken());
                activity.url = page.getMessageJson();
                activity.webView.loadUrl(activity.url);
            }
        }

        @Override
        public void onFinish() {
            // Hiding the indicator here, not in onSuccess, means it goes away whether or not the
            // answer parsed into a page.
            activity.hideLoading();
        }

        @Override
        public void onError(Exception e, int code) {
            activity.handleError(e, code);
        }
    }
}
