/*
 * Builds and shows progress dialogs and returns them, so the caller can update their progress and
 * dismiss them.
 */
package com.minonix.iportal.ui.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.RequestHandle;

public class CommonProgressDialog {

    /**
     * 显示一个不可取消的转圈进度框
     */
    public static ProgressDialog createCommonProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Back cannot dismiss it, so the caller must dismiss the returned dialog itself.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 显示下载进度框；取消时中止 handle 对应的下载
     */
    public static ProgressDialog createDownloadProgressDialog(Context context, String title, final RequestHandle handle) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        // Back cancels the dialog and fires the listener, but a touch outside does not, so a stray
        // tap cannot abort the download.
        dialog.setCanceledOnTouchOutside(false);
        // cancel(true) allows the request to be interrupted while it runs.
        dialog.setOnCancelListener(d -> handle.cancel(true));
        dialog.show();
        return dialog;
    }
}
