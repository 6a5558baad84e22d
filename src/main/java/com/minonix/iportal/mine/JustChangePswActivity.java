/*
 * Screen built on TitleOnlyActivity whose only own content is the title 校内密码修改.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class JustChangePswActivity extends TitleOnlyActivity {

    public JustChangePswActivity() {
        super("校内密码修改");
    }
}
