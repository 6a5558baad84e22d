/*
 * ORMLite row of table t_m_bottom_bar describing one bottom tab. It holds the tab's position, its
 * kind, a link and two icon URLs, one for the selected state and one for the unselected state.
 * Readers choose what to show by the name and type strings.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tab of the bottom navigation bar, as the server's navigationBar lists it.
 */
@DatabaseTable(tableName = "t_m_bottom_bar")
public class BottomBar {

    /**
     * The database assigns this id on insert, so a new BottomBar has id 0 until it is created; no
     * accessor exposes it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Write-only here, with no getter; it orders the tab and is read back only through ORMLite.
     */
    @DatabaseField
    private int sort;
    // "main", "news", "message", "service" or "my"
    @DatabaseField
    private String name;
    // "nativeComponent", "H5Link" or "application"
    @DatabaseField
    private String type;
    /**
     * Meaning depends on type, for example a page URL for an H5Link tab.
     */
    @DatabaseField
    private String link;
    @DatabaseField
    private String selectIcon;
    @DatabaseField
    private String unSelectIcon;

    public BottomBar() {
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(String selectIcon) {
        this.selectIcon = selectIcon;
    }

    public String getUnSelectIcon() {
        return unSelectIcon;
    }

    public void setUnSelectIcon(String unSelectIcon) {
        this.unSelectIcon = unSelectIcon;
    }
}
