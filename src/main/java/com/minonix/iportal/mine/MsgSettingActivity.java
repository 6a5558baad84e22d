/*
 * Passes its title, 消息提醒设置, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class MsgSettingActivity extends TitleOnlyActivity {

    public MsgSettingActivity() {
        super("消息提醒设置");
    }
}
