package com.minonix.iportal.app.contact;

import android.os.Bundle;
import android.widget.ListView;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.contact.ContactItem;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts (departments and users) from the local database.
 */
public class ContactActivity extends SudyActivity {

    /**
     * Where the list was opened from; 0 hides the add, added and message controls of a row.
     */
    public static int fromType;

    @Override
    protected void setRootView() {
        super.setRootView();
        setContentView(R.layout.activity_contact);
    }

    @Override
    protected void initWidght() {
        super.initWidght();
        setTitleName("通讯录");
        setTitleBack(true, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<ContactItem> contacts = new ArrayList<ContactItem>();
        try {
            contacts.addAll(DBHelper.getInstance(this).getContactDao().queryForAll());
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
        ListView listView = (ListView) findViewById(R.id.contact_list);
        listView.setAdapter(new ContactAdapter(this, contacts, "", SeuMobileUtil.getCurrentUserId()));
    }
}
