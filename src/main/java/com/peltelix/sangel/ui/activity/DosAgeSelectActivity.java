/*
 * Lets the user pick one medicine or instrument product from a paged, searchable server list and
 * returns the chosen item to the caller as an activity result. start launches it for a result with
 * the category in the "bigtype" extra, and initView maps that category to the request type and
 * endpoint that every load uses. loadData always fetches page 1, replaces the list and records the
 * keyword that later pages reuse. onLoadMoreRequested appends the next page using pageIndex and
 * lastKeyword. The search button's text doubles as state: it decides whether a tap runs a search
 * or clears the filter.
 */
package com.peltelix.sangel.ui.activity;

import android.app.Activity;
import android.content.Context;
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
import com.peltelix.sangel.adapter.DosageSelectAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Dosage;
import com.peltelix.sangel.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class DosAgeSelectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{
    private String tag = "DosAgeSelectActivity";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText searchEdit;
    private TextView searchButton;
    private DosageSelectAdapter adapter;
    /**
     * Page size sent as PageRows; also used to tell whether the last page came back full.
     */
    private int pageRows = 20;
    /**
     * Number of pages currently shown; each fresh load resets it to 1, and it goes up only after
     * an appended page succeeds.
     */
    private int pageIndex = 1;
    private int requestType = 0;
    private String  url = "";
    /**
     * Keyword of the last successful fresh load, so later pages keep the same filter even if the
     * text box has changed since.
     */
    private String lastKeyword;
    /**
     * Category from the launching intent; -1 when the extra is missing, which makes loadData
     * refuse to query.
     */
    private int bigType;

    /**
     * The context is cast to Activity so the pick can come back through onActivityResult with
     * requestCode; a non-Activity context throws ClassCastException here.
     */
    public static void start(Context context,int bigType,int requestCode){
        Intent intent = new Intent(context,DosAgeSelectActivity.class);
        intent.putExtra("bigtype",bigType);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dosageselect;
    }

    @Override
    protected void initView() {
        bigType = getIntent().getIntExtra("bigtype",-1);
        // 0 selects the medicine list and 1 the instrument list; any other value leaves
        // requestType at 0 and url empty.
        if(bigType == 0){
            requestType = 139;
            url = ApiUrls.getMedicineListForAddTemplateUrl();
        } else if(bigType == 1){
            requestType = 140;
            url = ApiUrls.getInstrumentListForAddTemplateUrl();
        }
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).
                setTitleText("产品选择").build();
        searchEdit = (EditText) findViewById(R.id.et_keyword_dosageselect);
        searchButton = (TextView) findViewById(R.id.tv_search_dosageselect);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_dosageselect);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dosageselect);
        // The adapter starts with no data; rows arrive through setNewData after the first load.
        adapter = new DosageSelectAdapter(this,bigType,null);
        adapter.setEnableLoadMore(true);
        // Registering with recyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this,recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected void initListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.clearFocus();
                // The label is the mode: after a keyword search it reads the show-all label, so a
                // second tap clears the box and reloads without a filter.
                if(searchButton.getText().toString().equals("搜索")){
                    String keyword = searchEdit.getText().toString().trim();
                    loadData(keyword);
                } else if(searchButton.getText().toString().equals("全部")){
                    searchEdit.setText("");
                    loadData("");
                }

            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.btn_detail_item_dosageselect:
                        // The detail button only opens the product page; only a tap on the row
                        // itself returns a result.
                        Dosage.MessageJsonBean bean = (Dosage.MessageJsonBean) adapter.getItem(position);
                        ProductDetailActivity.start(DosAgeSelectActivity.this,bean.getId(),bigType,0);
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The chosen bean is returned under "bean" with RESULT_OK, and finishing delivers
                // it to the caller.
                intent.putExtra("bean",(Dosage.MessageJsonBean)adapter.getData().get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box switches the button back to search mode, so editing after a
                // filtered search runs a new search instead of clearing it.
                if(hasFocus){
                    searchButton.setText("搜索");
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query; returning false leaves the
                // event to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(searchEdit);
                    String keyword = v.getText().toString().trim();
                    loadData(keyword);
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first load runs only when a network is present; otherwise the list stays empty until
        // a refresh or a search.
        if(isNetworkConnected()) {
            loadData("");
        }
    }

    private void loadData(String keyword) {
        // -1 means the launching intent carried no category, so no request is sent.
        if(bigType == -1){
            showToast("当前数据有误，请稍后再试");
        } else {
            showLoading();
            Map<String,String> params = new HashMap<>();
            params.put("KeyWords",keyword);
            params.put("PageRows",""+pageRows);
            // A fresh load is always page 1, even if more pages had been loaded before.
            params.put("PageIndex","1");
            HttpClient.request(this, requestType, url, params, this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Dosage bean = parseResponse(response, Dosage.class);
                    if (bean != null) {
                        saveToken(bean.getToken());
                        // State changes only after a parsed response, so a failed search keeps the
                        // previous keyword and page count for load more.
                        lastKeyword = keyword;
                        pageIndex = 1;
                        if (keyword.equals("")) {
                            searchButton.setText("搜索");
                        } else {
                            searchButton.setText("全部");
                        }
                        // Replaces the whole list instead of appending to it.
                        adapter.setNewData(bean.getMessageJson());
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    // Re-enabled here so a list whose load-more had ended can page again after a
                    // new query.
                    adapter.setEnableLoadMore(true);
                }

                @Override
                public void onError(Exception e, int netCode) {
                    handleError(e, netCode);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // A pull to refresh always drops the keyword and reloads the unfiltered first page.
        if(canRefresh(adapter,refreshLayout)){
            loadData("");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page is fetched so a fresh load cannot reset pageIndex
        // mid-request; every branch below enables it again.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isNetworkConnected()){
                    // A full set of pages means more may exist: with pageRows 20 and pageIndex 1,
                    // 20 rows requests page 2, while 13 rows is below 20 and marks the list as
                    // ended.
                    if(adapter.getData().size() == pageIndex * pageRows){
                        showLoading();
                        Map<String,String> params = new HashMap<>();
                        params.put("KeyWords",lastKeyword);
                        params.put("PageRows",""+pageRows);
                        // Asks for the page after those shown; pageIndex advances only once the
                        // rows have been added.
                        params.put("PageIndex",""+(pageIndex + 1));
                        HttpClient.request(DosAgeSelectActivity.this, requestType, url, params, DosAgeSelectActivity.this, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Dosage bean = parseResponse(response, Dosage.class);
                                if (bean != null) {
                                    saveToken(bean.getToken());
                                    adapter.addData(bean.getMessageJson());
                                    adapter.loadMoreComplete();
                                    pageIndex++;
                                } else {
                                    // An unparsable response leaves pageIndex unchanged, so a
                                    // retry asks for the same page.
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish() {
                                refreshLayout.setEnabled(true);
                                hideLoading();
                            }

                            @Override
                            public void onError(Exception e, int netCode) {
                                adapter.loadMoreFail();
                                handleError(e, netCode);
                            }
                        });
                    } else if(adapter.getData().size() < pageIndex * pageRows){
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // Without a network the load is marked failed rather than ended, so it can be
                    // tried again.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        },100);

    }
}
