package com.minonix.iportal.pronunciation;

import com.minonix.iportal.TitleOnlyActivity;

/**
 * 语音搜索
 */
public class BaiduVoiceCustomActivity extends TitleOnlyActivity {

    public BaiduVoiceCustomActivity() {
        super("语音搜索");
    }
}
