/*
 * ORMLite row of table tbl_Component for one home card and how it is drawn. The type decides the
 * row layout in IndexRecyclerAdapter. Types 1 and 2 load mainUrl into a web view; any other type
 * uses the card layout. Built-in cards are also told apart there by comId. The height, sort and
 * fixed fields shape and order the card, and state feeds UserComponent's isIndex.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A home card. appId 0 marks a built-in card; others belong to the app with that orginAppId.
 * Which cards a user has on the home page is kept in UserComponent.
 */
@DatabaseTable(tableName = "tbl_Component")
public class Component {

    /**
     * Only these two type values make IndexRecyclerAdapter use its web-view row; every other
     * value, such as -20, falls back to the card row.
     */
    public static final int Component_UrlType = 1;
    public static final int Component_LocalHtmlType = 2;

    /**
     * Assigned primary key. For built-in cards IndexRecyclerAdapter fills comId 1 with apps, 3
     * with articles and 4 with recommendations.
     */
    @DatabaseField(id = true)
    private long comId;
    @DatabaseField
    private long appId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String appName;
    @DatabaseField
    private int type;
    @DatabaseField
    private int sort;
    // 1 = on the home page, 0 = removed
    @DatabaseField
    private int state;
    /**
     * Stored as an int flag and copied as-is; this class gives it no range check.
     */
    @DatabaseField
    private int fixed;
    @DatabaseField
    private String iconUrl;
    /**
     * Card height in dp. A value above 0 is converted with dp2px, and 0 or less lets the web view
     * wrap its content.
     */
    @DatabaseField
    private int height;
    /**
     * Used only by web-type cards; a null value leaves the web view on whatever it last loaded.
     */
    @DatabaseField
    private String mainUrl;
    /**
     * Has a setter but no getter, so it is read back only through ORMLite.
     */
    @DatabaseField
    private boolean verticalToutchEvent;

    public Component() {
    }

    public long getComId() {
        return comId;
    }

    public void setComId(long comId) {
        this.comId = comId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setVerticalToutchEvent(boolean verticalToutchEvent) {
        this.verticalToutchEvent = verticalToutchEvent;
    }
}
