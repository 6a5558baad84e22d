package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 修改密码
 */
public class JluzhChangePwdActivity extends TitleOnlyActivity {

    public JluzhChangePwdActivity() {
        super("修改密码");
    }
}
