/*
 * Describes one bottom-bar tab by a title and two icons, which SkinCommonTabLayout reads when it
 * builds and redraws tabs.
 */
package com.minonix.iportal.util.comTabView;

import android.graphics.drawable.Drawable;

/**
 * 底部导航栏一个标签的数据：标题与选中、未选中图标。
 */
public interface CustomTabEntity {

    String getTabTitle();

    Drawable getTabSelectedIcon();

    Drawable getTabUnselectedIcon();
}
