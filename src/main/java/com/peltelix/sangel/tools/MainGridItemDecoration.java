/*
 * Draws grid dividers in two steps that must agree. getItemOffsets reserves size pixels on the
 * right and bottom of every cell, and on the outer left column and top row when drawEdge is set.
 * onDraw then paints those reserved strips in the paint colour underneath the items.
 */
package com.peltelix.sangel.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peltelix.sangel.R;

/**
 * 网格列表的分割线：每格右边和下边画线，drawEdge为true时外框也画
 */
public class MainGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final Paint paint = new Paint();
    private boolean drawEdge;

    /**
     * @param size 线宽，单位px
     */
    public MainGridItemDecoration(Context context, int size) {
        this(context, size, R.color.gray_light);
    }

    public MainGridItemDecoration(Context context, int size, int colorRes) {
        this.size = size;
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDrawEdge(boolean drawEdge) {
        this.drawEdge = drawEdge;
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one span, so a plain list gets only right and bottom
        // lines.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int span = spanCount(parent);
        // Example with 3 spans: position 4 is column 1 and gets (0, 0, size, size), while with
        // drawEdge position 0 gets size on all four sides. A negative position is treated as
        // column 0 but never as the top row.
        int column = position < 0 ? 0 : position % span;
        outRect.set(drawEdge && column == 0 ? size : 0, drawEdge && position >= 0 && position < span ? size : 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The right strip extends size below the cell, so the corner where the right and
            // bottom lines meet is filled.
            c.drawRect(right, top, right + size, bottom + size, paint);
            c.drawRect(left, bottom, right, bottom + size, paint);
            if (drawEdge) {
                Rect offsets = new Rect();
                // The offsets are recomputed to learn whether this child is in the first column or
                // the top row; each edge strip is stretched by the other offset to fill the outer
                // corners.
                getItemOffsets(offsets, child, parent, state);
                if (offsets.left > 0) {
                    c.drawRect(left - size, top - offsets.top, left, bottom + size, paint);
                }
                if (offsets.top > 0) {
                    c.drawRect(left - offsets.left, top - size, right + size, top, paint);
                }
            }
        }
    }
}
