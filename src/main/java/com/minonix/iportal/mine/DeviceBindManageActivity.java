package com.minonix.iportal.mine;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 设备管理
 */
public class DeviceBindManageActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("设备管理");
        setTitleBack(true, 0);
    }
}
