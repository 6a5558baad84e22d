/*
 * Shows short toasts through the application context kept by SeuMobileUtil, so SeuMobileUtil.init
 * must have run first.
 */
package com.minonix.iportal.util;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(SeuMobileUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 在屏幕上方显示
     */
    public static void TopShow(String msg) {
        Toast toast = Toast.makeText(SeuMobileUtil.getContext(), msg, Toast.LENGTH_SHORT);
        // The offset of 200 is in pixels, so on screen it varies with density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }
}
