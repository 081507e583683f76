/*
 * An indeterminate spinner that starts turning as soon as it is created.
 */
package com.peltelix.sangel.cusview.Loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈提示
 */
public class Loading extends ProgressBar {

    public Loading(Context context) {
        this(context, null);
    }

    public Loading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * 停止转动
     */
    public void stop() {
        // Switching to determinate mode ends the spinning animation, and the view's visibility is
        // left unchanged.
        setIndeterminate(false);
    }
}
