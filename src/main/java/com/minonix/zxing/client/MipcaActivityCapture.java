package com.minonix.zxing.client;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 扫一扫
 */
public class MipcaActivityCapture extends TitleOnlyActivity {

    public MipcaActivityCapture() {
        super("扫一扫");
    }
}
