/*
 * Callback asked, for each item position, whether that item starts out selected.
 */
package com.peltelix.sangel.cusview.FlowTag;

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);

}
