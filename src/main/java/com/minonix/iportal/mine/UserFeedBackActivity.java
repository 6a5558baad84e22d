package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 意见反馈
 */
public class UserFeedBackActivity extends TitleOnlyActivity {

    public UserFeedBackActivity() {
        super("意见反馈");
    }
}
