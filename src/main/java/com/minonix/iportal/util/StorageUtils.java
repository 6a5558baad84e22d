/*
 * Chooses the app's cache directory, preferring external storage and falling back to internal.
 */
package com.minonix.iportal.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 应用缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (FileUtil.isExternalStorageMounted()) {
            // getExternalCacheDir can return null even when storage is mounted, so the check below
            // covers that case as well.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
