package com.minonix.zxing.client;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 扫一扫: stands in for the camera scanner, which this machine lacks; the screen shows its title only.
 */
public class MipcaActivityCapture extends TitleOnlyActivity {

    public MipcaActivityCapture() {
        super("扫一扫");
    }
}
