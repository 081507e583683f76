/*
 * Supplies tag views to FlowTagLayout and reports which tags start selected. The full tag list
 * comes from addAll, while the constructor's list only marks initial selections, which are matched
 * by equals. Each addAll notifies observers, so a FlowTagLayout rebuilds every tag view and reads
 * the selections again.
 */
package com.peltelix.sangel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.FlowTag.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * FlowTagLayout 的标签适配器；构造时传入的是默认选中的标签，addAll 加入全部标签
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    private final Context context;
    private final List<T> dataList = new ArrayList<>();
    private final List<T> selectedList;

    public TagAdapter(Context context, List<T> selectedList) {
        this.context = context;
        // A null list becomes an empty one, so isSelectedPosition never dereferences null and just
        // reports nothing selected.
        this.selectedList = selectedList == null ? new ArrayList<T>() : selectedList;
    }

    public void addAll(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored; inflating against
        // parent without attaching gives the view layout params generated by that parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);
        // String.valueOf shows the item's toString, or "null" for a null item.
        textView.setText(String.valueOf(getItem(position)));
        return view;
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return selectedList.contains(dataList.get(position));
    }
}
