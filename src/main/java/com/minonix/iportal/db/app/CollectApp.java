package com.minonix.iportal.db.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One app collected by one user; the app itself is the CacheApp row with the same appId.
 */
@DatabaseTable(tableName = "t_m_collect_app")
public class CollectApp {

    // userId + "_" + appId
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private long userId;
    @DatabaseField
    private long appId;
    @DatabaseField
    private long sort;

    public CollectApp() {
    }

    public CollectApp(long userId, long appId, long sort) {
        this.id = userId + "_" + appId;
        this.userId = userId;
        this.appId = appId;
        this.sort = sort;
    }
}
