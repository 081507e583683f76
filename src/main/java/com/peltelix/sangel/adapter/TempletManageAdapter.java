/*
 * Lists templates with title, code and review state. The viewType given at construction decides
 * whether the state label is shown, and the Context supplies the localized state strings.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Templet;

import java.util.List;

public class TempletManageAdapter extends BaseQuickAdapter<Templet.MessageJsonBean,BaseViewHolder> {//模板管理
    private Context context;
    private int viewType; //2 hides the state text
    public TempletManageAdapter(Context context, int viewType, @Nullable List<Templet.MessageJsonBean> data) {
        super(R.layout.item_rv_templetmanage, data);
        this.viewType=viewType;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Templet.MessageJsonBean item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, Templet.MessageJsonBean item) {
        helper.setText(R.id.tv_title_item_templetmanage,item.getTitle());
        helper.setText(R.id.tv_number_item_templetmanage,item.getTemplateCode());
        //0 未通过 1 已通过
        int state=item.getStatus();
        // Status 0 sets the not-passed string and status 1 the passed string; other values set no
        // state text in this method.
        switch (state){
            case 0://未通过
                helper.setText(R.id.tv_state_item_templetmanage,context.getResources().getString(R.string.state_templet_notpassed));
                break;
            case 1://已通过
                helper.setText(R.id.tv_state_item_templetmanage,context.getResources().getString(R.string.state_templet_passed));
                break;
        }
        // Type 2 hides the state label and types 0 and 1 show it. Any other type leaves its
        // visibility as the layout or an earlier bind set it.
        if(viewType ==2){
            helper.setVisible(R.id.tv_state_item_templetmanage,false);
        }else if(viewType ==0 || viewType ==1){
            helper.setVisible(R.id.tv_state_item_templetmanage,true);
        }
    }
}
