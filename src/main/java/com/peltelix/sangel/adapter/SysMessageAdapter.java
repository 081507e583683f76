/*
 * Feeds SysMessage records into a RecyclerView through BaseQuickAdapter, which inflates
 * item_rv_sysmessage for each row and calls convert to fill it.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.SysMessage;

import java.util.List;

/**
 * System messages, each shown as its title and time.
 */
public class SysMessageAdapter extends BaseQuickAdapter<SysMessage, BaseViewHolder> {
    public SysMessageAdapter(@Nullable List<SysMessage> data) {
        super(R.layout.item_rv_sysmessage, data);
    }

    /**
     * Runs for every row that is bound, recycled rows included, so both fields are set each time
     * and stale text from an earlier item is overwritten.
     */
    @Override
    protected void convert(BaseViewHolder helper, SysMessage item) {
        helper.setText(R.id.tv_title_item_sysmessage, item.getTitle());
        helper.setText(R.id.tv_time_item_sysmessage, item.getCreationTime());
    }
}
