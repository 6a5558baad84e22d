/*
 * Base activity whose onCreate fixes the start-up order: SeuMobileUtil.init gets the application
 * context, the optional no-title request is made, then setRootView and initWidght run. The
 * title-bar helpers look their views up in the current layout, so they only work once setRootView
 * has set one that contains the title bar.
 */
package com.minonix.iportal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.minonix.iportal.util.SeuMobileUtil;

/**
 * 所有页面的基类：setRootView 设置布局，initWidght 初始化控件，并提供公共标题栏（R.layout.title_bar）。
 */
public class SudyActivity extends AppCompatActivity implements View.OnClickListener {
    protected String TAG = getClass().getSimpleName();
    protected SudyActivity activity;
    /**
     * 子类在 super.onCreate 之前设为 false 时不要窗口标题
     */
    protected boolean isNeedToolbar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        SeuMobileUtil.init(getApplicationContext());
        if (!isNeedToolbar) {
            // A window feature must be requested before any content is set, which is why this
            // comes before super.onCreate and setRootView.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setRootView();
        // initWidght runs after setRootView so that findViewById there sees the layout just set.
        initWidght();
    }

    /**
     * 子类在此 setContentView
     */
    protected void setRootView() {
    }

    /**
     * 子类在此初始化控件（在 setRootView 之后调用）
     */
    protected void initWidght() {
    }

    public void setTitleName(String name) {
        ((TextView) findViewById(R.id.title_name)).setText(name);
    }

    /**
     * @param iconRes 返回按钮图标，0 用标题栏默认图标
     */
    public void setTitleBack(boolean show, int iconRes) {
        ImageView back = (ImageView) findViewById(R.id.title_back);
        back.setVisibility(show ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            back.setImageResource(iconRes);
        }
        // Taps reach onClick below, which finishes the page; a subclass that overrides onClick has
        // to call super to keep this.
        back.setOnClickListener(this);
    }

    public void setTitleRightText(String text) {
        TextView rightTv = (TextView) findViewById(R.id.title_rightTv);
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
