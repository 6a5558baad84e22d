package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 高级清理
 */
public class SeniorCleanActivity extends TitleOnlyActivity {

    public SeniorCleanActivity() {
        super("高级清理");
    }
}
