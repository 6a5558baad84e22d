/*
 * Passes its title, 意见反馈, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class UserFeedBackActivity extends TitleOnlyActivity {

    public UserFeedBackActivity() {
        super("意见反馈");
    }
}
