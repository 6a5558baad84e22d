package com.minonix.iportal;

/**
 * 对话框样式的登录页（主题见 AndroidManifest.xml），行为同 LoginActivity。
 */
public class RelativelyLoginActivity extends LoginActivity {
}
