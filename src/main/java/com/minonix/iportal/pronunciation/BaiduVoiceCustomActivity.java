package com.minonix.iportal.pronunciation;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 语音搜索: stands in for the speech service, which this machine lacks; the screen shows its title only.
 */
public class BaiduVoiceCustomActivity extends TitleOnlyActivity {

    public BaiduVoiceCustomActivity() {
        super("语音搜索");
    }
}
