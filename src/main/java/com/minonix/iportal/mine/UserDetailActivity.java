/*
 * Passes its title, 账号信息, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class UserDetailActivity extends TitleOnlyActivity {

    public UserDetailActivity() {
        super("账号信息");
    }
}
