/*
 * Shows one gene project, identified by the "id" extra, on two tabs: a name/value list of its
 * fields and a WebView rendering its HTML detail. loadDetail fetches the project once from
 * onCreate, fills the list rows in a fixed order and loads the HTML into the WebView. The tab
 * listeners only swap which of the two views is visible. When a page finishes loading, the
 * WebViewClient injects a script that makes each image open a preview of all the page's images.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.NameInfoAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ScreenUtils;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.cusview.TopTextBotViewLayout;
import com.peltelix.sangel.entity.GeneStoreDetail;
import com.peltelix.sangel.entity.NameInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneStoreDetailActivity extends BaseActivity {

    private String TAG = "GeneStoreDetailActivity";
    private TopTextBotViewLayout detailTab,descriptionTab;
    private RecyclerView infoList;
    private NameInfoAdapter infoAdapter;
    private List<NameInfoItem> infoItems;
    private WebView webView;

    /**
     * Project id from the start intent; it is sent as the Id parameter of the detail request.
     */
    private String id;

    public static void start(Context context,String id){
        Intent intent = new Intent(context,GeneStoreDetailActivity.class);
        intent.putExtra("id",id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_genestoredetail;
    }

    @Override
    protected void initViews() {
        id = getIntent().getStringExtra("id");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("项目详情").build();
        detailTab = (TopTextBotViewLayout) findViewById(R.id.c_detail_genestoredetail);
        descriptionTab = (TopTextBotViewLayout) findViewById(R.id.c_dec_genestoredetail);
        infoList = (RecyclerView) findViewById(R.id.rv_genestoredetail);
        infoItems = new ArrayList<>();
        infoAdapter = new NameInfoAdapter(infoItems);
        infoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        infoList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        infoList.setAdapter(infoAdapter);
        webView = (WebView) findViewById(R.id.wv_genestoredetail);
    }

    @Override
    protected void initListeners() {
        // Each tab selects itself, deselects the other and shows only its own view, so exactly one
        // of the list and the WebView is visible.
        detailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailTab.setSelected(true);
                descriptionTab.setSelected(false);
                infoList.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        });

        descriptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailTab.setSelected(false);
                descriptionTab.setSelected(true);
                infoList.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for the image-click script injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        //添加看大图js

        ScreenUtils.addWebImageShow(GeneStoreDetailActivity.this,webView);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView instead of being handed to another
                // app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                hideLoading();
                // Collects every img src into an array and gives each image a click handler that
                // passes the array and the clicked src to window.mWebViewImageListener. Clicks do
                // nothing useful unless that object exists in the page.
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " + //get all img
                        "var picArr = new Array();" +
                        "for(var i=0;i<objs.length;i++)  {" +//set all img click
                        "picArr[i] = objs[i].src;" +
                        "    objs[i].onclick=function()  " +
                        "    {  " +
                        "        window.mWebViewImageListener.showImageArrPreview(picArr,this.src);  " +//call js method from android to show Big pic
                        "    }  " +
                        "}" +
                        "})()");
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });

        // Runs the detail tab's listener so the screen opens with the field list shown and the
        // WebView hidden.
        detailTab.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a network nothing is requested and both tabs stay empty.
        if (isNetworkConnected()){
            loadDetail();
        }
    }

    private void loadDetail(){
        showLoading();
        final Map<String ,String> params = new HashMap<>();
        params.put("Id",id);
        HttpClient.request(this, 120, ApiUrls.getGeneDataUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                GeneStoreDetail geneStoreDetailResult = parseResponse(result,GeneStoreDetail.class);
                if (geneStoreDetailResult != null) {
                    saveToken(geneStoreDetailResult.getToken());
                    final GeneStoreDetail.MessageJsonBean messageJsonBean = geneStoreDetailResult.getMessageJson();
                    // Rows are appended to the list the adapter already holds, in the order shown,
                    // then notifyDataSetChanged redraws it. A second call would add duplicate
                    // rows.
                    infoItems.add(new NameInfoItem("项目名称", messageJsonBean.getName()));
                    // SampleTypeId must be a decimal integer string, otherwise Integer.parseInt
                    // throws; the number is then mapped to a label.
                    infoItems.add(new NameInfoItem("取样方式", sampleTypeName(Integer.parseInt(messageJsonBean.getSampleTypeId()))));
                    infoItems.add(new NameInfoItem("项目编号", messageJsonBean.getProductCode()));
                    infoItems.add(new NameInfoItem("基因公司", messageJsonBean.getCompanyName()));
                    infoItems.add(new NameInfoItem("备注", messageJsonBean.getRemark()));
                    infoAdapter.notifyDataSetChanged();
                    // The HTML string is rendered with no base URL, so relative links and images
                    // in it have nothing to resolve against.
                    webView.loadDataWithBaseURL(null, messageJsonBean.getDetail(), "text/html", "utf-8", null);
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception exception, int errorCode) {
                handleError(exception,errorCode);
            }
        });
    }

    /**
     * Maps sample type codes 1 to 6 to their display labels, for example 3 gives "蜡块"; any other
     * value gives an empty string.
     */
    private String sampleTypeName(int id) {
        String result = "";
        if (id == 1) {
            result = "新鲜组织";
        } else if (id == 2) {
            result = "外周血";
        } else if (id == 3) {
            result = "蜡块";
        } else if (id == 4) {
            result = "石蜡切片";
        } else if (id == 5) {
            result = "唾液";
        } else if (id == 6) {
            result = "其他";
        }
        return result;
    }
}
