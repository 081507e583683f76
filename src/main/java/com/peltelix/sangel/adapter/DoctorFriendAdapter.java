/*
 * Fills item_rv_doctorfriend rows from DoctorFriend items: the picture is loaded with Glide into
 * the row's image view, and the name and time are set as text.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.DoctorFriend;

import java.util.List;

public class DoctorFriendAdapter extends BaseQuickAdapter<DoctorFriend, BaseViewHolder> {

    /**
     * Used only as the context for Glide requests in bindFriend.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, DoctorFriend item) {
        bindFriend(helper, item);
    }

    public DoctorFriendAdapter(Context context, @Nullable List<DoctorFriend> data) {
        super(R.layout.item_rv_doctorfriend, data);
        this.context = context;
    }

    protected void bindFriend(BaseViewHolder helper, DoctorFriend item) {
        // dontAnimate skips Glide's fade-in, so a recycled row switches straight to the new
        // picture.
        Glide
                .with(context)
                .load(item.getPic())
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.iv_pic_doctorfriend));
        helper.setText(R.id.tv_name_doctorfriend, item.getName());
        helper.setText(R.id.tv_time_doctorfirend, item.getTime());
    }
}
