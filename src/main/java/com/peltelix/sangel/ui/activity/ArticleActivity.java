/*
 * Lists news articles in pages of pageRows items, with pull-to-refresh and load-more. The first
 * load and each refresh fetch page 1, replace the adapter data and reset pageIndex. Load-more
 * fetches page pageIndex + 1, appends the items, and advances pageIndex only on success. The
 * adapter's item count and pageIndex together decide whether another page can exist. Tapping an
 * item opens its url in WebViewActivity under its title.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.ArticleAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Article;
import com.peltelix.sangel.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：资讯列表，分页加载，点击打开文章
 */
public class ArticleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleAdapter adapter;

    /**
     * Page size sent to the server; also used to detect the last page.
     */
    private int pageRows = 20;
    /**
     * Number of the last page loaded; load-more asks for the page after it.
     */
    private int pageIndex = 1;

    /**
     * The title extra is read back in initView for the title bar.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).setTitleText(getIntent().getStringExtra("title")).build();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_article);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_article);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Starts with no data; loadArticles fills it.
        adapter = new ArticleAdapter(this, null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Article.MessageJsonBean bean = (Article.MessageJsonBean) adapter.getData().get(position);
                WebViewActivity.startUrl(ArticleActivity.this, bean.getTitle(), bean.getUrl());
            }
        });
    }

    @Override
    protected void initData() {
        if (checkNetwork()) {
            loadArticles();
        }
    }

    private void loadArticles() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // Always page 1, because this request backs both the first display and refresh, and both
        // replace the whole list.
        params.put("PageIndex", "1");
        params.put("PageRows", pageRows + "");
        HttpClient.request(this, 113, ApiUrls.getNewsUrl(), params, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Article article = parseResponse(result, Article.class);
                if (article != null) {
                    // Each response carries a token that is stored for later requests; saveToken
                    // skips empty values.
                    saveToken(article.getToken());
                    // Reset only on success, so a failed refresh keeps the old list and its page
                    // count in step.
                    pageIndex = 1;
                    adapter.setNewData(article.getMessageJson());
                }
            }

            @Override
            public void onFinish() {
                // Re-enables the load-more that canRefresh turned off before a refresh, and stops
                // the refresh spinner.
                adapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    @Override
    public void onRefresh() {
        // canRefresh turns off load-more for the length of the reload so the two requests don't
        // overlap; when offline it restores load-more and returns false.
        if (canRefresh(adapter, refreshLayout)) {
            loadArticles();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The check runs 100 ms later on the UI thread through the list's post queue.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!checkNetwork()) {
                    adapter.loadMoreFail();
                } else if (adapter.getData().size() < pageIndex * pageRows) {
                    adapter.loadMoreEnd(true);
                } else {
                    showLoading();
                    Map<String, String> params = new HashMap<>();
                    params.put("PageIndex", (pageIndex + 1) + "");
                    params.put("PageRows", pageRows + "");
                    HttpClient.request(ArticleActivity.this, 113, ApiUrls.getNewsUrl(), params, ArticleActivity.this, new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // A null parse marks the load as failed so the user can retry;
                            // pageIndex stays the same, so the same page is requested again.
                            Article article = parseResponse(result, Article.class);
                            if (article != null) {
                                saveToken(article.getToken());
                                adapter.addData(article.getMessageJson());
                                adapter.loadMoreComplete();
                                // Advanced only after the items are appended, which keeps size <
                                // pageIndex * pageRows a valid last-page test.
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
                            // Resets the footer before the shared error handling runs.
                            adapter.loadMoreFail();
                            handleError(e, code);
                        }
                    });
                }
            }
        }, 100);
    }
}
