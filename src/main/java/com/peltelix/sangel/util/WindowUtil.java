/*
 * Reads an activity's display size in pixels and dims or restores its window by setting the
 * window's alpha.
 */
package com.peltelix.sangel.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 窗口相关
 */
public class WindowUtil {

    /**
     * 屏幕宽高，单位px
     *
     * @return {宽, 高}
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the activity's default display, so the size is that of the
        // display, not of any view.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 设置窗口背景透明度（弹出窗口时变暗，1为恢复）
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The change takes effect only when the updated attributes are set back on the window;
        // callers pass 1 to undo a dimming.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
