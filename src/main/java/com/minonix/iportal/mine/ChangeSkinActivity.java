/*
 * Screen built on TitleOnlyActivity whose only own content is the title 更换皮肤.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class ChangeSkinActivity extends TitleOnlyActivity {

    public ChangeSkinActivity() {
        super("更换皮肤");
    }
}
