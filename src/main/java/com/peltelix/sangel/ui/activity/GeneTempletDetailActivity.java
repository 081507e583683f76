/*
 * Shows one gene-service template as an info list and an HTML description in a WebView, with two
 * tabs that switch which of the two is visible. The list starts with the case code from the
 * launching intent, and a server detail request then adds the remaining rows and the description.
 * The caller must launch the page through start with a Parcelable template, because initViews
 * reads the "bean" extra and initData then wires listeners to the views it found. A delete goes
 * through a confirmation dialog and a second request. When that delete succeeds, or a child page
 * returns RESULT_OK for request code 1, the page sets RESULT_OK and finishes so the caller can
 * react.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.NameInfoAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.cusview.TopTextBotViewLayout;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.GeneTempletDetail;
import com.peltelix.sangel.entity.NameInfoItem;
import com.peltelix.sangel.entity.Templet;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 : 基因服务模板详情页面，展示模板详细信息与删除模板操作
 */
public class GeneTempletDetailActivity extends BaseActivity implements View.OnClickListener {
    public static int sTempletIndex = 0;
    private TopTextBotViewLayout detailTab;//详情选择框
    private TopTextBotViewLayout descTab;//描述选择框

    private WebView webView;//用来显示模板描述
    private RecyclerView recyclerView;//用来显示模板的详细信息

    /**
     * Backs infoAdapter; rows are appended in place and notifyDataSetChanged is called after each
     * batch so the list redraws.
     */
    private NameInfoAdapter infoAdapter;//基因服务模板项目信息适配器
    private List<NameInfoItem> infoItems;//基因服务模板项目信息条目列表

    private Button deleteButton;//删除按钮
    private String templetId;
    private String templateCode;

    /**
     * Read from the "bean" extra in initViews; its id is sent as the Id parameter of both the
     * detail request and the delete request.
     */
    private Templet.MessageJsonBean templet;//模板条目信息

    private String logTag = "GeneTempletDetail";

    /**
     * 功能描述：获取实例，带返回结果
     *
     * @param context     用于启动页面的Activity
     * @param templet     基因服务模板项目内容数据
     * @param requestCode 请求码
     */
    public static void start(Context context, Templet.MessageJsonBean templet, int requestCode) {
        // The context is later cast to Activity so that the result reaches its onActivityResult;
        // passing a non-Activity context throws ClassCastException.
        Intent intent = new Intent(context, GeneTempletDetailActivity.class);
        intent.putExtra("bean", templet);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_genetempletdetail;
    }

    @Override
    protected void initViews() {
        // No null check follows, so the page relies on start having put the "bean" extra.
        templet = this.getIntent().getParcelableExtra("bean");
        templetId = templet.getId();
        templateCode = templet.getTemplateCode();
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("模板详情").build();

        detailTab = findViewById(R.id.c_detail_genetempletdetail);
        descTab = findViewById(R.id.c_dec_genetempletdetail);
        webView = findViewById(R.id.wv_genetempletdetail);
        recyclerView = findViewById(R.id.rv_genetempletdetail);

        infoItems = new ArrayList<>();
        infoAdapter = new NameInfoAdapter(infoItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(infoAdapter);
        deleteButton = findViewById(R.id.btn_delete_genetempletdetail);
        // Added before any request, so after a successful detail load this row stays first,
        // followed by the five server rows, six rows in all.
        infoItems.add(new NameInfoItem("病案编码", templateCode));
        infoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        //设置删除监听
        deleteButton.setOnClickListener(this);
        //设置选项监听
        detailTab.setOnClickListener(this);
        descTab.setOnClickListener(this);
        // Without network the list keeps only the case-code row and the description stays empty,
        // while the WebView setup below still runs.
        if (checkNetwork())
            loadDetail();

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the image click script injected in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        // 关闭 DOM storage 功能
        webSettings.setDomStorageEnabled(false);
        // 关闭 database storage API 功能
        webSettings.setDatabaseEnabled(false);
        // 关闭 Application Caches 功能
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setDefaultTextEncodingName("utf-8");
        ScreenUtils.addWebImageShow(this, webView);//添加网页图片查看功能

        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hideLoading runs both here and in the detail request's onFinish.
                hideLoading();
                //增加Js图片监听
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "var picArr = new Array();" +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{picArr[i] = objs[i].src;" +
                        "    objs[i].onclick=function()      " +
                        "{          " +
                        "window.mWebViewImageListener.showImageArrPreview(picArr,this.src);      " +
                        "}  " +
                        "}" +
                        "})()");
            }
        };
        webView.setWebViewClient(client);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        };
        webView.setWebChromeClient(wvcc);
        // Runs the detail-tab branch of onClick, so the page opens with the list shown and the
        // WebView gone.
        detailTab.performClick();
    }

    /**
     * 功能描述：从服务器获取模板详情信息
     */
    private void loadDetail() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("Id", templetId);
        HttpClient.request(this, 133, ApiUrls.getGeneTemplateDetailUrl(),
                params,
                this,
                new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // When parsing yields null the list and WebView are left untouched;
                        // otherwise the returned token is saved before the rows are built.
                        GeneTempletDetail detail = parseResponse(response, GeneTempletDetail.class);
                        if (detail != null) {
                            saveToken(detail.getToken());
                            GeneTempletDetail.MessageJsonBean msg = detail.getMessageJson();
                            infoItems.add(new NameInfoItem("项目名称", msg.getName()));
                            // An id outside 1 to 6 shows an empty name.
                            infoItems.add(new NameInfoItem("取样方式", getSampleTypeName(msg.getSampleTypeId())));
                            infoItems.add(new NameInfoItem("项目编号", msg.getProductCode()));
                            infoItems.add(new NameInfoItem("基因公司", msg.getCompanyName()));
                            infoItems.add(new NameInfoItem("备注", msg.getRemark()));
                            infoAdapter.notifyDataSetChanged();
                            // The description is HTML text rather than a URL, so it is loaded as
                            // data with no base URL.
                            webView.loadDataWithBaseURL(null,msg.getDetail(),"text/html","utf-8",null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Exception e, int failCode) {
                        handleError(e, failCode);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The three ids match the delete button and the two tabs registered in initData; any other
        // view falls through with no effect.
        switch (v.getId()) {
            case R.id.btn_delete_genetempletdetail:
                // Both guards from BaseActivity must pass before the confirmation dialog opens.
                if (canClick() && checkLogin()) {
                    confirmDelete();
                }
                break;
            case R.id.c_detail_genetempletdetail:
                // Selection state and visibility are switched together, so only one of the list
                // and the description is on screen at a time.
                detailTab.setSelected(true);
                descTab.setSelected(false);

                recyclerView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                break;
            case R.id.c_dec_genetempletdetail:
                detailTab.setSelected(false);
                descTab.setSelected(true);

                recyclerView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 功能描述：确认删除模板
     */
    private void confirmDelete() {
        // Only the positive button gets a listener; the negative button is given null.
        DialogUtils.getDialogBuilder(
                this,
                "提示",
                "是否确认删除模板？",
                "确定",
                "取消",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The network check is made when the user confirms, not before the dialog
                        // is shown.
                        if (checkNetwork()) {
                            showLoading();
                            Map<String, String> params = new HashMap<>();
                            params.put("Id", templetId);
                            //开始请求
                            HttpClient.request(GeneTempletDetailActivity.this, 135, ApiUrls.deleteGeneTemplateUrl(), params,
                                    GeneTempletDetailActivity.this, new HttpClient.ResponseCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            BaseEntity entity = parseResponse(response, BaseEntity.class);
                                            if (entity != null) {
                                                saveToken(entity.getToken());
                                                showToast("删除成功");
                                                // RESULT_OK is set before finish so that the
                                                // activity which called start receives it; if
                                                // parsing yields null the page stays open.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            hideLoading();
                                        }

                                        @Override
                                        public void onError(Exception e, int failCode) {
                                            handleError(e, failCode);
                                        }
                                    });
                        }
                    }
                },
                null).create().show();
    }

    /**
     * 功能描述：跟据取样方式Id获取对应的取样方式的名称
     *
     * @param typeId 取样方式Id
     * @return 取样方式的名称
     */
    private String getSampleTypeName(int typeId) {
        // Trace: typeId 3 returns 蜡块 and typeId 6 returns 其他.
        String name = "";
        if (typeId == 1)
            name = "新鲜组织";
        else if (typeId == 2)
            name = "外周血";
        else if (typeId == 3)
            name = "蜡块";
        else if (typeId == 4)
            name = "石蜡切片";
        else if (typeId == 5)
            name = "唾液";
        else if (typeId == 6)
            name = "其他";
        return name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is acted on, and it reports RESULT_OK upward and
        // closes the page, the same outcome as a delete.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
