/*
 * Row adapter that writes each company's name into the row's text view; convert hands each item to
 * bindCompany.
 */
package com.peltelix.sangel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Company;

public class CompanySelectAdapter extends BaseQuickAdapter<Company.MessageJsonBean, BaseViewHolder> {

    /**
     * This constructor is protected and takes no data list, so items must be supplied later
     * through the base adapter. The layout resource passed to the base class is 0.
     */
    protected CompanySelectAdapter() {
        super(0);
    }

    protected void bindCompany(BaseViewHolder baseViewHolder, Company.MessageJsonBean messageJsonBean){
        baseViewHolder.setText(R.id.tv_name_item_companyselect, messageJsonBean.getName());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Company.MessageJsonBean messageJsonBean) {
        bindCompany(baseViewHolder, messageJsonBean);
    }
}
