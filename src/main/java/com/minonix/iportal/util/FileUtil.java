/*
 * Builds paths on shared external storage for the app's own files and for saved pictures, and
 * starts the system installer for a downloaded APK. The path constants are computed once, when the
 * class loads.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    public static final String EXTERNALS_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String APP_STORAGE = EXTERNALS_STORAGE + "/com.minonix.iportal";
    public static final String WEBVIEW_PICTURE_SOURCE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/iportal";

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用外部存储目录下的子目录（以分隔符结尾）
     */
    public static String getDirectory(String name) {
        // For "apk" this gives APP_STORAGE + "/apk/". The directory is not created here.
        return APP_STORAGE + "/" + name + "/";
    }

    public static void openApk(Context context, File file) {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a context that is not an activity, and the read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
