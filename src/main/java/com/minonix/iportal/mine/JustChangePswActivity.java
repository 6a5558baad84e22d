package com.minonix.iportal.mine;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 校内密码修改
 */
public class JustChangePswActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("校内密码修改");
        setTitleBack(true, 0);
    }
}
