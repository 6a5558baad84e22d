/*
 * Screen built on TitleOnlyActivity whose only own content is the title 忘记密码.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class JluzhForgetPwdActivity extends TitleOnlyActivity {

    public JluzhForgetPwdActivity() {
        super("忘记密码");
    }
}
