/*
 * Screen built on TitleOnlyActivity whose only own content is the title 解绑手机.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class CancelBindingPhoneActivity extends TitleOnlyActivity {

    public CancelBindingPhoneActivity() {
        super("解绑手机");
    }
}
