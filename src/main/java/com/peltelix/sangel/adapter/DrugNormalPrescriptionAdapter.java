/*
 * Binds prescription drug rows with a name and a count, and routes the add and reduce buttons to
 * the host's child-click listener.
 */
package com.peltelix.sangel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DrugNormal;

import java.util.List;

public class DrugNormalPrescriptionAdapter extends BaseQuickAdapter<DrugNormal, BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, DrugNormal item) {
        bindPrescriptionDrug(helper, item);
    }

    public DrugNormalPrescriptionAdapter(List<DrugNormal> drugNormals) {
        super(R.layout.item_rv_prescription_drugnormal, drugNormals);
    }

    protected void bindPrescriptionDrug(BaseViewHolder helper, DrugNormal item) {
        // The adapter changes no count itself, so the host must update the item and refresh the
        // row; the count is joined to an empty string so it is set as text.
        helper.
                setText(R.id.tv_name_prescription_drugnormal, item.getName())
                .setText(R.id.tv_count_prescription_drugnormal, "" + item.getCount())
                .addOnClickListener(R.id.btn_reduce_prescription_drugnormal)
                .addOnClickListener(R.id.btn_add_prescription_drugnormal);
    }
}
