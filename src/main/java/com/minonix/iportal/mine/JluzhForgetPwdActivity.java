package com.minonix.iportal.mine;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 忘记密码
 */
public class JluzhForgetPwdActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("忘记密码");
        setTitleBack(true, 0);
    }
}
