/*
 * Keeps the application context and tracks the signed-in user, whose row lives in the user table
 * reached through DBHelper and whose id is a persistent preference. getCurrentUser joins the two,
 * and an id of 0 means nobody is signed in. init must run before any method that uses the stored
 * context, or PreferenceUtil and DBHelper receive null. The class also starts either login screen
 * with one request code, forces the soft keyboard for a field and derives an MD5 device
 * identifier.
 */
package com.minonix.iportal.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.EditText;

import com.minonix.iportal.LoginActivity;
import com.minonix.iportal.RelativelyLoginActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.user.User;

import java.security.MessageDigest;
import java.sql.SQLException;

/**
 * 当前用户、登录入口与设备信息。
 * 当前用户存放在数据库 t_m_user 中，其 id 存于持久系统配置 "currentUserId"。
 * 使用前须调用 {@link #init(Context)}（SudyActivity.onCreate 中）。
 */
public class SeuMobileUtil {

    /**
     * Both login launchers use this code, so one onActivityResult check matches a result from
     * either screen.
     */
    public static final int LOGIN_REQUEST_CODE = 3002;
    public static final String CURRENT_USER_ID = "currentUserId";

    public static final String specificStyleBeginTime = "specificStyleBeginTime";
    public static final String specificStyleendTime = "specificStyleendTime";
    public static final String isFingerPassWord = "isFingerPassWord";
    public static final String fingerPwUserID = "fingerPwUserID";
    public static final String phoneBindState = "phoneBindState";
    public static final String isOncommDay = "isOncommDay";
    public static final String isImgaeToolbar = "isImgaeToolbar";
    public static final String isNeedGetNet = "isNeedGetNet";
    public static final String isChangeUser = "isChangeUser";
    public static final String HomePage_Time = "HomePage_Time";

    // 网页返回按钮是否使用黑色图标：网页标题栏默认白底（activity_web_app.xml），所以默认用黑色
    public static boolean isBlackBack = true;

    private static Context context;

    public static void init(Context ctx) {
        // The application context is stored so the static field does not hold on to the Activity
        // that was passed in.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static long getCurrentUserId() {
        return PreferenceUtil.getInstance(context).queryPersistSysLong(CURRENT_USER_ID);
    }

    public static User getCurrentUser() {
        long userId = getCurrentUserId();
        // An id of 0 means no user is signed in, so the database is not queried.
        if (userId == 0) {
            return null;
        }
        try {
            return DBHelper.getInstance(context).getUserDao().queryForId(userId);
        } catch (SQLException e) {
            SeuLogUtil.error(e);
            return null;
        }
    }

    public static void setCurrentUser(User user) {
        try {
            // The row is saved before the id. If createOrUpdate throws, the previous id stays and
            // never points at an unsaved user.
            DBHelper.getInstance(context).getUserDao().createOrUpdate(user);
            PreferenceUtil.getInstance(context).savePersistSys(CURRENT_USER_ID, user.getId());
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    /**
     * 唯一的调用方（会话失效时）传入空串：删除当前用户的本地记录
     */
    public static void updateUser(String userJson) {
        try {
            // The userJson argument is not read. Only the row with the stored current id is
            // deleted, and the id itself stays in preferences.
            DBHelper.getInstance(context).getUserDao().deleteById(getCurrentUserId());
        } catch (SQLException e) {
            SeuLogUtil.error(e);
        }
    }

    public static void clearCurrentUser() {
        // Only the preference is cleared and the user's database row is kept. The cast selects the
        // String overload of savePersistSys.
        PreferenceUtil.getInstance(context).savePersistSys(CURRENT_USER_ID, (String) null);
    }

    public static String getCurrentLoginName() {
        User user = getCurrentUser();
        // Returns "" rather than null when nobody is signed in.
        return user == null ? "" : user.getLoginName();
    }

    public static int getLoginType(Context ctx) {
        User user = getCurrentUser();
        // Returns 0 when nobody is signed in.
        return user == null ? 0 : user.getLoginType();
    }

    public static void startLoginActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static void startLoginActivityForResultToDialog(Activity activity) {
        Intent intent = new Intent(activity, RelativelyLoginActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The field takes focus first, then SOFT_INPUT_STATE_VISIBLE asks the window to show the
        // keyboard for it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 设备标识（ANDROID_ID）的 MD5
     */
    public static String getUserSerialNoMd5(Context ctx) {
        String serial = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (serial == null) {
            // ANDROID_ID can be null, and Build.SERIAL is used in its place.
            serial = Build.SERIAL;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(serial.getBytes("UTF-8"))) {
                // Each digest byte becomes two lowercase hex digits, so the result has 32
                // characters. Byte 10 gives "0a", and byte -1 gives "ff" because %x formats a byte
                // as unsigned.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            SeuLogUtil.error(e);
            // If hashing fails, the raw identifier is returned unhashed.
            return serial;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneRelease() {
        return Build.VERSION.RELEASE;
    }
}
