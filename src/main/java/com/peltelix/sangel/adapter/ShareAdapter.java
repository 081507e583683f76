/*
 * Renders share targets as a picture and a name per row. The Context kept at construction feeds
 * Glide, and each bind goes from convert to fillItem.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.ShareEntity;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareEntity,BaseViewHolder> {
    private Context context;
    public ShareAdapter(Context context, @Nullable List<ShareEntity> data) {
        super(R.layout.item_rv_share, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareEntity item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, ShareEntity item) {
        // No placeholder or error drawable is set, so while the picture is pending or fails the
        // image view is left to Glide's default handling.
        Glide.with(context).load(item.getPic()).dontAnimate().into((ImageView) helper.getView(R.id.iv_pic_item_share));
        helper.setText(R.id.tv_name_item_share,item.getName());
    }
}
