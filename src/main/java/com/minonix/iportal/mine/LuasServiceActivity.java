package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 服务中心
 */
public class LuasServiceActivity extends TitleOnlyActivity {

    public LuasServiceActivity() {
        super("服务中心");
    }
}
