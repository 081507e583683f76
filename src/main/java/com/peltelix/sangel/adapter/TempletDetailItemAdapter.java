/*
 * Binds one company's template products to table-like rows showing name, whether the item is a
 * course, the per-course amount, sale count and unit. A text placeholder stands in for missing
 * values.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.TempletDetail;
import com.peltelix.sangel.util.StringUtils;

import java.util.List;

public class TempletDetailItemAdapter extends BaseQuickAdapter<TempletDetail.MessageJsonBean.DetailBean,BaseViewHolder> {
    public TempletDetailItemAdapter(@Nullable List<TempletDetail.MessageJsonBean.DetailBean> data) {
        super(R.layout.item_rv_templetdetailitem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TempletDetail.MessageJsonBean.DetailBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, TempletDetail.MessageJsonBean.DetailBean item) {
        // The medicine name is shown when present; otherwise the row shows the instrument name.
        helper.setText(R.id.tv_name_templetdetailitem, StringUtils.isEmpty(item.getMedicineName())?item.getInstrumentName():item.getMedicineName());
        // isGroup "0" shows 否, "1" shows 是, and any other value (or none) shows a dash.
        helper.setText(R.id.tv_iscourse_templetdetailitem,"0".equals(item.getIsGroup())?"否":"1".equals(item.getIsGroup())?"是":"-");
        // The per-course column checks isGroup, not groupCount: an empty value or "0" shows a
        // dash, and any other value shows groupCount. So isGroup "2" gives a dash in the course
        // column but a number here.
        if (StringUtils.isEmpty(item.getIsGroup())||item.getIsGroup().equals("0")){
            helper.setText(R.id.tv_percourse_templetdetailitem,"-");
        }else {
            helper.setText(R.id.tv_percourse_templetdetailitem,item.getGroupCount());
        }
        helper.setText(R.id.tv_count_templetdetailitem,item.getSaleCount());
        helper.setText(R.id.tv_unit_templetdetailitem, item.getUnit());
    }
}
