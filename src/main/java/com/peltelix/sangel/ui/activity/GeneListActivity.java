package com.peltelix.sangel.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.GeneAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Gene;

import java.util.ArrayList;
import java.util.List;

/**
 * Gene list with item and child click listeners; genes starts empty and only initData follows view
 * setup.
 */
public class GeneListActivity extends BaseActivity {

    RecyclerView recyclerView;
    GeneAdapter adapter;
    List<Gene> genes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_genelist;
    }

    /**
     * genes and adapter are created here, so anything that fills the list must run after
     * super.onCreate in onCreate.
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

    private void initData(){

    }
}
