/*
 * ORMLite entity for table t_m_cacheapp with one row per appId, holding plain copies of an app's
 * name, icon, app and download URLs, type values, test version, sort, states and optional
 * component JSON. No setter checks its value, so nulls and any numbers are stored as given.
 * Implementing Serializable lets an instance travel in an Intent extra or Bundle.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An app entry as the server lists it (see JSONObjectUtil), cached locally by appId.
 */
@DatabaseTable(tableName = "t_m_cacheapp")
public class CacheApp implements Serializable {

    /**
     * appId is the primary key, so ORMLite's create fails for an appId already stored; an existing
     * row has to be updated instead.
     */
    @DatabaseField(id = true)
    private long appId;
    @DatabaseField
    private long orginAppId;
    @DatabaseField
    private String appName;
    @DatabaseField
    private String iconUrl;
    @DatabaseField
    private int type;
    @DatabaseField
    private int authType;
    @DatabaseField
    private String testVersion;
    @DatabaseField
    private String appUrl;
    @DatabaseField
    private String downloadUrl;
    @DatabaseField
    private int sort;
    // the app's component JSON {"widget":[...]}, or null
    @DatabaseField
    private String json;
    @DatabaseField
    private int state;
    // 1 = installing, 2 = installed, 3 = failed
    @DatabaseField
    private int installState;

    /**
     * ORMLite and DBQueryUtil both build rows through this no-argument constructor, so it has to
     * stay.
     */
    public CacheApp() {
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getOrginAppId() {
        return orginAppId;
    }

    public void setOrginAppId(long orginAppId) {
        this.orginAppId = orginAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getTestVersion() {
        return testVersion;
    }

    public void setTestVersion(String testVersion) {
        this.testVersion = testVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * There is no getter for installState; ORMLite reads and writes the annotated field itself, so
     * the stored value still round-trips.
     */
    public void setInstallState(int installState) {
        this.installState = installState;
    }
}
