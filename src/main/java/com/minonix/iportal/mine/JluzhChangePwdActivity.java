/*
 * Screen built on TitleOnlyActivity whose only own content is the title 修改密码.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class JluzhChangePwdActivity extends TitleOnlyActivity {

    public JluzhChangePwdActivity() {
        super("修改密码");
    }
}
