/*
 * ORMLite row of table t_m_user holding a portal user's id, login name, display name and login
 * type. The id is an assigned primary key. Contacts become Users through ContactItem.convert2User,
 * which fills only the id and name.
 */
package com.minonix.iportal.db.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A portal user (the logged-in one, or a contact).
 */
@DatabaseTable(tableName = "t_m_user")
public class User {

    /**
     * Assigned, not generated, so a contact's id is reused unchanged as the User id.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String loginName;
    @DatabaseField
    private String name;
    /**
     * Plain int with no range check here; a new User has 0.
     */
    @DatabaseField
    private int loginType;

    public User() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
