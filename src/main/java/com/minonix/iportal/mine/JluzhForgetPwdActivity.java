package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 忘记密码
 */
public class JluzhForgetPwdActivity extends TitleOnlyActivity {

    public JluzhForgetPwdActivity() {
        super("忘记密码");
    }
}
