/*
 * Lists the chosen drugs for confirmation, showing each one's picture, name, spec and count; it
 * registers no child-click views.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DrugNormal;

import java.util.List;

public class NormalDrugConfirmAdapter extends BaseQuickAdapter<DrugNormal, BaseViewHolder> {


    /**
     * Used only as the Glide context in bindConfirmDrug.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, DrugNormal item) {
        bindConfirmDrug(helper, item);
    }

    public NormalDrugConfirmAdapter(Context context, @Nullable List<DrugNormal> data) {
        super(R.layout.item_rv_normaldrugconfirm, data);
        this.context = context;
    }

    protected void bindConfirmDrug(BaseViewHolder helper, DrugNormal item) {
        Glide
                .with(context)
                .load(item.getPic())
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_pic_item_normaldrugconfirm));
        helper.setText(R.id.tv_name_item_normaldrugconfirm, item.getName());
        helper.setText(R.id.tv_spec_item_normaldrugconfirm, item.getSpec());
        // Joining the count to an empty string sets it as text.
        helper.setText(R.id.tv_count_item_normaldrugconirm, "" + item.getCount());
    }
}
