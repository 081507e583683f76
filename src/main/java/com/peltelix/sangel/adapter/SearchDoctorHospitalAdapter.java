/*
 * Shows a plain list of hospital names, one String per row of item_rv_searchdoctorhospital.
 * convert passes each item to fillItem, which writes it into the single name text view with no
 * other formatting.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;

import java.util.List;

public class SearchDoctorHospitalAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public SearchDoctorHospitalAdapter(@Nullable List<String> data) {
        super(R.layout.item_rv_searchdoctorhospital, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name_item_searchdoctorhospital,item);
    }
}
