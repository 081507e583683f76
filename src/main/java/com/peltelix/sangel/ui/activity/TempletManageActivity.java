/*
 * Lists templates of one kind, picked by the "bigtype" extra, with a pass-state filter,
 * pull-to-refresh and paging. initView maps bigType to a request type and list URL and builds the
 * views, initData wires the tab and row clicks, and onCreate clicks the all tab to fetch the first
 * page. loadData always asks for page 1 and replaces the list, while onLoadMoreRequested appends
 * the next page; both read status, pageSize and pageNumber. A refresh and a page load are kept
 * apart by switching load-more and the refresh layout's enabled state off and back on.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.TempletManageAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.cusview.TopTextBotViewLayout;
import com.peltelix.sangel.entity.Templet;
import com.peltelix.sangel.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class TempletManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {
    private LinearLayout stateLayout;
    private TopTextBotViewLayout allTab,noPassTab,passedTab;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TempletManageAdapter adapter;
    /**
     * 0, 1 or 2, read from the "bigtype" extra; 0 and 1 use the status tabs and
     * TempletEditActivity, 2 uses the gene screens and sends no Status filter.
     */
    private int bigType;
    private String TAG = "TempletManageActivity";
    /**
     * Sent as the Status parameter: "-1" from the all tab, "0" from the nopass tab, "1" from the
     * passed tab. It is kept between calls, so refresh and paging reuse the current filter.
     */
    private String status = "-1";
    private int pageSize = 20;
    /**
     * Number of pages the adapter holds; reset to 1 whenever loadData succeeds and raised by one
     * after each appended page.
     */
    private int pageNumber = 1;
    /**
     * Set from bigType in initView and passed to HttpClient.request; any bigType other than 0, 1
     * or 2 leaves it 0 and requestUrl empty.
     */
    int requestType = 0;
    String requestUrl = "";

    /**
     * The kind arrives in bigType through the "bigtype" extra, which defaults to 0 when absent.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TempletManageActivity.class);
        intent.putExtra("bigtype", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templetmanage;
    }

    @Override
    protected void initView() {
        bigType = getIntent().getIntExtra("bigtype", 0);
        if (bigType == 0) {
            requestType = 121;
            requestUrl = ApiUrls.getMedicineTemplateListUrl();
        } else if (bigType == 1) {
            requestType = 128;
            requestUrl = ApiUrls.getInstrumentTemplateListUrl();
        } else if (bigType == 2) {
            requestType = 132;
            requestUrl = ApiUrls.getGeneTemplateListUrl();
        }
        // 标题
        if(bigType== 2) {
            new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("基因模板").setRightText("新建").
                    setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GeneStoreActivity.startForResult(TempletManageActivity.this,1,0);
                        }
                    }).build();
        }else if(bigType==0||bigType== 1){
            new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(bigType==0?"药品模板":"耗材模板").setRightText("新建").
                    setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TempletEditActivity.start(TempletManageActivity.this,bigType,1,null,0);
                        }
                    }).build();
        }
        stateLayout = (LinearLayout)findViewById(R.id.ll_state_templetmanage);
        allTab = (TopTextBotViewLayout)findViewById(R.id.ttbv_all_templetmanage);
        noPassTab = (TopTextBotViewLayout)findViewById(R.id.ttbv_nopass_templetmanage);
        passedTab = (TopTextBotViewLayout)findViewById(R.id.ttbv_passed_templetmanage);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.srl_templet);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.rv_templetmanage);
        // Created with no data; loadData fills it through setNewData.
        adapter = new TempletManageAdapter(this,bigType,null);
        adapter.setEnableLoadMore(true);
        // Load-more fires onLoadMoreRequested when the list scrolls to its end.
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // Gene templates have no status filter, so the tab row is hidden and loadData sends no
        // Status.
        if(bigType == 2){
            stateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        allTab.setOnClickListener(this);
        noPassTab.setOnClickListener(this);
        passedTab.setOnClickListener(this);
        // adapter的条目点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which loadData replaces and
                // paging extends.
                Templet.MessageJsonBean bean = ((Templet.MessageJsonBean)adapter.getData().get(position));
                if(bigType==0||bigType== 1){
                    TempletDetailActivity.start(TempletManageActivity.this,bean,bigType,1);
                }else if(bigType ==2){
                    GeneTempletDetailActivity.start(TempletManageActivity.this,bean,1);
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allTab is only assigned in initView, so this relies on super.onCreate having run it. The
        // click selects the all tab, sets status to "-1" and fetches page 1; offline, the list
        // stays empty until a refresh.
        if(isNetworkConnected()){
            allTab.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab clears the others' selection, sets status and reloads from page 1.
        if (canClick()) {
            switch (v.getId()){
                case R.id.ttbv_all_templetmanage:
                    resetTabs();
                    allTab.setSelected(true);
                    status="-1";
                    loadData();
                    break;
                case R.id.ttbv_nopass_templetmanage:
                    resetTabs();
                    noPassTab.setSelected(true);
                    status = "0";
                    loadData();
                    break;
                case R.id.ttbv_passed_templetmanage:
                    resetTabs();
                    passedTab.setSelected(true);
                    status = "1";
                    loadData();
                    break;
                default:
                    break;
            }
        }
    }

    private void resetTabs(){
        allTab.setSelected(false);
        noPassTab.setSelected(false);
        passedTab.setSelected(false);
    }

    /**
     * Fetches page 1 with the current status and, on success, replaces the whole list and resets
     * pageNumber, so a tab change or refresh drops any appended pages.
     */
    private void loadData(){
        showLoading();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("PageRows",""+pageSize);
        paramMap.put("PageIndex","1");
        if(bigType==0||bigType== 1) {
            paramMap.put("Status", status);
        }
        HttpClient.request(this, requestType,
                requestUrl, paramMap,
                this, new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Templet templet = parseResponse(result, Templet.class);
                        // A null parse leaves the list and pageNumber as they were; onFinish still
                        // stops the spinner.
                        if (templet != null) {
                            saveToken(templet.getToken());
                            if(refreshLayout.isRefreshing()){
                                showToast("刷新成功");
                            }
                            pageNumber = 1;
                            adapter.setNewData(templet.getMessageJson());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error and turns load-more back on, which onRefresh
                        // switches off while reloading.
                        refreshLayout.setRefreshing(false);
                        adapter.setEnableLoadMore(true);
                        hideLoading();
                    }
                    @Override
                    public void onError(Exception ex, int requestType) {
                        handleError(ex,requestType);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK under request code 0 or 1 reloads page 1 with the current status; other
        // codes and cancelled results change nothing.
        if ((requestCode == 0||requestCode== 1) && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Paging is paused so an append cannot land on a list that is being replaced; both
        // branches below turn it back on.
        adapter.setEnableLoadMore(false);
        // The spinner runs until loadData's onFinish, so its success toast sees the refresh.
        if (isNetworkConnected()) {
            loadData();
        }else{
            refreshLayout.setRefreshing(false);
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off while a page loads; each branch below turns it back on, the
        // request through its onFinish.
        refreshLayout.setEnabled(false);
        // Runs 100 ms later on the UI thread through the RecyclerView's handler.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    // Full pages mean more may exist. With pageSize 20 and pageNumber 1, 20 rows
                    // request PageIndex 2, while 13 rows fall to the branch that ends loading.
                    if(adapter.getData().size()==pageNumber*pageSize){
                        showLoading();
                        Map<String, String> paramMap = new HashMap<>();
                        paramMap.put("PageRows", "" + pageSize);
                        paramMap.put("PageIndex", pageNumber + 1 + "");
                        if(bigType==0||bigType==1) {
                            paramMap.put("Status", status);
                        }
                        HttpClient.request(TempletManageActivity.this, requestType,
                                requestUrl, paramMap,
                                TempletManageActivity.this, new HttpClient.ResponseCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Templet templet = parseResponse(result, Templet.class);
                                        if (templet != null) {
                                            saveToken(templet.getToken());
                                            adapter.addData(templet.getMessageJson());
                                            adapter.loadMoreComplete();
                                            // Counted only after a parsed page, so a failed page
                                            // is asked for again at the same index.
                                            pageNumber = pageNumber + 1;
                                        }else{
                                            adapter.loadMoreFail();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        refreshLayout.setEnabled(true);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onError(Exception ex, int requestType) {
                                        // Marks the footer as failed so the same page can be
                                        // retried.
                                        adapter.loadMoreFail();
                                        handleError(ex,requestType);
                                    }
                                });
                    }else if(adapter.getData().size()<pageNumber*pageSize){
                        //数据未满一页
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // Offline, the footer shows failure and no request is made.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        }, 100);
    }
}
