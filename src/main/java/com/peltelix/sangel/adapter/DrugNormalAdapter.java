/*
 * Shows drug catalogue rows whose add, reduce and count views report taps to the host's
 * child-click listener. The displayed count comes from the item unless the host's selectedList
 * holds an entry with the same name, in which case that entry's count is shown instead.
 */
package com.peltelix.sangel.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DrugNormal;

import java.util.List;

public class DrugNormalAdapter extends BaseQuickAdapter<DrugNormal, BaseViewHolder> {

    Activity activity;
    /**
     * The host's list of chosen drugs, held by reference, so changes the host makes to it show up
     * on the next bind.
     */
    List<DrugNormal> selectedList;

    @Override
    protected void convert(BaseViewHolder helper, DrugNormal item) {
        bindDrugNormal(helper, item);
    }

    public DrugNormalAdapter(Activity activity, List<DrugNormal> drugNormals, List<DrugNormal> selectedList) {
        super(R.layout.item_rv_drugnormal, drugNormals);
        this.activity = activity;
        this.selectedList = selectedList;
    }

    protected void bindDrugNormal(BaseViewHolder helper, DrugNormal item) {
        Glide
                .with(activity)
                .load(item.getPic())
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_pic_drugnormal));
        helper.setText(R.id.tv_name_drugnormal, item.getName())
                .setText(R.id.tv_price_drugnormal, item.getPrice())
                .setText(R.id.tv_type_drugnormal, item.getType())
                .setText(R.id.tv_spec_drugnormal, item.getSpec())
                .setText(R.id.tv_count_drugnormal, "" + item.getCount())
                .addOnClickListener(R.id.btn_add_drugnormal)
                .addOnClickListener(R.id.btn_reduce_drugnormal)
                .addOnClickListener(R.id.tv_count_drugnormal);
        // Show the already selected count for this drug, if any
        for (int i = 0; i < selectedList.size(); i++) {
            // Matched by name only, and the loop does not stop at a match, so with several
            // same-name entries the last one wins. Example: an item with count 0 and a selected
            // entry with count 3 shows 3; with no match the row keeps 0.
            if (item.getName().equals(selectedList.get(i).getName())) {
                helper.setText(R.id.tv_count_drugnormal, "" + selectedList.get(i).getCount());
            }
        }
    }
}
