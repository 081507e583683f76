/*
 * Lays out adapter views left to right and starts a new line when the next view would pass the
 * right padding. setAdapter registers a DataSetObserver, and every data change runs reloadData,
 * which throws away all child views and selection state and rebuilds them from the adapter. The
 * checked list runs parallel to the children, and onTagClick updates both before reporting the
 * selected indices to the listener for the current mode. The check mode is read inside reloadData,
 * so set it before setAdapter for initial selections to take effect.
 */
package com.peltelix.sangel.cusview.FlowTag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：标签按行排列，一行放不下时换行。
 * 选择模式 0 不可选（点击回调 OnTagClickListener），1 单选，2 多选；
 * 适配器实现 OnInitSelectedPosition 时按它给出初始选中项。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    private ListAdapter adapter;
    /**
     * One flag per child, in the order reloadData adds the views, so index i matches
     * getChildAt(i).
     */
    private final List<Boolean> checked = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    private OnMultiTagSelectListener onMultiTagSelectListener;

    /**
     * notifyDataSetChanged and notifyDataSetInvalidated both trigger a full rebuild, so selections
     * made by tapping are lost and initial selections are read again.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTagCheckedMode(int mode) {
        this.tagCheckMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        this.onTagSelectListener = listener;
    }

    public void setOnMultiTagSelectListener(OnMultiTagSelectListener listener) {
        this.onMultiTagSelectListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering from the old adapter first stops its later notifications from rebuilding
        // this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        // Old views are removed even when the new adapter is null, which leaves the layout empty.
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            reloadData();
        }
    }

    /**
     * Collects the indices whose flag is true, in ascending order; an empty list means nothing is
     * selected.
     */
    private List<Integer> getSelectedList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) {
                list.add(i);
            }
        }
        return list;
    }

    private void reloadData() {
        removeAllViews();
        checked.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A tag starts selected only if the mode allows selection, the adapter implements
            // OnInitSelectedPosition, and it reports this position.
            boolean selected = tagCheckMode != FLOW_TAG_CHECKED_NONE
                    && adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
            // In single mode only the first reported position survives: once an earlier flag is
            // true, later ones are forced to false. If positions 1 and 3 are reported, only 1 ends
            // up selected.
            if (selected && tagCheckMode == FLOW_TAG_CHECKED_SINGLE && getSelectedList().size() > 0) {
                selected = false;
            }
            checked.add(selected);
            // convertView is always null, so the adapter builds a new view for every tag.
            final View child = adapter.getView(i, null, this);
            child.setSelected(selected);
            addView(child);
            // position is a final copy of the loop index, so each listener reports its own tag.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(v, position);
                }
            });
        }
    }

    private void onTagClick(View view, int position) {
        // In none mode no selection state changes, and only the click listener is told.
        if (tagCheckMode == FLOW_TAG_CHECKED_NONE) {
            if (onTagClickListener != null) {
                onTagClickListener.onItemClick(this, view, position);
            }
        } else if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // The new state is taken before everything is cleared, so tapping the selected tag
            // deselects it and leaves none selected, while tapping another tag moves the selection
            // there.
            boolean now = !checked.get(position);
            for (int i = 0; i < checked.size(); i++) {
                checked.set(i, false);
                getChildAt(i).setSelected(false);
            }
            checked.set(position, now);
            view.setSelected(now);
            if (onTagSelectListener != null) {
                onTagSelectListener.onItemSelect(this, getSelectedList());
            }
        } else if (tagCheckMode == FLOW_TAG_CHECKED_MULTI) {
            // Multi mode toggles only this tag and leaves the others as they are.
            boolean now = !checked.get(position);
            checked.set(position, now);
            view.setSelected(now);
            if (onMultiTagSelectListener != null) {
                onMultiTagSelectListener.onItemSelect(this, getSelectedList());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width the line limit is effectively unbounded, so all tags stay on
        // one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0 because each tag may take a whole line; measureChildWithMargins
            // subtracts padding and margins itself.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line breaks only when it already holds a tag, so a tag wider than maxLineWidth is
            // placed alone on its own line. With maxLineWidth 300 and widths 120, 120, 100, the
            // first two fill 240, then 240 + 100 > 300 starts a second line.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last line is never closed inside the loop, so its width and height are added here;
        // with no visible children both stay 0.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY takes the given size; otherwise the widest line plus padding is used, capped at
        // the spec size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize applies the same rules to the height: exact, capped, or the content height
        // as it is.
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit is the laid-out width minus the right padding, in the view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrap rule as onMeasure, breaking only a line that already holds a tag.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, and the child keeps its measured size
            // instead of being stretched to the line height, so shorter tags sit at the top of
            // their line.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Children always get MarginLayoutParams because onMeasure and onLayout cast to that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Conversion keeps the width and height of the given params, and the margins start at 0.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting other param types makes addView convert them through generateLayoutParams before
     * the child is added.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
