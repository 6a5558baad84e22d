/*
 * Passes its title, 高级清理, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class SeniorCleanActivity extends TitleOnlyActivity {

    public SeniorCleanActivity() {
        super("高级清理");
    }
}
