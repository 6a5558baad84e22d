/*
 * Screen built on TitleOnlyActivity whose only own content is the title 设备管理.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class DeviceBindManageActivity extends TitleOnlyActivity {

    public DeviceBindManageActivity() {
        super("设备管理");
    }
}
