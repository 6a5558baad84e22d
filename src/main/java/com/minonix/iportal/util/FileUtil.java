package com.minonix.iportal.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 存储路径与文件操作
 */
public class FileUtil {

    // 外部存储根目录
    public static final String EXTERNALS_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
    // 应用在外部存储中的目录
    private static final String APP_STORAGE = EXTERNALS_STORAGE + "/com.minonix.iportal";
    // 网页中保存的图片
    public static final String WEBVIEW_PICTURE_SOURCE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/iportal";

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用外部存储目录下的子目录（以分隔符结尾）
     */
    public static String getDirectory(String name) {
        return APP_STORAGE + "/" + name + "/";
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void openApk(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
