/*
 * Callbacks for multi-selection: one when the maximum is reached, one passing the layout and its
 * list of selected positions.
 */
package com.peltelix.sangel.cusview.FlowTag;

import java.util.List;

/**
 * Multi-Selection Listener
 */
public interface OnMultiTagSelectListener {

    void onMaxSelected();

    void onItemSelect(FlowTagLayout view, List<Integer> selectedList);

}
