package com.minonix.iportal.mine;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 修改密码
 */
public class SudaChangePswActivity extends TitleOnlyActivity {

    public SudaChangePswActivity() {
        super("修改密码");
    }
}
