/*
 * Dialog in the dialog style that sets its layout in onCreate, attaches one listener to both
 * buttons, and then calls the initViews hook.
 */
package com.minonix.iportal.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.minonix.iportal.R;

/**
 * 以布局文件为内容的对话框。子类在 initViews() 里（内容设置之后）取控件；
 * 传入的点击监听设给布局里的确定、取消按钮（btn_sure / btn_cancel）。
 */
public class CustomDialog extends Dialog {

    private final int layoutRes;
    private final View.OnClickListener listener;

    public CustomDialog(Context context, int layoutRes) {
        this(context, null, layoutRes);
    }

    public CustomDialog(Context context, View.OnClickListener listener, int layoutRes) {
        super(context, R.style.dialog);
        this.listener = listener;
        this.layoutRes = layoutRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        // The buttons are looked up only when a listener is given. With a listener, a layout
        // missing btn_sure or btn_cancel makes findViewById return null and setOnClickListener
        // throw.
        if (listener != null) {
            findViewById(R.id.btn_sure).setOnClickListener(listener);
            findViewById(R.id.btn_cancel).setOnClickListener(listener);
        }
        // Called after setContentView, so findViewById in a subclass finds the layout's views.
        initViews();
    }

    /** 内容设置之后调用，子类在这里取控件 */
    public void initViews() {
    }

    public void closeDialog() {
        dismiss();
    }
}
