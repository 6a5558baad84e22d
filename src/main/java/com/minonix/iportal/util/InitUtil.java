/*
 * String keys for the home toolbar settings in persistent system preferences; BottomBarUtil writes
 * the four BAR_ keys.
 */
package com.minonix.iportal.util;

/**
 * 服务器下发的首页标题栏与头部配置在持久系统配置中的键
 */
public class InitUtil {

    public static final String BAR_TYPE = "BAR_TYPE";
    public static final String BAR_TITLE = "BAR_TITLE";
    public static final String BAR_LEFT_ICON = "BAR_LEFT_ICON";
    public static final String BAR_LEFT = "BAR_LEFT";
    public static final String DATA_HEADER = "DATA_HEADER";
}
