/*
 * Uploads the error log and reports the outcome through SubmitCallback, using a lazily created
 * singleton that holds no state. When the result is "1" the log is cleared and data tells whether
 * a log still remains. Every failure path passes true, since the log is kept.
 */
package com.minonix.iportal.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class MyUtil {

    /**
     * 提交结果：data 为 Boolean，表示是否仍有未提交的日志
     */
    public interface SubmitCallback {
        void onResult(boolean success, String message, Object data);
    }

    private static MyUtil instance;

    public static synchronized MyUtil getInstance() {
        if (instance == null) {
            instance = new MyUtil();
        }
        return instance;
    }

    /**
     * 上传错误日志文件内容，成功后清空日志
     */
    public void submitErrorLog(Context context, SubmitCallback callback) {
        String log = SeuLogUtil.readErrorLog();
        // An empty log returns here without a request, with data false because nothing is pending.
        if (log.length() == 0) {
            callback.onResult(false, "暂无日志可以提交", false);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("log", log);
        SeuHttpClient.getClient().post(Urls.Submit_ErrorLog_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only "1" counts as success, and optString turns a numeric 1 into "1" as well. A
                // missing result reads as "" and counts as a failure.
                if ("1".equals(response.optString("result"))) {
                    SeuLogUtil.clearErrorLog();
                    // After clearing, the log is checked again, and that result is passed on
                    // instead of a fixed false.
                    callback.onResult(true, "日志提交成功", SeuLogUtil.checkHasErrorLog());
                } else {
                    callback.onResult(false, "日志提交失败：" + response.optString("reason"), true);
                }
            }

            // This overload handles a failure with a JSON body. The next one handles a body that
            // is not JSON. Both keep the log.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onResult(false, "日志提交失败，请检查网络", true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                callback.onResult(false, "日志提交失败", true);
            }
        });
    }
}
