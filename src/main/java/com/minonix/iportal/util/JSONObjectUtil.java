package com.minonix.iportal.util;

import com.minonix.iportal.db.app.CacheApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps an app entry of the server's lists onto CacheApp:
 * {"id":"<appId>","appId":n,"orginAppId":n,"appName":s,"iconUrl":s,"type":n,"authType":n,
 * "testVersion":"<json text>","appUrl":s,"downloadUrl":s,"sort":n,"component":{"widget":[...]}}
 */
public class JSONObjectUtil {

    public static CacheApp analysisCacheApp(JSONObject appJson) throws JSONException {
        CacheApp app = new CacheApp();
        setApp(appJson, app);
        return app;
    }

    public static void setApp(JSONObject data, CacheApp app) throws JSONException {
        long appId = Long.parseLong(data.has("appId") ? data.getString("appId") : data.getString("id"));
        app.setAppId(appId);
        app.setOrginAppId(data.has("orginAppId") ? Long.parseLong(data.getString("orginAppId")) : appId);
        app.setAppName(data.optString("appName"));
        app.setIconUrl(data.optString("iconUrl"));
        app.setType(data.optInt("type"));
        app.setAuthType(data.optInt("authType"));
        // an empty test version is an empty object, so that readers can parse it
        String testVersion = data.optString("testVersion");
        app.setTestVersion(testVersion.trim().length() > 0 ? testVersion : "{}");
        app.setAppUrl(data.optString("appUrl"));
        app.setDownloadUrl(data.optString("downloadUrl"));
        app.setSort(data.optInt("sort"));
        if (data.has("component")) {
            app.setJson(data.getJSONObject("component").toString());
        }
    }
}
