/*
 * Keeps the unread push message count as a long in the current user's persistent preferences, so
 * each user has their own count.
 */
package com.minonix.iportal.util;

import android.content.Context;

/**
 * 推送消息的未读计数，按当前用户保存在持久用户配置中
 */
public class ChatOperationUtil {

    private static final String UNREAD_COUNT = "unreadMsgCount";

    public static long localQueryConvCount(Context context) {
        return PreferenceUtil.getInstance(context).queryPersistUserLong(UNREAD_COUNT);
    }

    public static void addUnread(Context context) {
        PreferenceUtil pref = PreferenceUtil.getInstance(context);
        // A missing count reads as 0, so the first call stores 1.
        pref.savePersistUser(UNREAD_COUNT, pref.queryPersistUserLong(UNREAD_COUNT) + 1);
    }

    /**
     * 消息页显示时全部标为已读
     */
    public static void markAllRead(Context context) {
        PreferenceUtil.getInstance(context).savePersistUser(UNREAD_COUNT, 0L);
    }
}
