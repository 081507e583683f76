/*
 * Binds gene product rows: the picture via Glide, the name and current price, and an old price
 * prefixed with ￥ and struck through; the share area reports taps to the host's child-click
 * listener.
 */
package com.peltelix.sangel.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Gene;

import java.util.List;

public class GeneAdapter extends BaseQuickAdapter<Gene, BaseViewHolder> {
    private Activity activity;
    public GeneAdapter(Activity activity, List<Gene> datas) {
        super(R.layout.item_rv_gene, datas);
        this.activity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Gene item) {
        bindGene(helper, item);
    }

    /**
     * The strike-through flag is set on every bind, so recycled and new rows alike show the old
     * price crossed out; only the old price gets the ￥ prefix, while the current price is set as
     * given.
     */
    protected void bindGene(BaseViewHolder helper, Gene item) {

        ((TextView) helper.getConvertView().findViewById(R.id.tv_oldprice_gene)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        Glide
                .with(activity)
                .load(item.getPic())
                .into((ImageView) helper.getConvertView().findViewById(R.id.iv_pic_gene));
        helper.
                setText(R.id.tv_name_gene, item.getName())
                .setText(R.id.tv_price_gene, item.getPrice())
                .setText(R.id.tv_oldprice_gene,"￥"+item.getOldprice())
                .addOnClickListener(R.id.rl_share_gene);
    }
}
