/*
 * Writes messages to Logcat and, for errors, also appends a timestamped entry to error.log in the
 * app's files directory. That file can later be checked for content, read whole or deleted. Its
 * location comes from the application context that SeuMobileUtil.init stores. Before that call
 * getErrorLogFile returns null, so errors reach only Logcat, checkHasErrorLog reports false and
 * readErrorLog returns "". The debug switch is a persistent boolean read and written through
 * PreferenceUtil.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 日志：错误同时追加到应用 files 目录下的错误日志文件，供“提交错误日志”上传。
 * 调试开关保存在持久系统配置 "isLogDebug"。
 */
public class SeuLogUtil {

    private static final String TAG = "iPortal";
    private static final String ERROR_LOG_FILE = "error.log";
    private static final String LOG_DEBUG = "isLogDebug";

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(Throwable e) {
        Log.e(TAG, "error", e);
        StringWriter sw = new StringWriter();
        // The stack trace, with any "Caused by" sections, is turned into text so the whole trace
        // goes into the file as one entry.
        e.printStackTrace(new PrintWriter(sw));
        appendErrorLog(TAG, sw.toString());
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        appendErrorLog(tag, msg);
    }

    public static boolean isLogDebug(Context context) {
        return PreferenceUtil.getInstance(context).queryPersistSysBoolean(LOG_DEBUG);
    }

    public static void setLogDebug(Context context, boolean debug) {
        PreferenceUtil.getInstance(context).savePersistSys(LOG_DEBUG, debug);
    }

    public static boolean checkHasErrorLog() {
        File file = getErrorLogFile();
        // A file that exists but is empty counts as no log, so readErrorLog returns "" for it
        // without opening the file.
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * 错误日志全文，无日志时为 ""
     */
    public static String readErrorLog() {
        if (!checkHasErrorLog()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(getErrorLogFile().toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Read failures go only to Logcat and are reported to the caller as an empty log.
            Log.e(TAG, "read error log", e);
            return "";
        }
    }

    public static void clearErrorLog() {
        File file = getErrorLogFile();
        if (file != null) {
            // Only the file is removed; the result of delete is not checked.
            file.delete();
        }
    }

    private static File getErrorLogFile() {
        Context context = SeuMobileUtil.getContext();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), ERROR_LOG_FILE);
    }

    /**
     * Synchronized on the class so two threads logging errors at once write whole entries one
     * after the other.
     */
    private static synchronized void appendErrorLog(String tag, String msg) {
        File file = getErrorLogFile();
        if (file == null) {
            return;
        }
        // Each entry is "time tag: message" plus a newline, so a multi-line stack trace stays
        // under one timestamp. For example, tag "iPortal" and msg "x" give the date-second string,
        // then " iPortal: x\n".
        String line = DateUtil.getDateSecondStr(System.currentTimeMillis()) + " " + tag + ": " + msg + "\n";
        // Append mode adds to the end instead of overwriting, and try-with-resources closes the
        // stream even when write throws.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Write failures are logged with Log.e directly, not through error, which would try to
            // append to the same file again.
            Log.e(TAG, "write error log", e);
        }
    }
}
