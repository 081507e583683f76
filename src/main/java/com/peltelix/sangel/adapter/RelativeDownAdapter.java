/*
 * Binds a list of RelativeDown message entries to rows of item_rv_relativedown. The library calls
 * convert once per bound row, and convert hands off to fillItem. fillItem sets the title,
 * explanation text and user count, then starts an asynchronous Glide load of the logo.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.RelativeDown;

import java.util.List;

public class RelativeDownAdapter extends BaseQuickAdapter<RelativeDown.MessageJsonBean,BaseViewHolder> {
    private Context context;
    public RelativeDownAdapter(Context context, @Nullable List<RelativeDown.MessageJsonBean> data) {
        super(R.layout.item_rv_relativedown, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RelativeDown.MessageJsonBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, RelativeDown.MessageJsonBean item) {
        helper.setText(R.id.tv_name_item_relativedown,item.getTitle());
        helper.setText(R.id.tv_des_item_relativedown,item.getExplainText());
        helper.setText(R.id.tv_people_item_relativedown,item.getUsingPeople());
        // Glide ties the request to the given context's lifecycle. The loading drawable shows
        // until the logo arrives, and the failed drawable replaces it if the URL can't be loaded.
        // dontAnimate shows the result without a fade-in.
        Glide.with(context).load(item.getLogoUrl()).dontAnimate().placeholder(R.drawable.ic_imgloading).error(R.drawable.ic_imgfailed).into((ImageView) helper.getView(R.id.iv_pic_item_relativedown));
    }
}
