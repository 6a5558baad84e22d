package com.minonix.iportal.pronunciation;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

/**
 * 语音搜索
 */
public class BaiduVoiceCustomActivity extends SudyActivity {

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_blank);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("语音搜索");
        setTitleBack(true, 0);
    }
}
