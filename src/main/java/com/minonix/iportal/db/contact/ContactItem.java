/*
 * ORMLite row of table t_m_contact for one address-book entry. The id is an assigned primary key,
 * not a generated one. The dept flag separates departments from people, and convert2User builds a
 * User from the entry.
 */
package com.minonix.iportal.db.contact;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.minonix.iportal.db.user.User;

/**
 * An entry of the address book: a department or a person.
 */
@DatabaseTable(tableName = "t_m_contact")
public class ContactItem {

    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private String name;
    @DatabaseField
    private boolean dept;

    public ContactItem() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDept() {
        return dept;
    }

    public void setDept(boolean dept) {
        this.dept = dept;
    }

    /**
     * The person as a User (for the avatar).
     */
    public User convert2User() {
        // The new User gets only the id and name, so loginName stays null and loginType stays 0.
        User user = new User();
        user.setId(id);
        user.setName(name);
        return user;
    }
}
