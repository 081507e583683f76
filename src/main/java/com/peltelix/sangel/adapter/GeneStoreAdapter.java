/*
 * Lists gene products with product code, name and company, plus detail and add buttons reported
 * through the base adapter's child-click listener. The type given to the constructor decides
 * whether the add button is visible in every row.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.GeneStore;

import java.util.List;

public class GeneStoreAdapter extends BaseQuickAdapter<GeneStore.MessageJsonBean, BaseViewHolder> {
    private Context context;
    /**
     * 0 hides the add button in all rows; any other value shows it.
     */
    private int type;

    public GeneStoreAdapter(Context context, int type, @Nullable List<GeneStore.MessageJsonBean> data) {
        super(R.layout.item_rv_genestore, data);
        this.context = context;
        this.type = type;
    }

    protected void bindGene(BaseViewHolder baseViewHolder, GeneStore.MessageJsonBean geneBean){

        baseViewHolder.setText(R.id.tv_number_item_genestore, geneBean.getProductCode());
        baseViewHolder.setText(R.id.tv_project_item_genestore, geneBean.getName());
        baseViewHolder.setText(R.id.tv_company_item_genestore, geneBean.getCompanyName());

        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the previous item's state.
        if (type == 0){
            baseViewHolder.setVisible(R.id.btn_add_item_genestore, false);
        }
        else {
            baseViewHolder.setVisible(R.id.btn_add_item_genestore, true);
        }
        // Both buttons are registered on every bind, the hidden add button included. A listener
        // tells them apart by the clicked view's id.
        baseViewHolder.addOnClickListener(R.id.btn_detail_item_genestore);
        baseViewHolder.addOnClickListener(R.id.btn_add_item_genestore);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GeneStore.MessageJsonBean geneBean) {
        bindGene(baseViewHolder, geneBean);
    }
}
