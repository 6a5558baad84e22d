/*
 * Passes its title, 修改密码, to TitleOnlyActivity and adds nothing else.
 */
package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

public class SudaChangePswActivity extends TitleOnlyActivity {

    public SudaChangePswActivity() {
        super("修改密码");
    }
}
