/*
 * Holds at most one pending push's showType in a static field. readPush stores it from an intent
 * and counts one unread message, and getPushMessageShowType hands it out once. Both go through the
 * class lock.
 */
package com.minonix.iportal.service.xmpp;

import android.content.Context;
import android.content.Intent;

import com.minonix.iportal.util.ChatOperationUtil;

/**
 * 待处理推送的展示方式 showType。
 */
public class MessageProcessUtil {

    /**
     * "0" means nothing is pending; a later push overwrites an earlier one that was not yet taken.
     */
    private static String pushMessageShowType = "0";

    private static synchronized void setPushMessage(String showType) {
        pushMessageShowType = showType;
    }

    /**
     * 取出待处理推送的展示方式（数字串），取出后即清除；没有待处理推送时为 "0"
     */
    public static synchronized String getPushMessageShowType() {
        String showType = pushMessageShowType;
        pushMessageShowType = "0";
        return showType;
    }

    /**
     * 读取 intent 附带的推送（extras "showType"、"message"），读取后从 intent 中移除，
     * 记为待处理推送并计一条未读消息。showType 不是数字时不处理。
     */
    static boolean readPush(Context context, Intent intent) {
        if (!intent.hasExtra("showType")) {
            return false;
        }
        // String.valueOf accepts any extra type, so a numeric extra 2 becomes "2", while a null
        // value becomes "null" and fails the digit check.
        String showType = String.valueOf(intent.getExtras().get("showType")).trim();
        // The extras are removed before validation, so the same intent is not read twice, even
        // when its showType is rejected.
        intent.removeExtra("showType");
        intent.removeExtra("message");
        if (!showType.matches("\\d+")) {
            return false;
        }
        setPushMessage(showType);
        ChatOperationUtil.addUnread(context);
        return true;
    }
}
