/*
 * Builds support-library AlertDialogs with a title, a message and two buttons. createConfirmDialog
 * fixes the title and button texts and turns cancelling off, so back and outside taps do nothing
 * and the dialog closes only through one of its buttons and that button's listener.
 */
package com.peltelix.sangel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 对话框
 */
public class DialogUtils {

    /**
     * 带标题、内容和两个按钮的对话框
     */
    public static AlertDialog.Builder getDialogBuilder(Context context, String title, String message,
                                                       String positiveText, String negativeText, boolean cancelable,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        // Returns the builder rather than a dialog so callers can change more settings before
        // create or show. A null listener still closes the dialog when its button is tapped.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }

    /**
     * 确认对话框（如权限说明）：确定继续，取消放弃，不可点外部关闭
     */
    public static Dialog createConfirmDialog(Context context, String message,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        return getDialogBuilder(context, "提示", message, "确定", "取消", false,
                positiveListener, negativeListener).create();
    }
}
