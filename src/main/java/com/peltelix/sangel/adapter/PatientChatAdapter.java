/*
 * Draws chat messages in item_rv_chat rows, each of which holds both a right and a left layout.
 * The item's from value picks the side and its type picks text or image. The other side and the
 * unused content view are hidden, and both bubble containers report taps to the host.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.PatientChat;

import java.util.List;

public class PatientChatAdapter extends BaseQuickAdapter<PatientChat, BaseViewHolder> {

    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, PatientChat item) {
        bindChat(helper, item);
    }

    public PatientChatAdapter(Context context, List<PatientChat> datas) {
        super(R.layout.item_rv_chat, datas);
        this.context = context;
    }

    protected void bindChat(BaseViewHolder helper, PatientChat item) {
        // from 0 uses the right layout and any other value the left; type 0 shows the message text
        // and any other value loads the image.
        int from = item.getFrom();
        int type = item.getType();
        if (from == 0) {
            Glide
                    .with(context)
                    .load(item.getUserphoto())
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.iv_photo_right_item_chat));
            // Both sides are set on every bind because rows are recycled: a row that last showed a
            // left message has to hide it now.
            helper.getView(R.id.rl_right_chat).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_left_chat).setVisibility(View.GONE);

            if (type == 0) {
                helper.getView(R.id.tv_message_right_item_chat).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_img_right_item_chat).setVisibility(View.GONE);
                helper.setText(R.id.tv_message_right_item_chat, item.getMessage());
            } else {
                helper.getView(R.id.tv_message_right_item_chat).setVisibility(View.GONE);
                helper.getView(R.id.iv_img_right_item_chat).setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(item.getImg())
                        .dontAnimate()
                        .into((ImageView) helper.getView(R.id.iv_img_right_item_chat));
            }
        } else {
            Glide
                    .with(context)
                    .load(item.getUserphoto())
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.iv_photo_left_item_chat));

            // Example: from 2 and type 0 shows the left layout with the message text, hiding the
            // left image and the whole right layout.
            helper.getView(R.id.rl_right_chat).setVisibility(View.GONE);
            helper.getView(R.id.rl_left_chat).setVisibility(View.VISIBLE);
            if (type == 0) {
                helper.getView(R.id.tv_message_left_item_chat).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_img_left_item_chat).setVisibility(View.GONE);
                helper.setText(R.id.tv_message_left_item_chat, item.getMessage());
            } else{
                helper.getView(R.id.tv_message_left_item_chat).setVisibility(View.GONE);
                helper.getView(R.id.iv_img_left_item_chat).setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(item.getImg())
                        .dontAnimate()
                        .into((ImageView) helper.getView(R.id.iv_img_left_item_chat));
            }
        }
        // Both containers are registered each time; the hidden one is GONE, so taps only come from
        // the side on display, and the host tells them apart by view id.
        helper.addOnClickListener(R.id.rl_container_right_chat);
        helper.addOnClickListener(R.id.rl_container_left_chat);
    }
}
