package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.minonix.iportal.db.index.Component;
import com.minonix.iportal.util.SeuMobileUtil;

/**
 * Whether, and where, one user has a card on the home page.
 */
@DatabaseTable(tableName = "tbl_ComponentUser")
public class UserComponent {

    // userId + "_" + componentId
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private long componentId;
    @DatabaseField
    private long userId;
    @DatabaseField
    private boolean isIndex;
    @DatabaseField
    private int sort;

    public UserComponent() {
    }

    /**
     * The current user's record of the card: on the home page when its state is 1.
     */
    public UserComponent(Component component) {
        this.componentId = component.getComId();
        this.userId = SeuMobileUtil.getCurrentUserId();
        this.id = userId + "_" + componentId;
        this.isIndex = component.getState() == 1;
        this.sort = component.getSort();
    }

    public long getComponentId() {
        return componentId;
    }

    public void setIndex(boolean index) {
        isIndex = index;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
