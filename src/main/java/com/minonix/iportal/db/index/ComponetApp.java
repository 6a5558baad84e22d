/*
 * ORMLite row of table t_m_componet_app listing one card that a given user may pick in the card
 * editor. The key joins userId and componentId, so each user holds at most one row per card. Name,
 * icon, index, sort and fixed describe how the card is offered.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A card the server offers to a user in the card editor.
 */
@DatabaseTable(tableName = "t_m_componet_app")
public class ComponetApp {

    // userId + "_" + componentId
    @DatabaseField(id = true)
    private String id;
    // the app's orginAppId, 0 for built-in cards
    @DatabaseField
    private long appId;
    /**
     * Points at Component.comId of the offered card.
     */
    @DatabaseField
    private long componentId;
    @DatabaseField
    private String componetName;
    /**
     * Kept apart from sort; the two ints are stored independently and this class links them by no
     * rule.
     */
    @DatabaseField
    private int index;
    @DatabaseField
    private int sort;
    @DatabaseField
    private int fixed;
    @DatabaseField
    private String iconUrl;
    /**
     * Has a setter only, and it is not derived from id. Callers set both so that the prefix of id
     * stays equal to this value.
     */
    @DatabaseField
    private long userId;

    public ComponetApp() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getComponentId() {
        return componentId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public String getComponetName() {
        return componetName;
    }

    public void setComponetName(String componetName) {
        this.componetName = componetName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getFixed() {
        return fixed;
    }

    public void setFixed(int fixed) {
        this.fixed = fixed;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
