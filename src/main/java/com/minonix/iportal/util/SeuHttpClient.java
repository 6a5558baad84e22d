/*
 * Creates the shared AsyncHttpClient on first use and attaches a PersistentCookieStore, so cookies
 * the server sets are stored and sent with later requests. getClient and clearCookies are both
 * synchronized on the class, so the client and the store are built only once.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 进程内唯一的 HTTP 客户端；cookie（会话 JSESSIONID）持久保存，后续请求即为已登录状态。
 */
public class SeuHttpClient {

    private static AsyncHttpClient client;
    private static PersistentCookieStore cookieStore;

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient() {
                // 每个请求用自己的上下文（cookie 仍取自共用的上下文）：同时进行的请求若共用一个，会读到别的请求已释放的连接
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                        HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
                    return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), request, contentType,
                            handler, context);
                }
            };
            // The store takes SeuMobileUtil's context, so that context must be available before
            // the first request.
            cookieStore = new PersistentCookieStore(SeuMobileUtil.getContext());
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    /**
     * 清除会话 cookie（退出登录时）
     */
    public static synchronized void clearCookies() {
        // Builds the client first, so cookieStore is never null when it is cleared.
        getClient();
        cookieStore.clear();
    }
}
