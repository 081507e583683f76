/*
 * Receives the layout and its list of selected item indices when the selection changes.
 */
package com.peltelix.sangel.cusview.FlowTag;

import java.util.List;

/**
 * Single Selection Listener
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
