/*
 * Static helpers for screens and local storage: hiding the action bar of either activity kind,
 * emptying directories, summing directory sizes into a readable string and removing WebView cache
 * data. Deleting and measuring both walk the tree depth-first through listFiles.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Locale;

public class SeuUtil {

    // 图片缓存目录名
    public static final String SUDY_TAG = ".sudy_tag";

    public static void hideActionBar(Activity activity) {
        // AppCompat activities expose their bar through getSupportActionBar and plain activities
        // through getActionBar. Either can be null when the theme has no bar.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
    }

    /**
     * 删除各目录下的全部内容（目录本身保留）
     */
    public static void clearFiles(File... dirs) {
        for (File dir : dirs) {
            if (dir != null && dir.isDirectory()) {
                // listFiles returns null for an I/O error or a non-directory, and such a directory
                // is skipped.
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // Only the children are deleted, so each directory passed in remains, now
                        // empty.
                        delete(child);
                    }
                }
            }
        }
    }

    private static void delete(File file) {
        // Children go first because File.delete does not remove a directory that still has
        // entries.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Deletion failures are not reported; an undeletable entry is left in place.
        file.delete();
    }

    /**
     * 各目录大小之和，如 "1.25MB"
     */
    public static String getFileSizeStr(File... dirs) {
        long size = 0;
        for (File dir : dirs) {
            size += sizeOf(dir);
        }
        // Under 1024 bytes the size is shown in bytes, under 1 MiB in KB with two decimals,
        // otherwise in MB. For example, 1536 gives "1.50KB" and 1310720 gives "1.25MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Locale.CHINA keeps "." as the decimal separator whatever the device locale is.
            return String.format(Locale.CHINA, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024.0);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            // A null or missing directory counts as 0, so all-missing input yields "0B".
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * 清除 WebView 的缓存文件与数据库
     */
    public static void clearWebviewCache(Context context) {
        // deleteDatabase returns false without throwing when a database does not exist.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        File cacheDir = context.getCacheDir();
        // These folders are deleted together with the folder itself, unlike clearFiles, which
        // keeps the top directory.
        delete(new File(cacheDir, "org.chromium.android_webview"));
        delete(new File(cacheDir, "WebView"));
        delete(new File(cacheDir, "webviewCache"));
    }
}
