package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 更换皮肤
 */
public class ChangeSkinActivity extends TitleOnlyActivity {

    public ChangeSkinActivity() {
        super("更换皮肤");
    }
}
