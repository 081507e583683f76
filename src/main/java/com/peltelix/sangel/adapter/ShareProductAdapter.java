/*
 * Lists products by name with a detail button, and in mode 0 also a drug type badge chosen from
 * the item's prescription type. Mode is fixed at construction, so the badge is on or off for every
 * row of one adapter.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.ShareProduct;

import java.util.List;

public class ShareProductAdapter extends BaseQuickAdapter<ShareProduct.MessageJsonBean,BaseViewHolder> {
    private Context context;
    private int mode;//0 shows the drug type icon
    public ShareProductAdapter(Context context, @Nullable List<ShareProduct.MessageJsonBean> data, int mode) {
        super(R.layout.item_rv_shareofficina, data);
        this.mode = mode;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareProduct.MessageJsonBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, ShareProduct.MessageJsonBean item) {
        helper.setText(R.id.tv_name_item_shareofficina,item.getName());
        // Registers the detail button as a child view, so taps reach the OnItemChildClickListener
        // with the row position rather than the item click listener.
        helper.addOnClickListener(R.id.btn_detail_item_shareofficina);
        if (mode==0){
            helper.setVisible(R.id.iv_drugtype_item_shareproduct,true);
            int pic=0;
            // Prescription type 0 maps to the Rx icon, 1 to the red OTC icon and 2 to the green
            // OTC icon. The chosen drawable id is then loaded through Glide into the badge view.
            switch (item.getPrescriptionType()){
                case 0:pic=R.drawable.ic_rx;break;
                case 1:pic=R.drawable.ic_otc_red;break;
                case 2:pic=R.drawable.ic_otc_green;break;
            }
            Glide.with(context).load(pic).dontAnimate().into((ImageView) helper.getView(R.id.iv_drugtype_item_shareproduct));
        }else {
            helper.setVisible(R.id.iv_drugtype_item_shareproduct,false);
        }
    }
}
