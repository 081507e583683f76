/*
 * Passes the context and orientation straight to the support library DividerItemDecoration and
 * adds no drawing or offset logic of its own.
 */
package com.peltelix.sangel.tools;

import android.content.Context;

/**
 * 列表分割线（系统的 listDivider），orientation 为 VERTICAL 或 HORIZONTAL
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
