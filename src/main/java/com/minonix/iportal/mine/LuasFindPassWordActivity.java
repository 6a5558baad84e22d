/*
 * Screen built on TitleOnlyActivity whose only own content is the title 找回密码.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class LuasFindPassWordActivity extends TitleOnlyActivity {

    public LuasFindPassWordActivity() {
        super("找回密码");
    }
}
