/*
 * Lists gene tests and opens the gene detail screen from a row or from its share area. The list,
 * the adapter and both click listeners are set up in initViews, and initData adds three fixed
 * entries and refreshes the adapter. Neither listener passes the tapped gene, so every row leads
 * to the same detail screen.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.GeneAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Gene;

import java.util.ArrayList;
import java.util.List;

/**
 * Gene list with item and child click listeners; genes starts empty and initData (called by
 * BaseActivity after view setup) fills it.
 */
public class GeneListActivity extends BaseActivity {

    RecyclerView recyclerView;
    GeneAdapter adapter;
    List<Gene> genes;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_genelist;
    }

    /**
     * genes and adapter are created here, so anything that fills the list must run after this.
     */
    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back).setTitleText("基因列表")
                .build();

        recyclerView = (RecyclerView) this.findViewById(R.id.rv_gene);
        genes = new ArrayList<>();
        adapter = new GeneAdapter(this,genes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener(new GeneItemClickListener(this));
        adapter.setOnItemChildClickListener(new GeneItemChildClickListener(this));
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Adds three fixed genes, each with an image, a name and two price strings, then refreshes the
     * adapter, which is not told about direct additions to the list.
     */
    protected void initData(){
        genes.add(new Gene(R.drawable.ic_gene, "肿瘤易感基因检测", "￥1200", "1500"));
        genes.add(new Gene(R.drawable.ic_gene, "心血管疾病基因检测", "￥980", "1280"));
        genes.add(new Gene(R.drawable.ic_gene, "药物代谢基因检测", "￥680", "880"));
        adapter.notifyDataSetChanged();
    }

    private static class GeneItemClickListener implements BaseQuickAdapter.OnItemClickListener {
        private final GeneListActivity activity;

        GeneItemClickListener(GeneListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // No extra is attached, so the detail screen does not learn which row was tapped.
            activity.startActivity(new Intent(activity, GeneDetailActivity.class));
        }
    }

    /**
     * The share part of a row leads to the gene's detail, where it is shared.
     */
    private static class GeneItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        private final GeneListActivity activity;

        GeneItemChildClickListener(GeneListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Other clickable children of a row are ignored; only the share area starts the detail
            // screen.
            if (view.getId() == R.id.rl_share_gene) {
                activity.startActivity(new Intent(activity, GeneDetailActivity.class));
            }
        }
    }
}
