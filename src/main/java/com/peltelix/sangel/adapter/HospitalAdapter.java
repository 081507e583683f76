/*
 * Shows hospitals with name, address and an optional distance. The distance text and its label
 * appear only when the item carries a distance other than the exact string "0.00". Every other
 * case blanks the distance and hides the label.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Hospital;

import java.util.List;

public class HospitalAdapter extends BaseQuickAdapter<Hospital.MessageJsonBean,BaseViewHolder> {
    public HospitalAdapter(@Nullable List data) {
        super(R.layout.item_rv_hospital, data);
    }

    protected void bindHospital(BaseViewHolder baseViewHolder, Hospital.MessageJsonBean hospitalBean){
        baseViewHolder.setText(R.id.tv_name_item_hospital, hospitalBean.getName());
        String distance = hospitalBean.getDistance();
        if (distance != null){
            // The distance is compared as text, so "0.00" is hidden while "0.0" or "0" would still
            // show. A distance of "1.25" is shown as it is, with the label visible.
            if (distance.equals("0.00")){
                baseViewHolder.getView(R.id.tv_text_item_hospital).setVisibility(View.GONE);
                baseViewHolder.setText(R.id.tv_distance_item_hospital, "");
            }
            else{
                // The label is set back to VISIBLE here because a recycled row may have hidden it.
                baseViewHolder.setText(R.id.tv_distance_item_hospital, hospitalBean.getDistance());
                baseViewHolder.getView(R.id.tv_text_item_hospital).setVisibility(View.VISIBLE);
            }

        } else {
            // a recycled row keeps no distance of the hospital it showed before
            baseViewHolder.getView(R.id.tv_text_item_hospital).setVisibility(View.GONE);
            baseViewHolder.setText(R.id.tv_distance_item_hospital, "");
        }
        baseViewHolder.setText(R.id.tv_address_item_hospital, hospitalBean.getAddress());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Hospital.MessageJsonBean hospitalBean) {
        bindHospital(baseViewHolder, hospitalBean);
    }
}
