/*
 * Callback that AlertDialogUtil.confirm runs when the user presses 确定.
 */
package com.minonix.iportal.util;

public interface AlertDialogConfirmListener {

    void onConfirm();
}
