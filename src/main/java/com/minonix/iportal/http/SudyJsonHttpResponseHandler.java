/*
 * Base callback for android-async-http JSON requests. A successful JSON object response does
 * nothing unless a subclass overrides it. Both failure callbacks log the request URI, status code
 * and throwable under one tag.
 */
package com.minonix.iportal.http;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.minonix.iportal.util.SeuLogUtil;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * JSON 接口回调基类。子类重写 onSuccess(int, Header[], JSONObject) /
 * onFailure(int, Header[], Throwable, JSONObject)；失败会记入日志。
 * 不声明 TAG：匿名子类中的 TAG 取外层 SudyActivity / SudyFragment 的 TAG。
 */
public class SudyJsonHttpResponseHandler extends JsonHttpResponseHandler {

    /**
     * Private, so subclasses cannot see it and any TAG they refer to is unaffected.
     */
    private static final String LOG_TAG = "SudyHttp";

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // errorResponse is not logged; only the URI, status and throwable are written.
        SeuLogUtil.log(LOG_TAG, getRequestURI() + " 请求失败 " + statusCode + " " + throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Reached when the body cannot be parsed as JSON. The raw responseString is left out of
        // the log line.
        SeuLogUtil.log(LOG_TAG, getRequestURI() + " 返回的不是JSON " + statusCode + " " + throwable);
    }
}
