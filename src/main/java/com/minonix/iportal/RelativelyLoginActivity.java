package com.minonix.iportal;

/**
 * 对话框样式的登录页（主题见 AndroidManifest.xml），行为同 LoginActivity，
 * 但不自行打开 "toClass"：调用方（手势锁屏）等待 3002 的结果后自己打开下一页。
 */
public class RelativelyLoginActivity extends LoginActivity {

    @Override
    protected boolean opensToClass() {
        return false;
    }
}
