/*
 * Lists gene orders in a vertical list with dividers and opens the order detail screen when a row
 * is tapped. initViews builds the list and the adapter. onCreate then fills it through loadData,
 * which needs both to exist. The click passes no order data, so each row opens the same detail
 * screen.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.GeneOrderAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.GeneOrder;
import com.peltelix.sangel.tools.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class GeneOrderActivity extends BaseActivity {

    RecyclerView recyclerView;
    GeneOrderAdapter adapter;
    List<GeneOrder> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_geneorder;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("基因订单")
                .build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_geneorder);
        orders = new ArrayList<>();
        adapter = new GeneOrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This DividerItemDecoration is the project's own tools class, not the support library one
        // used elsewhere.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter.setOnItemClickListener(new GeneOrderItemClickListener(this));
    }

    @Override
    protected void initListeners() {

    }

    private void loadData() {
        // Builds ten sample orders numbered 0 to 9; the fourth, for example, carries 3 in both the
        // order and user text, and all share one fixed date string.
        for (int i = 0; i < 10; i++) {
            GeneOrder order = new GeneOrder("基因订单-" + i, "用户-" + i, "2017/04/12");
            orders.add(order);
        }
        // The refresh is needed because adding to orders does not notify the adapter.
        adapter.notifyDataSetChanged();
    }

    private static class GeneOrderItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final GeneOrderActivity activity;

        GeneOrderItemClickListener(GeneOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // No extra is attached, so the detail screen does not learn which order was tapped.
            activity.startActivity(new Intent(activity, GeneOrderDetailActivity.class));
        }
    }
}
