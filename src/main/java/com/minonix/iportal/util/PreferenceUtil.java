/*
 * Wraps Android SharedPreferences in four named files. The per-user persistent file is resolved on
 * every call from the current user id stored in the system file, so once that id changes, reads
 * and writes go to the new user's file. Writes use apply, which updates memory at once and saves
 * to disk asynchronously.
 */
package com.minonix.iportal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置存储：持久系统("persist_sys")、持久用户("persist_user_<uid>")、
 * 缓存系统("cache_sys")、缓存用户("cache_user_<uid>")。缓存可被清理，持久配置不会。
 * 缺失的键读作 null（queryPersistSysString）、""、0 或 false。
 */
public class PreferenceUtil {

    private static PreferenceUtil instance;

    private final Context context;

    private PreferenceUtil(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity that was
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    private SharedPreferences persistSys() {
        return context.getSharedPreferences("persist_sys", Context.MODE_PRIVATE);
    }

    private SharedPreferences persistUser() {
        // With no current user id saved, this resolves to "persist_user_0".
        return context.getSharedPreferences("persist_user_" + currentUserId(), Context.MODE_PRIVATE);
    }

    private SharedPreferences cacheSys() {
        return context.getSharedPreferences("cache_sys", Context.MODE_PRIVATE);
    }

    private long currentUserId() {
        // Read from storage on every call rather than cached in a field.
        return persistSys().getLong(SeuMobileUtil.CURRENT_USER_ID, 0);
    }

    public String queryPersistSysString(String key) {
        return persistSys().getString(key, null);
    }

    public String queryPersistSysHasDefString(String key) {
        return persistSys().getString(key, "");
    }

    public long queryPersistSysLong(String key) {
        return persistSys().getLong(key, 0);
    }

    public boolean queryPersistSysBoolean(String key) {
        return persistSys().getBoolean(key, false);
    }

    /**
     * value 为 null 时删除该键
     */
    public void savePersistSys(String key, String value) {
        // Removing the key on null lets queryPersistSysString return null again instead of an old
        // value.
        if (value == null) {
            persistSys().edit().remove(key).apply();
        } else {
            persistSys().edit().putString(key, value).apply();
        }
    }

    public void savePersistSys(String key, boolean value) {
        persistSys().edit().putBoolean(key, value).apply();
    }

    public void savePersistSys(String key, long value) {
        persistSys().edit().putLong(key, value).apply();
    }

    /**
     * Behaves exactly like savePersistSys, including removal on null; the "" default only applies
     * on read, through queryPersistSysHasDefString.
     */
    public void savePersistSysHasDef(String key, String value) {
        savePersistSys(key, value);
    }

    /**
     * 按当前用户区分的系统配置，键为 key + 用户id
     */
    public void savePersistSysHasUser(String key, boolean value) {
        // With key "x" and user 42 the value is stored as "x42", in the system file rather than
        // the user's file.
        savePersistSys(key + currentUserId(), value);
    }

    public void savePersistUser(String key, String value) {
        persistUser().edit().putString(key, value).apply();
    }

    public void savePersistUser(String key, long value) {
        persistUser().edit().putLong(key, value).apply();
    }

    public void sudaSavePersistUser(String key, String value) {
        savePersistUser(key, value);
    }

    public long queryPersistUserLong(String key) {
        return persistUser().getLong(key, 0);
    }

    public void saveCacheSys(String key, long value) {
        cacheSys().edit().putLong(key, value).apply();
    }

    public void saveCacheSys(String key, boolean value) {
        cacheSys().edit().putBoolean(key, value).apply();
    }

    public boolean queryCacheSysBoolean(String key) {
        return cacheSys().getBoolean(key, false);
    }

    public long queryCacheSysLong(String key) {
        return cacheSys().getLong(key, 0);
    }

    /**
     * Clears only the cached system file; per-user caches are cleared by clearCacheUser.
     */
    public void clearCacheSys() {
        cacheSys().edit().clear().apply();
    }

    public void clearCacheUser() {
        clearCacheUser(currentUserId());
    }

    /**
     * 清除指定用户的缓存（退出登录时）
     */
    public void clearCacheUser(long userId) {
        // Uses the given id rather than the current one, so it still works once the current user
        // has been cleared.
        context.getSharedPreferences("cache_user_" + userId, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
