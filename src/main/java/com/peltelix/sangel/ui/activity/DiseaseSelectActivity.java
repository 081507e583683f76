/*
 * Lets the user search a paged list of diseases by keyword and hand the chosen one back to the
 * calling screen. `search` always fetches page 1. Only when the response parses does it commit the
 * keyword, reset `pageIndex` and replace the list. `onLoadMoreRequested` then fetches page
 * `pageIndex + 1` with that committed keyword and appends it, and `onRefresh` re-runs `search`
 * with the same keyword. The search button's label is shared state: it reads "全部" after a
 * successful non-empty search, so the next click clears the filter, and focusing the field or
 * starting any search sets it back to "搜索".
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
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
import com.peltelix.sangel.adapter.DiseaseAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.DiseaseSearch;
import com.peltelix.sangel.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class DiseaseSelectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private String TAG = "DiseaseSelectActivity";


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText keywordEdit;
    private TextView searchButton;
    private DiseaseAdapter adapter;

    /**
     * Sent as PageRows. Multiplied by `pageIndex`, it gives the list size expected if every loaded
     * page was full, e.g. 2 pages give 100 rows.
     */
    private int pageSize = 50;
    /**
     * Number of pages loaded for the committed keyword. It is reset to 1 by each successful search
     * and incremented only after a page is appended.
     */
    private int pageIndex = 1;

    /**
     * Keyword of the last successful search, not the text currently in the field. Refresh and load
     * more use it so that extra pages match the list already shown.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diseaseselect;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard(recyclerView);
                        finish();
                    }
                })
                .setTitleText("病症选择")
                .build();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_diseaseselect);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        keywordEdit = (EditText) findViewById(R.id.et_keyword_diseaseselect);
        searchButton = (TextView) findViewById(R.id.tv_search_diseaseselect);
        recyclerView = (RecyclerView) findViewById(R.id.rv_diseaseselect);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts with no data; the `search("")` call at the end of `initData` fills it.
        adapter = new DiseaseAdapter(null);
        adapter.setEnableLoadMore(true);
        // Passing the RecyclerView lets the adapter call `onLoadMoreRequested` when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping focus lets a later tap on the field fire the focus listener again,
                // which resets the label to "搜索".
                keywordEdit.clearFocus();
                // The label decides the action: "搜索" searches the trimmed field text, while "全部"
                // empties the field and reloads the unfiltered list.
                if (searchButton.getText().toString().equals("搜索")) {
                    String key = keywordEdit.getText().toString().trim();
                    search(key);
                } else if (searchButton.getText().toString().equals("全部")) {
                    keywordEdit.setText("");
                    search("");
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent();
                // The cast relies on the adapter holding only `MessageJsonBean` items, which is
                // what `setNewData` and `addData` put in. The bean travels back under the key
                // "bean".
                intent.putExtra("bean", (DiseaseSearch.MessageJsonBean) baseQuickAdapter.getData().get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                DiseaseDetailActivity.start(DiseaseSelectActivity.this, (DiseaseSearch.MessageJsonBean) baseQuickAdapter.getData().get(position));
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = v.getText().toString().trim();
                    search(keyWord);
                }
                return false;
            }
        });
        keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the user starts editing again, the button must run a new search instead of
                // clearing the filter.
                if (hasFocus) {
                    searchButton.setText("搜索");
                }
            }
        });
        // The initial load uses an empty keyword, so the unfiltered list is shown first.
        search("");
    }

    private void search(final String keyWord) {

        // The label is reset before the request, so after a failed or skipped request it reads
        // "搜索" while `keyword` and `pageIndex` keep their old values.
        hideKeyboard(recyclerView);
        searchButton.setText("搜索");
        // When offline, nothing is requested and no message is shown from here.
        if (isNetworkConnected()) {
            showLoading();
            Map<String, String> pragrams = new HashMap<>();
            pragrams.put("KeyWords", keyWord);
            pragrams.put("PageRows", pageSize + "");
            // Always page 1, so a search replaces the list and never appends to it.
            pragrams.put("PageIndex", "1");
            HttpClient.request(this, 125, ApiUrls.getDiseaseKeyListUrl(), pragrams, this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String content) {
                    DiseaseSearch bean = parseResponse(content, DiseaseSearch.class);
                    // An unparsable response leaves the list, `keyword` and `pageIndex` untouched.
                    if (bean != null) {
                        saveToken(bean.getToken());
                        keyword = keyWord;
                        pageIndex = 1;
                        // The label becomes "全部" only for a non-empty keyword. For example, a
                        // search for "cold" shows "全部", and clicking it runs `search("")`.
                        if (keyWord.equals("")) {
                            searchButton.setText("搜索");
                        } else {
                            searchButton.setText("全部");
                        }
                        adapter.setNewData(bean.getMessageJson());
                        if (bean.getMessageJson().isEmpty()) {
                            showToast("无查询结果");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }

                @Override
                public void onError(Exception e, int statusCode) {
                    handleError(e, statusCode);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Load more is switched off while the refresh runs. The pull spinner is stopped at once
        // because `search` shows its own loading indicator.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (isNetworkConnected()) {
            search(keyword);
        } else {
            // No search will run while offline, so load more is switched back on here.
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled so a refresh can't replace the list while a page is being
        // appended. The end-of-list, offline and `onFinish` paths below turn it back on.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    // Only a completely filled last page means more data may follow
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        // Shown when pages are full, e.g. 100 rows with `pageIndex` 2 and
                        // `pageSize` 50.
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("PageRows", pageSize + "");
                        // Requests the next page with the committed keyword: with `pageIndex` 2
                        // this asks for page 3.
                        params.put("PageIndex", (pageIndex + 1) + "");
                        params.put("KeyWords", keyword);
                        HttpClient.request(DiseaseSelectActivity.this, 125, ApiUrls.getDiseaseKeyListUrl(), params, DiseaseSelectActivity.this, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String content) {
                                DiseaseSearch bean = parseResponse(content, DiseaseSearch.class);
                                if (bean != null) {
                                    saveToken(bean.getToken());
                                    adapter.addData(bean.getMessageJson());
                                    adapter.loadMoreComplete();
                                    // `pageIndex` advances only after a page was parsed and
                                    // appended, so a failed page is asked for again on the next
                                    // request.
                                    pageIndex++;
                                } else {
                                    // A response that doesn't parse is reported to the adapter as
                                    // a failed load, just like a network error.
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoading();
                                refreshLayout.setEnabled(true);
                            }

                            @Override
                            public void onError(Exception e, int statusCode) {
                                adapter.loadMoreFail();
                                handleError(e, statusCode);
                            }
                        });
                    } else if (adapter.getData().size() < pageIndex * pageSize) {
                        // A short last page means the data is exhausted, e.g. 130 rows against an
                        // expected 150 when `pageIndex` is 3. Load more is ended for this list.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // When offline, the load is marked failed without a request.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        }, 100);
    }
}
