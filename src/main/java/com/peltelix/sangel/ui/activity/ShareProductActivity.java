/*
 * Shows a paged, searchable product list whose kind is set by the "bigtype" extra: 0 loads from
 * the medicine list URL, 1 from the instrument list URL. initView picks the request type, URL and
 * title from that value, and onCreate then runs one unfiltered search. search fetches page 1 and
 * replaces the list; onLoadMoreRequested fetches the next page with the remembered keyword and
 * appends it. The two paths share pageIndex, searchKeyWords and the search button's label, which
 * toggles between searching and resetting. A search that returns no rows opens ShareAdviceActivity
 * instead of changing the list.
 */
package com.peltelix.sangel.ui.activity;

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
import com.peltelix.sangel.adapter.ShareProductAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.ShareProduct;

import java.util.HashMap;
import java.util.Map;

/**
 * Function：药品耗材库
 */

public class ShareProductActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private String TAG = ShareProductActivity.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShareProductAdapter adapter;

    private String requestUrl;
    private String searchKeyWords;
    private EditText searchEdit;
    private TextView searchButton;

    /**
     * Rows per request; load-more also uses it to decide whether the last page came back full.
     */
    private int pageSize = 20;
    /**
     * Number of pages currently in the list; set to 1 when a search brings rows and increased only
     * after a page is appended.
     */
    private int pageIndex = 1;

    private int bigType;
    /**
     * Request id passed to HttpClient; initView sets it to 115 or 117, and any other bigType
     * leaves it 0.
     */
    private int requestType = 0;


    /**
     * Entry point that puts the type under "bigtype", the key initView reads.
     */
    public static void start(Context context, int bigType) {
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra("bigtype", bigType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shareproduct;
    }

    @Override
    protected void initView() {
        bigType = getIntent().getIntExtra("bigtype", 0);

        // Values other than 0 and 1 keep requestType and requestUrl at their initial values, while
        // the title falls back to the third label.
        if (bigType == 0) {
            requestType = 115;
            requestUrl = ApiUrls.getMedicineListUrl();
        } else if (bigType == 1) {
            requestType = 117;
            requestUrl = ApiUrls.getInstrumentListUrl();
        }
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(bigType == 0 ? "药品目录" : (bigType == 1 ? "耗材目录" : "产品目录")).build();
        this.searchEdit = findViewById(R.id.et_keyword_shareproduct);
        this.searchButton = findViewById(R.id.tv_search_shareproduct);
        this.refreshLayout = findViewById(R.id.srl_shareproduct);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorSchemeResources(R.color.maincolor);
        this.recyclerView = findViewById(R.id.rv_shareproduct);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts with no data; the first rows arrive from the search in onCreate. The load-more
        // listener is bound to this recycler view.
        this.adapter = new ShareProductAdapter(this, null, bigType);
        this.adapter.setOnLoadMoreListener(this, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);

    }

    @Override
    protected void initListener() {
        this.searchButton.setOnClickListener(this);
        this.adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ShareProduct.MessageJsonBean entity = (ShareProduct.MessageJsonBean) baseQuickAdapter.getData().get(position);
                // Item clicks and child-view clicks both open the detail screen with the row id,
                // the current bigType and 1.
                ProductDetailActivity.start(ShareProductActivity.this, entity.getId(), bigType, 1);
            }
        });
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ShareProduct.MessageJsonBean entity = (ShareProduct.MessageJsonBean) baseQuickAdapter.getData().get(position);
                ProductDetailActivity.start(ShareProductActivity.this, entity.getId(), bigType, 1);
            }
        });
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(textView.getText().toString().trim());
                }
                return false;
            }
        });
        // Gaining focus resets the label to "搜索", so after editing a keyword the button searches
        // it instead of clearing it.
        this.searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    ShareProductActivity.this.searchButton.setText("搜索");
                }
            }
        });
    }

    /**
     * search uses the views, adapter, requestType and requestUrl set up in initView, so they must
     * exist once super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (isNetworkConnected()) {
            search("");
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_shareproduct:
                // Focus is cleared first; the focus listener acts only on gaining focus, so the
                // label read next is left untouched.
                this.searchEdit.clearFocus();
                // The label decides the action: "搜索" searches the typed text, "全部" clears the box
                // and reloads the unfiltered list, and any other label does nothing.
                if (this.searchButton.getText().toString().equals("搜索")) {
                    search(this.searchEdit.getText().toString().trim());
                    return;
                } else if (this.searchButton.getText().toString().equals("全部")) {
                    this.searchEdit.setText("");
                    search("");
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * pageIndex and searchKeyWords are reset only when a response brings rows, so a failed or empty
     * search leaves the previous paging state in place, with the list it belongs to.
     */
    private void search(final String keyWords) {
        hideKeyboard(this.recyclerView);
        // The label is set before the request, so if the request fails or returns nothing usable
        // it stays "搜索".
        this.searchButton.setText("搜索");
        if (isNetworkConnected()) {
            showLoading();
            Map<String, String> params = new HashMap<>();
            params.put("PageRows", pageSize + "");
            // A new search always asks for page 1; later pages come only from load-more.
            params.put("PageIndex", "1");
            params.put("KeyWords", keyWords);

            HttpClient.request(this, requestType, requestUrl, params, this, new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String s) {
                    ShareProduct product = parseResponse(s, ShareProduct.class);
                    if (product != null) {
                        saveToken(product.getToken());
                        // An empty keyword keeps "搜索"; a keyword such as "abc" switches to "全部",
                        // so the next tap resets the filter.
                        if (keyWords.equals("")) {
                            searchButton.setText("搜索");
                        } else {
                            searchButton.setText("全部");
                        }
                        if (product.getMessageJson().isEmpty()) {
                            //如果结果集为空那么跳转到建议入库页面
                            Intent intent = new Intent(ShareProductActivity.this, ShareAdviceActivity.class);
                            intent.putExtra("bigtype", bigType);
                            // The current edit box text is passed here, not keyWords, and the list
                            // keeps its previous rows.
                            intent.putExtra("keyword", searchEdit.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            pageIndex = 1;
                            searchKeyWords = keyWords;
                            adapter.setNewData(product.getMessageJson());
                            // Re-enables load-more for the fresh list.
                            adapter.setEnableLoadMore(true);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                    refreshLayout.setRefreshing(false);
                    // Runs after success and failure alike, so it also undoes the disable made in
                    // onRefresh.
                    adapter.setEnableLoadMore(true);
                }

                @Override
                public void onError(Exception e, int code) {
                    handleError(e, code);
                }
            });
        }
    }

    /**
     * The spinner is hidden at once because search shows its own loading indicator. Load-more is
     * off during the reload; offline, no onFinish will come, so it is switched back on here.
     */
    public void onRefresh() {
        this.adapter.setEnableLoadMore(false);
        this.refreshLayout.setRefreshing(false);
        if (isNetworkConnected()) {
            search("");
        } else {
            this.adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The 100 ms delay moves the work out of the adapter's callback.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    // Another page is fetched only when the list holds exactly pageIndex full
                    // pages. For example, pageIndex 2 with 40 rows requests page 3, while 35 rows
                    // is below 40 and ends loading.
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        showLoading();
                        Map<String, String> params = new HashMap<>();
                        params.put("PageRows", pageSize + "");
                        params.put("PageIndex", (pageIndex + 1) + "");
                        // Uses the keyword of the last search that returned rows, not the current
                        // text in the edit box.
                        params.put("KeyWords", searchKeyWords);
                        HttpClient.request(ShareProductActivity.this, requestType, requestUrl, params, ShareProductActivity.this, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String s) {
                                ShareProduct product = parseResponse(s, ShareProduct.class);
                                if (product != null) {
                                    saveToken(product.getToken());
                                    // A short or empty page also advances pageIndex. For example,
                                    // 40 rows plus 7 gives 47 at pageIndex 3, and the next check
                                    // 47 < 60 ends loading.
                                    adapter.addData(product.getMessageJson());
                                    adapter.loadMoreComplete();
                                    // Advanced only after a successful append, so a failed request
                                    // retries the same page number.
                                    pageIndex++;
                                } else {
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onError(Exception e, int code) {
                                // Marking the failure lets the adapter offer a retry, which calls
                                // this method again.
                                adapter.loadMoreFail();
                                handleError(e, code);
                            }
                        });

                    } else if (adapter.getData().size() < pageIndex * pageSize) {
                        // The true argument asks the adapter to hide its end-of-list footer.
                        adapter.loadMoreEnd(true);
                    }
                } else {
                    // Offline is treated like a failed page, so it can be retried later.
                    adapter.loadMoreFail();
                }

            }
        }, 100);
    }
}
