/*
 * Shows a list of related downloads fetched from the server and opens a detail screen for the
 * tapped row. initView builds an empty adapter, initListener wires the row tap, and initData sends
 * the list request whose success callback fills that adapter, so the adapter must exist before
 * initData runs. The tapped row's bean is passed to RelativeDownDetailActivity as the "bean"
 * extra.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.RelativeDownAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.RelativeDown;
import com.peltelix.sangel.util.HttpClient;

public class RelativeDownActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeDownAdapter adapter;

    private String tag = "RelativeDown";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relativedown;
    }

    @Override
    protected void initView() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        recyclerView = (RecyclerView) findViewById(R.id.rv_relativedown);

        // The adapter starts with no rows; initData loads them.
        adapter = new RelativeDownAdapter(this, null);

        // Vertical linear list with a divider drawn between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter passed in holds the rows loaded by initData, so position indexes the
                // current server list; the cast requires every row to be a
                // RelativeDown.MessageJsonBean.
                RelativeDown.MessageJsonBean currentBean = (RelativeDown.MessageJsonBean) adapter.getData().get(position);
                Intent intent = new Intent(RelativeDownActivity.this, RelativeDownDetailActivity.class);
                // The detail screen reads this back with getParcelableExtra under the same "bean"
                // key.
                intent.putExtra("bean", currentBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Paired with hideLoading in onFinish, which runs whether the request succeeds or fails.
        showLoading();
        HttpClient.request(this, 148, ApiUrls.getRelativeDownListUrl(), null, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                RelativeDown downs = parseResponse(result, RelativeDown.class);
                // A null parse result leaves both the saved token and the list untouched.
                if (downs != null) {
                    saveToken(downs.getToken());
                    // setNewData replaces any rows already shown.
                    adapter.setNewData(downs.getMessageJson());
                }
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onError(Exception e, int code) {
                handleError(e, code);
            }
        });
    }
}
