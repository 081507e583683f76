/*
 * Binds drug orders, setting the name, price and state as text and routing the advice button to
 * the host's child-click listener.
 */
package com.peltelix.sangel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DrugOrder;

public class DrugOrderAdapter extends BaseQuickAdapter<DrugOrder, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, DrugOrder item) {
        bindOrder(helper, item);
    }

    protected void bindOrder(BaseViewHolder helper, DrugOrder item) {
        helper
                .setText(R.id.tv_name_drugorder, item.getName())
                .setText(R.id.tv_price_drugorder, item.getPrice())
                .setText(R.id.tv_state_drugorder, item.getState())
                .addOnClickListener(R.id.btn_advice_drugorder);
    }

    /**
     * Protected, so only subclasses or classes in this package can create this adapter.
     */
    protected DrugOrderAdapter() {
        super(0);
    }
}
