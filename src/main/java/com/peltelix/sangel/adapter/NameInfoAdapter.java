/*
 * Renders name and info pairs into rows and aligns each row's info text according to the item's
 * gravity code; convert passes each item to bindNameInfo.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.NameInfoItem;

import java.util.List;

public class NameInfoAdapter extends BaseQuickAdapter<NameInfoItem, BaseViewHolder> {
    public NameInfoAdapter(@Nullable List data) {
        super(R.layout.item_rv_nameinfo, data);
    }

    protected void bindNameInfo(BaseViewHolder baseViewHolder, NameInfoItem nameInfo){
        baseViewHolder.setText(R.id.tv_name_item_nameinfo, nameInfo.getName());
        baseViewHolder.setText(R.id.tv_info_item_nameinfo, nameInfo.getInfo());
        // Gravity code 0 aligns left, 1 centers and 2 aligns right. Any other code changes
        // nothing, so the row keeps the alignment it last had, or the layout's default on its
        // first bind.
        if (nameInfo.getGravity() == 0){
            ((TextView) baseViewHolder.getView(R.id.tv_info_item_nameinfo))
                    .setGravity(Gravity.LEFT);
        }
        else if (nameInfo.getGravity() == 2){
            ((TextView) baseViewHolder.getView(R.id.tv_info_item_nameinfo))
                    .setGravity(Gravity.RIGHT);
        }
        else if (nameInfo.getGravity() == 1){
            ((TextView) baseViewHolder.getView(R.id.tv_info_item_nameinfo))
                    .setGravity(Gravity.CENTER);
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NameInfoItem nameInfoItem) {
        bindNameInfo(baseViewHolder, nameInfoItem);
    }
}
