/*
 * Screen built on TitleOnlyActivity whose only own content is the title 服务中心.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class LuasServiceActivity extends TitleOnlyActivity {

    public LuasServiceActivity() {
        super("服务中心");
    }
}
