/*
 * Holds app-wide settings and resolves where local HTML apps are installed. The singleton keeps
 * the application context for getFilesDir.
 */
package com.minonix.iportal.util;

import android.content.Context;

import java.io.File;

/**
 * 应用目录与全局设置
 */
public class SettingManager {

    // 新版本安装包保存目录（以分隔符结尾）
    public static final String DIALOG_APK_PATH = FileUtil.getDirectory("apk");
    // 检查更新后置为 true 表示有新版本
    public static boolean isHasUpdate = false;
    public static int PageSize = 10;

    private static SettingManager instance;

    private final Context context;

    private SettingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SettingManager getSettingsManager(Context context) {
        if (instance == null) {
            instance = new SettingManager(context);
        }
        return instance;
    }

    /**
     * 本地 HTML 应用的安装目录：files/apps/<orginAppId>
     */
    public String getAppDirectory(long orginAppId) {
        // An orginAppId of 15 gives the files directory plus "/apps/15", with no trailing
        // separator; the directory is not created here.
        return new File(context.getFilesDir(), "apps/" + orginAppId).getAbsolutePath();
    }
}
