/*
 * Shows a searchable, paged list of gene projects with pull-to-refresh and load-more, and acts on
 * a tapped entry according to the int "type" extra it was started with: type 0 opens the detail
 * screen, type 1 asks before adding the project to the user's template, type 2 returns the chosen
 * id to the caller. loadStores always fetches page 1 and replaces the list. onLoadMoreRequested
 * fetches the next page and appends it. Both go through fillList, which keeps the raw row count in
 * loadedRows. The fields pageIndex, keyword and loadedRows are shared by these paths and decide
 * when paging stops.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.GeneStoreAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.BaseEntity;
import com.peltelix.sangel.entity.GeneStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneStoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{

    private String TAG = "GeneStoreActivity";
    private EditText searchEditText;
    private TextView searchButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private final int startOffset = 0;
    /**
     * Page size sent as PageRows; the load-more check compares loadedRows against multiples of it.
     */
    private int pageRows = 20;
    /**
     * Last page fetched so far; reset to 1 by a successful loadStores and raised only after a
     * successful load-more.
     */
    private int pageIndex = 1;
    private int type;
    /**
     * Keyword of the last successful search; refresh and load-more reuse it, so a failed search
     * leaves paging on the previous keyword.
     */
    private String keyword = "";
    private GeneStoreAdapter adapter;
    private boolean refreshing = false;
    /**
     * Count of rows the server returned across all loaded pages, before the status filter in
     * fillList, so the page arithmetic matches server paging.
     */
    private int loadedRows;

    public static void start(Context context,int type){
        Intent intent = new Intent(context,GeneStoreActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static void startForResult(Context context,int type,int requestCode){
        Intent intent = new Intent(context,GeneStoreActivity.class);
        intent.putExtra("type",type);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_genestore;
    }

    @Override
    protected void initViews() {
        // A missing extra falls back to 0, the plain browse mode.
        type = getIntent().getIntExtra("type",0);
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText("基因目录").build();
        searchEditText = (EditText) findViewById(R.id.et_keyword_genestore);
        searchButton = (TextView) findViewById(R.id.tv_search_genestore);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_genestore);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_genestore);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter starts with no data; fillList supplies it after the first response.
        adapter = new GeneStoreAdapter(this,type,null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.clearFocus();
                // The button label is the mode switch: "搜索" runs a search on the trimmed text,
                // while "全部" clears the field and reloads the unfiltered list.
                if (searchButton.getText().toString().equals("搜索")){
                    String text = searchEditText.getText().toString().trim();
                    loadStores(text);
                }else if (searchButton.getText().toString().equals("全部")){
                    searchEditText.setText("");
                    loadStores("");
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString().trim();
                    loadStores(text);
                }
                // Returning false leaves the IME action unconsumed, so the default handling still
                // runs after the search starts.
                return false;
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing the field puts the button back into search mode even if it showed "全部".
                if (hasFocus){
                    searchButton.setText("搜索");
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GeneStore.MessageJsonBean geneStore = ((List<GeneStore.MessageJsonBean>)adapter.getData()).get(position);
                // A tap on the row itself only opens details in type 0; the other modes act
                // through the row's add button.
                if (type==0){
                    GeneStoreDetailActivity.start(GeneStoreActivity.this, geneStore.getId());
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GeneStore.MessageJsonBean geneStore = ((List<GeneStore.MessageJsonBean>)adapter.getData()).get(position);
                switch (view.getId()){
                    case R.id.btn_add_item_genestore://添加到模板/选择
                        String geneId = geneStore.getId();
                        if (type==0){//跳转到详情
                            GeneStoreDetailActivity.start(GeneStoreActivity.this,geneId);
                        }else if (type==1){//添加到模板
                            confirmAddToTemplate(geneStore);
                        }else if (type==2){//返回选中的基因id

                            // Type 2 hands the id back through setResult and closes, which pairs
                            // with startForResult.
                            Intent data = new Intent();
                            data.putExtra("id",geneStore.getId());
                            setResult(RESULT_OK,data);
                            finish();
                        }

                        break;
                    case R.id.btn_detail_item_genestore://查看详情
                        GeneStoreDetailActivity.start(GeneStoreActivity.this, geneStore.getId());
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load uses the empty keyword; without a network the list stays empty until a
        // refresh or search.
        if (isNetworkConnected()){
            loadStores(keyword);
        }
    }

    private void loadStores(final String text){
        hideKeyboard(recyclerView);
        showLoading();
        Map<String ,String> params = new HashMap<>();
        params.put("PageRows",pageRows+"");
        // A fresh search or refresh always asks for page 1, whatever pageIndex currently holds.
        params.put("PageIndex","1");
        params.put("KeyWords",text);
        HttpClient.request(this, 119, ApiUrls.getGeneListUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                final GeneStore geneStoreResult = parseResponse(result,GeneStore.class);
                if (geneStoreResult!=null){
                    saveToken(geneStoreResult.getToken());
                    // After an empty query the button offers search again; after a keyword query
                    // it offers "全部" to clear the filter.
                    if (text.equals("")){
                        searchButton.setText("搜索");
                    }else{
                        searchButton.setText("全部");
                    }
                    keyword = text;
                    if (refreshing){
                        refreshing = false;
                    }

                    // Paging restarts from the first page, so a later load-more asks for page 2 of
                    // the new result.
                    pageIndex = 1;
                    fillList(geneStoreResult.getMessageJson(),pageIndex);
                }
            }

            @Override
            public void onFinish() {
                // Load-more is switched back on here whether the request succeeded or failed,
                // undoing onRefresh's disable.
                adapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Exception exception, int errorCode) {
                handleError(exception,errorCode);
            }
        });

    }

    // pageIndex 1 replaces the list, 2 appends to it
    private void fillList(List<GeneStore.MessageJsonBean> list,int pageIndex){
        List<GeneStore.MessageJsonBean> resultList = new ArrayList<>();
        // The first page resets the count; later pages add to it. Example: 20 rows on page 1 and 7
        // on page 2 give 20, then 27.
        loadedRows = (pageIndex == 1 ? 0 : loadedRows) + list.size();
        // Outside browse mode only entries with status 0 are shown, but loadedRows above already
        // counted every row.
        if (type==0){
            resultList.addAll(list);
        }else{
            for (int i=0;i<list.size();i++){
                if (list.get(i).getStatus()==0){
                    resultList.add(list.get(i));
                }
            }
        }
        if (pageIndex==1){
            adapter.setNewData(resultList);
        }else if (pageIndex==2){
            adapter.addData(resultList);
        }
    }

    private void confirmAddToTemplate(final GeneStore.MessageJsonBean geneStore){
        DialogUtils.getDialogBuilder(this, "提示", "是否将基因项目\"" + geneStore.getName() + "\"添加到您的模板中？", "确定", "取消", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Visitors get a toast and no request; without a network nothing happens after the
                // dialog closes.
                if (!isLoggedIn()){
                    showToast(getResources().getString(R.string.note_visitor));
                }else if (isNetworkConnected()){
                    showLoading();
                    Map<String ,String> params = new HashMap<>();
                    params.put("GeneId",geneStore.getId());
                    HttpClient.request(GeneStoreActivity.this, 134, ApiUrls.saveGeneTemplateUrl(), params, GeneStoreActivity.this, new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            BaseEntity baseEntity = parseResponse(result,BaseEntity.class);
                            if (baseEntity!=null){
                                saveToken(baseEntity.getToken());
                                showToast("添加成功");
                                // A successful add returns RESULT_OK with no data and closes the
                                // list.
                                setResult(RESULT_OK);
                                finish();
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
            }

        },null).create().show();
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled during the reload so a page-2 request cannot overlap the page-1
        // replacement; loadStores's onFinish re-enables it.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        refreshing = true;
        if (isNetworkConnected()){
            loadStores(keyword);
        }else{
            // With no request to finish, load-more must be re-enabled here or it would stay off.
            adapter.setEnableLoadMore(true);
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms later on the RecyclerView's message queue rather than inside the
        // adapter's callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()){
                    // A full previous page means more may exist. Example: pageRows 20 and
                    // pageIndex 1 with loadedRows 20 requests page 2; after 20 more rows, 40
                    // equals 2×20 and page 3 is requested.
                    if (loadedRows==pageIndex*pageRows){
                        showLoading();
                        Map<String ,String> params = new HashMap<>();
                        params.put("KeyWords",keyword);
                        params.put("PageRows",pageRows+"");
                        params.put("PageIndex",(pageIndex+1)+"");
                        HttpClient.request(GeneStoreActivity.this, 119, ApiUrls.getGeneListUrl(), params, GeneStoreActivity.this, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                GeneStore geneStoreResult = parseResponse(result,GeneStore.class);
                                if (geneStoreResult!=null){
                                    saveToken(geneStoreResult.getToken());
                                    // Passing 2 selects append mode for every later page, not only
                                    // page 2.
                                    fillList(geneStoreResult.getMessageJson(),2);
                                    adapter.loadMoreComplete();
                                    // pageIndex grows only after the page has been added, so a
                                    // failed request retries the same page.
                                    pageIndex++;
                                }else{
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Exception exception, int errorCode) {
                                adapter.loadMoreFail();
                                handleError(exception,errorCode);
                            }
                        });
                    }else if (loadedRows<pageIndex*pageRows){
                        adapter.loadMoreEnd(true);
                    }
                }else{
                    // Without a network the footer shows a failure, so the user can retry.
                    adapter.loadMoreFail();
                }
            }
        },100);
    }
}
