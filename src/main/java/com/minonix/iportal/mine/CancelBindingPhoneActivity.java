package com.minonix.iportal.mine;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 解绑手机
 */
public class CancelBindingPhoneActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("解绑手机");
        setTitleBack(true, 0);
    }
}
