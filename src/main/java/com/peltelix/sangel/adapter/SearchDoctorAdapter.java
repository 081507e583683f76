/*
 * Fills each doctor search result row with the head image, real name and department name. convert
 * forwards every bound row to fillItem, and the Context given at construction is used only for
 * Glide image requests.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.SearchDoctor;

import java.util.List;

public class SearchDoctorAdapter extends BaseQuickAdapter<SearchDoctor.MessageJsonBean,BaseViewHolder> {
    private Context context;
    public SearchDoctorAdapter(Context context, @Nullable List<SearchDoctor.MessageJsonBean> data) {
        super(R.layout.item_rv_searchdoctor, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchDoctor.MessageJsonBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, SearchDoctor.MessageJsonBean item) {
        // The default avatar serves both as the placeholder while loading and as the error image,
        // so a doctor whose image can't be loaded still shows an avatar rather than an empty view.
        Glide.with(context).load(item.getHeadImageUrl()).dontAnimate().error(R.drawable.ic_default_avatar).placeholder(R.drawable.ic_default_avatar).into((ImageView) helper.getView(R.id.iv_photo_item_searchdoctor));
        helper.setText(R.id.tv_name_item_searchdoctor,item.getRealName());
        helper.setText(R.id.tv_office_item_searchdoctor,item.getDepartmentName());
    }
}
