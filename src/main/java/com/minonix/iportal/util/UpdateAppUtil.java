package com.minonix.iportal.util;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 静默检查新版本：有比当前版本名更新的版本时，配置 "sudy_version" 置 "1"（否则 ""），
 * 并置 SettingManager.isHasUpdate；新版本信息（data.version 对象）以列表交给监听器，无新版本时列表为空。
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
        final String currentVersion = getVersionName();
        RequestParams params = new RequestParams();
        params.put("version", currentVersion);
        SeuHttpClient.getClient().post(Urls.CheckForUpdate_App_URL, params, new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<JSONObject> list = new ArrayList<>();
                if ("1".equals(response.optString("result"))) {
                    JSONObject data = response.optJSONObject("data");
                    JSONObject version = data == null ? null : data.optJSONObject("version");
                    if (version != null && isNewer(version.optString("newVersion"), currentVersion)) {
                        list.add(version);
                    }
                    SettingManager.isHasUpdate = !list.isEmpty();
                    PreferenceUtil.getInstance(activity).savePersistSys("sudy_version", list.isEmpty() ? "" : "1");
                }
                if (queryNetListener != null) {
                    queryNetListener.onQuery(list);
                }
            }
        });
    }

    private String getVersionName() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return "1.0.0";
        }
    }

    /**
     * 按点分数字逐段比较，如 1.0.10 > 1.0.9
     */
    static boolean isNewer(String version, String current) {
        if (version == null || version.length() == 0) {
            return false;
        }
        String[] a = version.split("\\.");
        String[] b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
