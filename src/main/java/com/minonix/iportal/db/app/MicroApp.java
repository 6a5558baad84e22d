/*
 * ORMLite entity for table t_m_microapp, one row per appId, with two public int constants valued 2
 * and 3. Every field except last is a column; last lives only in memory, so a row read back has it
 * false.
 */
package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An installed app. Rows with isIndexApp set are the ones in the "我的应用" card.
 */
@DatabaseTable(tableName = "t_m_microapp")
public class MicroApp {

    public static final int AppType_LocalHtml = 2;
    public static final int AppType_PreApk = 3;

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
    private int sort;
    /**
     * The column takes the field name isIndexApp, so a raw query mapped through DBQueryUtil has to
     * return it under that name.
     */
    @DatabaseField
    private boolean isIndexApp;
    @DatabaseField
    private boolean download;
    // only the synthetic trailing entry of the app card sets this; never stored
    private boolean last;

    /**
     * No-argument constructor that ORMLite needs to build rows.
     */
    public MicroApp() {
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * Several fields such as orginAppId, type, sort and download have only setters; ORMLite still
     * stores and loads them through the fields.
     */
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

    public void setType(int type) {
        this.type = type;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setIndexApp(boolean indexApp) {
        isIndexApp = indexApp;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
