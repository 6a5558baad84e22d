package com.minonix.iportal.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

/**
 * 进程内唯一的 HTTP 客户端；cookie（会话 JSESSIONID）持久保存，后续请求即为已登录状态。
 */
public class SeuHttpClient {

    private static AsyncHttpClient client;
    private static PersistentCookieStore cookieStore;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            cookieStore = new PersistentCookieStore(SeuMobileUtil.getContext());
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    /**
     * 清除会话 cookie（退出登录时）
     */
    public static synchronized void clearCookies() {
        getClient();
        cookieStore.clear();
    }
}
