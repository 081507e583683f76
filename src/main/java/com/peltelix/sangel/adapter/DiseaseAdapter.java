/*
 * Lists disease search results: each row shows the disease name. The detail button is registered
 * as a child click, so the base adapter's child-click listener receives the press with the row
 * position.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DiseaseSearch;

import java.util.List;

public class DiseaseAdapter extends BaseQuickAdapter<DiseaseSearch.MessageJsonBean,BaseViewHolder> {

    /**
     * Takes a raw List, so element types are not checked here. Each item must be a
     * DiseaseSearch.MessageJsonBean, or the cast into convert fails at bind time.
     */
    public DiseaseAdapter(@Nullable List data) {
        super(R.layout.item_rv_disease, data);
    }

    protected void bindDisease(BaseViewHolder baseViewHolder, DiseaseSearch.MessageJsonBean diseaseBean){
        baseViewHolder.setText(R.id.tv_name_item_disease, diseaseBean.getName());
        baseViewHolder.addOnClickListener(R.id.btn_seedetail_item_disease);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DiseaseSearch.MessageJsonBean diseaseBean) {
        bindDisease(baseViewHolder, diseaseBean);
    }
}
