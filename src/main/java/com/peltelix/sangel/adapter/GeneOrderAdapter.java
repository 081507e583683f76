/*
 * Binds gene orders into item_rv_geneorder rows with the name, user and time as text, and
 * registers no child-click views.
 */
package com.peltelix.sangel.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.GeneOrder;

import java.util.List;

public class GeneOrderAdapter extends BaseQuickAdapter<GeneOrder, BaseViewHolder> {
    private Activity activity;
    public GeneOrderAdapter(Activity activity, List<GeneOrder> datas) {
        super(R.layout.item_rv_geneorder, datas);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GeneOrder item) {
        bindGeneOrder(helper, item);
    }

    protected void bindGeneOrder(BaseViewHolder helper, GeneOrder item) {
        // All three fields come straight from the item with no formatting.
        helper
                .setText(R.id.tv_name_geneorder, item.getName())
                .setText(R.id.tv_user_geneorder,item.getUser())
                .setText(R.id.tv_time_geneorder,item.getTime());
    }
}
