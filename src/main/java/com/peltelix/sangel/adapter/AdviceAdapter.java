/*
 * Binds each Advice into an item_rv_advice row: the name as text, the dose as a tag, and a per-day
 * unit chosen from its type.
 */
package com.peltelix.sangel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Advice;

import java.util.List;

public class AdviceAdapter extends BaseQuickAdapter<Advice, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, Advice item) {
        bindAdvice(helper, item);
    }

    public AdviceAdapter(List<Advice> advices) {
        super(R.layout.item_rv_advice, advices);
    }

    protected void bindAdvice(BaseViewHolder helper, Advice item) {
        // Taps on the dose row go to the host's child-click listener, which can read the dose from
        // the dose view's tag, since it is not set as that view's text.
        helper.setText(R.id.tv_name_advice, item.getName()).setTag(R.id.tv_dose_advice, item.getDose())
                .addOnClickListener(R.id.rl_dose_advice);
        // Type 0 gets the 片/天 unit; every other type value gets mg/天.
        if (item.getType() == 0)
            helper.setText(R.id.tv_spec_advice, "片/天");
        else
            helper.setText(R.id.tv_spec_advice, "mg/天");
    }
}
