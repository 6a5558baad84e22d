package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 账号信息
 */
public class UserDetailActivity extends TitleOnlyActivity {

    public UserDetailActivity() {
        super("账号信息");
    }
}
