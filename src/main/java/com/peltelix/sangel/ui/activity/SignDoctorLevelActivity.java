/*
 * Lists job titles fetched from the server and returns the one tapped. onCreate requests the list
 * only when checkNetwork passes and otherwise shows the no-network view. The response is appended
 * to the list the adapter was built on, and then the adapter is refreshed. A tap returns the
 * item's title name under "name" and its id under "id" with RESULT_OK, which SignDoctorActivity
 * reads for request 3.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.TitleAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Title;
import com.peltelix.sangel.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：职称选择页面：
 */

public class SignDoctorLevelActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TitleAdapter adapter;
    /**
     * Holds the items shown in the list. It starts empty and is filled by loadTitles.
     */
    private List<Title.MessageJsonBean>titles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signdoctorlevel;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("职称")
                .build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_title);

        titles = new ArrayList<>();
        adapter = new TitleAdapter(titles);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void initListeners() {
        // The adapter's data is the same list as titles, so the clicked position indexes the
        // loaded items directly.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("name", ((Title.MessageJsonBean) adapter.getData().get(position)).getTitleName());
                intent.putExtra("id", ((Title.MessageJsonBean) adapter.getData().get(position)).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkNetwork())
        loadTitles();
        else
            showNoNetwork();
    }

    /**
     * Posts with an empty parameter map. A null parse result or a null message list leaves the
     * list empty. onFinish has nothing to undo because this screen shows no loading indicator.
     */
    private void loadTitles() {
        HttpClient.post(this, 142, ApiUrls.getTitleListUrl(), new HashMap<String, String>(), this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Title title = parseResponse(result, Title.class);
                if (title != null && title.getMessageJson() != null) {
                    // addAll appends, so repeat calls would duplicate the items. It runs once,
                    // from onCreate.
                    titles.addAll(title.getMessageJson());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(Exception e, int id) {
                handleError(e, id);
            }
        });
    }
}
