/*
 * Binds dosage items into selectable rows: name, product code and selling company as labelled
 * text, plus a detail button reported through the base adapter's child-click listener. An optional
 * prescription-type icon is also shown. The constructor's type decides for the whole list whether
 * that icon is visible, and only type 0 picks the icon from each item's prescription type.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Dosage;

import java.util.List;

public class DosageSelectAdapter extends BaseQuickAdapter<Dosage.MessageJsonBean, BaseViewHolder> {
    private Context context;
    /**
     * Fixed for the adapter's life: 1 and 2 hide the icon and 0 shows it. Any other value leaves
     * the icon's visibility as the recycled row had it.
     */
    private int type;

    public DosageSelectAdapter(Context context, int type, @Nullable List<Dosage.MessageJsonBean> data) {
        super(R.layout.item_rv_dosageselect, data);
        this.context = context;
        this.type = type;
    }

    protected void bindDosage(BaseViewHolder baseViewHolder, Dosage.MessageJsonBean dosageBean){
        baseViewHolder.setText(R.id.tv_name_item_dosageselect, dosageBean.getName());
        baseViewHolder.setText(R.id.tv_productcode_item_dosageselect, "产品编码：" + dosageBean.getProductCode());
        baseViewHolder.setText(R.id.tv_companyname_item_dosageselect, "销售企业：" + dosageBean.getCompanyName());
        baseViewHolder.addOnClickListener(R.id.btn_detail_item_dosageselect);
        // Stays 0 unless type is 0 and the prescription type is 0, 1 or 2. Glide is called with
        // whatever value results, so the hidden icon view is loaded too.
        int ic = 0;
        if (type == 2 || type == 1){
            baseViewHolder.setVisible(R.id.iv_type_item_dosageselect, false);
        }
        else if (type == 0){
            baseViewHolder.setVisible(R.id.iv_type_item_dosageselect, true);
            // 0 maps to the Rx icon, 1 to the red OTC icon and 2 to the green OTC icon. For
            // example, an item with prescription type 2 in a type-0 list shows the green icon.
            int prescriptionType = dosageBean.getPrescriptionType();
            if (prescriptionType == 0){
                ic = R.drawable.ic_rx;
            }
            else if (prescriptionType == 1){
                ic = R.drawable.ic_otc_red;
            }
            else if (prescriptionType == 2){
                ic = R.drawable.ic_otc_green;
            }
        }
        Glide.with(context).load(ic).dontAnimate().into((ImageView) baseViewHolder.getView(R.id.iv_type_item_dosageselect));
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Dosage.MessageJsonBean dosageBean) {
        bindDosage(baseViewHolder, dosageBean);
    }
}
