/*
 * Lists one company's products in an editable template, with edit and delete actions per row, and
 * remembers which outer company row the list belongs to.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.TempletDetail;
import com.peltelix.sangel.util.StringUtils;

import java.util.List;

public class TempletEditItemAdapter extends BaseQuickAdapter<TempletDetail.MessageJsonBean.DetailBean,BaseViewHolder> {
    /**
     * The outer row index from the parent adapter, fixed at construction. It pairs with the inner
     * click position to identify the product being edited or deleted.
     */
    private int position;
    public TempletEditItemAdapter(int position,@Nullable List<TempletDetail.MessageJsonBean.DetailBean> data) {
        super(R.layout.item_rv_templetedititem, data);
        this.position=position;
    }

    @Override
    protected void convert(BaseViewHolder helper, TempletDetail.MessageJsonBean.DetailBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, TempletDetail.MessageJsonBean.DetailBean item) {
        helper.setText(R.id.tv_name_templetedititem, StringUtils.isEmpty(item.getMedicineName())?item.getInstrumentName():item.getMedicineName());
        helper.setText(R.id.tv_iscourse_templetedititem,item.getIsGroup().equals("0")?"否":item.getIsGroup().equals("1")?"是":"-");
        // Unlike the read-only detail rows, the per-course column here tests groupCount: an empty
        // value or "0" shows a dash, and any other value is shown as is.
        if (TextUtils.isEmpty(item.getGroupCount())||item.getGroupCount().equals("0")){
            helper.setText(R.id.tv_percourse_templetedititem,"-");
        }else {
            helper.setText(R.id.tv_percourse_templetedititem,item.getGroupCount());
        }
        helper.setText(R.id.tv_count_templetedititem,item.getSaleCount());
        helper.setText(R.id.tv_unit_templetedititem, item.getUnit());
        // Edit and delete are registered as child clicks, reported with the tapped product's
        // position in this list.
        helper.addOnClickListener(R.id.tv_edit_templetedititem);
        helper.addOnClickListener(R.id.tv_delete_templetedititem);
    }

    public int getPosition(){
        return position;
    }
}
