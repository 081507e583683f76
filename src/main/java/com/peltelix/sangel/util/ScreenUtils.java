/*
 * Reads display size and density and converts dp to pixels. It also lets script in a WebView page
 * hand a clicked image URL to the large-image screen.
 */
package com.peltelix.sangel.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltelix.sangel.ui.activity.LargeImageActivity;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        // Reads the system resources instead of a Context, so it needs no caller context, but it
        // gets the system display metrics, which can differ from an activity's own configuration.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * @return {宽, 高}，单位像素
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 5 dp at
        // density 2.75 is 13.75, plus 0.5 is 14.25, which gives 14 px rather than 13.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 网页图片点击看大图：注册页面脚本调用的 window.mWebViewImageListener，点击的图片在大图页面打开
     */
    public static void addWebImageShow(final Activity activity, WebView webView) {
        // Page script can call only methods marked @JavascriptInterface; imageUrls is ignored and
        // only the clicked imageUrl is opened. The anonymous object holds the activity for as long
        // as the WebView keeps the interface.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showImageArrPreview(String[] imageUrls, String imageUrl) {
                LargeImageActivity.start(activity, imageUrl);
            }
        }, "mWebViewImageListener");
    }
}
