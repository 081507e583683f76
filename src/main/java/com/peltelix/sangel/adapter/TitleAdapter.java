/*
 * Displays title entries, writing each entry's title name into the single text view of
 * item_rv_title. There is no image loading or click setup, so no Context is kept.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Title;

import java.util.List;

public class TitleAdapter extends BaseQuickAdapter<Title.MessageJsonBean,BaseViewHolder> {
    public TitleAdapter(@Nullable List<Title.MessageJsonBean> data) {
        super(R.layout.item_rv_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Title.MessageJsonBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, Title.MessageJsonBean item) {
        helper.setText(R.id.tv_title_item_title,item.getTitleName());
    }
}
