package com.minonix.iportal.mine;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 更换皮肤
 */
public class ChangeSkinActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("更换皮肤");
        setTitleBack(true, 0);
    }
}
