/*
 * Shows a two-button prompt; 取消 has a null listener, so it only dismisses the dialog. The dialog
 * is not returned, so callers cannot dismiss it themselves.
 */
package com.minonix.iportal.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogUtil {

    /**
     * 确认对话框，点“确定”回调 onConfirm
     */
    public static void confirm(Context context, AlertDialogConfirmListener listener, String message) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm())
                .setNegativeButton("取消", null)
                .show();
    }
}
