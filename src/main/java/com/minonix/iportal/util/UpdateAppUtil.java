/*
 * Posts the fixed version to the update-check endpoint and passes a list with at most one version
 * object to the listener. The activity serves only as the context for saving the preference.
 * setQueryNetListener must be called before query, because the response handler calls the listener
 * without a null check.
 */
package com.minonix.iportal.util;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 静默检查新版本（同设置页，上报版本 "1.0.0"）：data.version 为对象即有新版本，配置 "sudy_version" 置 "1"（否则 ""），
 * 并置 SettingManager.isHasUpdate；新版本信息以列表交给监听器，无新版本时列表为空。
 */
public class UpdateAppUtil {

    public interface QueryNetListener {
        void onQuery(List<JSONObject> list);
    }

    private final Activity activity;
    private QueryNetListener queryNetListener;

    public UpdateAppUtil(Activity activity) {
        this.activity = activity;
    }

    public void setQueryNetListener(QueryNetListener queryNetListener) {
        this.queryNetListener = queryNetListener;
    }

    public void query() {
        RequestParams params = new RequestParams();
        params.put("version", "1.0.0");
        SeuHttpClient.getClient().post(Urls.CheckForUpdate_App_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<JSONObject> list = new ArrayList<>();
                // When result is not "1", the update flag and the preference keep their earlier
                // values.
                if ("1".equals(response.optString("result"))) {
                    JSONObject version = response.optJSONObject("data").optJSONObject("version");
                    if (version != null) {
                        list.add(version);
                    }
                    // Example: data.version is an object, so the list holds it, isHasUpdate
                    // becomes true and "sudy_version" becomes "1".
                    SettingManager.isHasUpdate = !list.isEmpty();
                    PreferenceUtil.getInstance(activity).savePersistSys("sudy_version", list.isEmpty() ? "" : "1");
                }
                // Runs on every successful response, so an unexpected result still reaches the
                // listener as an empty list.
                queryNetListener.onQuery(list);
            }
        });
    }
}
