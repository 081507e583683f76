/*
 * Shows a page in a WebView from one of three sources, chosen by the type extra: 1 asks the server
 * for a page URL by page type, 2 loads a given URL, and 3 renders an HTML string. startUrl and
 * startHtml build the intents for types 2 and 3. initData reads the extras and sets up the title
 * bar, initView configures the WebView, and onCreate then picks the load path. Once a page
 * finishes loading, a script hooks every image for preview while the progress bar tracks the load.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.HelpText;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 通用网页页面，支持url 或 html内容
 */
public class WebViewActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * 1 means page type, 2 means url and 3 means html content; 0 when the extra is missing, in
     * which case nothing is loaded.
     */
    private int type;
    //页面标识
    private String pageType;
    private String url;
    private String htmlContent;
    private String tag="WebViewActivity";
    private String title;

    public static void startUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 2);
        //  1-pagetype 2-url  3-htmlcontent
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    public static void startHtml(Context context, String title, String htmlcontent) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", 3);
        // The HTML goes under the "htmlstr" key, which initData reads back for type 3.
        intent.putExtra("htmlstr", htmlcontent);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
        title=getIntent().getStringExtra("title");
        type=getIntent().getIntExtra("type",0);
        if (type==1){
            pageType=getIntent().getStringExtra("pagetype");
        }else if (type==2){
            url=getIntent().getStringExtra("url");
        }else if (type==3){
            htmlContent=getIntent().getStringExtra("htmlstr");
        }

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(title)
                .build();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main_webview);
        progressBar= (ProgressBar) findViewById(R.id.pb_content_webview);
    }

    @Override
    protected void initView() {
        webView= (WebView) findViewById(R.id.wv_webview);
        WebSettings settings =webView.getSettings();
        // JavaScript must stay on for the image-click script injected in onPageFinished; DOM
        // storage, databases and the app cache are turned off.
        settings.setJavaScriptEnabled(true);// 是否允许JavaScript脚本运行，默认为false。设置true时，会提醒可能造成XSS漏洞
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);//启用H5的应用缓存,默认false
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具,,启用或禁用WebView缩放后，默认的为false
        settings.setBuiltInZoomControls(true);
        // 隐藏webview缩放按钮,api11以上
        settings.setDisplayZoomControls(false);
        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");
        //添加图片详情页放大预览显示
        ScreenUtils.addWebImageShow(this, webView);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView instead of leaving the app, and returning
                // true tells the WebView the navigation has been handled.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script stores every img src in an array and sets each image's onclick to
                // pass that array and the clicked src to
                // window.mWebViewImageListener.showImageArrPreview. An object with that name must
                // therefore be exposed to the page.
                hideLoading();//隐藏加载提示
                // 注意：必须先加载完成的方法，不然有可能获取不到图片
                String javascript="javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var picArr = new Array();for(var i=0;i<objs.length;i++)  {picArr[i] = objs[i].src;    objs[i].onclick=function()      {          window.mWebViewImageListener.showImageArrPreview(picArr,this.src);      }  }})()";
                //将javascript加入webview中
                view.loadUrl(javascript);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and sets its position, so a
                // new navigation brings it back.
                if (newProgress == 100) {

                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // type, url, htmlContent and webView are used after super.onCreate returns, so initData
        // and initView must have run by then. Nothing loads when checkNetwork returns false.
        if (checkNetwork()){

            if (type==1){
                loadPageType();
            }else if (type==2) {
                // The dialog shown here is hidden again in onPageFinished.
                showLoading();//显示加载提示
                webView.loadUrl(url);
            }else if (type==3) {
                // No base URL is given, so relative links and images in the HTML have no base to
                // resolve against.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }

    }

    /**
     * Posts the device phone, phone code, page type and app id 1 to the page endpoint. On success,
     * it saves the returned token and loads the URL carried in the response's message JSON field.
     */
    private void loadPageType() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Phone", DeviceInfo.getPhone(this));
        params.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        params.put("PageType", pageType);
        params.put("AppId", "1");
        HttpClient.post(this, 142, ApiUrls.getPageUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                HelpText page = parseResponse(result, HelpText.class);
                // A null parse result loads nothing and leaves the WebView empty.
                if (page != null) {
                    saveToken(page.getToken());
                    webView.loadUrl(page.getMessageJson());
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy and then nulled; the null check covers an activity
        // whose WebView was never set.
        if (webView!=null){
            webView.destroy();
            webView=null;
        }
        super.onDestroy();
    }
}
