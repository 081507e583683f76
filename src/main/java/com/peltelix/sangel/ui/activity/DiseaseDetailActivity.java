/*
 * Shows one disease from a search result under eight tabs. The first tab shows a native summary;
 * the other seven load web pages into a WebView. The bean passed by start supplies the id and
 * name, and on creation a POST fetches extra summary fields into the native views. A tab click
 * greys every tab, whitens the chosen one and swaps visibility between the summary layout and the
 * web container. The shared loading indicator is shown before each request or page load, and
 * hidden by the request's onFinish or the page's onPageFinished.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DiseaseBaseInfo;
import com.peltelix.sangel.entity.DiseaseSearch;

import java.util.HashMap;
import java.util.Map;

public class DiseaseDetailActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "DiseaseDetailActivity";

    private DiseaseSearch.MessageJsonBean diseaseBean;

    private TextView basisTab;
    private TextView introduceTab;
    private TextView reasonTab;
    private TextView performTab;
    private TextView checkTab;
    private TextView defendTab;
    private TextView discernTab;
    private TextView withTab;

    private LinearLayout introduceLayout;
    private TextView nameView;
    private TextView otherNameView;
    private TextView areaView;
    private TextView officeView;
    private TextView personCheckView;

    private RelativeLayout webContainer;
    private ProgressBar progressBar;
    private WebView webView;

    /**
     * The bean is stored under "bean" as a Parcelable. initView reads it back and dereferences it
     * at once, so this screen needs that extra to be present.
     */
    public static void start(Context context, DiseaseSearch.MessageJsonBean bean) {
        Intent starter = new Intent(context, DiseaseDetailActivity.class);
        starter.putExtra("bean", bean);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diseasedetail;
    }

    @Override
    protected void initView() {
        diseaseBean = getIntent().getParcelableExtra("bean");

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("病症介绍")
                .build();

        basisTab = (TextView) findViewById(R.id.tv_basis_diseasedetail);
        introduceTab = (TextView) findViewById(R.id.tv_introduce_diseasedetail);
        reasonTab = (TextView) findViewById(R.id.tv_reason_diseasedetail);
        performTab = (TextView) findViewById(R.id.tv_perform_diseasedetail);
        checkTab = (TextView) findViewById(R.id.tv_check_diseasedetail);
        defendTab = (TextView) findViewById(R.id.tv_defend_diseasedetail);
        discernTab = (TextView) findViewById(R.id.tv_discern_diseasedetail);
        withTab = (TextView) findViewById(R.id.tv_with_diseasedetail);

        introduceLayout = (LinearLayout) findViewById(R.id.ll_introduce_diseasedetail);
        nameView = (TextView) findViewById(R.id.tv_name_diseasedetail);
        otherNameView = (TextView) findViewById(R.id.tv_othername_diseasedetail);
        areaView = (TextView) findViewById(R.id.tv_area_diseasedetail);
        officeView = (TextView) findViewById(R.id.tv_office_diseasedetail);
        personCheckView = (TextView) findViewById(R.id.tv_personcheck_diseasedetail);

        webContainer = (RelativeLayout) findViewById(R.id.rl_wv_diseasedetail);
        webView = (WebView) findViewById(R.id.wv_diseasedetail);
        progressBar = (ProgressBar) findViewById(R.id.pb_content_diseasedetail);

        // The name is shown straight from the bean, before the detail request returns.
        nameView.setText(diseaseBean.getName());
    }

    @Override
    protected void initListener() {
        basisTab.setOnClickListener(this);
        introduceTab.setOnClickListener(this);
        reasonTab.setOnClickListener(this);
        performTab.setOnClickListener(this);
        checkTab.setOnClickListener(this);
        defendTab.setOnClickListener(this);
        discernTab.setOnClickListener(this);
        withTab.setOnClickListener(this);

        // JavaScript is on for the loaded pages; DOM storage, database and app cache stay off.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the site's own pages open here; any other link goes to the browser.
                if (url.startsWith(ApiUrls.WEB_BASE + "/")) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true means the WebView never navigates by itself. In-site links are
                // loaded explicitly, and all others are handed to an ACTION_VIEW intent.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This pairs with showLoading in loadWebContent. It also fires for in-site links
                // loaded by the branch above.
                hideLoading();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is visible and updated for any value below 100 and hidden at 100, so
                // every new load makes it reappear.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detail request runs once on creation, and only when the network check passes. It
        // reads diseaseBean, which initView must already have set.
        if (checkNetwork()) {
            loadDetail();
        }
    }

    private void loadDetail() {
        showLoading();

        Map<String, String> params = new HashMap();
        // The bean's id is the only parameter sent.
        params.put("Id", diseaseBean.getId());

        HttpClient.post(this, 126, ApiUrls.getDiseaseBaseUrl(),
                params, this, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        DiseaseBaseInfo baseInfo = parseResponse(result, DiseaseBaseInfo.class);
                        if (baseInfo != null) {
                            saveToken(baseInfo.getToken());

                            // The name view keeps the value set from the bean; only these four
                            // fields come from the response.
                            otherNameView.setText(baseInfo.getMessageJson().getOtherName());
                            areaView.setText(baseInfo.getMessageJson().getPartName());
                            officeView.setText(baseInfo.getMessageJson().getTreatmentDep());
                            personCheckView.setText(baseInfo.getMessageJson().getSelfTesting());

                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        handleError(e, id);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every case follows the same order: reset all tabs to gray_light, mark the clicked one
        // white, then show its content. The basis tab uses the native layout. The others pass
        // ContextType "1" to "7" in layout order, from introduce through with.
        switch (v.getId()) {
            case R.id.tv_basis_diseasedetail:
                resetTabColors();
                basisTab.setBackgroundColor(getResources().getColor(R.color.white));
                showIntroduce();
                break;
            case R.id.tv_introduce_diseasedetail:
                resetTabColors();
                introduceTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("1");
                break;
            case R.id.tv_reason_diseasedetail:
                resetTabColors();
                reasonTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("2");
                break;
            case R.id.tv_perform_diseasedetail:
                resetTabColors();
                performTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("3");
                break;
            case R.id.tv_check_diseasedetail:
                resetTabColors();
                checkTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("4");
                break;
            case R.id.tv_defend_diseasedetail:
                resetTabColors();
                defendTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("5");
                break;
            case R.id.tv_discern_diseasedetail:
                resetTabColors();
                discernTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("6");
                break;
            case R.id.tv_with_diseasedetail:
                resetTabColors();
                withTab.setBackgroundColor(getResources().getColor(R.color.white));
                loadWebContent("7");
                break;
        }
    }

    /**
     * Hides the web container and sets the name again from the bean. The fields filled by
     * loadDetail are left as they are.
     */
    private void showIntroduce() {
        introduceLayout.setVisibility(View.VISIBLE);
        webContainer.setVisibility(View.GONE);

        nameView.setText(diseaseBean.getName());
    }

    /**
     * Builds the URL from getDiseaseDataUrl with Id and ContextType as query parameters. For
     * example, type "3" for the perform tab gives the data URL followed by "?Id=" plus the bean id
     * and "&ContextType=3". The loading indicator shown here is hidden by onPageFinished.
     */
    private void loadWebContent(String type) {
        webContainer.setVisibility(View.VISIBLE);
        introduceLayout.setVisibility(View.GONE);

        String url = ApiUrls.getDiseaseDataUrl() + "?Id=" + diseaseBean.getId() + "&ContextType=" + type;
        showLoading();
        webView.loadUrl(url);
    }

    /**
     * Called before highlighting, so only one tab is white at a time.
     */
    private void resetTabColors() {
        basisTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        introduceTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        reasonTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        performTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        checkTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        defendTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        discernTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
        withTab.setBackgroundColor(getResources().getColor(R.color.gray_light));
    }

    @Override
    public void onBackPressed() {
        // super runs first; afterwards the loading indicator is hidden if it is showing, and any
        // page load is stopped.
        super.onBackPressed();
        if (isLoading())
            hideLoading();
        webView.stopLoading();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field set to null before super.onDestroy, and the null
        // check skips this when the field is already cleared.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
