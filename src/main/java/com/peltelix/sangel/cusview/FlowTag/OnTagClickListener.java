package com.peltelix.sangel.cusview.FlowTag;

import android.view.View;

/**
 * Click item when not in selectable mode
 */
public interface OnTagClickListener {

    /**
     * Gets both the tapped view and its position, so no lookup is needed.
     */
    void onItemClick(FlowTagLayout parent, View view, int position);

}
