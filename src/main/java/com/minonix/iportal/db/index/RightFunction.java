/*
 * ORMLite row of table t_m_right_function for one right-side toolbar entry of one user. The key is
 * built from the user and the position, so each slot holds one function. IndexFunctionAdapter
 * turns right into a label and a target screen, and rightIcon into the row icon.
 */
package com.minonix.iportal.db.index;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A function of the home toolbar's right side ("ScanVC", "SetVC", "contact", "suggestion").
 */
@DatabaseTable(tableName = "t_m_right_function")
public class RightFunction {

    // userId + "_" + position
    @DatabaseField(id = true)
    private String id;
    /**
     * Write-only here; it must agree with the user part of id.
     */
    @DatabaseField
    private long userId;
    @DatabaseField
    private int sort;
    /**
     * Function key. IndexFunctionAdapter shows an unknown key verbatim, and tapping it does
     * nothing.
     */
    @DatabaseField
    private String right;
    @DatabaseField
    private String rightIcon;

    public RightFunction() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }
}
