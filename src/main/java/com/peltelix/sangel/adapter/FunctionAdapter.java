/*
 * Rows of function entries, each showing a picture that Glide loads from the item's pic value and
 * a name whose top margin depends on its length. convert forwards each item to bindFunction.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.ScreenUtils;
import com.peltelix.sangel.entity.Function;

import java.util.List;

public class FunctionAdapter extends BaseQuickAdapter<Function, BaseViewHolder> {
    Context context;

    public FunctionAdapter(Context context, List<Function> data) {
        super(R.layout.item_rv_function, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Function functionBean) {
        bindFunction(baseViewHolder, functionBean);
    }

    protected void bindFunction(BaseViewHolder baseViewHolder, Function functionBean){
        ImageView picView = (ImageView) baseViewHolder.getConvertView().findViewById(R.id.iv_pic_function);
        Glide.with(context).load(functionBean.getPic()).into(picView);
        baseViewHolder.setText(R.id.tv_name_function, functionBean.getName());
        // The name view's existing layout params are changed in place. Its parent in the item
        // layout must be a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseViewHolder.getView(R.id.tv_name_function).getLayoutParams();
        // Names longer than four characters get a 4 dp top margin and shorter ones 8 dp: a
        // five-character name gets 4 dp, a four-character name 8 dp. Both branches set the margin,
        // so a recycled row never keeps the other size.
        if(functionBean.getName().length() > 4){
            layoutParams.setMargins(0, ScreenUtils.dp2px(context, 4),0,0);
        }
        else {
            layoutParams.setMargins(0, ScreenUtils.dp2px(context, 8),0,0);
        }
    }
}
