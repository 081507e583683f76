/*
 * A minimal string adapter that writes each item into the tv text view. The constructor is
 * protected, so only subclasses or classes in this package can create it.
 */
package com.peltelix.sangel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;

public class TestAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv,item);
    }

    protected TestAdapter() {
        super(0);
    }
}
