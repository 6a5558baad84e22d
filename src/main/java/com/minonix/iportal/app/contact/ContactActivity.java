/*
 * Shows contacts in a ListView backed by one list: onCreate first fills it from the contacts
 * table, then asks the portal for the address book. A reply with result "1" is turned into rows,
 * written over the whole table and copied into the same list before the adapter is told to redraw;
 * any other reply or a JSON error leaves table and screen as they were.
 */
package com.minonix.iportal.app.contact;

import android.os.Bundle;
import android.widget.ListView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.RequestParams;
import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;
import com.minonix.iportal.db.DBHelper;
import com.minonix.iportal.db.contact.ContactItem;
import com.minonix.iportal.http.SudyJsonHttpResponseHandler;
import com.minonix.iportal.util.SeuHttpClient;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;
import com.minonix.iportal.util.Urls;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contacts (departments and users) from the local database; for a logged-in user the portal's
 * address book replaces them.
 */
public class ContactActivity extends SudyActivity {

    /**
     * Where the list was opened from; 0 hides the add, added and message controls of a row.
     */
    public static int fromType;

    /**
     * The adapter holds this same list, which is why updates clear and refill it in place instead
     * of assigning a new one.
     */
    private final List<ContactItem> contacts = new ArrayList<ContactItem>();
    private ContactAdapter adapter;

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
        try {
            // Any failure reading the table is only logged; the list stays empty and the network
            // load below still runs.
            contacts.addAll(DBHelper.getInstance(this).getContactDao().queryForAll());
        } catch (Exception e) {
            SeuLogUtil.error(e);
        }
        ListView listView = (ListView) findViewById(R.id.contact_list);
        adapter = new ContactAdapter(this, contacts, "", SeuMobileUtil.getCurrentUserId());
        listView.setAdapter(adapter);
        loadFromNet();
    }

    /**
     * Stores the portal's departments, each followed by its people, as the contacts table and lists them.
     */
    private void loadFromNet() {
        SeuHttpClient.getClient().post(Urls.Contacts_URL, new RequestParams(), new SudyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (!response.getString("result").equals("1")) {
                        SeuLogUtil.error(TAG, response.getString("reason"));
                        return;
                    }
                    // All rows are built before the table is touched, so a reply missing "users",
                    // "id" or "name" throws here and keeps the old data. Each department is
                    // followed by its people: [{id 5, users [{id 7}, {id 8}]}] gives rows 5
                    // (dept), 7, 8.
                    List<ContactItem> items = new ArrayList<ContactItem>();
                    JSONArray depts = response.getJSONArray("data");
                    for (int i = 0; i < depts.length(); i++) {
                        items.add(toItem(depts.getJSONObject(i), true));
                        JSONArray users = depts.getJSONObject(i).getJSONArray("users");
                        for (int j = 0; j < users.length(); j++) {
                            items.add(toItem(users.getJSONObject(j), false));
                        }
                    }
                    Dao<ContactItem, Long> dao = DBHelper.getInstance(ContactActivity.this).getContactDao();
                    // The old rows are deleted and the new ones inserted one by one; an
                    // SQLException during this skips the list update below, so the screen keeps
                    // showing the previous rows.
                    dao.deleteBuilder().delete();
                    for (ContactItem item : items) {
                        dao.create(item);
                    }
                    contacts.clear();
                    contacts.addAll(items);
                    adapter.notifyDataSetChanged();
                } catch (JSONException | SQLException e) {
                    SeuLogUtil.error(e);
                }
            }
        });
    }

    private static ContactItem toItem(JSONObject json, boolean dept) throws JSONException {
        ContactItem item = new ContactItem();
        item.setId(json.getLong("id"));
        item.setName(json.getString("name"));
        item.setDept(dept);
        return item;
    }
}
