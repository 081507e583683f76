/*
 * Uses the same company-grouped nested layout as the detail adapter, but for editing. Each outer
 * row builds a TempletEditItemAdapter for that company's products and tells it its own row index.
 * Clicks and child clicks from the nested lists, such as edit and delete, are forwarded to the
 * listeners set on this adapter. Those listeners receive the nested adapter and can read the
 * company index from it.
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

public class TempletEditAdapter extends BaseQuickAdapter<MyTempletProduct,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.OnItemClickListener{
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    public TempletEditAdapter(Context context, @Nullable List<MyTempletProduct> data) {
        super(R.layout.item_rv_templetedit, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTempletProduct item) {
        fillItem(helper,item);
    }

    protected void fillItem(BaseViewHolder helper, MyTempletProduct item) {
        helper.setText(R.id.tv_name_item_templetedit,item.getCompanyName());
        RecyclerView recyclerView=helper.getView(R.id.rv_product_item_templetedit);
        // indexOf looks the item up by equals in the current data to get the outer row index for
        // the nested adapter. It gives -1 if the item is absent and the first match if two equal
        // items exist.
        TempletEditItemAdapter templetEditItemAdapter =new TempletEditItemAdapter(getData().indexOf(item),item.getProductList());
        templetEditItemAdapter.setOnItemClickListener(this);
        templetEditItemAdapter.setOnItemChildClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(templetEditItemAdapter);
    }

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
