package com.minonix.zxing.client;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 扫一扫
 */
public class MipcaActivityCapture extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("扫一扫");
        setTitleBack(true, 0);
    }
}
