/*
 * Shows a template's products grouped by company. Each outer row holds the company name and a
 * nested RecyclerView whose TempletDetailItemAdapter lists that company's products. The outer
 * adapter registers itself as the click and child click listener on every nested adapter. It
 * forwards those events to the listeners set through its own setters, so a caller reaches
 * product-level clicks through this one object.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.MyTempletProduct;

import java.util.List;

public class TempletDetailAdapter extends BaseQuickAdapter<MyTempletProduct,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener{
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    public TempletDetailAdapter(Context context, @Nullable List<MyTempletProduct> data) {
        super(R.layout.item_rv_templetdetail, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTempletProduct item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, MyTempletProduct item) {
        helper.setText(R.id.tv_name_item_templetdetail,item.getCompanyName());
        RecyclerView recyclerView=helper.getView(R.id.rv_product_item_templetdetail);
        // A new nested adapter and layout manager are built on every bind, so a recycled row never
        // keeps the product list of the company it showed before.
        TempletDetailItemAdapter templetDetailItemAdapter=new TempletDetailItemAdapter(item.getProductList());
        templetDetailItemAdapter.setOnItemClickListener(this);
        templetDetailItemAdapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(templetDetailItemAdapter);
    }

    /**
     * The field is read at click time, so the listener can be set before or after the rows are
     * bound.
     */
    public void setOnTempletDetailItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public void setOnTempletDetailItemChildClickListener(OnItemChildClickListener itemChildClickListener){
        this.itemChildClickListener=itemChildClickListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (itemChildClickListener!=null){
            itemChildClickListener.onItemChildClick(adapter,view,position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (itemClickListener!=null){
            itemClickListener.onItemClick(adapter,view,position);
        }
    }
}
