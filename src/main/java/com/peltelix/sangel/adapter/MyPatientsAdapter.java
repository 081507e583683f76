/*
 * Fills item_rv_mypatient rows with the photo loaded through Glide and the patient's type, name
 * and time as text.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.MyPatient;

import java.util.List;

public class MyPatientsAdapter extends BaseQuickAdapter<MyPatient, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, MyPatient item) {
        bindPatient(helper, item);
    }

    public MyPatientsAdapter(Context context, List<MyPatient> datas) {
        super(R.layout.item_rv_mypatient, datas);
        this.context = context;
    }

    protected void bindPatient(BaseViewHolder helper, MyPatient item) {
        // dontAnimate makes a recycled row swap the photo without a fade.
        Glide
                .with(context)
                .load(item.getPic())
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_photo_item_mypatient));
        // The type goes into the tag text view; the name and time fill their own views.
        helper.setText(R.id.tv_tag_item_mypatient, item.getType());
        helper.setText(R.id.tv_name_item_mypatient, item.getName());
        helper.setText(R.id.tv_time_item_mypatient, item.getTime());
    }
}
