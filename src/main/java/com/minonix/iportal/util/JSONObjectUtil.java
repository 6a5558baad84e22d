/*
 * Builds or fills a CacheApp from one app entry of a server list. appId and orginAppId are
 * required and throw JSONException when missing or not numeric; every other field falls back to an
 * empty string or 0.
 */
package com.minonix.iportal.util;

import com.minonix.iportal.db.app.CacheApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps an app entry of the server's lists onto CacheApp:
 * {"id":"<appId>","appId":n,"orginAppId":n,"appName":s,"iconUrl":s,"type":n,"authType":n,
 * "testVersion":"<json text>","appUrl":s,"downloadUrl":s,"sort":n,"component":{"widget":[...]}}
 * An entry without a component leaves json null.
 */
public class JSONObjectUtil {

    public static CacheApp analysisCacheApp(JSONObject appJson) throws JSONException {
        CacheApp app = new CacheApp();
        setApp(appJson, app);
        return app;
    }

    public static void setApp(JSONObject data, CacheApp app) throws JSONException {
        app.setAppId(data.getLong("appId"));
        app.setOrginAppId(data.getLong("orginAppId"));
        app.setAppName(data.optString("appName"));
        app.setIconUrl(data.optString("iconUrl"));
        app.setType(data.optInt("type"));
        app.setAuthType(data.optInt("authType"));
        app.setTestVersion(data.optString("testVersion"));
        app.setAppUrl(data.optString("appUrl"));
        app.setDownloadUrl(data.optString("downloadUrl"));
        app.setSort(data.optInt("sort"));
        // has checks presence only, so a "component" that is JSON null or not an object throws
        // JSONException. An object is stored as its JSON text.
        app.setJson(data.has("component") ? data.getJSONObject("component").toString() : null);
    }
}
